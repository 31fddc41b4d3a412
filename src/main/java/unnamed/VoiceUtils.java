package unnamed;

/**
 * Set-up hook of the voice input screen. GetVoiceInfoActivity calls init() before it starts the
 * system's speech recognizer but reads nothing back from it: the recognizer intent is built from
 * RecognizerIntent's own constants and the device locale, so there is nothing to prepare here.
 */
public class VoiceUtils {

    public static void init() {
    }
}
