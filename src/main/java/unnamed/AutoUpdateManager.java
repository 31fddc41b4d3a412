package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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
            // The package installer must be able to read the file from the app's own storage.
            ShellUtils.execute("chmod 604 " + apk.getPath(), false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            RateHelper.open(context, "auto_update");
        }
    }

    public void onNotificationDelete(Context context) {
        Analytics.sendEvent("note_delete", "update", Preferences.getString(PushManager.UPDATE_SOURCE), 1L, null, null);
    }
}
