/*
 * Stand-in for the image loader's target (named yl in this code): a(resource, transition) gets the
 * loaded resource on the main thread, a(Exception, Drawable) hears of a failed load.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class yl<T> {

    public abstract void a(T resource, ya<? super T> transition);

    public void a(Exception e, Drawable errorDrawable) {
    }
}
