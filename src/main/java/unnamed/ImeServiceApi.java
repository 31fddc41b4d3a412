package unnamed;

/**
 * The keyboard's server API settings: addresses and timeouts, as MainApp gives them.
 */
public class ImeServiceApi {
    private static ImeServiceApi instance;

    private String apiUrl;
    private String apiCacheUrl;
    private String configUrl;
    private int connectTimeout;
    private int readTimeout;

    public static ImeServiceApi getInstance() {
        if (instance == null) {
            instance = new ImeServiceApi();
        }
        return instance;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setApiCacheUrl(String apiCacheUrl) {
        this.apiCacheUrl = apiCacheUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    /**
     * @param connectTimeout milliseconds
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * @param readTimeout milliseconds
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Takes the settings of {@code settings} as this API's own.
     */
    public void init(ImeServiceApi settings) {
        apiUrl = settings.apiUrl;
        apiCacheUrl = settings.apiCacheUrl;
        configUrl = settings.configUrl;
        connectTimeout = settings.connectTimeout;
        readTimeout = settings.readTimeout;
    }
}
