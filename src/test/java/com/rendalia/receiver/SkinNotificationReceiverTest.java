package com.rendalia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rendalia.ime.MainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SkinManager;

@RunWith(RobolectricTestRunner.class)
public class SkinNotificationReceiverTest {
    private static final String PACK = "com.skins.ocean";

    private void tapNotification() {
        Intent tap = new Intent("com.latin.leichte.SKIN_NOTIFICATION")
                .putExtra(SkinManager.getInstance().packageNameKey, PACK);
        MainApp.getInstance().sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapOnANotifiedSkinCountsTheClickAndStartsTheInstall() {
        SkinManager.getInstance().updateStatus(PACK, 1);

        tapNotification();

        assertEquals(Integer.valueOf(2), SkinManager.getInstance().getNotifiedSkins().get(PACK));
        Intent store = shadowOf(MainApp.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + PACK, store.getDataString());
    }

    @Test
    public void withoutNotifiedSkinsNothingStarts() {
        tapNotification();

        assertNull(SkinManager.getInstance().getNotifiedSkins().get(PACK));
        assertNull(shadowOf(MainApp.getInstance()).getNextStartedActivity());
    }
}
