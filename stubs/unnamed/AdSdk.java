/*
 * Plain stand-in for the ad SDK (ad services are not rebuilt here): init only logs, and getAd hands
 * over one placeholder ad (title, text, link) for the suggestion ad dialog.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class AdSdk {
    private static final AdSdk instance = new AdSdk();

    public static AdSdk getInstance() {
        return instance;
    }

    public void init(Context context) {
        Log.i("AdSdk", "stand-in init");
    }

    public Ad getAd() {
        return new Ad("Placeholder ad", "A stand-in ad: ad services are not part of this build.",
                "https://example.invalid/ad");
    }

    /**
     * A placeholder ad.
     */
    public static class Ad {
        public final String title;
        public final String text;
        public final String link;

        Ad(String title, String text, String link) {
            this.title = title;
            this.text = text;
            this.link = link;
        }
    }
}
