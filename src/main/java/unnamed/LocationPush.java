package unnamed;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.rendalia.ime.MainApp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks once for the device's rough (network) location; the answer goes to PushManager's location
 * listener, which recommends language packs for the place.
 */
public class LocationPush {
    private static final Logger logger = LoggerFactory.getLogger("LocationPush");

    private static LocationPush instance;

    public static LocationPush getInstance() {
        if (instance == null) {
            instance = new LocationPush();
        }
        return instance;
    }

    /**
     * Requests one network location update, delivered on the main thread. Without the location
     * permission the system refuses and nothing is asked.
     */
    public void start() {
        LocationManager lm = (LocationManager) MainApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        try {
            lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, PushManager.getInstance().getLocationListener(), Looper.getMainLooper());
        } catch (SecurityException e) {
            logger.warn("start: no location permission", e);
        }
    }
}
