package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Process;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facts about this app's process and keyboard, and the home-screen shortcuts it pins through the
 * framework's ShortcutManager. A shortcut's id is its name, so it can be looked up by that name.
 */
public class NotificationHelper {
    private static final Logger logger = LoggerFactory.getLogger("NotificationHelper");

    /**
     * The name of the process this code runs in; the main process is named after the package.
     * Null when the system does not list the process.
     */
    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * This app's input method among the installed ones, or null when it is not listed.
     */
    public static InputMethodInfo getImeInfo(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getInputMethodList()) {
            if (context.getPackageName().equals(info.getPackageName())) {
                return info;
            }
        }
        return null;
    }

    /**
     * The keyboard's label as the system shows it.
     */
    public static String getImeName(Context context, InputMethodInfo info) {
        return info.loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Asks the launcher to pin a shortcut named name that opens activityClass. Returns whether the
     * request went to the launcher; then true is kept under name, so a later removal is noticed.
     */
    public static boolean addShortcut(Context context, Class<?> activityClass, int icon, String name) {
        Intent intent = new Intent(context, activityClass);
        intent.setAction(Intent.ACTION_MAIN);
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, name)
                .setShortLabel(name)
                .setIcon(Icon.createWithResource(context, icon))
                .setIntent(intent)
                .build();
        boolean pinned = context.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut, null);
        logger.debug("addShortcut " + name + ": " + pinned);
        if (pinned) {
            Preferences.putBoolean(name, true);
        }
        return pinned;
    }

    /**
     * Whether a pinned shortcut of this app carries the given name.
     */
    public static boolean hasShortcut(Context context, String name) {
        for (ShortcutInfo shortcut : context.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (shortcut.getId().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the keyboard's own shortcut (named after the keyboard) is pinned.
     */
    public static boolean isShortcutExist(Context context) {
        return hasShortcut(context, getImeName(context, getImeInfo(context)));
    }

    /**
     * The package of the default home app, or "" when none answers the home intent.
     */
    public static String getLauncherName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo home = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return home == null ? "" : home.activityInfo.packageName;
    }
}
