/*
 * Plain stand-in for the charging-screen SDK behind OpenChargeSdkSetting (an ad service, not
 * rebuilt here): opening its settings only logs.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class ChargeSdkManager {
    private static final ChargeSdkManager instance = new ChargeSdkManager();

    public static ChargeSdkManager getInstance() {
        return instance;
    }

    public void openSetting(Context context) {
        Log.i("ChargeSdkManager", "stand-in openSetting");
    }
}
