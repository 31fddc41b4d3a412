package unnamed;

import java.util.Locale;

/**
 * Picks the text of a LocalizedDescription to show.
 */
public class DescriptionUtils {

    /** The text for the device's language, else the default text. */
    public static String getText(LocalizedDescription description) {
        String text = description.get(Locale.getDefault().getLanguage());
        return text != null ? text : description.get(LocalizedDescription.DEFAULT);
    }
}
