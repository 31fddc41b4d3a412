/*
 * Each checkStatus call reads the system's input method state through InputMethodUtils and posts
 * at most one status push. It asks PushManager first and posts only when canOpenNotification
 * agrees.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.rendalia.ime.MainApp;
import com.latin.leichte.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts the keyboard-status push: "fkstart" while the keyboard is not enabled, "defaultfk" while
 * it is enabled but not the default input method. Each goes through PushManager's limits.
 */
public class ImeStatusManager {
    private static final Logger logger = LoggerFactory.getLogger("ImeStatusManager");

    /**
     * Notification ids of the two pushes.
     */
    static final int FKSTART_ID = 4101;
    static final int DEFAULTFK_ID = 4102;

    private static ImeStatusManager instance;

    public static ImeStatusManager getInstance() {
        if (instance == null) {
            instance = new ImeStatusManager();
        }
        return instance;
    }

    /**
     * The enabled check comes first, so a disabled keyboard gets only "fkstart", never
     * "defaultfk". When the keyboard is both enabled and the default, nothing is posted.
     */
    public void checkStatus() {
        Context context = MainApp.getInstance();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        PushManager pushManager = PushManager.getInstance();
        if (!InputMethodUtils.isImeEnabled(context, imm)) {
            logger.debug("keyboard not enabled");
            // The push's notification id and name both go to canOpenNotification; when it refuses,
            // the call ends with no post.
            if (pushManager.canOpenNotification(context, FKSTART_ID, PushManager.FKSTART)) {
                // Unlike LanguageRecommender.recommend, this push carries no tap value or source:
                // the last three arguments are null.
                pushManager.showBigPictureNotification(context, PushManager.FKSTART,
                        context.getString(R.string.ime_push_enable_title), context.getString(R.string.ime_push_enable_content),
                        null, FKSTART_ID, 0, null, null, null);
            }
        } else if (!InputMethodUtils.isImeActivated(context, imm)) {
            logger.debug("keyboard enabled, not default");
            // The same gate as above, here for the "defaultfk" id and name.
            if (pushManager.canOpenNotification(context, DEFAULTFK_ID, PushManager.DEFAULTFK)) {
                pushManager.showBigPictureNotification(context, PushManager.DEFAULTFK,
                        context.getString(R.string.ime_push_default_title), context.getString(R.string.ime_push_default_content),
                        null, DEFAULTFK_ID, 0, null, null, null);
            }
        }
    }
}
