/*
 * Runs ImeServiceApi against a local HTTP server and checks where the fetched data lands. Push
 * config goes to PushConfig, skin packs to ScreenUtils lists, news titles to NewsStore and the
 * news feed JSON to Preferences. A failing config status or a non-JSON news body must leave the
 * stored values as they were.
 */
package unnamed;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ImeServiceApiTest {
    private HttpServer server;

    /** Serves config on /config with configCode and news on /news, inits the API there and waits for its fetch. */
    private void fetch(int configCode, String config, String news) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the host URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Only /config gets configCode; every other path, /news included, gets the news body
            // with status 200.
            boolean isConfig = ex.getRequestURI().getPath().equals("/config");
            byte[] body = (isConfig ? config : news).getBytes("UTF-8");
            ex.sendResponseHeaders(isConfig ? configCode : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        ImeServiceApi api = ImeServiceApi.getInstance();
        api.setConfigUrl(host + "/config");
        api.setApiCacheUrl(host + "/news");
        api.init(api);
        // Waits up to 5 seconds on each thread named ImeServiceApi, so the asserts run after the
        // fetch has finished.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("ImeServiceApi")) t.join(5000);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void servedConfigAndNewsReachTheirReaders() throws Exception {
        fetch(200, "{\"push_config\":{\"mainOpen\":false},\"push_skin_pack\":[\"a.blue\",\"a.red\"],\"push_skin_name\":[\"Blue\",\"Red\"]}",
                "{\"news_feed\":{\"newsInfoMap\":{\"top\":[{\"newsName\":\"Rain\"}]}},\"search_news_titles\":[\"Sun\"]}");
        assertFalse(PushConfig.isMainOpen());
        assertEquals(Arrays.asList("a.blue", "a.red"), ScreenUtils.getList("push_skin_pack"));
        assertEquals(Collections.singletonList("Sun"), NewsStore.getInstance().getTitles());
        NewsInfoCollection feed = new NewsInfoCollection();
        feed.parseJson(new JSONObject(Preferences.getString(NewsNotifier.NEWS_FEED_KEY)));
        assertEquals("Rain", feed.getNewsInfoMap().get("top").get(0).getNewsName());
    }

    @Test
    public void errorStatusOrNonJsonKeepsWhatIsStored() throws Exception {
        // The stored values are mainOpen false and one kept title. The 500 config offers mainOpen
        // true and the news body is HTML, so neither may replace them.
        Preferences.putString(PushConfigManager.KEY, "{\"mainOpen\":false}");
        ScreenUtils.putList(NewsStore.TITLES, Collections.singletonList("kept"));
        fetch(500, "{\"push_config\":{\"mainOpen\":true}}", "<html>search_news_titles</html>");
        assertFalse(PushConfig.isMainOpen());
        assertEquals(Collections.singletonList("kept"), NewsStore.getInstance().getTitles());
    }
}
