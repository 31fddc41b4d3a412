package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.rendalia.ime.MainApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Facts about this app's install: install date, version and the device's default input method.
 */
public class AppInfo {
    private static final String DAY_FORMAT = "yyyyMMdd";

    static PackageInfo packageInfo() {
        MainApp app = MainApp.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The day of the first install as yyyyMMdd.
     */
    public static String getInstallDate() {
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(new Date(packageInfo().firstInstallTime));
    }

    /**
     * Whole days from {@code from} to {@code to}, both yyyyMMdd; negative when {@code to} is earlier.
     */
    public static int daysBetween(String from, String to) {
        // Both days are read as UTC midnights, so a daylight-saving change cannot shift the count.
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long ms = format.parse(to).getTime() - format.parse(from).getTime();
            return (int) TimeUnit.MILLISECONDS.toDays(ms);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The id of the device's default input method, or "" when none is set.
     */
    public static String getDefaultInputMethod() {
        String id = Settings.Secure.getString(MainApp.getInstance().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return id == null ? "" : id;
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }
}
