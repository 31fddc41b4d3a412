package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.latin.leichte.R;
import com.rendalia.ime.MainApp;
import com.rendalia.receiver.NewNewsNotificationReceiver;
import com.rendalia.receiver.NewsPushReceiver;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Posts the "new_news" push and arms the alarm that fires NewsPushReceiver. The news feed is the
 * JSON that NewsInfoCollection.parseJson reads, kept in Preferences under "news_feed"; its items
 * are counted across the feed's categories in the feed's order. The push's tap goes to
 * NewNewsNotificationReceiver with the item's URL; dismissing it makes PushManager forget its id.
 */
public class NewsNotifier {
    /** Preferences key of the news feed JSON ({"newsInfoMap":{category:[{newsName,newsUrl,iconName}]}}). */
    public static final String NEWS_FEED_KEY = "news_feed";
    /** The id NewsPushReceiver asks canOpenNotification about; the notification's id unless it replaces a shown push. */
    static final int NOTE_ID = 2024;

    private static final Logger logger = LoggerFactory.getLogger("NewsMgr");
    private static NewsNotifier instance;

    public static synchronized NewsNotifier getInstance() {
        if (instance == null) {
            instance = new NewsNotifier();
        }
        return instance;
    }

    /**
     * Posts item i of the stored feed; nothing is posted when the feed has no such item. At the
     * total limit it takes the id of the shown push that canOpenNotification chose to replace.
     */
    public void show(int i) {
        NewsInfoCollection.NewsItem item = findItem(i);
        if (item == null) {
            return;
        }
        Context context = MainApp.getInstance();
        NoteConfig note = PushConfig.notes.find(PushManager.NEW_NEWS);
        int priority = note != null ? note.getPriority() : 0;
        PushManager pushManager = PushManager.getInstance();
        int id = pushManager.noteIdFor(PushManager.NEW_NEWS, NOTE_ID);

        Intent tap = new Intent(NewNewsNotificationReceiver.ACTION_NEW_NEWS_NOTIFICATION);
        tap.setClass(context, NewNewsNotificationReceiver.class);
        tap.putExtra(PushManager.NOTE_ID, id);
        tap.putExtra(PushManager.NOTE_NAME, PushManager.NEW_NEWS);
        tap.putExtra(PushManager.NOTE_PRIORITY, priority);
        tap.putExtra(NewNewsNotificationReceiver.INTENT_EXTRA_NEWS_URL, item.getNewsUrl());
        Intent delete = new Intent(PushManager.NOTIFICATION_DELETED_ACTION);
        delete.putExtra(PushManager.NOTE_NAME, PushManager.NEW_NEWS);
        delete.putExtra(PushManager.NOTE_ID, id);

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher_keyboard)
                .setContentTitle(item.getNewsName())
                .setContentText(context.getString(R.string.news_push_text))
                .setContentIntent(PendingIntent.getBroadcast(context, id, tap, PendingIntent.FLAG_CANCEL_CURRENT))
                .setDeleteIntent(PendingIntent.getBroadcast(context, id, delete, PendingIntent.FLAG_CANCEL_CURRENT))
                .setAutoCancel(true)
                .build();

        pushManager.recordNote(id, priority);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    /**
     * Sets the alarm that fires NewsPushReceiver one push interval (PushConfig.getInterval) from now,
     * replacing an alarm set before.
     */
    public void scheduleNext() {
        Context context = MainApp.getInstance();
        PushConfig config = PushConfigManager.getInstance().getConfig();
        long interval = (config != null ? config : PushConfigManager.getDefault()).getInterval();
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0,
                new Intent(context, NewsPushReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, alarm);
    }

    /**
     * At start: sets the alarm as scheduleNext does, unless one is set already.
     */
    public void scheduleFirst() {
        Context context = MainApp.getInstance();
        if (PendingIntent.getBroadcast(context, 0, new Intent(context, NewsPushReceiver.class),
                PendingIntent.FLAG_NO_CREATE) == null) {
            scheduleNext();
        }
    }

    private NewsInfoCollection.NewsItem findItem(int i) {
        try {
            JSONObject feed = new JSONObject(Preferences.getString(NEWS_FEED_KEY));
            NewsInfoCollection collection = new NewsInfoCollection();
            collection.parseJson(feed);
            List<NewsInfoCollection.NewsItem> items = new ArrayList<>();
            Iterator<String> categories = feed.getJSONObject("newsInfoMap").keys();
            while (categories.hasNext()) {
                items.addAll(collection.getNewsInfoMap().get(categories.next()));
            }
            if (i < items.size()) {
                return items.get(i);
            }
            logger.debug("no news item " + i + " of " + items.size());
        } catch (JsonParseException e) {
            logger.warn("bad news feed", e);
        } catch (JSONException e) {
            logger.debug("no news feed stored: " + e);
        }
        return null;
    }
}
