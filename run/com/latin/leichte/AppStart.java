package com.latin.leichte;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, with Robolectric as the host: Robolectric creates MainApp
 * from the manifest, then this runs the main looper past MainApp's delayed init, starts each
 * service that the app asked for, opens the launcher activity and prints logcat as it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item);
        }
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();

        runServicesAndLooper(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        runServicesAndLooper(app);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        String activityClass = info.targetActivity != null ? info.targetActivity : info.name;
        Robolectric.buildActivity(Class.forName(activityClass).asSubclass(android.app.Activity.class), launch).setup();
        System.out.println("AppStart: launcher activity " + activityClass + " opened");
        runServicesAndLooper(app);
    }

    private static void runServicesAndLooper(Application app) throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            System.out.println("AppStart: starting service " + cls.getName() + " " + intent);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
