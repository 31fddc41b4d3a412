package unnamed;

import android.content.pm.ShortcutManager;

import com.rendalia.ime.MainApp;

/**
 * The launcher-icon and shortcut switches, as the push config sets them.
 */
public class FeatureSwitch {

    /**
     * Whether the launcher icon is to be hidden.
     */
    public static boolean isHideIcon() {
        return PushConfig.isHideLauncherIcon();
    }

    /**
     * Whether the keyboard's shortcut may be added: the config allows it and the launcher takes
     * pinned shortcuts.
     */
    public static boolean canAddShortcut() {
        return PushConfig.isAddShortcut()
                && MainApp.getInstance().getSystemService(ShortcutManager.class).isRequestPinShortcutSupported();
    }
}
