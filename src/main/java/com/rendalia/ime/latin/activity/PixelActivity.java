package com.rendalia.ime.latin.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.rendalia.process.KeepLiveManager;
import com.rendalia.ui.activity.BaseActivity;

/**
 * A one-pixel window at the top left that KeepLiveManager opens while the screen is off, so the
 * process counts as having a visible activity; KeepLiveManager finishes it on screen on or unlock.
 */
public class PixelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        KeepLiveManager.getInstance().setPixelActivity(this);
    }
}
