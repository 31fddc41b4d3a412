package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The statistics SDK's device identity: an id made once and kept, the first-seen time, the day.
 */
public class DeviceUtil {
    private static final String PREFS = "anay_sp_name";
    private static final String KEY_DEVICE_ID = "anay_device_id";
    private static final String KEY_FIRST_SEEN = "anay_first_seen";

    /**
     * A random id made on the first call and kept in the SDK's preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * Today as yyyyMMdd (local time).
     */
    public static String getDayPrefix() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * The time the SDK first saw this device, in ms.
     */
    public static synchronized long getTimestamp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long time = sp.getLong(KEY_FIRST_SEEN, 0L);
        if (time == 0L) {
            time = System.currentTimeMillis();
            sp.edit().putLong(KEY_FIRST_SEEN, time).apply();
        }
        return time;
    }
}
