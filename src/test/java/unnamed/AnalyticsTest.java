/*
 * Robolectric tests of the analytics event store and its sync. Broadcasts and report calls write
 * JSON rows, and equal countable events merge into one counted row. syncAll posts each kind of
 * data to its own path and deletes rows only when the upload is accepted. The daily active row is
 * written once per stored date. The app, the captured uploads, the reply status and the rows
 * lookup come from StatsTestBase.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends StatsTestBase {
    private static final String EVENTS = "anay_event_task_events";

    @Test
    public void pushTapAndBluetoothBroadcastEachStoreAnEventRow() {
        app.sendBroadcast(new Intent("com.latin.leichte.FLASH_KEYBOARD_START_FAILED"));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        // The receivers run on the main looper, so their rows exist only after it is idled.
        ShadowLooper.idleMainLooper();

        String stored = rows("db_event_task_event_key").toString();
        assertTrue(stored, stored.contains("\"g_act\":\"start_failed\""));
        assertTrue(stored, stored.contains("\"g_act\":\"bluetooth\""));
    }

    @Test
    public void countableEventAddsToItsCount() {
        // Two saves of the same key_press event with counts 2 and 3 are expected to end as one row
        // counting 2 + 3 = 5.
        TaskManager.getInstance(app).saveEvent(EVENTS, countable(2));
        TaskManager.getInstance(app).saveEvent(EVENTS, countable(3));

        assertEquals(5, DbHelper.getSession(app).getCountEvents(50, new ArrayList<>()).get(0).count);
    }

    @Test
    public void syncUploadsDeletesTakenRowsThenSendsNothing() {
        Analytics.reportUsbEvent();
        TokenReporter.report(app, "token-1");
        TaskManager.getInstance(app).saveEvent(EVENTS, countable(4));

        TaskManager.getInstance(app).syncAll();

        assertTrue(uploads.keySet().containsAll(Arrays.asList("/nw/nn", "/nw/nu", "/nw/np", "/nw/nx", "/nw/ne")));
        assertTrue(uploads.get("/nw/nu").contains("\"g_app_pkg_name\":\"com.latin.leichte\""));
        assertTrue(uploads.get("/nw/np").contains("\"push_token\":\"token-1\""));
        assertTrue(uploads.get("/nw/ne").contains("\"g_act\":\"usb\""));
        assertTrue(uploads.get("/nw/ne").contains("\"g_cnt\":4"));
        assertTrue(rows(null).isEmpty());

        // Clearing the captured uploads lets the second sync show that deleted rows are not sent
        // again.
        uploads.clear();
        TaskManager.getInstance(app).syncAll();
        assertTrue(uploads.toString(), uploads.isEmpty());
    }

    @Test
    public void refusedUploadKeepsRowsForTheNextSync() {
        Analytics.reportUsbEvent();
        // A 500 reply stands for a refused upload, so the row must still be stored afterwards.
        status = 500;
        TaskManager.getInstance(app).syncAll();
        assertTrue(uploads.containsKey("/nw/ne"));
        assertTrue(rows(null).toString().contains("\"g_act\":\"usb\""));

        status = 200;
        uploads.clear();
        TaskManager.getInstance(app).syncAll();
        assertTrue(uploads.get("/nw/ne").contains("\"g_act\":\"usb\""));
        assertTrue(rows(null).isEmpty());
    }

    @Test
    public void dailyActiveEventIsStoredOnceADay() {
        Analytics.reportUsbEvent();
        Analytics.reportBluetoothEvent();
        assertEquals(1, rows("db_event_task_active_key").size());

        // An old date before the device id makes the stored day differ from today, so the next
        // report adds a second active row.
        DbHelper.getSession(app).saveValue("db_event_task_daily_active_date", "20000101" + DeviceUtil.getDeviceId(app));
        Analytics.reportUsbEvent();
        assertEquals(2, rows("db_event_task_active_key").size());
    }

    /**
     * Builds the Gson JSON of a key_press CountableEvent with the given count, the form saveEvent
     * is given here.
     */
    private static String countable(int count) {
        CountableEvent event = new CountableEvent();
        event.count = count;
        event.event = "{\"g_cat\":\"keyboard\",\"g_act\":\"key_press\"}";
        return new Gson().toJson(event);
    }
}
