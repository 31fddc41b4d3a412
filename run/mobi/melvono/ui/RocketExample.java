package mobi.melvono.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PreferenceStore;
import unnamed.WindowTypes;

/**
 * How to show the rocket: add its launch pad and the rocket itself to the window manager. Run it
 * with {@code mvn test -Dtest=RocketExample}; it prints what is on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RocketExample {

    @Test
    public void showsRocket() {
        Context context = RuntimeEnvironment.getApplication();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float density = context.getResources().getDisplayMetrics().density;

        // The launch pad: a strip along the bottom of the screen that takes no touches. It stays
        // hidden until the rocket is dragged, and stores its hot area once laid out.
        RocketLauncherView launcher = new RocketLauncherView(context);
        int launcherHeight = (int) (160 * density);
        WindowManager.LayoutParams launcherParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, launcherHeight,
                WindowTypes.getOverlayType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        launcherParams.gravity = Gravity.LEFT | Gravity.TOP;
        launcherParams.y = context.getResources().getDisplayMetrics().heightPixels - launcherHeight;
        windowManager.addView(launcher, launcherParams);

        // The rocket: at its saved position (or the right edge, half way down), showing RAM use.
        // The listener hears when a tap or launch has shown the result, or a hit rocket has fallen.
        RocketView rocket = new RocketView(context, launcher, new RocketView.RocketFinishListener() {
            @Override
            public void onFinish() {
                System.out.println("Rocket finished");
            }
        });
        WindowManager.LayoutParams rocketParams = rocket.createRocketParams();
        windowManager.addView(rocket, rocketParams);
        rocket.setRamMonitorPer(64);
        ShadowLooper.idleMainLooper();

        PreferenceStore store = PreferenceStore.getInstance();
        String area = RocketLauncherView.PREF_NAME;
        System.out.println("Screen: " + context.getResources().getDisplayMetrics().widthPixels + "x"
                + context.getResources().getDisplayMetrics().heightPixels + " px");
        System.out.println("Launcher pad: " + (launcher.showing ? "shown" : "hidden until a drag")
                + ", hot area from (" + store.get(context, area, RocketLauncherView.KEY_LEFT_X, 0)
                + "," + store.get(context, area, RocketLauncherView.KEY_LEFT_Y, 0) + ") to ("
                + store.get(context, area, RocketLauncherView.KEY_RIGHT_X, 0) + ","
                + store.get(context, area, RocketLauncherView.KEY_RIGHT_Y, 0) + ")");
        System.out.println("Rocket window: at (" + rocketParams.x + "," + rocketParams.y + "), "
                + rocket.getWidth() + "x" + rocket.getHeight() + " px, RAM ball at 64%");
    }
}
