package unnamed;

import android.content.Context;

import com.rendalia.receiver.PushReceiver;

import java.io.File;

/**
 * Handles the update notification's actions (AutoUpdateReceiver). A tap installs the downloaded
 * update when PushManager's stored update action says so and the APK at "app_path" is there,
 * else opens the app's store page; a dismissal is counted.
 */
public class AutoUpdateManager {
    private static AutoUpdateManager instance;

    public static synchronized AutoUpdateManager getInstance() {
        if (instance == null) {
            instance = new AutoUpdateManager();
        }
        return instance;
    }

    public void onNotificationClick(Context context) {
        Analytics.tracker.reportUpdateNoteClick(Preferences.getString(PushManager.UPDATE_SOURCE));
        File apk = new File(Preferences.getString(PushManager.APP_PATH));
        if (PushManager.GO_INSTALL_DIALOG.equals(Preferences.getString(PushManager.NOTE_UPDATE_ACTION)) && apk.isFile()) {
            PushReceiver.installApk(context, apk.getPath());
        } else {
            RateHelper.open(context, "auto_update");
        }
    }

    public void onNotificationDelete(Context context) {
        Analytics.sendEvent("note_delete", "update", Preferences.getString(PushManager.UPDATE_SOURCE), 1L, null, null);
    }
}
