package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import mobi.anasutil.anay.lite.log.LocalLogTag;

@LocalLogTag("ConfigMgr")
public class ConfigManager {
    private Context context;
    private ServerConfig config;
    private static volatile ConfigManager instance;

    private ConfigManager(Context context) {
        this.context = context;
    }

    public static ConfigManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (ConfigManager.class) {
            // Double check that instance is still null before setting it
            if (instance == null) {
                instance = new ConfigManager(context);
            }
        }
        return instance;
    }

    private void loadConfig() {
        try {
            SharedPreferences sp = context.getSharedPreferences("anay_sp_name", Context.MODE_PRIVATE);

            String config = sp.getString("anay_config_key", null);

            setConfig(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveConfig(String newConfig) {
        if (context!=null) {
            try {
                SharedPreferences sp = context.getSharedPreferences("anay_sp_name", Context.MODE_PRIVATE);
                sp.edit().putString("anay_config_key", newConfig).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ServerConfig getConfig() {
        if (config==null) {
            loadConfig();
        }
        return config;
    }

    public void setConfig(String newConfig) {

        if (newConfig != null) {
            Gson gson = new Gson();
            ServerConfig serverConfig = gson.fromJson(newConfig, ServerConfig.class);
            if (serverConfig == null) {
                AnayLog.warn("setConfig config is null");
            } else {
                this.config = serverConfig;
                saveConfig(newConfig);
            }
        }
    }
}
