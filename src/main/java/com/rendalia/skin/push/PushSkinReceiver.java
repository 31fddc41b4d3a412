/*
 * Handles taps on the skin push notification: it records the click and the current time, and for
 * the PUSH_SKIN action applies the skin whose ID came in the intent and opens the main activity.
 */
package com.rendalia.skin.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendalia.ime.MainApp;
import com.rendalia.ime.latin.activity.MainActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Analytics;
import unnamed.Preferences;
import unnamed.SkinManager;

public class PushSkinReceiver extends BroadcastReceiver {

    private static final Logger log = LoggerFactory.getLogger("PushSkinReceiver");
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String id = intent.getStringExtra(SkinPushService.PUSH_SKIN_ID);
        Analytics.tracker.pushSkinClicked(id);
        // The time is stored for every intent received, before the action is checked.
        Preferences.putLong("push_time_internal", System.currentTimeMillis());
        log.debug("action:" + action);
        log.debug("time:" + System.currentTimeMillis());
        if (action.equals(SkinPushService.PUSH_SKIN)) {
            SkinManager.getInstance().apply(true, id);
            MainActivity.start(MainApp.getInstance(), 0);
        }

    }
}
