/*
 * Handles a click on a news notification. It removes that notification's id from PushManager's
 * pending ids and its entry from the priority map, reports the click, and opens the news URL in
 * CommonWebActivity. Only the NEWS_NOTIFICATION action is handled, and a missing note_id defaults
 * to 0.
 */
package com.rendalia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendalia.ime.latin.activity.CommonWebActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Analytics;
import unnamed.PushManager;

/**
 * 广播接收去处理新闻通知
 */
public class NewNewsNotificationReceiver extends BroadcastReceiver {

    private static final Logger logger = LoggerFactory.getLogger("NewNewsNotificationReceiver");
    public static final String ACTION_NEW_NEWS_NOTIFICATION = "com.latin.leichte.NEWS_NOTIFICATION";
    public static final String INTENT_EXTRA_NEWS_URL = "intent_extra_news_url";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        logger.debug("NewNewsNotificationReceiver receiver action : " + action);
        if (action.equals(ACTION_NEW_NEWS_NOTIFICATION)) {
            int id = intent.getIntExtra("note_id", 0);
            String name = intent.getStringExtra("note_name");
            int priority = intent.getIntExtra("note_priority", 0);
            String url = intent.getStringExtra(INTENT_EXTRA_NEWS_URL);
            List<Integer> mIds = PushManager.getInstance().getNoteIds();
            HashMap<Integer, Integer> map = PushManager.getInstance().getPriorityById();
            if (mIds == null || mIds.size() == 0) {
                // 已经无内容可以推送
            } else {
                // Every entry equal to the id is removed through the iterator, so the list is
                // never changed behind it. For example, ids [3, 5, 3] with id 3 become [5].
                Iterator<Integer> it = mIds.iterator();
                while (it.hasNext()) {
                    int curId = it.next();
                    if (curId == id) {
                        it.remove();
                        // The priority map is written back only when it is non-empty.
                        if (map.size() != 0) {
                            map.remove(curId);
                            PushManager.getInstance().setPriorityById(map);
                        }
                        logger.debug("PushMgr : 移除 " + id + " mIds.size() " + mIds.size());
                    }
                }
            }
            //统计新闻的通知栏点击
            Analytics.tracker.reportNewsNoteClick();
            // The page opens whether or not the id was pending. FLAG_ACTIVITY_NEW_TASK is needed
            // because the activity is started from a receiver context.
            Intent webIntent = new Intent(context, CommonWebActivity.class);
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webIntent.putExtra("web_type", 0);
            webIntent.putExtra("news_url", url);
            context.startActivity(webIntent);

        }
    }
}
