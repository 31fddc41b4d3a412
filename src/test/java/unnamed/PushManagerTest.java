/*
 * Robolectric tests of PushManager's rules for posting notifications, with the push config written
 * as JSON into Preferences. They cover quiet times, the main switch, daily and total limits,
 * priorities between push kinds, and a day count restored after a restart. They also cover posting
 * at once or after an image loads from a local server, forgetting dismissed pushes, and a search
 * push built from stored top news.
 */
package unnamed;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.latin.leichte.R;
import com.rendalia.ime.latin.activity.YhSearchActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PushManager pm = PushManager.getInstance();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private HttpServer server;

    private static void config(String fields) {
        // The defaults are no quiet times, one push a day and two in total; the tests rely on a
        // repeated key such as dayLimits taking the later value.
        Preferences.putString(PushConfigManager.KEY, "{\"closeTimes\":[],\"dayLimits\":[1],\"totalLimit\":2" + fields + "}");
    }

    private String serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG, served for any path, gives URL-sourced notifications a real image to
        // load.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/top.png";
    }

    private void storeTopNews(String title) throws Exception {
        ScreenUtils.putList(NewsStore.TITLES, Collections.singletonList(title));
        ScreenUtils.putList(NewsStore.SUMMARIES, Collections.singletonList("More"));
        ScreenUtils.putList(NewsStore.IMAGE_URLS, Collections.singletonList(serveImage()));
    }

    private Notification shown(int id) {
        return shadowOf(nm).getNotification(id);
    }

    private Notification await(int id) throws Exception {
        // Polls up to 100 times, 50 ms apart (about 5 seconds), idling the main looper each round
        // so posts from a background image load can run.
        for (int i = 0; i < 100 && shown(id) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shown(id);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    @Test
    public void canOpenFollowsQuietTimesSwitchDayCountAndPriorities() {
        config(",\"closeTimes\":[\"00:00-23:59\",\"00:00-00:00\"]");
        // 00:00-23:59 spans the whole day, so any time falls in a quiet time.
        assertFalse(pm.canOpenNotification(app, 1, "score"));
        config(",\"mainOpen\":false");
        assertFalse(pm.canOpenNotification(app, 1, "score"));

        config("");
        assertTrue(pm.canOpenNotification(app, 1, "score"));
        // With a day limit of 1, the check for a second id is expected to fail.
        assertFalse(pm.canOpenNotification(app, 2, "score"));

        pm.showNotification(app, "newskin", "t", "c", "", 10, 0, "p", "id", "");
        pm.showNotification(app, "fkstart", "t", "c", "", 11, 0, "", "", "");
        // Two shown pushes reach the total limit of 2. score is refused but newemoji is still
        // allowed, and its notification replaces the newskin push at id 10 rather than using id
        // 13.
        assertFalse(pm.canOpenNotification(app, 12, "score"));
        assertTrue(pm.canOpenNotification(app, 13, "newemoji"));
        pm.showNotification(app, "newemoji", "t", "c", "", 13, 0, "p", "id", "");
        assertNull(shown(13));
        assertEquals("newemoji", shadowOf(shown(10).contentIntent).getSavedIntent().getStringExtra("note_name"));
    }

    @Test
    public void replacedIdTakesTheNewPushsPriority() throws Exception {
        config(",\"dayLimits\":[9]");
        storeTopNews("Top");
        pm.showNotification(app, "defaultfk", "t", "c", "", 42, 0, "", "", "");
        pm.showNotification(app, "score", "t", "c", "", 43, 0, "", "", "");
        assertTrue(pm.canOpenNotification(app, 44, "news"));
        pm.showSearchNotification(app, "news", 44, 0);
        // The search push is expected to take id 43, so after cancelling the score push there,
        // await waits for the news push posted once its image loads.
        nm.cancel(43);
        assertNotNull(await(43));
        // Id 43 now holds a news push, which a score push can no longer displace.
        assertFalse(pm.canOpenNotification(app, 45, "score"));

        assertTrue(pm.canOpenNotification(app, 46, "update"));
        pm.showNotification(app, "update", "t", "c", "", 46, 0, "", "", "");
        assertFalse(pm.canOpenNotification(app, 47, "newlanguage"));
    }

    @Test
    public void dayCountGoesOnFromTheStoredCountAfterARestart() {
        config(",\"dayLimits\":[3]");
        // Today's date in LAST_TIME makes the stored count of 2 apply to today. With the in-memory
        // count reset as after a restart, a limit of 3 allows one more push and refuses the next.
        Preferences.putString(PushManager.LAST_TIME, new SimpleDateFormat("yyyyMMdd").format(new Date()));
        Preferences.putInt(PushManager.DAY_NOTE, 2);
        PushManager.shownNoteCount = 0;
        assertTrue(pm.canOpenNotification(app, 1, "score"));
        assertFalse(pm.canOpenNotification(app, 2, "score"));
    }

    @Test
    public void showPostsAtOnceForLocalSourceAndAfterTheImageLoadsForAUrl() throws Exception {
        config("");
        String url = serveImage();
        // The last argument is the image: "system" or an empty value posts at once, while a URL
        // posts only after the image is loaded.
        pm.showNotification(app, "score", "t", "c", "", 21, 0, "", "", "system");
        pm.showBigPictureNotification(app, "defaultfk", "t", "c", "", 22, 0, "", "", "");
        assertNotNull(shown(21));
        assertNotNull(shown(22));

        pm.showNotification(app, "newskin", "t", "c", "", 23, 0, "p", "id", url);
        pm.showBigPictureNotification(app, "update", "t", "c", "", 24, 0, "", "", url);
        assertNull(shown(23));
        assertNotNull(await(23));
        assertNotNull(await(24));
    }

    @Test
    public void dismissedPushIsForgotten() throws Exception {
        config("");
        pm.showNotification(app, "score", "t", "c", "", 31, 0, "", "", "");
        assertTrue(pm.getNoteIds().contains(31));
        // Sending the delete intent, as a dismissal does, and idling the looper lets the receiver
        // drop the id from getNoteIds.
        shown(31).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pm.getNoteIds().contains(31));
    }

    @Test
    public void searchPushShowsTopNewsAndItsTapOpensSearch() throws Exception {
        config("");
        storeTopNews("<b>Top</b> story");
        pm.showSearchNotification(app, "news", 41, 0);

        Notification search = await(41);
        // Inflates the RemoteViews to read the title, which is expected without its HTML bold
        // tags.
        TextView title = (TextView) search.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.hu);
        assertEquals("Top story", title.getText().toString());
        search.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap is expected to set the search_update flag and start YhSearchActivity.
        assertTrue(Preferences.getBoolean("search_update"));
        assertEquals(YhSearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
