package unnamed;

import java.util.List;

/**
 * The cached top search news that showSearchNotification shows: three parallel lists (titles,
 * summaries, image URLs) that ImeServiceApi.init's news fetch leaves in the app's preferences, as
 * JSON arrays that ScreenUtils.getList reads, under the keys "search_news_titles",
 * "search_news_summaries" and "search_news_image_urls".
 */
public class NewsStore {
    public static final String TITLES = "search_news_titles";
    public static final String SUMMARIES = "search_news_summaries";
    public static final String IMAGE_URLS = "search_news_image_urls";

    private static NewsStore instance;

    public static synchronized NewsStore getInstance() {
        if (instance == null) {
            instance = new NewsStore();
        }
        return instance;
    }

    public List<String> getTitles() {
        return ScreenUtils.getList(TITLES);
    }

    public List<String> getSummaries() {
        return ScreenUtils.getList(SUMMARIES);
    }

    public List<String> getImageUrls() {
        return ScreenUtils.getList(IMAGE_URLS);
    }
}
