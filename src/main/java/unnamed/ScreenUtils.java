package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * UI helpers: the lists of strings that the skin config leaves in the app's preferences (each kept
 * as a JSON array under its key).
 */
public class ScreenUtils {
    private static final Gson GSON = new Gson();

    /** Nothing to keep: the lists live in Preferences, which MainApp opens before this. */
    public static void init(Context context) {
    }

    /** The list kept under key, empty when there is none; changing it changes nothing until putList. */
    public static List<String> getList(String key) {
        String[] items = GSON.fromJson(Preferences.getString(key), String[].class);
        return items == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(items));
    }

    public static void putList(String key, List<String> list) {
        Preferences.putString(key, GSON.toJson(list));
    }
}
