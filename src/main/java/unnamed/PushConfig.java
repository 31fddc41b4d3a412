package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * The push configuration, read with Gson from the JSON that PushConfigManager keeps in
 * Preferences: the main switch, each push's NoteConfig, the daily limits by days since install,
 * the total number of pushes on screen, two quiet windows ("HH:mm-HH:mm" within one day), the
 * launcher switches, and the skin push's delay and interval in milliseconds. A new PushConfig
 * holds the defaults, which also fill the fields a stored JSON leaves out. The static getters
 * answer from the loaded config, else from the defaults. Example:
 * <pre>{"mainOpen":true,"totalLimit":3,"dayLimits":[1,2,3],"closeTimes":["00:00-07:59","22:00-23:59"],
 *  "notes":{"score":{"priority":6,"cancelable":true}},"delay":300000,"interval":21600000}</pre>
 */
public class PushConfig {

    /** Each push's NoteConfig, looked up by push name in the current config. */
    public static final Notes notes = new Notes();

    private boolean mainOpen = true;
    @SerializedName("notes")
    private Map<String, NoteConfig> noteConfigs = defaultNotes();
    private int totalLimit = 3;
    private Vector<Integer> dayLimits = new Vector<>(Arrays.asList(1, 2, 3));
    private Vector<String> closeTimes = new Vector<>(Arrays.asList("00:00-07:59", "22:00-23:59"));
    private boolean hideLauncherIcon;
    private boolean addShortcut;
    private long delay = TimeUnit.MINUTES.toMillis(5);
    private long interval = TimeUnit.HOURS.toMillis(6);

    public static class Notes {
        public NoteConfig find(String name) {
            return current().noteConfigs.get(name);
        }
    }

    private static Map<String, NoteConfig> defaultNotes() {
        Map<String, NoteConfig> map = new LinkedHashMap<>();
        map.put(PushManager.FKSTART, new NoteConfig(1));
        map.put(PushManager.DEFAULTFK, new NoteConfig(1));
        map.put(PushManager.UPDATE, new NoteConfig(2));
        map.put(PushManager.NEWLANGUAGE, new NoteConfig(3));
        map.put(PushManager.RECLANGONE_BY_VALUE, new NoteConfig(3));
        map.put(PushManager.NEWSKIN, new NoteConfig(4));
        map.put(PushManager.NEWEMOJI, new NoteConfig(4));
        map.put(PushManager.NEW_NEWS, new NoteConfig(5));
        map.put(PushManager.NEWS, new NoteConfig(5));
        map.put(PushManager.SCORE, new NoteConfig(6));
        return map;
    }

    private static PushConfig current() {
        PushConfig config = PushConfigManager.getInstance().getConfig();
        return config != null ? config : PushConfigManager.getDefault();
    }

    public static boolean isMainOpen() {
        return current().mainOpen;
    }

    public static int getTotalLimit() {
        return current().totalLimit;
    }

    public static Vector<Integer> getDayLimits() {
        return current().dayLimits;
    }

    public static Vector<String> getCloseTimes() {
        return current().closeTimes;
    }

    public static boolean isHideLauncherIcon() {
        return current().hideLauncherIcon;
    }

    public static boolean isAddShortcut() {
        return current().addShortcut;
    }

    public long getDelay() {
        return delay;
    }

    public long getInterval() {
        return interval;
    }
}
