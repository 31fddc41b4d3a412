package com.rendalia.ime.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.latin.leichte.R;

/**
 * 展示广告的Dialog
 */
public class SuggestionAdDialogActivity extends Activity {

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

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            startTime = intent.getLongExtra(extraStartTime, 0);
        }

        setContentView(R.layout.ce);

        container = (LinearLayout) findViewById(R.id.s8);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 1.0);
        getWindow().setAttributes(lp);
        backgroundColor = Color.LTGRAY;
        textColor = Color.WHITE;
        titleColor = Color.argb(255, 78, 86, 101);
        buttonColor = Color.argb(255, 59, 89, 152);
        borderColor = Color.argb(255, 78, 86, 101);
        initAdLayout();

    }

    public void initAdLayout() {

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
