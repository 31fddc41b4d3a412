package unnamed;

import com.google.firebase.messaging.RemoteMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the app hears from the push service: a message, and a new push token.
 */
public abstract class PushListener {
    private static final Logger logger = LoggerFactory.getLogger("PushListener");

    public void onMessageReceived(RemoteMessage remoteMessage) {
        logger.debug("onMessageReceived");
    }

    public void onTokenRefresh() {
        logger.debug("onTokenRefresh");
    }
}
