package com.rendalia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rendalia.process.KeepLiveManager;

/**
 * The app's background service: while it runs, KeepLiveManager's screen receiver listens, and each
 * start puts the service in the foreground again.
 */
public class KeepliveService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        KeepLiveManager.getInstance().registerScreenReceiver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KeepLiveManager.getInstance().keepServiceAlive(this);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        KeepLiveManager.getInstance().unregisterScreenReceiver(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
