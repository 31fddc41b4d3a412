/*
 * Handles a click on a skin-download notification. When the action matches and SkinManager still
 * holds notified skins, it reports the download, sets that skin's status to 2, marks the install
 * as coming from a notification, and starts installing.
 */
package com.rendalia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Analytics;
import unnamed.DbRecord;
import unnamed.SkinManager;

/**
 * 广播接收去处理皮肤通知 并统计下载
 */
public class SkinNotificationReceiver extends BroadcastReceiver {
    private static final Logger logger = LoggerFactory.getLogger("SkinNotificationReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        logger.debug("action:"+action);
        // The package-name extra is the key passed to updateStatus, while the name handed to
        // install comes from DbRecord.getSkinName on the same intent.
        String skinName = intent
                .getStringExtra(SkinManager.getInstance().packageNameKey);
        logger.debug("packageName:"+skinName);
        if (action.equals("com.latin.leichte.SKIN_NOTIFICATION")
                        && SkinManager.getInstance().getNotifiedSkins().size() != 0) {
                Analytics.tracker.reportSkinDownloadClick(DbRecord.getSkinId(intent));
                SkinManager.getInstance().updateStatus(skinName, 2);
                final String name = DbRecord.getSkinName(intent);
                SkinManager.getInstance().fromNotification = true;
                SkinManager.getInstance().install(name, true);
        }
    }
}
