package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public class PollingScheduler {

    public static void schedule(Context context, Class<?> serviceClass, String action, long interval) {
        if (interval >= 10000L) {
            AnayLog.debug("onPolling interval:" + interval);
            Intent intent = new Intent(context, serviceClass);
            intent.setAction(action);
            PendingIntent pendingIntent = PendingIntent.getService(context, 100100,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            alarmMgr.cancel(pendingIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmMgr.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, 0, pendingIntent);
            } else {
                alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent);
            }
        }
    }
}
