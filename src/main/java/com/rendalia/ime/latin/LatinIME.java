package com.rendalia.ime.latin;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's input method service. It keeps the running instance so that the voice input screen
 * can hand its result to the text field the keyboard is typing into.
 */
public class LatinIME extends InputMethodService {
    private static final Logger logger = LoggerFactory.getLogger("LatinIME");

    private static LatinIME instance;

    /**
     * The running service, or null while the system has not started it.
     */
    public static LatinIME getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Commits the recognised text into the current input connection; with no text field bound
     * there is nowhere to put it and it is dropped.
     */
    public void onVoiceResult(String text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            logger.debug("onVoiceResult: no input connection");
            return;
        }
        ic.commitText(text, 1);
    }
}
