package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The statistics SDK's log: debug and warning lines to logcat.
 */
public class AnayLog {
    private static final Logger logger = LoggerFactory.getLogger("Anay");

    public static void debug(String message) {
        logger.debug(message);
    }

    public static void warn(String message) {
        logger.warn(message);
    }
}
