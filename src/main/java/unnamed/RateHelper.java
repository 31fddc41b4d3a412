package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the app's page in the store app so that the user can rate it; the source goes along as
 * the install referrer.
 */
public class RateHelper {
    private static final Logger logger = LoggerFactory.getLogger("RateHelper");

    public static void open(Context context, String source) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName()
                + "&referrer=" + Uri.encode("utm_source=" + source));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.warn("no store app for " + uri);
        }
    }
}
