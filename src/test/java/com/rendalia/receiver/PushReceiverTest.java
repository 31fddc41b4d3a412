package com.rendalia.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rendalia.ime.latin.activity.CommonWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.NewsNotifier;
import unnamed.Preferences;
import unnamed.PushConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String opened(String action, String updateAction) {
        Preferences.putString("note_update_action", updateAction);
        app.sendBroadcast(new Intent("com.latin.leichte." + action).setClass(app, PushReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        return started.getComponent() != null
                ? started.getComponent().getClassName() + ":" + started.getIntExtra("tab", -1)
                : String.valueOf(started.getData());
    }

    @Test
    public void eachActionOpensWhatItNames() {
        Preferences.putString("app_path", "/nonexistent/update.apk");
        String setup = "com.rendalia.ime.latin.setup.SetupGuideActivity:-1";
        String main = "com.rendalia.ime.latin.activity.MainActivity:";
        assertEquals(setup, opened("FLASH_KEYBOARD_START_FAILED", ""));
        assertEquals(setup, opened("SETTING_FLASH_KEYBOARD", ""));
        assertEquals("market://details?id=com.latin.leichte&referrer=utm_source%3Dkeyboard_rate_us",
                opened("SCORE_FLASH_KEYBOARD", ""));
        assertEquals(main + 0, opened("NEW_SKIN", ""));
        assertEquals(main + 1, opened("NEW_STICKER", ""));
        assertEquals(main + 2, opened("NEWLANGUAGE", ""));
        assertEquals(main + 2, opened("RECLANGONE_BY_VALUE", ""));
        assertEquals("https://play.google.com/store/apps/details?id=com.latin.leichte", opened("UPDATE", "go_google_play"));
        assertEquals("file:///nonexistent/update.apk", opened("UPDATE", "go_install_dialog"));
    }

    @Test
    public void newsAlarmPostsRearmsAndItsTapOpensThePage() throws Exception {
        Preferences.putString(PushConfigManager.KEY, "{\"closeTimes\":[],\"dayLimits\":[1]}");
        Preferences.putString(NewsNotifier.NEWS_FEED_KEY,
                "{\"newsInfoMap\":{\"top\":[{\"newsName\":\"Headline\",\"newsUrl\":\"http://127.0.0.1/a\"}]}}");
        app.sendBroadcast(new Intent(app, NewsPushReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        Notification news = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2024);
        assertEquals("Headline", news.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .anyMatch(a -> String.valueOf(shadowOf(a.operation).getSavedIntent().getComponent()).contains("NewsPushReceiver")));

        news.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a", page.getStringExtra("news_url"));
    }
}
