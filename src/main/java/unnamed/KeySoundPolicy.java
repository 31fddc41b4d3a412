package unnamed;

import android.content.res.Resources;

import com.latin.leichte.R;

/**
 * Whether this build allows key sounds at all, read from the bool resource
 * {@code config_key_sound_enabled}.
 */
public class KeySoundPolicy {

    private static KeySoundPolicy instance;

    public static KeySoundPolicy getInstance() {
        if (instance == null) {
            instance = new KeySoundPolicy();
        }
        return instance;
    }

    public boolean isEnabled(Resources resources) {
        return resources.getBoolean(R.bool.config_key_sound_enabled);
    }
}
