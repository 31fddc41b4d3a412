/*
 * Stand-in for the image loader's bitmap transformation (named vf in this code; the loader is not
 * served): turns a loaded bitmap into the one shown.
 */
package unnamed;

import android.graphics.Bitmap;

public abstract class vf {

    public abstract Bitmap a(Bitmap source);
}
