package unnamed;

/**
 * Names of the four search shortcuts; each name is also the preference key that says the
 * shortcut was pinned.
 */
public class SearchShortcuts {
    public static final String FIRST = "search_shortcut_1";
    public static final String SECOND = "search_shortcut_2";
    public static final String THIRD = "search_shortcut_3";
    public static final String FOURTH = "search_shortcut_4";
}
