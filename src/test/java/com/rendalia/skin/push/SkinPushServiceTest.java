package com.rendalia.skin.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.rendalia.ime.MainApp;
import com.rendalia.ime.latin.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import unnamed.PushConfigManager;
import unnamed.ScreenUtils;
import unnamed.SkinManager;

@RunWith(RobolectricTestRunner.class)
public class SkinPushServiceTest {
    private MainApp app;

    @Before
    public void storePacks() {
        app = MainApp.getInstance();
        ScreenUtils.putList("push_skin_pack", Arrays.asList("com.skins.ocean", "com.skins.forest"));
        ScreenUtils.putList("push_skin_name", Arrays.asList("Ocean", "Forest"));
    }

    /** Starts the service and runs its first check. */
    private List<Notification> runFirstCheck() {
        Robolectric.buildService(SkinPushService.class).create().startCommand(0, 1);
        return runFor(PushConfigManager.getDefault().getDelay());
    }

    /** Runs the checks due within millis; the skin pushes shown so far. */
    private List<Notification> runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> pushes = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (n.contentIntent != null
                    && SkinPushService.PUSH_SKIN.equals(shadowOf(n.contentIntent).getSavedIntent().getAction())) {
                pushes.add(n);
            }
        }
        return pushes;
    }

    @Test
    public void postsOnePushForTheHeadAndDropsIt() {
        List<Notification> pushes = runFirstCheck();

        assertEquals(1, pushes.size());
        Intent tap = shadowOf(pushes.get(0).contentIntent).getSavedIntent();
        assertEquals("ocean", tap.getStringExtra(SkinPushService.PUSH_SKIN_ID));
        assertEquals(Arrays.asList("com.skins.forest"), ScreenUtils.getList("push_skin_pack"));
        assertEquals(Arrays.asList("Forest"), ScreenUtils.getList("push_skin_name"));
    }

    @Test
    public void dropsAnInstalledHeadSoTheNextPackIsPushed() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.skins.ocean";
        shadowOf(app.getPackageManager()).installPackage(installed);

        assertEquals(0, runFirstCheck().size());
        assertEquals(Arrays.asList("Forest"), ScreenUtils.getList("push_skin_name"));
        List<Notification> pushes = runFor(PushConfigManager.getDefault().getInterval());
        assertEquals("forest", shadowOf(pushes.get(0).contentIntent).getSavedIntent().getStringExtra(SkinPushService.PUSH_SKIN_ID));
    }

    @Test
    public void aSecondStartKeepsOneCheckAndDestroyEndsIt() {
        ServiceController<SkinPushService> service = Robolectric.buildService(SkinPushService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        runFor(PushConfigManager.getDefault().getDelay());
        assertEquals(Arrays.asList("com.skins.forest"), ScreenUtils.getList("push_skin_pack"));

        service.destroy();
        runFor(PushConfigManager.getDefault().getInterval());
        assertEquals(Arrays.asList("com.skins.forest"), ScreenUtils.getList("push_skin_pack"));
    }

    @Test
    public void tappingThePushAppliesTheSkinAndOpensTheSkinsTab() throws Exception {
        runFirstCheck().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ocean", SkinManager.getInstance().getCurrentSkin().id);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
