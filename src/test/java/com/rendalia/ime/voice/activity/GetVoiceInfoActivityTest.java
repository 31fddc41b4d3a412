package com.rendalia.ime.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.speech.RecognizerIntent;
import android.view.inputmethod.*;
import android.widget.EditText;

import com.rendalia.ime.latin.LatinIME;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

@RunWith(RobolectricTestRunner.class)
public class GetVoiceInfoActivityTest {

    @Test
    public void resultIsTypedByTheKeyboard() {
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editor = new EditorInfo();
        // as when the field takes focus
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, ime, "doStartInput",
                from(InputConnection.class, field.onCreateInputConnection(editor)),
                from(EditorInfo.class, editor), from(boolean.class, false));

        ActivityController<GetVoiceInfoActivity> voice = Robolectric.buildActivity(GetVoiceInfoActivity.class).setup();
        shadowOf(voice.get()).receiveResult(shadowOf(voice.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("hello world"))));
        voice.destroy();
        assertEquals("hello world", field.getText().toString());
    }

    @Test
    public void withoutRecognizerTheAlertOpens() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<GetVoiceInfoActivity> voice = Robolectric.buildActivity(GetVoiceInfoActivity.class).setup();
        assertEquals(AlertDialogActivity.class.getName(),
                shadowOf(voice.get()).getNextStartedActivity().getComponent().getClassName());
        voice.destroy();
    }
}
