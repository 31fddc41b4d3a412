/*
 * Started service that periodically posts a notification offering the next skin from a stored
 * queue. onStartCommand clears pending runs and posts a Runnable on its Handler after the
 * configured delay. Each run looks at the head of the parallel lists "push_skin_pack" and
 * "push_skin_name", notifies when that pack is not installed and pushing is enabled, and drops the
 * head once it has been shown or is found installed. The run then reschedules itself at the
 * configured interval. Tapping the notification sends PUSH_SKIN with the skin ID to
 * PushSkinReceiver, and onDestroy starts the service again.
 */
package com.rendalia.skin.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.rendalia.ime.MainApp;
import com.latin.leichte.R;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Analytics;
import unnamed.PushConfig;
import unnamed.PushConfigManager;
import unnamed.PushManager;
import unnamed.ScreenUtils;
import unnamed.SkinManager;

public class SkinPushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log.debug("onStartCommand");
        PushConfig pushConfig = PushConfigManager.getInstance().getConfig();
        // Delay and interval come from the loaded config, or from the default config when none is
        // loaded.
        long delay = pushConfig != null ? pushConfig.getDelay() : PushConfigManager.getDefault().getDelay();
        final long intervalTime = pushConfig != null ? pushConfig.getInterval() : PushConfigManager.getDefault().getInterval();
        // Clearing every pending callback first keeps a single loop running when the service is
        // started repeatedly.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                List<String> pushList = ScreenUtils.getList("push_skin_pack");
                log.debug("push_skin_pack size:" + pushList.size());

                List<String> pushNameList = ScreenUtils.getList("push_skin_name");
                log.debug("push_skin_name size:" + pushNameList.size());

                // Skips the run when the list is empty, the first pack is already installed, or
                // push is disabled. An installed head is dropped as a pushed one is, so the next
                // pack gets its turn.
                boolean dropHead = pushList.size() != 0 && SkinManager.getInstance().isPackInstalled(MainApp.getInstance(), pushList.get(0));
                if (pushList.size() != 0  && !dropHead
                        && PushConfigManager.getInstance().isPushEnabled()) {
                    Analytics.tracker.pushSkinShown(SkinManager.getInstance().getId(pushList.get(0)));
                    Intent pushIntent = new Intent(PUSH_SKIN);
                    pushIntent.setClass(SkinPushService.this, PushSkinReceiver.class);

                    pushIntent.putExtra(PUSH_SKIN_ID, SkinManager.getInstance().getId(pushList.get(0)));
                    // The request code is the current time cut down to an int, and
                    // FLAG_CANCEL_CURRENT replaces any matching PendingIntent, so the newest
                    // notification carries its own skin ID.
                    PendingIntent openIntent = PendingIntent.getBroadcast(MainApp.getInstance(), (int) System.currentTimeMillis(),
                            pushIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                    Notification notification = new Notification(R.drawable.ic_launcher_keyboard, MainApp.getInstance().getString(R.string.st), System.currentTimeMillis());

                    RemoteViews remoteViews;
                    // The layout follows PushManager's light-theme flag; both layouts are filled
                    // through the same view IDs below.
                    if (PushManager.getInstance().isLightTheme()) {
                        remoteViews = new RemoteViews(MainApp.getInstance().getPackageName(), R.layout.fz);
                    } else {
                        remoteViews = new RemoteViews(MainApp.getInstance().getPackageName(), R.layout.g0);
                    }
                    log.debug("push_skin_pack.get(0) :" + pushList.get(0));
                    log.debug("id :" + SkinManager.getInstance().getId(pushList.get(0)));
                    log.debug("push_skin_name.get(0) :" + pushNameList.get(0));
                    remoteViews.setImageViewBitmap(R.id.v7, BitmapFactory.decodeResource(MainApp.getInstance().getResources(), R.drawable.ic_launcher_keyboard));
                    // The text is two string resources with the head skin's name between them,
                    // joined by single spaces.
                    remoteViews.setTextViewText(R.id.hu, MainApp.getInstance().getResources().getString(R.string.ip) + " " + pushNameList.get(0) + " " + MainApp.getInstance().getResources().getString(R.string.iq));
                    remoteViews.setTextViewText(R.id.v9, MainApp.getInstance().getResources().getString(R.string.in));
                    remoteViews.setTextViewText(R.id.v8, MainApp.getInstance().getResources().getString(R.string.io));
                    notification.contentView = remoteViews;
                    notification.contentIntent = openIntent;
                    // FLAG_AUTO_CANCEL removes the notification once it is tapped.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    NotificationManager nm = (NotificationManager) MainApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    // A time-based notification ID means each push is posted as a new notification
                    // rather than replacing the previous one.
                    nm.notify((int) System.currentTimeMillis(), notification);
                    dropHead = true;
                }
                if (dropHead) {
                    // Both lists lose their head together, which keeps pack and name aligned by
                    // index, and both are then saved.
                    pushList.remove(0);
                    pushNameList.remove(0);
                    ScreenUtils.putList("push_skin_pack", pushList);
                    ScreenUtils.putList("push_skin_name", pushNameList);
                }

                // Rescheduling happens whether or not anything was shown, so an empty queue keeps
                // being checked at the interval.
                handler.postDelayed(this, intervalTime);
            }

        }, delay);
        // START_STICKY_COMPATIBILITY asks the system to recreate the service after its process is
        // killed, without a guarantee that onStartCommand is called again.
        return START_STICKY_COMPATIBILITY;
    }



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface; the service only runs when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending runs are dropped before the service starts itself again with an explicit intent,
        // which passes through onStartCommand and schedules a fresh loop.
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent();
        intent.setClass(this, SkinPushService.class);
        startService(intent);
    }

    /**
     * Created when the service is constructed, so it posts runs to the main thread's looper.
     */
    public Handler handler = new Handler();
    public static final String PUSH_SKIN_ID = "id";
    public static final String PUSH_SKIN = "com.latin.leichte.PUSH_SKIN";

    private static final Logger log = LoggerFactory.getLogger("SkinPushService");
}
