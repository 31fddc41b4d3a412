package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rendalia.ime.MainApp;
import com.rendalia.service.KeepliveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.TimeUnit;

/**
 * MainApp's start as the core issue's jobs see it: PushManager's receiver, the periodic job.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    @Test
    public void startCreatesPushManagerWithItsDeleteReceiver() {
        boolean registered = false;
        for (ShadowApplication.Wrapper w : shadowOf(MainApp.getInstance()).getRegisteredReceivers()) {
            registered |= w.getIntentFilter().hasAction("com.latin.leichte.NOTIFICATION_DELETED_ACTION");
        }
        assertTrue(registered);
    }

    @Test
    public void periodicJobIsScheduledOnceAcrossStarts() {
        assertEquals(TimeUnit.HOURS.toMillis(1), arr.a().a(PeriodicJob.TAG).iterator().next().interval);

        // A request kept from an earlier start (marked by another interval) must survive the next start.
        new arv.b(PeriodicJob.TAG).a(true).a(TimeUnit.HOURS.toMillis(2)).a().c_4();
        MainApp.getInstance().scheduleJobs();

        assertEquals(1, arr.a().a(PeriodicJob.TAG).size());
        assertEquals(TimeUnit.HOURS.toMillis(2), arr.a().a(PeriodicJob.TAG).iterator().next().interval);
    }

    @Test
    public void periodicJobRunStartsKeepliveService() {
        MainApp app = MainApp.getInstance();
        shadowOf(app).clearStartedServices();

        app.new AppJobCreator().create(PeriodicJob.TAG).a(app);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepliveService.class.getName(), started.getComponent().getClassName());
    }
}
