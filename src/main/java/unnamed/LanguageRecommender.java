package unnamed;

import android.content.Context;

import com.rendalia.ime.MainApp;
import com.latin.leichte.R;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Recommends language packs through the "reclangone" push: one named pack on request, or the
 * packs for the device's language that are not downloaded yet.
 */
public class LanguageRecommender {
    private static final Logger logger = LoggerFactory.getLogger("LanguageRecommender");

    /**
     * Notification id of the recommendation push.
     */
    static final int RECLANG_ID = 4103;

    private static LanguageRecommender instance;

    public static LanguageRecommender getInstance() {
        if (instance == null) {
            instance = new LanguageRecommender();
        }
        return instance;
    }

    /**
     * Posts the recommendation of pack id (shown as name), when PushManager allows it. The push
     * carries the id and the source apart, as its tap's value and source.
     */
    public void recommend(String name, String id, String source) {
        Context context = MainApp.getInstance();
        PushManager pushManager = PushManager.getInstance();
        if (pushManager.canOpenNotification(context, RECLANG_ID, PushManager.RECLANGONE_BY_VALUE)) {
            logger.debug("recommend " + id + " from " + source);
            pushManager.showBigPictureNotification(context, PushManager.RECLANGONE_BY_VALUE,
                    context.getString(R.string.ime_push_language_title, name), context.getString(R.string.ime_push_language_content),
                    null, RECLANG_ID, 0, null, id, source);
        }
    }

    /**
     * Recommends each pack whose language (the id's part before "_") is the device's language and
     * that is not among the local packs.
     */
    public void checkRecommendations() {
        String language = MainApp.getInstance().getResources().getConfiguration().locale.getLanguage();
        Set<String> localIds = new HashSet<>();
        for (LanguagePackageRecord record : LanguageManager.getInstance().getLocalPacks()) {
            localIds.add(record.getId());
        }
        for (LanguagePackageRecord record : LanguageManager.getInstance().getAllPacks()) {
            String id = record.getId();
            if (StringUtils.isEqualIgnoreCase(id.split("_")[0], language) && !localIds.contains(id)) {
                recommend(record.getName(), id, "system");
            }
        }
    }
}
