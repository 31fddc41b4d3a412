package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Records the push token as a user property of the statistics SDK (uploaded by StatusTask).
 */
public class TokenReporter {
    static final String PROPERTY_PUSH_TOKEN = "push_token";

    public static void report(Context context, String token) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(PROPERTY_PUSH_TOKEN, token);
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("g_properties", properties);
        TaskManager.getInstance(context).saveEvent("anay_status_task_properties", new Gson().toJson(payload));
    }
}
