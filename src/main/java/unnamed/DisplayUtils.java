package unnamed;

import com.rendalia.ime.MainApp;

/**
 * Screen measures.
 */
public class DisplayUtils {

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth() {
        return MainApp.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
