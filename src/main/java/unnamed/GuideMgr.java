package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.rendalia.ime.MainApp;

/**
 * Shows or hides the app's launcher entry, the activity-alias SetupLauncher of SetupActivity.
 */
public class GuideMgr {
    static final String LAUNCHER_ALIAS = "com.rendalia.ime.latin.setup.SetupLauncher";

    private static GuideMgr instance;

    public static GuideMgr getInstance() {
        if (instance == null) {
            instance = new GuideMgr();
        }
        return instance;
    }

    /**
     * Disables the alias when FeatureSwitch says to hide the icon, else enables it. SetupActivity
     * itself stays enabled, so its shortcut and the widget still open it.
     */
    public void checkImeIconState() {
        Context context = MainApp.getInstance();
        int state = FeatureSwitch.isHideIcon() ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                : PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, LAUNCHER_ALIAS),
                state, PackageManager.DONT_KILL_APP);
    }
}
