package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Helpers over the system's receiver and shortcut services.
 */
public class SystemUtils {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);
    }

    /**
     * Whether the keyboard's shortcut is pinned on the home screen.
     */
    public static boolean hasShortcut(Context context) {
        return NotificationHelper.isShortcutExist(context);
    }
}
