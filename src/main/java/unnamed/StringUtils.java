package unnamed;

import android.os.Bundle;

import java.util.Locale;

/**
 * String helpers shared by the app's classes.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqualIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * The id form of a LanguagePackageRecord: "en_us" gives "EN_US".
     */
    public static String toLocaleKey(String locale) {
        return locale.toUpperCase(Locale.US);
    }

    /**
     * "{key=value, ...}" for a log line; "null" for an intent without extras.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(key).append('=').append(bundle.get(key));
        }
        return builder.append('}').toString();
    }
}
