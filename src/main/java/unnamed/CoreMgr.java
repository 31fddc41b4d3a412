package unnamed;

/**
 * The shared code's core manager; MainApp creates it on start, and nothing in this app calls on it.
 */
public class CoreMgr {
    private static CoreMgr instance;

    public static CoreMgr getInstance() {
        if (instance == null) {
            instance = new CoreMgr();
        }
        return instance;
    }
}
