package com.rendalia.ime.latin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.latin.leichte.R;
import com.rendalia.ui.activity.BaseActivity;

/**
 * The app's main screen, opened on one of its tabs (skins, stickers, languages); it shows the
 * tab it was opened on.
 */
public class MainActivity extends BaseActivity {
    public static final String EXTRA_TAB = "tab";

    private static final int[] TAB_NAMES = {R.string.tab_skins, R.string.tab_stickers, R.string.tab_languages};

    /**
     * Opens the main screen on a tab: 0 skins, 1 stickers, 2 languages.
     */
    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView tab = (TextView) findViewById(R.id.main_tab);
        tab.setText(TAB_NAMES[getIntent().getIntExtra(EXTRA_TAB, 0)]);
    }
}
