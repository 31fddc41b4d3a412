package unnamed;

import com.lidroid.xutils.DbUtils;
import com.rendalia.ime.MainApp;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The language packs known to the app, read from their database records, and the pack a push tap
 * asked the languages tab to show first.
 */
public class LanguageManager {
    private static final Logger logger = LoggerFactory.getLogger("LanguageManager");

    private static LanguageManager instance;

    private boolean pushTarget;
    private String pushTargetId;

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * Marks (or clears) the pack the languages tab shows first after a push tap.
     */
    public void setPushTarget(boolean pushTarget, String packageId) {
        logger.debug("setPushTarget " + pushTarget + " " + packageId);
        this.pushTarget = pushTarget;
        this.pushTargetId = packageId;
    }

    /**
     * Every language pack record, read through the app's database each time.
     */
    public List<LanguagePackageRecord> getAllPacks() {
        return DbUtils.create(MainApp.getInstance()).findAll(LanguagePackageRecord.class);
    }

    /**
     * The downloaded packs: records that have a local path.
     */
    public List<LanguagePackageRecord> getLocalPacks() {
        List<LanguagePackageRecord> local = new ArrayList<>();
        for (LanguagePackageRecord record : getAllPacks()) {
            if (!StringUtils.isEmpty(record.getLocalPath())) {
                local.add(record);
            }
        }
        return local;
    }
}
