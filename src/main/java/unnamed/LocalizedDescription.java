package unnamed;

import java.util.HashMap;

/**
 * A text in several languages, as JSON {"default": "...", "de": "...", ...}: language code to text,
 * with the "default" text for the other languages. DescriptionUtils.getText picks one.
 */
public class LocalizedDescription extends HashMap<String, String> {
    public static final String DEFAULT = "default";
}
