/*
 * Plain stand-in for the update service's SDK (an outside service that is not rebuilt here): init
 * only logs; it checks for no updates.
 */
package com.google.android.gms.update;

import android.content.Context;
import android.util.Log;

public class UpdateSdk {
    private static final UpdateSdk shared = new UpdateSdk();

    private boolean debugMode;

    public interface AnalyticsProvider {
        void sendEvent(String category, String action, String label, String key, String value, String event);
    }

    public static UpdateSdk shared() {
        return shared;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void init(Context context, String server, String appId, AnalyticsProvider provider) {
        Log.i("UpdateSdk", "stand-in init, app " + appId + ", debug " + debugMode);
    }
}
