package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Debug trace of the rocket views.
 */
public class DebugLog {

    private static final Logger logger = LoggerFactory.getLogger("DebugLog");

    public static void log(String message) {
        logger.debug(message);
    }
}
