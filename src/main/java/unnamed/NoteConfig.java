package unnamed;

/**
 * One push's settings inside the PushConfig, found by push name through PushConfig.notes. A
 * smaller priority value is the more important push: at the total limit a new push replaces a
 * shown one whose value is larger or equal. Fields the stored JSON leaves out keep the values
 * set here.
 */
public class NoteConfig {
    private int priority;
    private boolean cancelable = true;
    private boolean customLayout;
    private boolean largeIcon = true;
    private boolean altIcon;
    /** Index into PushManager's bundled big pictures (0 picks the push's own default). */
    private int pictureIndex;

    NoteConfig() {
    }

    NoteConfig(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isCustomLayout() {
        return customLayout;
    }

    public boolean showLargeIcon() {
        return largeIcon;
    }

    public boolean useAltIcon() {
        return altIcon;
    }

    public int getPictureIndex() {
        return pictureIndex;
    }
}
