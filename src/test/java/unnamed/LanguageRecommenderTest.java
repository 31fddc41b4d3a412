/*
 * Tests LanguageRecommender notifications. Language packs in the database without a local path are
 * offered, and tapping a recommendation broadcasts an intent that opens an activity on tab 2. Push
 * limits come from the PushConfigManager JSON in Preferences.
 */
package unnamed;

import android.app.*;
import android.content.Intent;
import android.os.Looper;

import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageRecommenderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void recommendsDeviceLanguagePacksNotLocal() {
        // Empty closeTimes and a day limit of 9 keep the push rules from blocking the
        // recommendation.
        Preferences.putString(PushConfigManager.KEY, "{\"closeTimes\":[],\"dayLimits\":[9]}");
        // Three packs: en_gb and de have no local path, and en_us has one; each row holds only its
        // lang JSON and path.
        for (String[] lang : new String[][]{{"en_gb", null}, {"en_us", "/packs/en_us"}, {"de", null}}) {
            LanguagePackageRecord pack = new LanguagePackageRecord();
            pack.setData(("{\"lang\":\"" + lang[0] + "\"}").getBytes());
            pack.setLocalPath(lang[1]);
            DbUtils.create(app).saveOrUpdate(pack);
        }
        LanguageRecommender.getInstance().checkRecommendations();
        // one id for all: a wrong later one would replace it
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(LanguageRecommender.RECLANG_ID);
        // en_gb is the expected pick under its upper-cased id EN_GB; en_us is already local and de
        // is expected to be passed over.
        assertEquals("EN_GB",
                shadowOf(posted.contentIntent).getSavedIntent().getStringExtra(PushManager.PACKAGE_ID));
    }

    @Test
    public void tapOfALocationRecommendationOpensTheLanguageTabForThePack() throws Exception {
        Preferences.putString(PushConfigManager.KEY, "{\"closeTimes\":[]}");
        LanguageRecommender.getInstance().recommend("English (UK)", "EN_GB", "location");
        Intent tap = shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(LanguageRecommender.RECLANG_ID).contentIntent).getSavedIntent();
        assertEquals("EN_GB", tap.getStringExtra(PushManager.NOTE_VALUE));
        assertEquals("location", tap.getStringExtra(PushManager.NOTE_SOURCE));
        assertEquals("EN_GB", tap.getStringExtra(PushManager.PACKAGE_ID));

        // Broadcasting the saved tap intent and idling the main looper lets its receiver start the
        // activity.
        app.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("tab", -1));
    }
}
