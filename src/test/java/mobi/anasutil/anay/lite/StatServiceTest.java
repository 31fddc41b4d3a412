package mobi.anasutil.anay.lite;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.Analytics;
import unnamed.StatsTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatServiceTest extends StatsTestBase {

    @Test
    public void runSetsNextRunAndUploads() throws Exception {
        Analytics.reportUsbEvent();
        StatService service = Robolectric.buildService(StatService.class).create().startCommand(0, 1).get();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long next = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && StatService.ACTION_SYNC.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                next = alarm.getTriggerAtMs();
            }
        }
        assertEquals(SystemClock.elapsedRealtime() + StatService.SYNC_INTERVAL, next);

        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(uploads.get("/nw/ne").contains("\"g_act\":\"usb\""));
        assertTrue(rows(null).isEmpty());
    }
}
