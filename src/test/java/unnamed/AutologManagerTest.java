/*
 * Checks AutologManager.init against a freshly reset ConfigManager. The configured stat server
 * becomes the host only when no host is stored yet. The push listener hears the token refresh, and
 * StatService is started, only once the main looper has run.
 */
package unnamed;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import mobi.anasutil.anay.lite.StatService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutologManagerTest extends StatsTestBase {

    @Test
    public void statServerBecomesHostUnlessStoredAndListenerHearsToken() throws Exception {
        // Clearing the preferences and the ConfigManager singleton removes any host kept from
        // before, so the first init finds nothing stored.
        app.getSharedPreferences("anay_sp_name", Context.MODE_PRIVATE).edit().clear().commit();
        reset(ConfigManager.class, "instance");
        final boolean[] heard = new boolean[1];
        AutologManager.Config config = new AutologManager.Config();
        config.setStatServer("http://127.0.0.1:9");
        config.setPushListener(new PushListener() {
            @Override
            public void onTokenRefresh() {
                heard[0] = true;
            }
        });
        shadowOf(app).clearStartedServices();

        AutologManager.init(app, config);
        assertEquals("http://127.0.0.1:9", ConfigManager.getInstance(app).getConfig().getHost());
        assertFalse(heard[0]);

        ShadowLooper.idleMainLooper();
        assertTrue(heard[0]);
        assertEquals(StatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // After a second reset, init with another server must still read back the host stored by
        // the first init.
        reset(ConfigManager.class, "instance");
        config.setStatServer("http://127.0.0.1:10");
        AutologManager.init(app, config);
        assertEquals("http://127.0.0.1:9", ConfigManager.getInstance(app).getConfig().getHost());
    }
}
