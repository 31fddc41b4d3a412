package unnamed;

/**
 * The shared code's resource manager; MainApp creates it on start, and nothing in this app calls on it.
 */
public class ResourceMgr {
    private static ResourceMgr instance;

    public static ResourceMgr getInstance() {
        if (instance == null) {
            instance = new ResourceMgr();
        }
        return instance;
    }
}
