/*
 * Shows a screen saying speech recognition is unavailable; show() can be called from any context,
 * and the button just closes it.
 */
package com.rendalia.ime.voice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rendalia.ui.activity.BaseActivity;
import com.latin.leichte.R;

/**
 * Tells the user that the device has no speech recognizer; its button closes it.
 */
public class AlertDialogActivity extends BaseActivity {

    public static void show(Context context) {
        Intent intent = new Intent(context, AlertDialogActivity.class);
        // Starting an activity from a context that is not an activity needs a new task, and show()
        // may get such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_no_recognizer);
        findViewById(R.id.voice_no_recognizer_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this screen returns to whatever was underneath.
                finish();
            }
        });
    }
}
