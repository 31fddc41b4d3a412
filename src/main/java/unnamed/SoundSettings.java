package unnamed;

/**
 * The user's key-sound switch, kept in the app's preferences (off until the user turns it on).
 */
public class SoundSettings {

    /** Preference key of the switch. */
    public static final String KEY_SOUND_ON = "sound_on";

    public static boolean isKeySoundOn() {
        return Preferences.getBoolean(KEY_SOUND_ON);
    }
}
