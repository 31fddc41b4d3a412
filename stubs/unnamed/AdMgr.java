/*
 * Plain stand-in for the app's ad manager (ad services are not rebuilt here): init only logs.
 */
package unnamed;

import android.util.Log;

public class AdMgr {

    public static void init() {
        Log.i("AdMgr", "stand-in init");
    }
}
