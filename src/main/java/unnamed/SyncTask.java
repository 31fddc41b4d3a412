package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A statistics SDK task that uploads its stored data to the stat server.
 */
public abstract class SyncTask implements TaskManager.Task {
    private static final int TIMEOUT_MS = 15000;

    protected Context context;

    /**
     * The upload URL for the action, or null when no server is configured.
     */
    protected abstract String buildUrl(String action);

    /**
     * Posts the data to buildUrl(action); true only when the server answered 2xx.
     */
    protected boolean upload(String action, byte[] data) {
        String url = buildUrl(action);
        if (url == null || url.length() == 0) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            AnayLog.debug("upload " + url + " code:" + code);
            return code >= 200 && code < 300;
        } catch (IOException e) {
            AnayLog.warn("upload " + url + " failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
