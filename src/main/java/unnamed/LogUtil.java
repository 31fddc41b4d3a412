package unnamed;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logging set-up. The app's slf4j loggers go to logcat through slf4j-android, each under its
 * logger's name as the tag; it writes a line only when android.util.Log.isLoggable(tag, level)
 * holds, and that per-tag level is the host's (setprop log.tag.NAME on a device,
 * ShadowLog.setLoggable under Robolectric), INFO while unset. So debug lines stay off unless the
 * host turns a tag up; the app itself cannot raise or lower a tag's level.
 */
public class LogUtil {
    private static final Logger logger = LoggerFactory.getLogger("LogUtil");

    private static String processName = "";

    /**
     * Keeps the process name for LogUtil's lines and says which process's loggers write to logcat.
     */
    public static void configureLogbackDirectly(Context context, String process) {
        processName = process;
        logger.info(process + ": slf4j loggers write to logcat");
    }

    /**
     * Says whether the app asks for debug lines; they show only for tags the host sets to DEBUG.
     */
    public static void setDebug(boolean debug) {
        logger.info(processName + ": debug " + (debug ? "on for tags the host sets to DEBUG" : "off"));
    }
}
