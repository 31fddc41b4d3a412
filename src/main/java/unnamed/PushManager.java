/*
 * Decides whether a configured push may be shown, then posts it in one of three forms: a
 * RemoteViews layout, a big-picture style, or the first news item routed to the search receiver.
 * Shown notifications are tracked in noteIds and priorityById, which recordNote fills and the
 * delete receiver trims. canOpenNotification enforces quiet windows, the main switch, a per-day
 * limit and a total limit. At the total limit it stores in noteIdByName an existing id for the
 * push to replace, and the show methods read that entry through noteIdFor, so it must run before
 * them. A location listener recommends language packs for the geocoded locale, and a probe of the
 * platform's notification text color picks the light or dark layout.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rendalia.ime.MainApp;
import com.rendalia.ime.latin.view.MenuToolBarView;
import com.rendalia.receiver.PushReceiver;
import com.rendalia.receiver.SearchNotificationReceiver;
import com.latin.leichte.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushManager implements AppPlugin{

    /**
     * Appended beside noteIds in recordNote, only when the id is new; the limit checks read
     * priorityById instead.
     */
    private List<Integer> priorities = new ArrayList<>();
    /**
     * Ids of posted notifications. recordNote adds them and deleteReceiver removes them; the size
     * is compared with the total limit in canOpenNotification and noteIdFor.
     */
    private List<Integer> noteIds = new ArrayList<>();




    private List<String> pendingKeys = new ArrayList<>();



    /**
     * Push name to the id of a shown notification that canOpenNotification chose for that push to
     * replace. Only canOpenNotification writes it, and nothing here removes entries.
     */
    private HashMap<String, Integer> noteIdByName = new HashMap<>();
    /**
     * Notification id to the priority it was posted with; recordNote writes it and deleteReceiver
     * removes the entry when the notification is dismissed.
     */
    private HashMap<Integer, Integer> priorityById = new HashMap<>();

    /**
     * Bound to the main looper, so scheduleLauncherReport's task runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Euclidean RGB distance below which two colors count as similar; black against grey
     * (100,100,100) is about 173.2, which is similar.
     */
    private static final double COLOR_THRESHOLD = 180.0;

    /**
     * 24 hours in milliseconds, 86,400,000.
     */
    private static final long NET_TIME = TimeUnit.HOURS.toMillis(24);
    private static final long GPS_TIME = TimeUnit.HOURS.toMillis(24);

    /**
     * Set by the visitor in getTextColorFromRemoteViews. It starts at 0 and keeps the last match
     * if a later probe finds no matching TextView.
     */
    private int defaultTextColor;

    private static final String LANGUAGE_ID = "language_country_id";


    /**
     * Refreshed from LanguageManager on each geocoded location fix.
     */
    private List<LanguagePackageRecord> localPacks;

    private List<LanguagePackageRecord> allPacks;

    /**
     * Set as the title of probe notifications so the title TextView can be found by its text when
     * it has no android.R.id.title id.
     */
    private String placeholderTitle = "DUMMY_TITLE";



    /**
     * Intent extra keys put on the content and delete intents.
     */
    public static final String ACTION = "action";
    public static final String APP_PATH = "app_path";

    public static final String PACKAGE_ID = "package_id";


    /**
     * Broadcast actions set on the content intent; the show methods choose one from the push name.
     */
    public static final String ACTION_SETTING_FLASH_KEYBOARD = "com.latin.leichte.SETTING_FLASH_KEYBOARD";


    public static final String ACTION_FLASH_KEYBOARD_START_FAILED = "com.latin.leichte.FLASH_KEYBOARD_START_FAILED";

    public static final String ACTION_SCORE_FLASH_KEYBOARD = "com.latin.leichte.SCORE_FLASH_KEYBOARD";


    public static final String ACTION_NEW_SKIN = "com.latin.leichte.NEW_SKIN";

    public static final String ACTION_NEW_STICKER = "com.latin.leichte.NEW_STICKER";


    public static final String ACTION_NEWLANGUAGE = "com.latin.leichte.NEWLANGUAGE";

    public static final String ACTION_RECLANGONE_BY_VALUE = "com.latin.leichte.RECLANGONE_BY_VALUE";

    public static final String ACTION_UPDATE = "com.latin.leichte.UPDATE";


    /**
     * Overwritten by every showNotification call.
     */
    private RemoteViews contentViews = null;
    /**
     * Overwritten by every showSearchNotification call, which copies it into a local before the
     * async image load.
     */
    private RemoteViews searchViews = null;

    // 根据位置推荐语言包
    private LocationListener locationListener = new LocationListener() {
        // Ids from localPacks are appended on every call and never cleared.
        List<String> packIds = new ArrayList<>();

        // Reverse-geocodes the fix and builds a "language_COUNTRY" key from the first address's
        // locale, for example language "pt" and country "BR" give "pt_BR". If that key, after
        // StringUtils.toLocaleKey, is among the collected local pack ids, each pack in allPacks
        // whose language part matches is recommended with source "location".
        @Override
        public void onLocationChanged(Location location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // getAddresses returns null when the geocoder throws, hence the null check.
            List<Address> addresses = getAddresses(latitude, longitude);
            if (addresses != null && addresses.size() != 0) {
                Locale locale = addresses.get(0).getLocale();
                String country = locale.getCountry();
                String localeKey = locale.getLanguage() + "_" + country;
                localPacks = LanguageManager.getInstance().getLocalPacks();
                allPacks = LanguageManager.getInstance().getAllPacks();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < localPacks.size(); i++) {
                    builder.append(localPacks.get(i).getId()).append(",");
                    String id = localPacks.get(i).getId();
                    packIds.add(id);
                }
                // The match uses the whole converted key, but the loop below compares only the
                // language part, so every pack for that language is recommended, not only this
                // country's.
                if (packIds.contains(StringUtils.toLocaleKey(localeKey))) {
                    languageLogger.debug(" 存在这个语言包（根据位置）" + localeKey);
                    if (allPacks != null && allPacks.size() != 0) {
                        for (int i = 0; i < allPacks.size(); i++) {
                            String id = allPacks.get(i).getId();
                            String name = allPacks.get(i).getName();
                            // Pack ids are expected to look like "language_COUNTRY". Only the part
                            // before the first underscore is compared with the location's language,
                            // ignoring case.
                            if (StringUtils.isEqualIgnoreCase(id.split("_")[0], locale.getLanguage())) {
                                LanguageRecommender.getInstance().recommend(name, id, "location");
                            }
                        }
                    }
                } else {
                    languageLogger.debug(" 不存在这个语言包（根据位置）" + localeKey);
                }
            }
        }

        // Provider and status changes are ignored; only position updates drive recommendations.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Push names. The show methods switch on them to choose the broadcast action and analytics
     * event, and canOpenNotification looks them up in PushConfig.notes.
     */
    public static final String FKSTART = "fkstart";
    public static final String DEFAULTFK = "defaultfk";
    public static final String SCORE = "score";
    public static final String NEWSKIN = "newskin";
    public static final String NEWEMOJI = "newemoji";
    public static final String NEWLANGUAGE = "newlanguage";
    public static final String RECLANGONE_BY_VALUE = "reclangone";
    public static final String UPDATE = "update";

    public static final String SHOW_SETTING ="show_setting";



    public static final String NEW_NEWS = "new_news";

    public static final String PUSH_LANG_DOWN_BTN ="push_lang_down_btn";
    public static final String PUSH_STICKER_DOWN_BTN ="push_sticker_down_btn";
    public static final String PUSH_SKIN_DOWN_BTN ="push_skin_down_btn";



    public static final String NEWS = "news";


    /**
     * Preference key whose value is passed to the update-push analytics event.
     */
    public static final String UPDATE_SOURCE = "UPDATE_SOURCE";



    private static final String NEW_STICKER = "new_sticker";

    private static final String SKIN_PACKAGE_EXTERNAL_ID = "skin_package_external_id";
    private static final String SKIN_PACKAGE_NAME = "skin_package_name";

    /**
     * Preference key for the number of pushes allowed today; canOpenNotification resets it to 0 on
     * a new day and adds one per push allowed below the total limit.
     */
    public static final String DAY_NOTE = "day_note";

    /**
     * Follows DAY_NOTE in memory: incremented per allowed push and reset on a new day, but not
     * restored from preferences.
     */
    public static int shownNoteCount = 0;

    private static final String ACTION_EXTERNAL_SEARCH_NOTIFICATION ="com.latin.leichte.SEARCH_NOTIFICATION";


    /**
     * Preference key holding the yyyyMMdd date of the last daily reset.
     */
    public static final String LAST_TIME = "last_time";

    /**
     * Preference key holding the yyyy-MM-dd date written each time the toolbar is shown.
     */
    private static final String LAST_OPEN_TIME = "last_open_time";


    public static final String USE_LANGUAGE = "use_language";
    public static final String USE_STICKERE = "use_stickere";


    public static final String GO_SCORE ="go_score";
    public static final String GO_INSTALL_DIALOG ="go_install_dialog";
    public static final String GO_GOOGLE_PLAY ="go_google_play";


    public static final String DOWNLOAD_SKIN_PACKAGENAME ="download_skin_packagename";
    public static final String DOWNLOAD_STICKER_SUCCESS ="download_sticker_success";
    public static final String DOWNLOAD_STICKER_NAME ="download_sticker_name";
    public static final String DOWNLOAD_STICKER_ID ="download_sticker_id";
    public static final String DOWNLOAD_SKIN_SUCCESS ="download_skin_success";
    public static final String DOWNLOAD_SKIN_ID ="download_skin_id";
    public static final String DOWNLOAD_LANG_SUCCESS ="download_lang_success";
    public static final String DOWNLOAD_LANG_ID ="download_lang_id";

    /**
     * Extra carrying how a recommendation was made; non-recommendation pushes carry an empty
     * string.
     */
    public static final String NOTE_SOURCE ="note_source";




    public static final String NOTE_NAME ="note_name";
    public static final String NOTE_VALUE ="note_value";
    public static final String NOTE_PRIORITY ="note_priority";
    public static final String NOTE_ID ="note_id";
    public static final String NOTE_PACKAGENAME ="note_packagename";
    public static final String NOTE_TIME ="note_time";


    public static final String NOTE_UPDATE_ACTION= "note_update_action";


    private static final Logger pushLogger = LoggerFactory.getLogger("PushMgr");

    static final Logger skinLogger = LoggerFactory.getLogger("skin_sticker");

    static final Logger languageLogger = LoggerFactory.getLogger("language");

    /**
     * 24 hours in milliseconds, 86,400,000.
     */
    private static final long FILTER_TIME = TimeUnit.HOURS.toMillis(24);


    /**
     * Action of every delete intent built here; registerReceiver subscribes deleteReceiver to it.
     */
    static final String NOTIFICATION_DELETED_ACTION = "com.latin.leichte.NOTIFICATION_DELETED_ACTION";

    /**
     * Looked up from MainApp's service registry rather than created here.
     */
    public static PushManager getInstance() {
        return MainApp.getInstance().getService(PushManager.class);
    }

    private void setPriorities(List<Integer> ids) {
        this.priorities = ids;
    }


    public LocationListener getLocationListener() {
        return locationListener;
    }

    public List<Integer> getNoteIds() {
        return noteIds;
    }

    private void setNoteIds(List<Integer> mIds) {
        this.noteIds = mIds;
    }

    /**
     * The id a push named name is posted under: at the total limit, the shown notification that
     * canOpenNotification chose for it to replace, else noteId.
     */
    int noteIdFor(String name, int noteId) {
        // Replacement only applies at the total limit. With a limit of 3, noteIds [10,11,12] and
        // noteIdByName {"score"=11}, noteIdFor("score", 20) returns 11; below the limit it returns
        // 20 even if a mapping exists.
        if (noteIdByName.size() != 0) {
            if (noteIds.size() >= PushConfig.getTotalLimit()) {
                if (noteIdByName.containsKey(name)) {
                    return noteIdByName.get(name);
                }
            }
        }
        return noteId;
    }

    /**
     * Records a shown notification's id once; a replaced id takes the new push's priority.
     */
    void recordNote(int id, int priority) {
        // A replaced id is already in noteIds, so it is not added twice and the list size stays at
        // the limit; only its priority in priorityById changes.
        if (!noteIds.contains(id)) {
            noteIds.add(id);
            priorities.add(priority);
        }
        priorityById.put(id, priority);
    }

    public HashMap<Integer, Integer> getPriorityById() {
        return priorityById;
    }

    public void setPriorityById(HashMap<Integer, Integer> priorityById) {
        this.priorityById = priorityById;
    }

    /**
     * Must run for dismissals to reach deleteReceiver; without it noteIds keeps counting dismissed
     * notifications toward the total limit.
     */
    @Override
    public void registerReceiver(Context context) {
        IntentFilter deleteFilter = new IntentFilter();
        deleteFilter.addAction(NOTIFICATION_DELETED_ACTION);
        SystemUtils.registerReceiver(context, this.deleteReceiver, deleteFilter);
    }

    @Override
    public String getName() {
        return "PushMgr";
    }


    /**
     * Handles the delete intent of each posted notification: cancels that id and removes it from
     * noteIds and priorityById so the slot frees up.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A missing extra gives id 0.
            int id = intent.getIntExtra(NOTE_ID, 0);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling happens before the action check, so any intent reaching this receiver
            // cancels its id.
            notificationManager.cancel(id);

            if (action != null && action.equals(NOTIFICATION_DELETED_ACTION)) {
                if (noteIds!= null && noteIds.size() != 0) {
                    // Removal goes through the iterator so the list can shrink during the loop;
                    // every entry equal to id is removed.
                    for (Iterator<Integer> iterator = getNoteIds().iterator(); iterator.hasNext(); ) {
                        int key = iterator.next();
                        if (key == id) {
                            iterator.remove();
                            if (priorityById.size() != 0) {
                                priorityById.remove(key);
                            }
                        }
                        pushLogger.debug("PushMgr: {}", "移除 " + id + " mIds.size() " + noteIds.size() + "mIds.toString()" + noteIds.toString() + "mIdsPriorities.toString()" + priorityById.toString());
                    }
                }
            }
        }
    };






    /**
     * Returns false in a quiet window, with the main switch off, or for a name absent from
     * PushConfig.notes. Below the total limit it allows a push while today's count is under the
     * daily limit and counts it. At the total limit it allows a push only if some shown
     * notification has a stored priority number greater than the push's, else one equal to it, and
     * records that id in noteIdByName for the show methods to replace; the daily count is not
     * touched then.
     */
    public boolean canOpenNotification(Context context, int id, String name) {
        boolean canOpen = false;
        pushLogger.debug("openNotifation : " + "isClose():" + isWithinTimeWindow() + ", id : " + id + ", name : " + name);
        if (!isWithinTimeWindow()) {
        boolean mainOpen = PushConfig.isMainOpen();
        pushLogger.debug("mainOpen :" + mainOpen);
        if (mainOpen) {
            NoteConfig note = PushConfig.notes.find(name);
            if (note != null) {
                int dailyLimit = 0;
                int priority = note.getPriority();
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                String currentTime = df.format(new Date());
                String firstInstallTime = AppInfo.getInstallDate();
                // With no stored reset date the install date is used, so the counters reset on the
                // first check on any later day.
                String lastTime =  Preferences.getString(LAST_TIME, firstInstallTime);
                pushLogger.debug("lastTime :" + lastTime + " mCurrentTime" + currentTime);
                // A new calendar day clears the day count, the in-memory count, "item_view" and
                // this push name's own count.
                if (!lastTime.equals(currentTime)) {
                    Preferences.putString(LAST_TIME, currentTime);
                    Preferences.putInt(DAY_NOTE, 0);
                    shownNoteCount = 0;
                    Preferences.putInt("item_view", 0);
                    Preferences.putInt(name,0);
                }
                // Days since install select the daily limit: with limits [1,2,3], day 1 gives 2,
                // and day 5 is past the end so the last entry, 3, applies.
                int timeInterval = AppInfo.daysBetween(firstInstallTime, currentTime);
                pushLogger.debug("timeInterval: " + timeInterval);
                Vector<Integer> dailyLimits = PushConfig.getDayLimits();
                // A negative interval or a missing limit list skips every check, so the method
                // returns false.
                if (dailyLimits != null && timeInterval >= 0) {
                    // An empty list leaves dailyLimit at 0, so below the total limit no push
                    // passes.
                    if (dailyLimits.size() != 0) {
                        if (timeInterval >= dailyLimits.size()) {
                            dailyLimit = dailyLimits.get(dailyLimits.size() - 1);
                        } else {
                            dailyLimit = dailyLimits.get(timeInterval);
                        }
                        pushLogger.debug("dayLimit :" + dailyLimit);
                    }

                    int notNum = noteIds.size();
                    int dayNum = Preferences.getInt(DAY_NOTE);
                    int totalLimit = PushConfig.getTotalLimit();
                    pushLogger.debug("viewNotes :" + notNum + " dayLimit :" + dailyLimit + " totalLimit :" + totalLimit + " dayNoteCount :" + dayNum);
                    //判断是否本推送的【总次数】已达到上限
                    //如果显示的总push数大于总额，根据优先级来确定显示那一条提示
                    if (notNum >= totalLimit) {
                        pushLogger.debug("比较优先级" + priorityById.toString());
                        pushLogger.debug("比较优先级 " + " viewNotes :" + notNum);
                        pushLogger.debug("比较优先级  mIds :" + noteIds.toString());
                        //判断高级别优先级来覆盖
                        for (int i = 0; i < noteIds.size(); i++) {
                            pushLogger.debug("id: " + String.valueOf(noteIds.get(i)) + " priority :" + String.valueOf(priorityById.get(noteIds.get(i))));
                            if (priorityById.get(noteIds.get(i)) > priority) {
                                if (noteIds.size() != 0) {
                                    noteIdByName.put(name, noteIds.get(i));
                                }

                                pushLogger.debug("比较优先级  mIds :" + noteIds.toString());
                                pushLogger.debug(" 用 priority : " + priority + " 覆盖 priority :aaa " + String.valueOf(priorityById.get(noteIds.get(i))) + " 原来的id: " + String.valueOf(noteIds.get(i)));
                                return true;
                            }
                        }

                        //判断相同级别优先级来覆盖
                        for (int i = 0; i < noteIds.size(); i++) {
                            // Second pass, only if no greater one was found: the Integer is
                            // unboxed, so this compares values and picks the first with an equal
                            // priority number.
                            if (priorityById.get(noteIds.get(i)) == priority) {
                                if (noteIds.size() != 0) {
                                    noteIdByName.put(name, noteIds.get(i));
                                }
                                pushLogger.debug("比较优先级  mIds :" + noteIds.toString());

                                pushLogger.debug(" 用priority: " + priority + " 覆盖 priority  : bb " + String.valueOf(priorityById.get(noteIds.get(i))));
                                return true;
                            }
                        }


                    } else {
                        // Below the total limit, the day's stored count must stay under the day's
                        // limit; each push that passes adds one to it.
                        if (dayNum < dailyLimit) {
                            shownNoteCount++;
                            Preferences.putInt(DAY_NOTE, dayNum + 1);
                            canOpen = true;
                        }
                    }
                }
            }
            }
        }


        // Also false when the total limit is reached and every shown notification has a smaller
        // priority number.
        return canOpen;
    }


    /**
     * Posts a notification with a RemoteViews layout, using noteId as both the notification id and
     * the PendingIntent request code. When the total limit is reached and canOpenNotification
     * chose a notification to replace, that id is used instead so the new push takes over the old
     * one. If source is empty, "system" or "location", the launcher icon is shown and the
     * notification is posted at once. Otherwise it is posted only after the image at source has
     * loaded, so a failed load posts nothing.
     */
    public void showNotification(Context context, String name, String title, String content, String iconUrl, int noteId, int priority, String packagename, final String packageid, final String source) {

        noteId = noteIdFor(name, noteId);

        String action ="";
        // Names not listed leave the action empty and send no analytics event.
        switch (name) {
            case FKSTART:
                action = ACTION_FLASH_KEYBOARD_START_FAILED;
                Analytics.tracker.trackFlashKeyboardStartFailedPush();
                break;
            case DEFAULTFK:
                action = ACTION_SETTING_FLASH_KEYBOARD;
                Analytics.tracker.trackDefaultKeyboardPush(AppInfo.getDefaultInputMethod(), AppInfo.getVersionName());
                break;
            case SCORE:
                action = ACTION_SCORE_FLASH_KEYBOARD;
                Analytics.tracker.trackScorePush();
                break;
            case NEWSKIN:
                action = ACTION_NEW_SKIN;
                Analytics.tracker.trackNewSkinPush(packagename);
                break;
            case NEWEMOJI:
                action = ACTION_NEW_STICKER;
                Analytics.tracker.trackNewStickerPush(packageid);
                break;
            case NEWLANGUAGE:
                action = ACTION_NEWLANGUAGE;
                Analytics.tracker.trackNewLanguagePush(packageid);
                break;
            case RECLANGONE_BY_VALUE:
                action = ACTION_RECLANGONE_BY_VALUE;
                // packageid is split at underscores: the part after the first one is the first
                // argument, the part before it the second.
                Analytics.tracker.trackRecommendLanguagePush(packageid.split("_")[1], packageid.split("_")[0]);
                break;
            case UPDATE:
                action = ACTION_UPDATE;
                Analytics.tracker.trackUpdatePush(Preferences.getString(UPDATE_SOURCE));
                break;
        }
        // The configured priority overrides the caller's, and this value is what goes into the
        // extras and priorityById.
        NoteConfig note = PushConfig.notes.find(name);
        if (note != null) {
            priority = note.getPriority();
        }


        final Intent intent = new Intent(action);

        // The explicit component sends the broadcast to PushReceiver; the action only tells it
        // which push was tapped.
        intent.setClass(context, PushReceiver.class);

        intent.putExtra(NOTE_NAME, name);
        intent.putExtra(NOTE_PRIORITY,priority);

        intent.putExtra(NOTE_ID, noteId);
        intent.putExtra(NOTE_PACKAGENAME, packagename);
        intent.putExtra(PACKAGE_ID, packageid);
        //推荐不同语言包和表情包

        if (name.equals(PushManager.RECLANGONE_BY_VALUE)){
            intent.putExtra(NOTE_VALUE,packageid.split("_")[0]);
            intent.putExtra(NOTE_SOURCE,packageid.split("_")[1]);
        }else if (name.equals(PushManager.NEWEMOJI)){
            intent.putExtra(NOTE_VALUE,packageid);
            intent.putExtra(NOTE_SOURCE,"");
        } else if (name.equals(PushManager.NEWLANGUAGE)) {
            intent.putExtra(NOTE_VALUE,packageid);
            intent.putExtra(NOTE_SOURCE,"");
        } else{
            intent.putExtra(NOTE_SOURCE,"");
        }
        Intent deleteIntent = new Intent(NOTIFICATION_DELETED_ACTION);
        deleteIntent.putExtra(NOTE_NAME, name);
        deleteIntent.putExtra(NOTE_PRIORITY, priority);
        deleteIntent.putExtra(NOTE_ID, noteId);

        // Both PendingIntents use noteId as request code, but their actions differ, so they stay
        // distinct; FLAG_CANCEL_CURRENT replaces an earlier one for the same id and action, so a
        // reused id gets the new extras.
        final PendingIntent deletePendingIntent = PendingIntent.getBroadcast(MainApp.getInstance(), noteId, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        final PendingIntent contentPendingIntent = PendingIntent.getBroadcast(MainApp.getInstance(), noteId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        final Notification notification = new Notification(R.drawable.ic_launcher_keyboard, context.getString(R.string.st), System.currentTimeMillis());

        // A custom-layout note gets its own layout; otherwise the light or dark variant follows
        // the probed system text color.
        if (note.isCustomLayout()) {
            contentViews = new RemoteViews(context.getPackageName(), R.layout.gk);
        } else {
            if (isLightTheme()) {
                contentViews = new RemoteViews(context.getPackageName(), R.layout.gl);
            } else {
                contentViews = new RemoteViews(context.getPackageName(), R.layout.gm);
            }
        }

        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Final copy of the possibly replaced id for the image callback.
        final  int id = noteId;

        pushLogger.debug("url: "+source);

        contentViews.setTextViewText(R.id.hu, title);
        contentViews.setTextViewText(R.id.v9, content);
        // contentViews is a field shared by all calls, so an image callback sets the image through
        // this call's notification.
        notification.contentView = contentViews;

        notification.contentIntent = contentPendingIntent;

        notification.deleteIntent = deletePendingIntent;
        // Plain assignment, so exactly one of the two flags is set.
        if (note.isCancelable()) {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags = Notification.FLAG_NO_CLEAR;
        }
        if (note.useAltIcon()) {
            notification.icon = R.drawable.az0;
        }

        int w = DisplayUtils.getScreenWidth();

        pushLogger.debug("displayWidth" + w);


        // Recorded before posting, so with a remote image the id counts toward the total limit
        // even if the load fails and nothing is posted.
        recordNote(noteId, priority);

        if (StringUtils.isEmpty(source) || source.equals("system") || source.equals("location")) {
            contentViews.setImageViewBitmap(R.id.v7, BitmapFactory.decodeResource(MainApp.getInstance().getResources(), R.drawable.ic_launcher_keyboard));
            mNotificationManager.notify(noteId, notification);
        } else {
            Glide.with(MainApp.getInstance())
                .load(source)
                .asBitmap()
                .dontTransform().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    notification.contentView.setImageViewBitmap(R.id.v7, bitmap);
                    mNotificationManager.notify(id, notification);

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);

                }
            });
        }


    }

    /**
     * Works like showNotification for the id, action, analytics and extras, but builds the
     * notification with NotificationCompat and a big-picture style around a local RemoteViews. A
     * built-in picture is chosen by name, and a downloaded image from source replaces it. For a
     * recommended language, packageid and source are passed and tracked unsplit.
     */
    public void showBigPictureNotification(Context context, String name, String title, String content, String iconUrl, int noteId, int priority, String packagename, final String packageid, final String source) {

        pushLogger.debug("mNoteMaps.size() != 0 : "+ (noteIdByName.size() != 0));
        pushLogger.debug("mIds.size() >= getTotalLimit() : "+(noteIds.size() >= PushConfig.getTotalLimit()));
        pushLogger.debug("mNoteMaps.containsKey(noteName) : "+(noteIdByName.containsKey(name)));
        pushLogger.debug("noteId : " + noteId);
        noteId = noteIdFor(name, noteId);
        pushLogger.debug("new noteId : " + noteId);
        // pictureIndex picks an entry here. Index 0 means the per-name default: entry 1 for
        // DEFAULTFK and entry 0 for FKSTART; index 2 gives the third entry for both.
        int[] bigPicture = {R.drawable.as0, R.drawable.as1, R.drawable.as3};

        String action = "";
        switch (name) {
            case FKSTART:
                action = ACTION_FLASH_KEYBOARD_START_FAILED;
                Analytics.tracker.trackFlashKeyboardStartFailedPush();
                break;
            case DEFAULTFK:
                action = ACTION_SETTING_FLASH_KEYBOARD;
                Analytics.tracker.trackDefaultKeyboardPush(AppInfo.getDefaultInputMethod(), AppInfo.getVersionName());
                break;
            case SCORE:
                action = ACTION_SCORE_FLASH_KEYBOARD;
                Analytics.tracker.trackScorePush();
                break;
            case NEWSKIN:
                action = ACTION_NEW_SKIN;
                Analytics.tracker.trackNewSkinPush(packagename);
                break;
            case NEWEMOJI:
                action = ACTION_NEW_STICKER;
                Analytics.tracker.trackNewStickerPush(packageid);
                break;
            case NEWLANGUAGE:
                action = ACTION_NEWLANGUAGE;
                Analytics.tracker.trackNewLanguagePush(packageid);
                break;
            case RECLANGONE_BY_VALUE:
                action = ACTION_RECLANGONE_BY_VALUE;
                Analytics.tracker.trackRecommendLanguagePush(source, packageid);
                break;
            case UPDATE:
                action = ACTION_UPDATE;
                Analytics.tracker.trackUpdatePush(Preferences.getString(UPDATE_SOURCE));
                break;
        }

        NoteConfig note = PushConfig.notes.find(name);
        if (note != null) {
            priority = note.getPriority();
        }


        final Intent intent = new Intent(action);

        intent.setClass(context, PushReceiver.class);
        intent.putExtra(NOTE_NAME, name);
        intent.putExtra(NOTE_PRIORITY,priority);

        intent.putExtra(NOTE_ID, noteId);
        intent.putExtra(NOTE_PACKAGENAME, packagename);
        intent.putExtra(PACKAGE_ID, packageid);
        //推荐不同语言包和表情包

        if (name.equals(PushManager.RECLANGONE_BY_VALUE)){
            intent.putExtra(NOTE_VALUE,packageid);
            intent.putExtra(NOTE_SOURCE,source);
        }else if (name.equals(PushManager.NEWEMOJI)){
            intent.putExtra(NOTE_VALUE,packageid);
            intent.putExtra(NOTE_SOURCE,"");
        } else if (name.equals(PushManager.NEWLANGUAGE)) {
            intent.putExtra(NOTE_VALUE,packageid);
            intent.putExtra(NOTE_SOURCE,"");
        } else{
            intent.putExtra(NOTE_SOURCE,"");
        }

        final RemoteViews pushContentView;

        if (note.isCustomLayout()) {
            pushContentView = new RemoteViews(MainApp.getInstance().getPackageName(), R.layout.gk);
        } else {
            if (isLightTheme()) {
                pushContentView = new RemoteViews(context.getPackageName(), R.layout.gl);
            } else {
                pushContentView = new RemoteViews(context.getPackageName(), R.layout.gm);
            }
        }


        pushContentView.setTextViewText(R.id.hu, title);
        pushContentView.setTextViewText(R.id.v9, content);


        Intent deleteIntent = new Intent(NOTIFICATION_DELETED_ACTION);
        deleteIntent.putExtra(NOTE_NAME, name);
        deleteIntent.putExtra(NOTE_PRIORITY, priority);
        deleteIntent.putExtra(NOTE_ID, noteId);

        final PendingIntent deletePendingIntent = PendingIntent.getBroadcast(MainApp.getInstance(), noteId, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        final PendingIntent contentPendingIntent = PendingIntent.getBroadcast(MainApp.getInstance(), noteId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        final NotificationManager mNotificationManager = (NotificationManager) MainApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);



        final NotificationCompat.Builder builder = new NotificationCompat.Builder(MainApp.getInstance())
                                                                            .setSmallIcon(R.drawable.az0)
                                                                            .setAutoCancel(true)
                                                                            .setContent(pushContentView)
                                                                            .setContentTitle(title)
                                                                            .setSubText(content)
                                                                            .setContentIntent(contentPendingIntent)

                                                                            .setDefaults(Notification.DEFAULT_ALL)
                                                                            .setDeleteIntent(deletePendingIntent)

                                                                            ;
        boolean showLargeIcon = note.showLargeIcon();
        // A non-cancelable note becomes ongoing, although setAutoCancel(true) is set above.
        builder.setOngoing(!note.isCancelable());
        if (showLargeIcon) {
            builder.setLargeIcon(BitmapFactory.decodeResource(MainApp.getInstance().getResources(), R.drawable.ic_launcher_keyboard));
            builder.setColor(MainApp.getInstance().getResources().getColor(R.color.j));
        }

        final  NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);

        int pictureIndex = note.getPictureIndex();


        // Names not matched below, such as NEWSKIN and NEWEMOJI, get no built-in picture, so a
        // local post shows the style without one.
        if (name.equals(PushManager.DEFAULTFK)){
            bigPictureStyle.bigPicture(BitmapFactory.decodeResource(MainApp.getInstance().getResources(),pictureIndex == 0?bigPicture[1]:bigPicture[pictureIndex]));
        }else if (name.equals(PushManager.FKSTART)){
            bigPictureStyle.bigPicture(BitmapFactory.decodeResource(MainApp.getInstance().getResources(),pictureIndex == 0?bigPicture[0]:bigPicture[pictureIndex]));
        } else if (name.equals(PushManager.SCORE)) {
            bigPictureStyle.bigPicture(BitmapFactory.decodeResource(MainApp.getInstance().getResources(),R.drawable.as4));
        }else if (name.equals(PushManager.NEWLANGUAGE)||name.equals(PushManager.RECLANGONE_BY_VALUE)){
            bigPictureStyle.bigPicture(BitmapFactory.decodeResource(MainApp.getInstance().getResources(),R.drawable.as2));
        }else if (name.equals(PushManager.UPDATE)){
            bigPictureStyle.bigPicture(BitmapFactory.decodeResource(MainApp.getInstance().getResources(),R.drawable.as5));
        }


        // Recorded before the image loads, as in showNotification, so a failed remote load still
        // holds a slot.
        recordNote(noteId, priority);

        if (StringUtils.isEmpty(source) || source.equals("system") || source.equals("location")) {
            builder.setStyle(bigPictureStyle);
            mNotificationManager.notify(noteId, builder.build());
        } else {
            final int id = noteId;
            Glide.with(MainApp.getInstance())
                .load(source)
                .asBitmap()
                .dontTransform().into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The downloaded bitmap replaces any built-in picture set above.
                    bigPictureStyle.bigPicture(bitmap);
                    builder.setStyle(bigPictureStyle);
                    mNotificationManager.notify(id, builder.build());
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);

                }
            });
        }


    }


    /**
     * Shows the first stored news item as a notification routed to SearchNotificationReceiver.
     * Unlike the other two show methods, recording the id, tracking and posting all wait for the
     * image, so a failed load leaves no trace in noteIds.
     */
    public void showSearchNotification(Context context, String name, int noteId, int priority) {


        noteId = noteIdFor(name, noteId);
        NoteConfig note = PushConfig.notes.find(name);
        if (note != null) {
            priority = note.getPriority();
        }

        final Intent intent = new Intent(ACTION_EXTERNAL_SEARCH_NOTIFICATION);
        intent.setClass(MainApp.getInstance(), SearchNotificationReceiver.class);

        intent.putExtra(NOTE_NAME, name);
        intent.putExtra(NOTE_PRIORITY, priority);
        intent.putExtra(NOTE_ID, noteId);



        Intent deleteIntent = new Intent(NOTIFICATION_DELETED_ACTION);
        deleteIntent.putExtra(NOTE_NAME, name);
        deleteIntent.putExtra(NOTE_PRIORITY, priority);
        deleteIntent.putExtra(NOTE_ID, noteId);

        final PendingIntent searchPendingIntent = PendingIntent.getBroadcast(MainApp.getInstance(), noteId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        final PendingIntent deletePendingIntent = PendingIntent.getBroadcast(MainApp.getInstance(), noteId, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        final Notification notification = new Notification(R.drawable.ic_launcher_keyboard, "notification", System.currentTimeMillis());

        if (isLightTheme()) {
            searchViews = new RemoteViews(context.getPackageName(), R.layout.gl);
        } else {
            searchViews = new RemoteViews(context.getPackageName(), R.layout.gm);
        }
        final RemoteViews views = searchViews;

        final NotificationManager mNotificationManager = (NotificationManager) MainApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);


        final int id = noteId;
        // Reads index 0 of the image URL list; the title and summary lists are read at index 0 in
        // the callback, so all three must be non-empty.
        String picUrl = NewsStore.getInstance().getImageUrls().get(0);

        final int notePriority = priority;

        Glide.with(MainApp.getInstance())
            .load(picUrl)
            .asBitmap()
            .transform(new RoundCornerTransform(MainApp.getInstance(), 4))
            .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                views.setImageViewBitmap(R.id.v7, bitmap);

                // Titles and summaries go through Html.fromHtml, so they may carry HTML markup.
                views.setTextViewText(R.id.hu, Html.fromHtml(NewsStore.getInstance().getTitles().get(0)));

                views.setTextViewText(R.id.v9, Html.fromHtml(NewsStore.getInstance().getSummaries().get(0)));

                notification.contentView = views;

                notification.contentIntent = searchPendingIntent;

                notification.deleteIntent = deletePendingIntent;
                notification.flags = Notification.FLAG_AUTO_CANCEL;

                recordNote(id, notePriority);

                //搜索框推送通知
                Analytics.tracker.trackSearchPush();

                mNotificationManager.notify(id, notification);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                pushLogger.debug("onLoadFailed");
            }
        });


    }


    /**
     * 是否在关闭时间段
     */
    public boolean isWithinTimeWindow() {
        // Needs at least two entries of the form "HH:mm-HH:mm". Colons are dropped and today's
        // yyyyMMdd is prefixed, so on date D at 22:45 the value D2245 lies within "22:00-23:30" as
        // D2200 to D2330; both bounds are inclusive.
        Vector<String> times = PushConfig.getCloseTimes();

        if (times != null && times.size() != 0) {
            SimpleDateFormat fm = new SimpleDateFormat("yyyyMMddHHmm");
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            String closeTime1 = times.get(0);
            closeTime1 = closeTime1.replace(":", "");
            String[] firstWindow = closeTime1.split("-");

            String closeTime2 = times.get(1);
            closeTime2 = closeTime2.replace(":", "");
            String[] secondWindow = closeTime2.split("-");

            String firstCloseTimeBegin = firstWindow[0];
            String firstCloseTimeEnd = firstWindow[1];

            String secondCloseTimeBegin = secondWindow[0];
            String secondCloseTimeEnd = secondWindow[1];

            String date = df.format(new Date());
            String time = fm.format(new Date());

            // Each window is compared within the same day, so only begin-before-end ranges can
            // match.
            if ((Long.valueOf(time) >= Long.valueOf(date + firstCloseTimeBegin)) && Long.valueOf(time) <= Long.valueOf(date + firstCloseTimeEnd)) {
                return true;
            } else if (Long.valueOf(time) >= Long.valueOf(date + secondCloseTimeBegin) && Long.valueOf(time) <= Long.valueOf(date + secondCloseTimeEnd)) {
                return true;
            }


        }
        return false;
    }


    /**
     * Shows the search-update badge when the "search_update" preference is set. Otherwise it hides
     * it and, on devices whose country is not US (upper-cased with Locale.US), asks the
     * recommender to check recommendations.
     */
    public void onToolBarShown(final MenuToolBarView toolBarView) {

        if (toolBarView != null) {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            Preferences.putString(LAST_OPEN_TIME, today);
            if (Preferences.getString(LAST_OPEN_TIME).equals(today)) {
                if (Preferences.getBoolean("search_update")) {
                    toolBarView.showSearchUpdate();
                } else {
                    toolBarView.hideSearchUpdate();
                    if (!StringUtils.isEqual(Locale.getDefault().getCountry().toUpperCase(Locale.US), "US")) {
                        LanguageRecommender.getInstance().checkRecommendations();
                    }
                }
            } else {
                toolBarView.hideSearchUpdate();
            }
        }
    }


    /**
     * Asks for at most one address; returns null if the geocoder throws IOException.
     */
    private List<Address> getAddresses(double latitude, double longitude) {
        List<Address> addressList = null;
        Geocoder geocoder = new Geocoder(MainApp.getInstance(), Locale.getDefault());

        try {
            addressList = geocoder.getFromLocation(latitude, longitude, 1);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return addressList;
    }


    /**
     * @return true if the notification title text is not close to black
     */
    public boolean isLightTheme() {
        // The probed color decides the layout: a color far from black means dark backgrounds, so
        // the light layout is used.
        int textColor = resolveTextColor(MainApp.getInstance());
        return !isColorSimilar(Color.BLACK, textColor);
    }

    /**
     * Alpha is forced opaque before the distance is taken. White against black gives sqrt(3 ×
     * 255²) ≈ 441.7, not similar; a probe that failed and returned 0 becomes opaque black, which
     * is similar, so isLightTheme returns false.
     */
    private static boolean isColorSimilar(int colorA, int colorB) {
        colorA |= 0xff000000; // ignore alpha
        colorB |= 0xff000000; // ignore alpha
        double distance =
                Math.sqrt(
                        Math.pow(Color.red(colorA) - Color.red(colorB), 2) +
                                Math.pow(Color.green(colorA) - Color.green(colorB), 2) +
                                Math.pow(Color.blue(colorA) - Color.blue(colorB), 2)
                );
        return distance < COLOR_THRESHOLD;
    }

    /**
     * Pre-order depth-first walk: the root is visited before its children, recursing through
     * nested ViewGroups.
     */
    private void forEachView(View rootView, ViewVisitor visitor) {
        if (rootView == null || visitor == null) {
            return;
        }
        visitor.visit(rootView);
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                forEachView(group.getChildAt(i), visitor);
            }
        }
    }

    /**
     * An AppCompatActivity context inflates the layout directly; any other context applies the
     * RemoteViews.
     */
    private int resolveTextColor(Context context) {
        if (context instanceof AppCompatActivity) {
            return getTextColorFromLayout(context);
        }

        return getTextColorFromRemoteViews(context);
    }

    /**
     * Builds a throwaway notification titled with placeholderTitle, applies its content view into
     * a new LinearLayout, and reads the title color. Without an android.R.id.title view, it takes
     * the color of the TextView whose text equals the placeholder. Any exception leaves 0.
     */
    private int getTextColorFromRemoteViews(Context context) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(this.placeholderTitle);

        Notification notification = builder.build();

        int textColor = 0;

        try {
            ViewGroup notificationRoot = (ViewGroup) notification.contentView.apply(MainApp.getInstance(), new LinearLayout(
                    MainApp.getInstance()));
            TextView titleView = (TextView) notificationRoot.findViewById(android.R.id.title);
            if (titleView == null) {
                // Search for titleView using equality
                forEachView(notificationRoot, new ViewVisitor() {
                    @Override
                    public void visit(View view) {
                        if (view instanceof TextView) {
                            TextView childTextView = (TextView) view;
                            if (placeholderTitle.equals(childTextView.getText().toString())) {
                                defaultTextColor = childTextView.getCurrentTextColor();
                            }
                        }
                    }
                });
                // Returns the field, so when no TextView matches it holds the previous probe's
                // value or 0.
                return defaultTextColor;
            }
            textColor = titleView.getCurrentTextColor();
        } catch (Exception e) {
            PushManager.pushLogger.debug(e.toString());
        }

        return textColor;
    }

    /**
     * Inflates the content view's layout resource itself and reads the title color. Without an
     * android.R.id.title view, it uses the TextView with the largest text size, and the first one
     * wins a tie.
     */
    private int getTextColorFromLayout(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(this.placeholderTitle);
        Notification notification = builder.build();
        int layoutId = notification.contentView.getLayoutId();
        ViewGroup notificationRoot = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
        TextView titleView = (TextView) notificationRoot.findViewById(android.R.id.title);

        int textColor = 0;

        if (titleView == null) {
            // 经验主义 选取字体最大的字体颜色
            final List<TextView> childTextViews = new ArrayList<TextView>();
            forEachView(notificationRoot, new ViewVisitor() {
                @Override
                public void visit(View view) {
                    if (view instanceof TextView) {
                        childTextViews.add((TextView) view);
                    }
                }
            });

            // Starts below any real size, so the first TextView is always taken before later ones
            // compete.
            float maxSize = Integer.MIN_VALUE;
            int selected = 0;

            for (int i = 0, size = childTextViews.size(); i < size; i++) {
                TextView childTextView = childTextViews.get(i);
                float textSize = childTextView.getTextSize();
                if (textSize > maxSize) {
                    selected = i;
                    maxSize = textSize;
                }
            }
            textColor = childTextViews.get(selected).getCurrentTextColor();
        } else {
            textColor = titleView.getCurrentTextColor();
        }
        return textColor;
    }


    /**
     * Callback for forEachView, called once per view in the walked tree.
     */
    interface ViewVisitor {
        void visit(View view);
    }


    /**
     * After one minute (60,000 ms) on the main thread, reports two comma-joined states: hide-icon,
     * shortcut-present and main-switch, such as "true,false,true", plus hide-icon and add-shortcut
     * config.
     */
    public void scheduleLauncherReport() {
        // 延迟一分钟上报启动图标与快捷方式状态
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean hideLauncherIcon = PushConfig.isHideLauncherIcon();

                boolean addShortcut = PushConfig.isAddShortcut();

                boolean mainOpen = PushConfig.isMainOpen();

                boolean hasShortcut = SystemUtils.hasShortcut(MainApp.getInstance());

                pushLogger.debug("hideLaucherIcon: " + hideLauncherIcon + " addShortcut: " + addShortcut + " mainOpen: " + mainOpen + " isAddShortCut: " + hasShortcut);

                Analytics.tracker.trackLauncherState(hideLauncherIcon+","+hasShortcut+","+mainOpen, hideLauncherIcon+","+addShortcut);
            }
        }, TimeUnit.MINUTES.toMillis(1));
    }
}
