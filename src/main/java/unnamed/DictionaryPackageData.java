package unnamed;

import java.util.Vector;

/**
 * A dictionary package's data: its description, category, word count and languages.
 */
public class DictionaryPackageData {
    LocalizedDescription description;
    int categoryId;
    int wordCount;
    Vector<String> langs;

    public LocalizedDescription getDescription() {
        return description;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getWordCount() {
        return wordCount;
    }

    public Vector<String> getLangs() {
        return langs;
    }
}
