package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Answers whether this app's keyboard is enabled in the system and whether it is the default one.
 */
public class InputMethodUtils {

    /**
     * True when one of the enabled input methods belongs to this app.
     */
    public static boolean isImeEnabled(Context context, InputMethodManager imm) {
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (context.getPackageName().equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the default input method (Settings.Secure.DEFAULT_INPUT_METHOD, an id of the form
     * "package/class") belongs to this app.
     */
    public static boolean isImeActivated(Context context, InputMethodManager imm) {
        String defaultImeId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (StringUtils.isEmpty(defaultImeId)) {
            return false;
        }
        ComponentName component = ComponentName.unflattenFromString(defaultImeId);
        return component != null && context.getPackageName().equals(component.getPackageName());
    }
}
