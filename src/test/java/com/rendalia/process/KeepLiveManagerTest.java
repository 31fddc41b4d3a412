package com.rendalia.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.rendalia.ime.MainApp;
import com.rendalia.ime.latin.activity.PixelActivity;
import com.rendalia.service.KeepliveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * KeepliveService and the screen receiver it registers: screen off opens PixelActivity, unlock closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepLiveManagerTest {

    private static boolean screenReceiverRegistered() {
        for (ShadowApplication.Wrapper w : shadowOf(MainApp.getInstance()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF)) {
                return true;
            }
        }
        return false;
    }

    private static void broadcast(String action) {
        MainApp.getInstance().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startStartsKeepliveServiceWhichHoldsTheScreenReceiver() {
        MainApp app = MainApp.getInstance();
        boolean started = false;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started |= KeepliveService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(started);

        ServiceController<KeepliveService> service = Robolectric.buildService(KeepliveService.class).create().startCommand(0, 1);
        assertTrue(screenReceiverRegistered());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        service.destroy();
        assertFalse(screenReceiverRegistered());
    }

    @Test
    public void screenOffOpensOnePixelActivityAndUnlockClosesIt() {
        MainApp app = MainApp.getInstance();
        ServiceController<KeepliveService> service = Robolectric.buildService(KeepliveService.class).create().startCommand(0, 1);
        // Screen on with no pixel activity yet has nothing to close.
        broadcast(Intent.ACTION_SCREEN_ON);
        shadowOf(app).clearNextStartedActivities();

        broadcast(Intent.ACTION_SCREEN_OFF);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PixelActivity.class.getName(), opened.getComponent().getClassName());

        PixelActivity pixel = Robolectric.buildActivity(PixelActivity.class, opened).setup().get();
        WindowManager.LayoutParams params = pixel.getWindow().getAttributes();
        assertEquals(1, params.width);
        assertEquals(1, params.height);
        assertFalse(pixel.isFinishing());

        broadcast(Intent.ACTION_USER_PRESENT);
        assertTrue(pixel.isFinishing());
        service.destroy();
    }
}
