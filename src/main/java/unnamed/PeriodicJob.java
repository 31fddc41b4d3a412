package unnamed;

import android.content.Context;
import android.content.Intent;

import com.rendalia.service.KeepliveService;

/**
 * The hourly job MainApp schedules: each run starts KeepliveService, so the keep-alive service
 * comes back after the system has stopped it.
 */
public class PeriodicJob extends aro {
    public static final String TAG = "periodic_job";

    @Override
    protected void a(Context context) {
        context.startService(new Intent(context, KeepliveService.class));
    }
}
