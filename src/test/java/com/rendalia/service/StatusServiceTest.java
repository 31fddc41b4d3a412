package com.rendalia.service;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.location.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.*;

import com.lidroid.xutils.DbUtils;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowShortcutManager;

import unnamed.*;

import static com.rendalia.service.StatusService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StatusServiceTest.InTheUs.class)
public class StatusServiceTest {
    /** Every place is in the US. */
    @Implements(Geocoder.class)
    public static class InTheUs {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return Collections.singletonList(new Address(Locale.US));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final StatusService service = Robolectric.buildService(StatusService.class).create().get();

    /** Init; our keyboard (as the manifest says) gets enabled beside the default; two checks. */
    private List<Intent> enableAndCheck() throws Exception {
        service.onHandleIntent(new Intent(ACTION_INIT));
        InputMethodInfo ours = new InputMethodInfo(app, app.getPackageManager().resolveService(
                new Intent(InputMethod.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA));
        InputMethodInfo other = new InputMethodInfo("com.other", "com.other.Ime", "Other", null);
        InputMethodManager imm = app.getSystemService(InputMethodManager.class);
        shadowOf(imm).setInputMethodInfoList(Arrays.asList(ours, other));
        shadowOf(imm).setEnabledInputMethodInfoList(imm.getInputMethodList());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, other.getId());
        service.onHandleIntent(new Intent(ACTION_SCHEDULE_CHECK));
        service.onHandleIntent(new Intent(ACTION_SCHEDULE_CHECK));
        List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        sent.removeIf(i -> !i.getAction().startsWith("com.latin.leichte.status."));
        return sent;
    }

    private List<String> posted() {
        List<String> names = new ArrayList<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            names.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra(PushManager.NOTE_NAME));
        }
        return names;
    }

    @Test
    public void enablingIsReportedAsChangedOnce() throws Exception {
        List<Intent> sent = enableAndCheck();
        assertEquals(2, sent.size());
        Intent changed = sent.get(0);
        assertEquals(ACTION_IME_STATUS_CHANGED, changed.getAction());
        assertFalse(changed.getBooleanExtra(lastImeEnabledKey, true));
        assertTrue(changed.getBooleanExtra(imeEnabledKey, false));
        assertFalse(changed.getBooleanExtra(imeActivatedKey, true));
        assertEquals("com.other", changed.getStringExtra(currentImePackageKey));
        assertEquals(ACTION_IME_STATUS, sent.get(1).getAction());
    }

    @Test
    public void receiverPinsShortcutPushesAndRecommends() throws Exception {
        Preferences.putString(PushConfigManager.KEY,
                "{\"closeTimes\":[],\"dayLimits\":[9],\"hideLauncherIcon\":true,\"addShortcut\":true}");
        LanguagePackageRecord pack = new LanguagePackageRecord();
        pack.setData("{\"lang\":\"en_us\"}".getBytes());
        pack.setLocalPath("/packs/en_us");
        DbUtils.create(app).saveOrUpdate(pack);
        LocationManager lm = app.getSystemService(LocationManager.class);
        enableAndCheck();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(NotificationHelper.isShortcutExist(app));
        assertEquals(Collections.singletonList(PushManager.DEFAULTFK), posted());
        shadowOf(lm).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(posted().contains(PushManager.RECLANGONE_BY_VALUE));
    }

    @Test
    public void removedKeyboardShortcutIsReportedOnce() throws Exception {
        Preferences.putString(PushConfigManager.KEY, "{\"hideLauncherIcon\":true,\"addShortcut\":true}");
        enableAndCheck();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        ShadowShortcutManager.reset();
        app.sendBroadcast(new Intent(ACTION_IME_STATUS));
        app.sendBroadcast(new Intent(ACTION_IME_STATUS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DbHelper.getSession(app).getEvents(1000, new ArrayList<>(), "db_event_task_event_key").stream()
                .filter(e -> e.contains("\"g_act\":\"deleted\"")).count());
    }
}
