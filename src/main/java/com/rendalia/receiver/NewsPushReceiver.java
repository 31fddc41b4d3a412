/*
 * Alarm receiver for news pushes. It shows a news notification when PushManager allows one for
 * this slot, then schedules the next alarm whether or not a notification was shown.
 */
package com.rendalia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.NewsNotifier;
import unnamed.PushManager;

public class NewsPushReceiver extends BroadcastReceiver {

    private static final Logger logger = LoggerFactory.getLogger("NewsMgr");
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isOpen = PushManager.getInstance().canOpenNotification(context,2024,"new_news");
        logger.debug("receive alarm : " + isOpen);
        if(isOpen) {
            NewsNotifier.getInstance().show(0);
        }
        NewsNotifier.getInstance().scheduleNext();
    }
}
