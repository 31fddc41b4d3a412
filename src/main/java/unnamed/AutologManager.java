package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import mobi.anasutil.anay.lite.StatService;

/**
 * The statistics SDK's start: keeps the stat server as the upload host, starts the sync service
 * and tells the push listener about the push token.
 */
public class AutologManager {
    /**
     * Called from Application.attachBaseContext with the base context; what needs the created
     * Application runs later on the main looper.
     */
    public static void init(final Context context, final Config config) {
        ConfigManager configManager = ConfigManager.getInstance(context);
        if (configManager.getConfig() == null) {
            ServerConfig serverConfig = new ServerConfig();
            serverConfig.setHost(config.statServer);
            configManager.setConfig(new Gson().toJson(serverConfig));
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context appContext = context.getApplicationContext();
                appContext.startService(new Intent(appContext, StatService.class).setAction(StatService.ACTION_SYNC));
                String token = FirebaseInstanceId.getInstance().getToken();
                if (config.pushListener != null && !TextUtils.isEmpty(token)) {
                    config.pushListener.onTokenRefresh();
                }
            }
        });
    }

    /**
     * The SDK's settings: the stat server (upload host), the feedback server and the push listener.
     */
    public static class Config {
        private String statServer;
        private String feedbackServer;
        private PushListener pushListener;

        public void setStatServer(String statServer) {
            this.statServer = statServer;
        }

        public void setFeedbackServer(String feedbackServer) {
            this.feedbackServer = feedbackServer;
        }

        public void setPushListener(PushListener pushListener) {
            this.pushListener = pushListener;
        }
    }
}
