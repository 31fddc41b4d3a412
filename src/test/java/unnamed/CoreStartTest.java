/*
 * Robolectric tests of what MainApp has set up once the application is running. It registers a
 * receiver for the notification-deleted action and schedules one periodic request under
 * PeriodicJob.TAG with a one-hour interval. Running that job starts KeepliveService.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.rendalia.ime.MainApp;
import com.rendalia.service.KeepliveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.TimeUnit;

/**
 * MainApp's start: PushManager's receiver, the periodic job.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    @Test
    public void startCreatesPushManagerWithItsDeleteReceiver() {
        boolean registered = false;
        for (ShadowApplication.Wrapper w : shadowOf(MainApp.getInstance()).getRegisteredReceivers()) {
            // Any registered receiver whose filter has the action makes the flag true, since it is
            // OR-ed over all of them.
            registered |= w.getIntentFilter().hasAction("com.latin.leichte.NOTIFICATION_DELETED_ACTION");
        }
        assertTrue(registered);
    }

    @Test
    public void periodicJobIsScheduledOnceAcrossStarts() {
        assertEquals(TimeUnit.HOURS.toMillis(1), JobManager.instance().getAllJobRequestsForTag(PeriodicJob.TAG).iterator().next().getIntervalMs());

        // A request kept from an earlier start (marked by another interval) must survive the next start.
        new JobRequest.Builder(PeriodicJob.TAG).setUpdateCurrent(true).setPeriodic(TimeUnit.HOURS.toMillis(2)).build().schedule();
        // scheduleJobs runs again as a later start would, and the asserts expect one request that
        // keeps its two-hour interval.
        MainApp.getInstance().scheduleJobs();

        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(PeriodicJob.TAG).size());
        assertEquals(TimeUnit.HOURS.toMillis(2), JobManager.instance().getAllJobRequestsForTag(PeriodicJob.TAG).iterator().next().getIntervalMs());
    }

    @Test
    public void periodicJobRunStartsKeepliveService() {
        MainApp app = MainApp.getInstance();
        // Clearing earlier started services makes the next started service the one the job run
        // started.
        shadowOf(app).clearStartedServices();

        ((PeriodicJob) app.new AppJobCreator().create(PeriodicJob.TAG)).onRunJob(app);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepliveService.class.getName(), started.getComponent().getClassName());
    }
}
