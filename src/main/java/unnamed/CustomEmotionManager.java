package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rendalia.ime.MainApp;

/**
 * Custom emotion helpers: skin-tinted copies of images, and the localized names of the built-in
 * emotion packages.
 */
public class CustomEmotionManager {
    private static CustomEmotionManager instance;

    public static CustomEmotionManager getInstance() {
        if (instance == null) {
            instance = new CustomEmotionManager();
        }
        return instance;
    }

    /**
     * A copy of the bitmap painted in the tint's colour, each pixel keeping its opacity (so shapes
     * stay and tinting twice changes nothing). alpha (0-255) scales that opacity; -1 keeps it. A
     * null bitmap comes back unchanged.
     */
    public Bitmap themeBitmap(Bitmap bitmap, int alpha, int tint) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int scale = alpha < 0 ? 255 : alpha;
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (Color.alpha(pixels[i]) * scale / 255) << 24 | (tint & 0xFFFFFF);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** themeBitmap's copy as a drawable. */
    public Drawable themeDrawable(Bitmap bitmap, int alpha, int tint) {
        return new BitmapDrawable(MainApp.getInstance().getResources(), themeBitmap(bitmap, alpha, tint));
    }

    /** The app's string resource named id: a built-in package's name in the device's language. */
    public String getLocalName(String id) {
        Context context = MainApp.getInstance();
        return context.getString(context.getResources().getIdentifier(id, "string", context.getPackageName()));
    }
}
