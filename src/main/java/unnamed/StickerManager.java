package unnamed;

/**
 * The sticker packs' manager; it keeps which pack the stickers tab shows first after a push tap.
 */
public class StickerManager {
    private static StickerManager instance;

    private boolean fromPush;
    private String pushTargetId;

    public static synchronized StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    public void setPushTarget(boolean fromPush, String id) {
        this.fromPush = fromPush;
        this.pushTargetId = id;
    }
}
