package unnamed;

import android.graphics.Color;

/**
 * A keyboard skin: its id and the tint that SkinImageView gives the images it shows. Skins bring no
 * art of their own here, so a skin's tint is a hue taken from its id: different skins look
 * different, and one skin always looks the same.
 */
public class SkinTheme {
    public final String id;
    public final int tint;

    public SkinTheme(String id) {
        this.id = id;
        this.tint = Color.HSVToColor(new float[]{(id.hashCode() & 0x7fffffff) % 360, 0.6f, 0.9f});
    }
}
