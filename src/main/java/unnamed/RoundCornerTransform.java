/*
 * Draws the source through a clamped BitmapShader as a rounded rectangle onto a new ARGB_8888
 * bitmap of the same size, so the pixels cut off at the corners stay transparent. The radius is
 * turned from dp into pixels once, when the transform is built.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds a bitmap's corners; the radius is given in dp.
 */
public class RoundCornerTransform extends BitmapTransformation {
    private final float radius;

    public RoundCornerTransform(Context context, int radius) {
        super(context);
        // Example: 8 dp on a screen of density 2.0 gives a radius of 16 px.
        this.radius = radius * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The result takes the source's own size; outWidth and outHeight do not change it.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The pixel radius is part of the id, so Glide's cache keeps results made with different
        // radii apart.
        return "RoundCornerTransform(" + radius + ")";
    }
}
