package unnamed;

/**
 * The rocket view's event reports; they go the same way as Analytics.
 */
public class EventReporter {

    public static void report(String category, String action) {
        Analytics.sendEvent(category, action, null, 1L, null, null);
    }
}
