/*
 * Shows the ad supplied by the ad SDK as a full-width activity with no title bar. onCreate reads
 * an optional start time from the intent, inflates the layout and widens the window, then
 * initAdLayout builds a bordered panel. The panel holds the ad's title, its text and a button that
 * opens the ad link.
 */
package com.rendalia.ime.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.latin.leichte.R;

import unnamed.AdSdk;

/**
 * 展示广告的Dialog
 */
public class SuggestionAdDialogActivity extends Activity {

    /**
     * Intent extra key; if the extra is missing, startTime stays 0.
     */
    public static String extraStartTime = "starttime";

    private long startTime;

    private LinearLayout container;
    private int backgroundColor;
    private int textColor;
    private int borderColor;
    private int titleColor;
    private int buttonColor;

    private final String logTag = "AdDiaologActivity";

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Must come before setContentView, which is why the title is dropped first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        if (intent != null) {
            startTime = intent.getLongExtra(extraStartTime, 0);
        }

        setContentView(R.layout.ce);

        container = (LinearLayout) findViewById(R.id.s8);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Multiplying by 1.0 makes the window exactly as wide as the display, in pixels.
        lp.width = (int) (display.getWidth() * 1.0);
        getWindow().setAttributes(lp);
        // These colours must be set before initAdLayout reads them. textColor is used only for the
        // button, and the body text reuses titleColor.
        backgroundColor = Color.LTGRAY;
        textColor = Color.WHITE;
        titleColor = Color.argb(255, 78, 86, 101);
        buttonColor = Color.argb(255, 59, 89, 152);
        borderColor = Color.argb(255, 78, 86, 101);
        initAdLayout();

    }

    public void initAdLayout() {
        final AdSdk.Ad ad = AdSdk.getInstance().getAd();
        // The stroke and padding are scaled by screen density: at density 2.0 the border is 4 px
        // and the padding is 32 px.
        float dp = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setStroke((int) (2 * dp), borderColor);
        container.setBackground(background);
        int padding = (int) (16 * dp);
        container.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(ad.title);
        title.setTextColor(titleColor);
        title.setTextSize(18);
        container.addView(title);

        TextView text = new TextView(this);
        text.setText(ad.text);
        text.setTextColor(titleColor);
        container.addView(text);

        Button button = new Button(this);
        button.setText(R.string.ad_open);
        button.setTextColor(textColor);
        button.setBackgroundColor(buttonColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ad.link is parsed only when the button is clicked, not while the layout is
                // built.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.link)));
            }
        });
        container.addView(button);
    }

    public SuggestionAdDialogActivity() {

    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onStart() {
        super.onStart();
    }
}
