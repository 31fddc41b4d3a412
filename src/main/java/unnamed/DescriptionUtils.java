package unnamed;

import java.util.Locale;

/**
 * Picks the text of a LocalizedDescription to show.
 */
public class DescriptionUtils {

    /** The text for the device's language, else the default text, else "". */
    public static String getText(LocalizedDescription description) {
        String text = description.get(Locale.getDefault().getLanguage());
        if (text == null) {
            text = description.get(LocalizedDescription.DEFAULT);
        }
        return text != null ? text : "";
    }
}
