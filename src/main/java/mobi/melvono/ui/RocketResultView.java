/*
 * Builds a full-screen text overlay that reports current memory use. The figures are read once
 * from ActivityManager when the view is constructed, so they do not refresh while it is shown. The
 * caller adds the view to the WindowManager with the params from createLayoutParams. The click
 * listener removes it through that same service, so the view must have been added that way before
 * any tap arrives.
 */
package mobi.melvono.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import mobi.melvono.R;

import unnamed.WindowTypes;

/**
 * The full-screen overlay that a tap on the rocket or a launch shows: the memory in use now, as a
 * share of the total and in MB. A tap anywhere closes it.
 */
public class RocketResultView extends TextView {

    /**
     * Bytes per MB. The MB figures divide by it with integer division, so fractions of a MB are
     * dropped.
     */
    private static final long MB = 1024 * 1024;

    public RocketResultView(Context context) {
        super(context);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Worked example: totalMem 4096 MB and availMem 1024 MB give used 3072 MB, so the text
        // shows 75% and 3072 of 4096 MB.
        long used = info.totalMem - info.availMem;
        setText(context.getString(R.string.monsdk_ram_rocket_result,
                Math.round(used * 100f / info.totalMem), used / MB, info.totalMem / MB));
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.monsdk_ram_rocket_result_text));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        setBackgroundColor(getResources().getColor(R.color.monsdk_ram_rocket_result_back));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                        .removeView(RocketResultView.this);
            }
        });
    }

    public WindowManager.LayoutParams createLayoutParams() {
        // The window fills the screen and is not focusable. Key input stays with other windows,
        // while touches anywhere on screen reach this view and close it. The translucent format
        // lets a see-through background colour show what lies beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowTypes.getOverlayType(),
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }
}
