package unnamed;

public class ServerConfig {
    public String version;
    public String host;
    public String appId;
    public String secret;
    public String token;
    public String backupHost;
    public String logHost;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getHost() {
        return host;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBackupHost() {
        return backupHost;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setBackupHost(String backupHost) {
        this.backupHost = backupHost;
    }

    public void setLogHost(String logHost) {
        this.logHost = logHost;
    }
}
