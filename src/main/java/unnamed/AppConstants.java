package unnamed;

import android.content.pm.PackageInfo;

/**
 * The app's identity for the start log.
 */
public class AppConstants {

    /**
     * One line with the package, version name and version code.
     */
    public static String summary() {
        PackageInfo info = AppInfo.packageInfo();
        return "package=" + info.packageName + " versionName=" + info.versionName + " versionCode=" + info.versionCode;
    }
}
