/*
 * Routes clicks on and dismissals of the auto-update notification to AutoUpdateManager, passing
 * the application instance rather than the receiver's context.
 */
package com.rendalia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendalia.ime.MainApp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AutoUpdateManager;

public class AutoUpdateReceiver extends BroadcastReceiver {
    static final Logger logger = LoggerFactory.getLogger("AutoUpdateReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent becomes an empty action, which matches neither constant, so only the log
        // line runs.
        String action = intent != null ? intent.getAction() : "";
        logger.info("onReceive action:" + action);
        if ("com.latin.leichte.AUTO_UPDATE_CLICK".equals(action)) {
            AutoUpdateManager.getInstance().onNotificationClick(MainApp.getInstance());
        }
        if ("com.latin.leichte.AUTO_UPDATE_DELETE".equals(action)) {
            AutoUpdateManager.getInstance().onNotificationDelete(MainApp.getInstance());
        }
    }
}
