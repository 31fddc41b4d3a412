/*
 * Launches the platform speech recognizer as soon as the activity is created, keeps the first
 * recognized text, and passes it to the keyboard service when the activity is destroyed. If no app
 * handles the recognition intent, a static flag is set and an alert activity is shown instead. The
 * text is delivered in onDestroy rather than in onActivityResult, so it reaches LatinIME only
 * after finish() has run.
 */
package com.rendalia.ime.voice.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import com.rendalia.ime.latin.LatinIME;
import com.rendalia.ui.activity.BaseActivity;
import com.latin.leichte.R;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.StringUtils;
import unnamed.VoiceUtils;

/**
 * 调用系统语音输入
 */
public class GetVoiceInfoActivity extends BaseActivity {
    protected static final int RESULT_SPEECH = 1;

    /**
     * Static, so every instance shares it. It is set when no recognizer app exists and cleared in
     * onDestroy, so the next launch tries again.
     */
    protected static boolean NO_RECOGNIZER_FOUND = false;

    private String mVoiceResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.af);

        VoiceUtils.init();

        startRecognition();
    }

    /**
     * 获取语音输入框
     */
    private void startRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

        // 开始执行我们的Intent、语音识别
        try {
            // The request code RESULT_SPEECH (1) is not checked in onActivityResult. Any result
            // with RESULT_OK and non-null data is treated as speech.
            startActivityForResult(intent, RESULT_SPEECH);
        } catch (ActivityNotFoundException e) {
            NO_RECOGNIZER_FOUND = true;
        } finally {
            if(NO_RECOGNIZER_FOUND) {
                finish();
                showAlertAndFinish();
            }
        }
    }

    /**
     * 当google语音识别服务获取不到的时候
     * 显示提示框告诉用户
     */
    private void showAlertAndFinish() {
        AlertDialogActivity.show(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> mResult = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first candidate of EXTRA_RESULTS is kept; any other candidates are dropped.
            String firstWord = mResult.get(0);
            mVoiceResult = firstWord;
        }
        // Finishes on every result, including a cancel, so onDestroy then decides whether there is
        // text to deliver.
        finish();
    }

    @Override
    protected void onDestroy() {
        NO_RECOGNIZER_FOUND = false;
        super.onDestroy();
        // Only a non-empty result is forwarded. After a cancelled or failed recognition,
        // mVoiceResult stays null and nothing is sent.
        if (!StringUtils.isEmpty(mVoiceResult)) {
            LatinIME.getInstance().onVoiceResult(mVoiceResult);
        }
    }
}
