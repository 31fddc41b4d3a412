package unnamed;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The keyboard's server API settings: addresses and timeouts, as MainApp gives them. init fetches
 * the config and the news into Preferences, where their readers find them.
 */
public class ImeServiceApi {
    /**
     * The config URL answers {"push_config":{PushConfig's fields},"push_skin_pack":[package,...],
     * "push_skin_name":[name,...]}: each key's value is stored as its JSON text under that key.
     */
    private static final String[] CONFIG_KEYS = {PushConfigManager.KEY, "push_skin_pack", "push_skin_name"};
    /**
     * The API cache URL answers {"news_feed":{"newsInfoMap":{category:[{newsName,newsUrl,iconName}]}},
     * "search_news_titles":[...],"search_news_summaries":[...],"search_news_image_urls":[...]}: each
     * key's value is stored as its JSON text under that key.
     */
    private static final String[] NEWS_KEYS = {NewsNotifier.NEWS_FEED_KEY, NewsStore.TITLES, NewsStore.SUMMARIES, NewsStore.IMAGE_URLS};

    private static final Logger logger = LoggerFactory.getLogger("ImeServiceApi");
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
     * Takes the settings of {@code settings} as this API's own, then fetches the config and the
     * news on a new thread. A key missing from an answer keeps its stored value; a fetch that fails
     * or answers something other than a JSON object stores nothing.
     */
    public void init(ImeServiceApi settings) {
        apiUrl = settings.apiUrl;
        apiCacheUrl = settings.apiCacheUrl;
        configUrl = settings.configUrl;
        connectTimeout = settings.connectTimeout;
        readTimeout = settings.readTimeout;
        final String config = configUrl;
        final String news = apiCacheUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(config, CONFIG_KEYS);
                fetch(news, NEWS_KEYS);
            }
        }, "ImeServiceApi").start();
    }

    private void fetch(String url, String[] keys) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            for (String key : keys) {
                if (json.has(key)) {
                    Preferences.putString(key, json.get(key).toString());
                }
            }
            logger.info("fetched " + url);
        } catch (IOException | JSONException e) {
            logger.warn("fetch " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
