package unnamed;

import android.content.Context;
import android.content.Intent;

import com.evernote.android.job.Job;
import com.rendalia.service.KeepliveService;

/**
 * The hourly job MainApp schedules: each run starts KeepliveService, so the keep-alive service
 * comes back after the system has stopped it.
 */
public class PeriodicJob extends Job {
    public static final String TAG = "periodic_job";

    @Override
    protected void onRunJob(Context context) {
        context.startService(new Intent(context, KeepliveService.class));
    }
}
