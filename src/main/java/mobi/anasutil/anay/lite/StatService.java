package mobi.anasutil.anay.lite;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mobi.anasutil.anay.lite.log.LocalLogTag;
import unnamed.DeviceUtil;
import unnamed.EventRecord;
import unnamed.AnayLog;
import unnamed.PollingScheduler;
import unnamed.TaskManager;

/**
 * The statistics SDK's entry: onEvent records an SDK event, and each start of the service sets
 * the next start and uploads what is stored (TaskManager.syncAll) off the main thread.
 */
@LocalLogTag("StatService")
public class StatService extends Service {
    public static final String ACTION_SYNC = "mobi.anasutil.anay.lite.action.SYNC";
    public static final long SYNC_INTERVAL = TimeUnit.HOURS.toMillis(1);

    /** One sync at a time. */
    private static final ExecutorService syncExecutor = Executors.newSingleThreadExecutor();

    private static final Gson gson = new Gson();

    /**
     * Records an event of the SDK itself (action eventId, label).
     */
    public static void onEvent(Context context, String eventId, String label) {
        EventRecord record = new EventRecord();
        record.setTimestamp(System.currentTimeMillis());
        record.setCategory(DeviceUtil.getDeviceId(context));
        record.setAction(eventId);
        record.setLabel(label);
        TaskManager.getInstance(context).saveEvent("anay_event_task_events", gson.toJson(record));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        AnayLog.debug("onStartCommand " + (intent == null ? null : intent.getAction()));
        PollingScheduler.schedule(this, StatService.class, ACTION_SYNC, SYNC_INTERVAL);
        final TaskManager taskManager = TaskManager.getInstance(this);
        syncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    taskManager.syncAll();
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
