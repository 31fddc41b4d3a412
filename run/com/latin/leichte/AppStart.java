/*
 * Boots the app under Robolectric and records what it does at each stage, printing every step to
 * stdout. A local HTTP server answers "/config" and "/news" with fixed JSON and any other path
 * with an empty 200, and the app is pointed at it before anything runs. runServicesAndLooper is
 * called after each stage, because Robolectric only records service starts and never runs them
 * itself. The order matters: services, then a six-second jump in time, then the launcher activity,
 * then screen-off and unlock broadcasts.
 */
package com.latin.leichte;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.time.Duration;

import unnamed.ConfigManager;
import unnamed.ImeServiceApi;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, with Robolectric as the host: Robolectric creates MainApp
 * from the manifest, then this runs the main looper past MainApp's delayed init, starts each
 * service that the app asked for, opens the launcher activity, turns the screen off and unlocks
 * it, and prints logcat as it goes. The statistics uploads go to a server on this machine, set as
 * the stored server config; the same server serves the config and news that ImeServiceApi fetches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Logs written while Robolectric built the app exist only in the buffer, so they are
        // printed first; once the stream is set, new log lines go straight to stdout.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.type + " " + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
        }
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, so the real port can only be read back after
        // creation.
        HttpServer statServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        statServer.createContext("/", exchange -> {
            System.out.println("AppStart: stat server took " + exchange.getRequestURI());
            // A length of -1 sends no body; this context catches every path that no longer prefix
            // such as "/config" matches.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        String host = "http://127.0.0.1:" + statServer.getAddress().getPort();
        // HttpServer picks the context with the longest matching prefix, so this and "/news" take
        // priority over "/".
        serve(statServer, "/config", "{\"push_config\":{\"mainOpen\":true},\"push_skin_pack\":[\"com.latin.leichte.skin.blue\"],\"push_skin_name\":[\"Blue\"]}");
        // The single news item links back to this same server's "/news".
        serve(statServer, "/news", "{\"news_feed\":{\"newsInfoMap\":{\"top\":[{\"newsName\":\"Local news\",\"newsUrl\":\"" + host
                + "/news\",\"iconName\":\"\"}]}},\"search_news_titles\":[\"Local search\"],\"search_news_summaries\":[\"\"],\"search_news_image_urls\":[\"\"]}");
        statServer.start();
        // The host is stored before any service is started below, so uploads set off during start
        // reach the local server.
        ConfigManager.getInstance(app).setConfig("{\"host\":\"" + host + "\"}");
        ImeServiceApi api = ImeServiceApi.getInstance();
        api.setConfigUrl(host + "/config");
        api.setApiCacheUrl(host + "/news");
        api.init(api);

        // The first pass runs the services requested while the application was created.
        runServicesAndLooper(app);
        // Advancing the clock six seconds runs tasks posted with delays up to that long, which may
        // request more services, hence the second pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        runServicesAndLooper(app);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        // For an activity-alias, targetActivity names the real class, which Class.forName needs;
        // otherwise name is the class itself.
        open(info.targetActivity != null ? info.targetActivity : info.name, launch);
        runServicesAndLooper(app);

        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            IntentFilter filter = receiver.getIntentFilter();
            System.out.println("AppStart: receiver " + receiver.getBroadcastReceiver().getClass().getName()
                    + (filter.countActions() > 0 ? " for " + filter.getAction(0) : ""));
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            System.out.println("AppStart: alarm every " + alarm.getIntervalMs() + "ms for " + shadowOf(alarm.operation).getSavedIntent());
        }

        // Empties the queue of recorded activity starts, so the read after screen-off returns only
        // the activity that broadcast caused; if none was started, started is null and the next
        // lines throw.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // activities asked for earlier are not the screen-off one
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Robolectric only records startActivity, so the activity is built and set up here.
        Activity pixel = open(started.getComponent().getClassName(), started);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // A true "finishing" shows that the unlock broadcast closed the screen-off activity.
        System.out.println("AppStart: unlocked, " + pixel.getClass().getName() + " finishing: " + pixel.isFinishing());
        // A delay of 0 stops the server at once without waiting for open exchanges.
        statServer.stop(0);
    }

    private static void serve(HttpServer server, String path, String json) {
        server.createContext(path, exchange -> {
            // Content-Length counts bytes, so the body is encoded before its length is sent.
            byte[] body = json.getBytes("UTF-8");
            System.out.println("AppStart: served " + path);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static Activity open(String className, Intent intent) throws Exception {
        // setup() runs the activity through create, start, resume and becoming visible; asSubclass
        // throws ClassCastException for a class that is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();
        System.out.println("AppStart: activity " + className + " opened");
        return activity;
    }

    private static void runServicesAndLooper(Application app) throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        // Idling after each service lets work it posts run, and any service that work requests is
        // picked up by the same loop.
        while ((intent = shadowApp.getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            System.out.println("AppStart: starting service " + cls.getName() + " " + intent);
            // Each service gets flags 0 and start id 1, as if it were its first start.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Idles even when no service was queued, so posted work still runs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
