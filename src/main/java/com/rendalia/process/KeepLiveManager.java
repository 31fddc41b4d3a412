/*
 * Opens a PixelActivity whenever the screen turns off and finishes it again on screen on or
 * unlock. It also puts services into the foreground. The screen-state receiver registered by
 * registerScreenReceiver finishes the activity instance that was handed over through
 * setPixelActivity. keepServiceAlive calls startForeground with an empty Notification. On API
 * levels 19 to 24 it also starts GrayInnerService, which enters the foreground under the same id
 * and then stops. The singleton is created eagerly and holds the receiver and the activity between
 * these calls.
 */
package com.rendalia.process;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.rendalia.ime.latin.activity.PixelActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 保活管理器类，负责屏幕状态广播的注册与前台服务的保活
 */
public class KeepLiveManager {
    private static final Logger logger = LoggerFactory.getLogger("KeepLiveManager");
    /**
     * Shared notification id: keepServiceAlive and GrayInnerService both call startForeground with
     * 1001.
     */
    private static final int GRAY_SERVICE_ID = 1001;

    private static KeepLiveManager instance = new KeepLiveManager();
    private ScreenStateReceiver screenStateReceiver;
    /**
     * While this is null, screen-on and unlock events have no activity to finish.
     */
    private PixelActivity pixelActivity;

    public static KeepLiveManager getInstance() {
        return instance;
    }

    /**
     * 持有PixelActivity
     *
     * @param pixelActivity 像素Activity
     */
    public void setPixelActivity(PixelActivity pixelActivity) {
        this.pixelActivity = pixelActivity;
    }

    /**
     * 注册屏幕状态的广播接受者
     *
     * @param context 上下文
     */
    public void registerScreenReceiver(Context context) {
        // Each call creates a new receiver and overwrites the field, so unregisterScreenReceiver
        // can only remove the most recent one.
        screenStateReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        //屏幕灭屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        //屏幕亮屏广播
        filter.addAction(Intent.ACTION_SCREEN_ON);
        //用户解锁广播
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenStateReceiver, filter);
    }

    /**
     * 取消广播监听的
     *
     * @param context 上下文
     */
    public void unregisterScreenReceiver(Context context) {
        // Covers the case where registerScreenReceiver was never called.
        if (screenStateReceiver != null) {
            context.unregisterReceiver(screenStateReceiver);
        }
    }

    /**
     * 保活 Service
     */
    public void keepServiceAlive(Service service) {
        try {
            // Branches by API level. Below 18 the service only goes foreground. From 19 through 24
            // GrayInnerService is started first. Level 18 itself and levels 25 and above fall to
            // the last branch, because the middle test uses strict bounds on both sides.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                service.startForeground(GRAY_SERVICE_ID, new Notification());
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                service.startService(new Intent(service, GrayInnerService.class));
                service.startForeground(GRAY_SERVICE_ID, new Notification());
            } else {
                service.startForeground(GRAY_SERVICE_ID, new Notification());
            }

        } catch (Exception e) {
            // Any failure from startForeground or startService is only printed, and the service
            // stays in whatever state it reached.
            e.printStackTrace();
        }
    }

    /**
     * Started only on API 19 to 24. In a single onStartCommand it enters the foreground with id
     * 1001, removes its notification with stopForeground(true), and stops itself.
     */
    public static class GrayInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * An inner, non-static class, so it can read the manager's pixelActivity field.
     */
    class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON: //开屏
                    if (pixelActivity != null) pixelActivity.finish();
                    break;
                case Intent.ACTION_SCREEN_OFF: //锁屏
                    // The receiver's context need not be an activity, so PixelActivity is started
                    // with FLAG_ACTIVITY_NEW_TASK.
                    context.startActivity(new Intent(context, PixelActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case Intent.ACTION_USER_PRESENT: //解锁
                    if (pixelActivity != null) pixelActivity.finish();
                    break;
            }
        }
    }
}
