package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the push configuration. The config is the JSON stored in Preferences under
 * {@link #KEY} ("push_config"), read with Gson when first asked for and again whenever the stored
 * text changes; getConfig() stays null while none is stored. getDefault() is the built-in config.
 */
public class PushConfigManager {
    /** Preferences key of the push config JSON (see PushConfig for its fields). */
    public static final String KEY = "push_config";

    private static final Logger logger = LoggerFactory.getLogger("PushConfigMgr");
    private static final PushConfig DEFAULT = new PushConfig();
    private static PushConfigManager instance;

    private PushConfig config;
    private String loadedJson;

    public static synchronized PushConfigManager getInstance() {
        if (instance == null) {
            instance = new PushConfigManager();
        }
        return instance;
    }

    public static PushConfig getDefault() {
        return DEFAULT;
    }

    public synchronized PushConfig getConfig() {
        String json = Preferences.getString(KEY, null);
        if (json != null && !json.equals(loadedJson)) {
            loadedJson = json;
            try {
                config = new Gson().fromJson(json, PushConfig.class);
            } catch (JsonSyntaxException e) {
                logger.warn("bad push config: " + json, e);
            }
        }
        return config;
    }

    /** Whether pushes may be shown at all: the main switch of the current config. */
    public boolean isPushEnabled() {
        return PushConfig.isMainOpen();
    }
}
