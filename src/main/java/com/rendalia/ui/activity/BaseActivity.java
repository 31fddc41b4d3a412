package com.rendalia.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.rendalia.ime.MainApp;

/**
 * The base of the app's activities: each is in MainApp's activity list from create to destroy.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        MainApp.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
