package unnamed;

import android.os.Build;
import android.view.WindowManager;

/**
 * Window types for views floating over other apps.
 */
public class WindowTypes {

    /**
     * TYPE_APPLICATION_OVERLAY from Android 8 on, where the older phone type is no longer allowed.
     */
    public static int getOverlayType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
