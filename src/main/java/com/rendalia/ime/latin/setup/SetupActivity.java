package com.rendalia.ime.latin.setup;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rendalia.ime.latin.activity.MainActivity;
import com.rendalia.ui.activity.BaseActivity;
import com.latin.leichte.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.InputMethodUtils;

/**
 * The keyboard's setup in two steps: enable it in the system's input settings, then choose it as
 * the input method. The launcher entry, the keyboard shortcut and the widget open it; once both
 * steps are done it goes on to MainActivity.
 */
public class SetupActivity extends BaseActivity {
    static final Logger logger = LoggerFactory.getLogger("SetupActivity");

    private View enableButton;
    private View chooseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ime_setup);
        enableButton = findViewById(R.id.ime_setup_enable);
        chooseButton = findViewById(R.id.ime_setup_choose);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            }
        });
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager().showInputMethodPicker();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSteps();
    }

    /**
     * The input method picker is a dialog over this screen, so its choice shows as a focus change
     * rather than a resume.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isFinishing()) {
            updateSteps();
        }
    }

    /**
     * Offers the step still to do; when none is left, calls onSetupDone.
     */
    private void updateSteps() {
        boolean enabled = InputMethodUtils.isImeEnabled(this, inputMethodManager());
        boolean activated = InputMethodUtils.isImeActivated(this, inputMethodManager());
        logger.debug("enabled:" + enabled + " activated:" + activated);
        if (enabled && activated) {
            onSetupDone();
            return;
        }
        enableButton.setEnabled(!enabled);
        chooseButton.setEnabled(enabled);
    }

    /**
     * Both steps are done: open the app's main screen.
     */
    protected void onSetupDone() {
        MainActivity.start(this, 0);
        finish();
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }
}
