package unnamed;

/**
 * A language package's data (JSON "lang", e.g. "en_us").
 */
public class LanguagePackageData {
    String lang;

    public String getLang() {
        return lang;
    }
}
