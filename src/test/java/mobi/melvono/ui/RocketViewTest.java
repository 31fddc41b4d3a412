package mobi.melvono.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import mobi.melvono.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Screen 320x900 px; the launcher's hot area spans x 60..260 from y 800 (window coordinates). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h900dp-mdpi")
public class RocketViewTest {

    private Context context;
    private WindowManager windowManager;
    private RocketLauncherView launcher;
    private RocketView rocket;
    private WindowManager.LayoutParams params;
    private int statusBar;
    private int finished;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        statusBar = context.getResources().getDimensionPixelSize(context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android"));
        launcher = new RocketLauncherView(context);
        WindowManager.LayoutParams launcherParams = new WindowManager.LayoutParams(320, 160,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT);
        launcherParams.gravity = Gravity.LEFT | Gravity.TOP;
        launcherParams.y = 740;
        windowManager.addView(launcher, launcherParams);
        idle();
        rocket = new RocketView(context, launcher, () -> finished++);
        params = rocket.createRocketParams();
        windowManager.addView(rocket, params);
        idle();
    }

    /** Runs what is posted; Robolectric plays animations to their end. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch at window coordinates (x, y); the finger is at (40, 60) in the rocket. */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y + statusBar, 0);
        event.setLocation(40, 60);
        rocket.dispatchTouchEvent(event);
    }

    /** Drags the rocket from where it is to (x, y). */
    private void drag(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, params.x + 40, params.y + 60);
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    private <T extends View> T window(Class<T> type) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    @Test
    public void dragPastTouchSlopMovesTheWindowWithGlowAndLauncher() {
        assertEquals(240, params.x);
        assertEquals(450, params.y);
        assertEquals(View.INVISIBLE, launcher.getVisibility());
        drag(282, 511);
        assertFalse(launcher.showing);
        touch(MotionEvent.ACTION_MOVE, 200, 300);
        idle();
        int[] at = new int[2];
        rocket.getLocationOnScreen(at);
        assertArrayEquals(new int[] {160, 240}, at);
        window(NebulaView.class).getLocationOnScreen(at);
        assertArrayEquals(new int[] {90, 190}, at);
        assertTrue(launcher.showing);
        assertEquals(View.VISIBLE, launcher.getVisibility());
    }

    @Test
    public void beforeTheHotAreaIsStoredTheRocketFollowsTheFinger() {
        windowManager.removeView(rocket);
        context.getSharedPreferences(RocketLauncherView.PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        rocket = new RocketView(context, launcher, null);
        params = rocket.createRocketParams();
        windowManager.addView(rocket, params);
        drag(200, 300);
        assertEquals(240, params.y);
    }

    @Test
    public void overTheHotAreaItTiltsAndVibrates() {
        View body = rocket.findViewById(R.id.monsdk_ram_rocket_main);
        ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        drag(110, 880);
        // left half: 26 * (1 - (110 - 60) / 100)
        assertEquals(13f, body.getRotation(), 0);
        assertTrue(vibrator.isVibrating());
        assertArrayEquals(new long[] {60, 70, 60, 70}, vibrator.getPattern());
        // right half: -26 * (230 - 160) / 100
        touch(MotionEvent.ACTION_MOVE, 230, 880);
        assertEquals(-18f, body.getRotation(), 0);
        touch(MotionEvent.ACTION_MOVE, 20, 880);
        assertEquals(0f, body.getRotation(), 0);
        assertTrue(vibrator.isCancelled());
    }

    @Test
    public void releaseOverTheHotAreaLaunchesToMissOrHit() {
        // 2 degrees: the path reaches the top first, a miss that shows the result
        drag(150, 880);
        touch(MotionEvent.ACTION_UP, 150, 880);
        idle();
        assertEquals(-130, params.y);
        assertTrue(window(RocketResultView.class) != null);
        assertEquals(1, finished);
        assertTrue(window(NebulaView.class) == null);

        // 23 degrees: the path meets the right edge, a hit; it falls to the bottom left
        windowManager.removeView(window(RocketResultView.class));
        drag(70, 880);
        touch(MotionEvent.ACTION_UP, 70, 880);
        idle();
        assertEquals(0, params.x);
        assertEquals(900, params.y);
        assertEquals(-135f, rocket.findViewById(R.id.monsdk_ram_rocket_content).getRotation(), 0);
        assertTrue(window(RocketResultView.class) == null);
    }

    @Test
    public void releaseElsewhereSnapsToTheEdgeAndIsRestoredWithinBounds() {
        drag(20, 880);
        touch(MotionEvent.ACTION_UP, 20, 880);
        idle();
        assertEquals(-12, params.x);
        assertEquals(742, params.y);
        assertFalse(launcher.showing);

        WindowManager.LayoutParams restored = new RocketView(context, launcher, null).createRocketParams();
        assertEquals(-12, restored.x);
        // kept 60 px above the hot area
        assertEquals(740, restored.y);
    }

    @Test
    public void tapShowsTheMemoryInUse() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        touch(MotionEvent.ACTION_DOWN, 280, 510);
        touch(MotionEvent.ACTION_UP, 282, 511);
        assertEquals(320, params.x);
        RocketResultView result = window(RocketResultView.class);
        assertEquals("Memory in use now: 75%\n3000 MB of 4000 MB", result.getText().toString());
        assertEquals(1, finished);
        result.performClick();
        assertTrue(window(RocketResultView.class) == null);
    }
}
