/*
 * Handles clicks on the app's push notifications. Each click first removes its note_id from
 * PushManager's pending ids and priority map, then stores the click time and action in
 * Preferences. The action then picks the target: the setup guide, the rating page, or the skin,
 * sticker or language tab of MainActivity with a pushed package preselected. For updates, a stored
 * preference chooses between the store page and a local APK install. installApk makes the file
 * readable with a shell chmod and opens the package installer on it.
 */
package com.rendalia.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.rendalia.ime.MainApp;
import com.rendalia.ime.latin.activity.MainActivity;
import com.rendalia.ime.latin.setup.SetupGuideActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Analytics;
import unnamed.LanguageManager;
import unnamed.Preferences;
import unnamed.PushManager;
import unnamed.RateHelper;
import unnamed.ShellUtils;
import unnamed.SkinManager;
import unnamed.StickerManager;
import unnamed.TimeUtils;

public class PushReceiver extends BroadcastReceiver {
    private static final Logger logger = LoggerFactory.getLogger("PushReceiver");
    /**
     * Preference key that stores where the rate page was opened from. The score branch writes
     * "push" under it.
     */
    public static final String SOURCE_NOTE = "source_note";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        logger.debug(action);
        // A missing note_id defaults to 0, which then matches only a pending id of 0.
        int id = intent.getIntExtra("note_id", 0);
        String packageId = intent.getStringExtra("package_id");
        String packageName = intent.getStringExtra("note_packagename");
        String noteValue = intent.getStringExtra("note_value");
        String sourceNote = intent.getStringExtra("note_source");
        List<Integer> mIds = PushManager.getInstance().getNoteIds();
        HashMap<Integer, Integer> map = PushManager.getInstance().getPriorityById();
        if (mIds == null || mIds.size() == 0) {
            // 已经无内容可以推送
        } else {
            // Removes every entry equal to the id while iterating, using the iterator's remove so
            // the list is not modified behind it.
            Iterator<Integer> it = mIds.iterator();
            while (it.hasNext()) {
                int curId = it.next();
                if (curId == id) {
                    it.remove();
                    if (map.size() != 0) {
                        map.remove(curId);
                        PushManager.getInstance().setPriorityById(map);
                    }
                    Log.d("PushMgr:", "移除 " + id + " mIds.size() " + mIds.size());
                }
            }
        }

        // This action sits outside the else-if chain below. It opens the setup guide and then
        // still stores note_time and action.
        if (action.equals("com.latin.leichte.FLASH_KEYBOARD_START_FAILED")) {
            Analytics.tracker.reportStartFailedNoteClick();
            Intent setupIntent = new Intent();
            setupIntent.setClass(context, SetupGuideActivity.class);
            setupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApp.getInstance().startActivity(setupIntent);

        }

        // Stored for every action, including unknown ones, before the branch below runs.
        Preferences.putLong("note_time", System.currentTimeMillis());
        Preferences.putString("action", action);
        logger.debug("packageId :" + packageId);
        if (action.equals("com.latin.leichte.SETTING_FLASH_KEYBOARD")) {
            Analytics.tracker.reportSetupNoteClick(TimeUtils.currentDate(),TimeUtils.currentTime());
            Intent setupIntent = new Intent();
            setupIntent.setClass(context, SetupGuideActivity.class);
            setupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApp.getInstance().startActivity(setupIntent);
        } else if (action.equals("com.latin.leichte.SCORE_FLASH_KEYBOARD")) {
            //打分统计
            Analytics.tracker.reportRateNoteClick();
            Preferences.putBoolean("go_score", true);
            //设置来源
            Preferences.putString(SOURCE_NOTE, "push");
            RateHelper.open(context, "keyboard_rate_us");
        } else if (action.equals("com.latin.leichte.NEW_SKIN")) {
            // The tab index passed to MainActivity.start differs per branch: 0 for skins, 1 for
            // stickers, and 2 for languages and recommended languages.
            Preferences.putBoolean("push_skin_down_btn", true);
            Analytics.tracker.reportSkinNoteClick(packageName);
            SkinManager.getInstance().setPushTarget(true,packageId);
            MainActivity.start(MainApp.getInstance(), 0);
        } else if (action.equals("com.latin.leichte.NEW_STICKER")) {
            Preferences.putBoolean("push_sticker_down_btn", true);
            Analytics.tracker.reportStickerNoteClick(noteValue);
            StickerManager.getInstance().setPushTarget(true, packageId);
            MainActivity.start(MainApp.getInstance(), 1);
        } else if (action.equals("com.latin.leichte.NEWLANGUAGE")) {
            Preferences.putBoolean("push_lang_down_btn", true);
            Analytics.tracker.reportLanguageNoteClick(noteValue);
            LanguageManager.getInstance().setPushTarget(true,packageId);
            MainActivity.start(MainApp.getInstance(), 2);
        } else if (action.equals("com.latin.leichte.RECLANGONE_BY_VALUE")){
                // Same target as NEWLANGUAGE. The only difference is the analytics call, which
                // also receives note_source.
                Preferences.putBoolean("push_lang_down_btn", true);
                Analytics.tracker.reportRecommendLanguageNoteClick(sourceNote,noteValue);
                LanguageManager.getInstance().setPushTarget(true,packageId);
                MainActivity.start(MainApp.getInstance(), 2);
        } else if(action.equals("com.latin.leichte.UPDATE")) {
            // The update branch is chosen by a stored preference, not by an intent extra.
            // "go_google_play" opens the store page, "go_install_dialog" installs the APK at
            // app_path, and any other value does nothing.
            String updateAction = Preferences.getString("note_update_action");
            if (updateAction.equals("go_google_play")) {
                Analytics.tracker.reportUpdateNoteClick(Preferences.getString("UPDATE_SOURCE"));
                Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.latin.leichte"));
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApp.getInstance().startActivity(storeIntent);
            } else if (updateAction.equals("go_install_dialog")) {
                installApk(context, Preferences.getString("app_path"));
            }
        }
    }
    public static void installApk(Context context, String path) {
        try {
            // Mode 604 gives the owner read and write and others read only. For path /x/a.apk the
            // command is "chmod 604 /x/a.apk".
            String command = "chmod 604 " + path;
            if (logger.isDebugEnabled()) {
                logger.debug("installApp:" + command);
            }
            ShellUtils.execute(command, false);
            File file = new File(path);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. An activity
            // context keeps the installer in the caller's task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures from the shell call or the activity start are only logged, and the click
            // then shows nothing.
            logger.warn("installApp:", e);
        }
    }
}
