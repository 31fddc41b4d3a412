/*
 * Plain stand-in for the ad SDK (ad services are not rebuilt here): init only logs.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class AdSdk {
    private static final AdSdk instance = new AdSdk();

    public static AdSdk getInstance() {
        return instance;
    }

    public void init(Context context) {
        Log.i("AdSdk", "stand-in init");
    }
}
