package mobi.melvono.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import mobi.melvono.R;

import unnamed.PreferenceStore;

/**
 * The launch pad at the bottom of the screen, shown while the rocket is dragged. Its hot area is
 * the pad, centred in the view; once laid out, the view stores the pad's top-left and top-right
 * points, in the rocket's window coordinates (screen y less the status bar), in PreferenceStore
 * for RocketView. The view is added to the window manager hidden and shown by RocketView.
 */
public class RocketLauncherView extends View {

    static final String PREF_NAME = "RocketLauncherHotArea";
    static final String KEY_LEFT_X = "hot_area_left_point_x";
    static final String KEY_LEFT_Y = "hot_area_left_point_y";
    static final String KEY_RIGHT_X = "hot_area_right_point_x";
    static final String KEY_RIGHT_Y = "hot_area_right_point_y";

    private static final int PAD_WIDTH_DP = 200;
    private static final int PAD_HEIGHT_DP = 60;
    private static final int PAD_BOTTOM_DP = 16;

    /** Whether the pad is shown now. */
    public boolean showing;

    private final Paint padPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pad = new RectF();
    private final RectF hotArea = new RectF();

    public RocketLauncherView(Context context) {
        super(context);
        padPaint.setColor(getResources().getColor(R.color.monsdk_ram_rocket_launcher_pad));
        hotPaint.setColor(getResources().getColor(R.color.monsdk_ram_rocket_launcher_hot));
        setVisibility(INVISIBLE);
    }

    public void show() {
        showing = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        showing = false;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float padWidth = Math.min(getWidth(), dpToPx(PAD_WIDTH_DP));
        float padBottom = getHeight() - dpToPx(PAD_BOTTOM_DP);
        pad.set((getWidth() - padWidth) / 2, padBottom - dpToPx(PAD_HEIGHT_DP),
                (getWidth() + padWidth) / 2, padBottom);
        hotArea.set(pad.left, pad.top, pad.right, pad.centerY());
        int[] location = new int[2];
        getLocationOnScreen(location);
        int y = (int) (location[1] + pad.top) - getStatusBarHeight();
        Context context = getContext();
        PreferenceStore store = PreferenceStore.getInstance();
        store.putInt(context, PREF_NAME, KEY_LEFT_X, (int) (location[0] + pad.left));
        store.putInt(context, PREF_NAME, KEY_LEFT_Y, y);
        store.putInt(context, PREF_NAME, KEY_RIGHT_X, (int) (location[0] + pad.right));
        store.putInt(context, PREF_NAME, KEY_RIGHT_Y, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pad's base, with the hot area (its upper half) in a warm colour.
        canvas.drawOval(pad, padPaint);
        canvas.drawOval(hotArea, hotPaint);
    }

    private int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : getResources().getDimensionPixelSize(id);
    }

    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + .5f);
    }
}
