/*
 * Checks NewsInfoCollection.parseJson. A newsInfoMap object of named lists becomes a map of
 * NewsItem lists, with absent fields left null. A list given as a plain string makes it throw
 * JsonParseException caused by a NullPointerException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsInfoCollectionTest {

    @Test
    public void parseJsonFillsTheMapFromAFeed() throws Exception {
        NewsInfoCollection news = new NewsInfoCollection();
        news.parseJson(new JSONObject("{\"newsInfoMap\":{\"top\":[{\"iconName\":\"a.png\",\"newsName\":\"Rain\","
                + "\"newsUrl\":\"http://news/rain\"},{\"newsName\":\"Sun\"}]}}"));

        List<NewsInfoCollection.NewsItem> top = news.getNewsInfoMap().get("top");
        assertEquals(2, top.size());
        assertEquals("a.png", top.get(0).getIconName());
        assertEquals("http://news/rain", top.get(0).getNewsUrl());
        assertEquals("Sun", top.get(1).getNewsName());
        // The second item has no newsUrl key, so that field stays null rather than empty.
        assertNull(top.get(1).getNewsUrl());
    }

    @Test
    public void malformedFeedThrowsJsonParseException() throws Exception {
        try {
            new NewsInfoCollection().parseJson(new JSONObject("{\"newsInfoMap\":{\"top\":\"not a list\"}}"));
            // Reached only when parseJson returns normally, which turns an accepted malformed feed
            // into a failure.
            throw new AssertionError("parsed a malformed feed");
        } catch (JsonParseException e) {
            assertTrue(e.getCause() instanceof NullPointerException);
        }
    }
}
