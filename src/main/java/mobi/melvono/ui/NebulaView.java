package mobi.melvono.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

import mobi.melvono.R;

/**
 * The glow drawn under the rocket while it is dragged: a soft round light centred on the finger,
 * which RocketView places 110dp from the window's top-left corner.
 */
public class NebulaView extends View {

    private static final float CENTRE_DP = 110;
    private static final float RADIUS_DP = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NebulaView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float density = getResources().getDisplayMetrics().density;
        int colour = getResources().getColor(R.color.monsdk_ram_rocket_nebula);
        paint.setShader(new RadialGradient(CENTRE_DP * density, CENTRE_DP * density,
                RADIUS_DP * density, colour, colour & 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        canvas.drawCircle(CENTRE_DP * density, CENTRE_DP * density, RADIUS_DP * density, paint);
    }
}
