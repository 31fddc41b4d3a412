/*
 * Builds a DeviceInfo snapshot in one pass from the package manager, Build constants, display
 * metrics, default locale, telephony service and connectivity service. Each group of fields is
 * read on its own. If the app's own package info cannot be found, only a warning is logged: the
 * version and install fields stay unset while the rest is still filled.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fills a DeviceInfo with what the device tells: the app's package, versions and install times,
 * the device, the OS, the screen, the language and country, the network.
 */
public class DeviceInfoProvider {

    @SuppressWarnings("deprecation")
    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        String packageName = context.getPackageName();
        info.setAppPackageName(packageName);
        info.setBundleId(packageName);
        info.setUuid(DeviceUtil.getDeviceId(context));

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            info.setFirstInstall(pi.firstInstallTime);
            info.setLastUpdate(pi.lastUpdateTime);
            info.setAppVersionName(pi.versionName);
            // From Android P the long version code is read. Older releases only have the int
            // versionCode field, which is why deprecation warnings are suppressed on this method.
            long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode;
            info.setAppVersionCode(String.valueOf(versionCode));
            // SimpleDateFormat uses the device's default time zone here, so the text shows the
            // first install in local wall-clock time.
            info.setAppInstallTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .format(new Date(pi.firstInstallTime)));
        } catch (PackageManager.NameNotFoundException e) {
            AnayLog.warn("getDeviceInfo: " + e);
        }
        info.setInstaller(pm.getInstallerPackageName(packageName));

        info.setDeviceBrand(Build.BRAND);
        info.setDeviceModel(Build.MODEL);
        info.setOsVersion(Build.VERSION.RELEASE);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.setScreenWidth(metrics.widthPixels);
        info.setScreenHeight(metrics.heightPixels);
        info.setDpi(String.valueOf(metrics.densityDpi));

        Locale locale = Locale.getDefault();
        info.setLanguage(locale.getLanguage());
        info.setLocaleName(locale.toString());
        info.setCountry(locale.getCountry());

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Upper-cased with a fixed locale, so "us" becomes "US" whatever the device's
            // language.
            info.setCountryCode(tm.getSimCountryIso().toUpperCase(Locale.US));
            info.setNetworkProvider(tm.getNetworkOperatorName());
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        // "none" covers both a missing connectivity service and no active network. Otherwise the
        // network's type name, such as WIFI or MOBILE, is used.
        info.setNetworkType(network == null ? "none" : network.getTypeName());
        return info;
    }
}
