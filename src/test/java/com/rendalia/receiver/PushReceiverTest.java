package com.rendalia.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.rendalia.ime.MainApp;
import com.rendalia.ime.latin.activity.CommonWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.NewsNotifier;
import unnamed.Preferences;
import unnamed.PushConfigManager;
import unnamed.PushManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

    /** Stores the config and a one-item feed, then fires the news alarm. */
    private Notification newsAlarm(String config) {
        Preferences.putString(PushConfigManager.KEY, "{\"closeTimes\":[],\"dayLimits\":[1]" + config + "}");
        Preferences.putString(NewsNotifier.NEWS_FEED_KEY,
                "{\"newsInfoMap\":{\"top\":[{\"newsName\":\"Headline\",\"newsUrl\":\"http://127.0.0.1/a\"}]}}");
        app.sendBroadcast(new Intent(app, NewsPushReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2024);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> newsAlarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(a -> String.valueOf(shadowOf(a.operation).getSavedIntent().getComponent()).contains("NewsPushReceiver"))
                .collect(Collectors.toList());
    }

    @Test
    public void newsAlarmPostsRearmsAndItsTapOpensThePage() throws Exception {
        Notification news = newsAlarm("");
        assertEquals("Headline", news.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, newsAlarms().size());

        news.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a", page.getStringExtra("news_url"));
    }

    @Test
    public void newsAtTheTotalLimitReplacesTheChosenPush() {
        PushManager pm = PushManager.getInstance();
        pm.showNotification(app, "score", "t", "c", "", 41, 0, "", "", "");
        pm.showNotification(app, "fkstart", "t", "c", "", 42, 0, "", "", "");
        assertNull(newsAlarm(",\"totalLimit\":2"));
        assertEquals(Arrays.asList(41, 42), pm.getNoteIds());
        assertEquals(5, (int) pm.getPriorityById().get(41));
    }

    @Test
    public void laterStartKeepsTheNewsAlarmSet() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        List<ShadowAlarmManager.ScheduledAlarm> first = newsAlarms();
        ((MainApp) app).onCreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, first.size());
        assertEquals(first, newsAlarms());
    }
}
