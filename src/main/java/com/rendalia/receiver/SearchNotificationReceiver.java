/*
 * Handles a click on the search notification. It records the message source in SkinManager and
 * reports the click. For the SEARCH_NOTIFICATION action it also sets search_update, removes the
 * note id from PushManager's pending ids and priority map, and opens YhSearchActivity in a new
 * task.
 */
package com.rendalia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendalia.ime.latin.activity.YhSearchActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Analytics;
import unnamed.Preferences;
import unnamed.PushManager;
import unnamed.SkinManager;

/**
 * 广播接收去处理顶部搜索框的通知
 */
public class SearchNotificationReceiver extends BroadcastReceiver {
    private final String messageType = "message";
    private static final Logger logger = LoggerFactory.getLogger("SearchNotificationReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        // The source entry and the analytics report come before the action check, so they happen
        // for any action this receiver gets.
        SkinManager.getInstance().pushSources.add(messageType);
        String action = intent.getAction();
        Analytics.tracker.reportSearchNoteClick();
        if (action.equals("com.latin.leichte.SEARCH_NOTIFICATION")) {

            Preferences.putBoolean("search_update",true);

            int id = intent.getIntExtra("note_id", 0);
            String name = intent.getStringExtra("note_name");
            int priority = intent.getIntExtra("note_priority",0);

            List<Integer> mIds = PushManager.getInstance().getNoteIds();
            HashMap<Integer,Integer> map = PushManager.getInstance().getPriorityById();
            if (mIds == null || mIds.size() == 0) {
                // 已经无内容可以推送
            } else {
                // Every pending entry equal to note_id is removed, and the priority map is saved
                // back only when it is non-empty.
                Iterator<Integer> it = mIds.iterator();
                while (it.hasNext()) {
                    int curId = it.next();
                    if (curId == id) {
                        it.remove();
                        if(map.size() != 0){
                            map.remove(curId);
                            PushManager.getInstance().setPriorityById(map);
                        }
                        logger.debug( "PushMgr: {}", "移除 " + id + " mIds.size() "
                                + mIds.size());
                    }
                }
            }
            // The search screen opens even when the id was no longer pending.
            Intent searchIntent = new Intent(context,YhSearchActivity.class);
            searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(searchIntent);

        }
    }
}
