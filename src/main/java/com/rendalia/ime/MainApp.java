/*
 * Bootstraps the application process: attachBaseContext configures the stats and push library
 * before the base context is attached, and onCreate runs a chain of timed setup steps. In every
 * process other than the main one, onCreate stops after the ad setup. In the main process it then
 * configures the API client and spawns a low-priority thread that warms the cache and posts update
 * SDK setup back to the main thread. It also schedules an hourly job, starts a service and runs
 * more setup five seconds later. The static instance, a lazily filled per-class service registry,
 * two executors and a list of tracked activities are shared with the rest of the app.
 */
package com.rendalia.ime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.rendalia.service.KeepliveService;
import com.rendalia.service.StatusService;
import com.bumptech.glide.Glide;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobManagerCreateException;
import com.evernote.android.job.JobRequest;
import com.google.android.gms.update.UpdateSdk;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import unnamed.Preferences;
import unnamed.GuideMgr;
import unnamed.ResourceMgr;
import unnamed.SkinManager;
import unnamed.CoreMgr;
import unnamed.PushManager;
import unnamed.ImeServiceApi;
import unnamed.PeriodicJob;
import unnamed.AppStartup;
import unnamed.Analytics;
import unnamed.NotificationHelper;
import unnamed.TaskExecutor;
import unnamed.CacheMgr;
import unnamed.AppPlugin;
import unnamed.LogUtil;
import unnamed.ScreenUtils;
import unnamed.TokenReporter;
import unnamed.AutologManager;
import unnamed.PushListener;
import unnamed.AdSdk;
import unnamed.AppConstants;
import unnamed.AdMgr;
import unnamed.NewsNotifier;

public class MainApp extends MultiDexApplication {

    public static final boolean USE_DEFAULT_UNCAUGHT_EXCEPTION_HANDLER=false;

    static final String TAG = "MainApp";

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the application, and every runnable posted through it runs on that thread.
     */
    final Handler mainHandler = new Handler();

    private static MainApp instance;

    /**
     * Filled only by getService, keyed by the requested class, so each class maps to at most one
     * instance for the life of the process.
     */
    final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

    private TaskExecutor commonExecutor = new TaskExecutor("CommonExecutor",6);
    private TaskExecutor localExecutor = new TaskExecutor("LocalExecutor",5);

    /**
     * Captures the id of the thread that constructs the application; isMainThread compares against
     * it, and the crash handler uses that test to decide whether to kill the process.
     */
    final long mainThreadId = Thread.currentThread().getId();


    /**
     * processName is only set in onCreate, so before then it is null and this returns false.
     */
    public boolean isMainProcess() {
        return getPackageName().equals(processName);
    }

    public boolean isMainThread(final Thread th) {
        return th != null && th.getId() == mainThreadId;
    }


    @Override
    protected void attachBaseContext(Context base) {
        // t times the whole method, including the log in the finally block, while t2 is reset for
        // each timed sub-step.
        long t = System.currentTimeMillis();

        long t2 = System.currentTimeMillis();
        // Runs before super.attachBaseContext, so the library is handed the raw base context
        // rather than this application's own context.
        final AutologManager.Config config = new AutologManager.Config();
        config.setStatServer("http://st.app.example");
        config.setFeedbackServer("http://ufeedback.app.example");
        config.setPushListener(new PushListener() {

            @Override
            public void onMessageReceived(RemoteMessage remoteMessage) {
                super.onMessageReceived(remoteMessage);
            }

            @Override
            public void onTokenRefresh() {
                super.onTokenRefresh();
                try {
                    // Fetches and reports the new token on each refresh; any failure is logged and
                    // swallowed so the callback never throws.
                    String token = FirebaseInstanceId.getInstance().getToken();
                    TokenReporter.report(getApplicationContext(), token);
                } catch (Throwable th) {
                    Log.w(TAG, "onTokenRefresh ", th);
                }
            }
        });
        AutologManager.init(base,config);
        Log.i(TAG, "AutologManager.init used:" + (System.currentTimeMillis() - t2) + "ms");

        try {
            t2 = System.currentTimeMillis();
            super.attachBaseContext(base);
            // Set as soon as the context is attached: a host may create manifest receivers
            // (ImeStateReceiver reads getInstance() in its constructor) before onCreate.
            instance = this;
            Log.i(TAG, "attachBaseContext:" + (System.currentTimeMillis() - t2) + "ms");
        } catch (Throwable e) {
            Log.w(TAG, "attachBaseContext", e);
            // Rethrown after logging so a failed attach still aborts startup; the finally block
            // still logs the total time.
            throw e;
        } finally {
            Log.i(TAG, "attachBaseContext:" + (System.currentTimeMillis() - t) + "ms");
        }
    }

    final private List<Activity> activities = new ArrayList<Activity>();


    @Override
    public void onCreate() {
        long t = System.currentTimeMillis();
        try {
            long t2 = System.currentTimeMillis();
            super.onCreate();
            Log.i(TAG, "super.onCreate used:" + (System.currentTimeMillis() - t2) + "ms");

            t2 = System.currentTimeMillis();
            Preferences.init(this);
            Log.i(TAG, "PrefMgr.init used:" + (System.currentTimeMillis() - t2) + "ms");
            // Assigned again after Preferences.init, although attachBaseContext has already set
            // it.
            instance = this;

            t2 = System.currentTimeMillis();
            // Must run before installCrashHandler, LogUtil and the isMainProcess check, which all
            // depend on processName or getInstance being ready.
            processName = NotificationHelper.getProcessName(this);
            Log.i(TAG, "getProcessName used:" + (System.currentTimeMillis() - t2) + "ms");

            t2 = System.currentTimeMillis();
            // Installed early so that failures in the remaining setup steps go through the new
            // handler.
            installCrashHandler();
            Log.i(TAG, "setDefaultUncaughtExceptionHandler used:" + (System.currentTimeMillis() - t2) + "ms");

            t2 = System.currentTimeMillis();
            LogUtil.configureLogbackDirectly(this, processName);
            LogUtil.setDebug(false);
            Log.i(TAG, "LogUtil.configureLogbackDirectly used:" + (System.currentTimeMillis() - t2) + "ms");


            t2 = System.currentTimeMillis();
            ScreenUtils.init(this);
            Log.i(TAG, "UIUtil.init used:" + (System.currentTimeMillis() - t2) + "ms");

            t2 = System.currentTimeMillis();
            AdSdk.getInstance().init(this);
            Log.i(TAG, "AdSDK.init used:" + (System.currentTimeMillis() - t2) + "ms");

            AppStartup.init();

            t2 = System.currentTimeMillis();
            AdMgr.init();
            Log.i(TAG, "AdMgr.init used:" + (System.currentTimeMillis() - t2) + "ms");

            // Everything below runs only in the main process
            if (!isMainProcess()) {
                return;
            }

            Log.i(TAG, "AppConstants: "+ AppConstants.summary());


            t2 = System.currentTimeMillis();
            ImeServiceApi api = ImeServiceApi.getInstance();
            api.setApiUrl("http://api.app.example/index.php");
            api.setApiCacheUrl("http://apicache.app.example/index");
            api.setConfigUrl("http://cf.app.example/m/config");
            // 10 * 1000 * 6 = 60000 ms, so connect and read each time out after 60 seconds.
            api.setConnectTimeout(10 * 1000 * 6);
            api.setReadTimeout(10 * 1000 * 6);
            // init receives the same instance it is called on, after all URLs and timeouts have
            // been set.
            api.init(api);
            Log.i(TAG, "ImeServiceApi.init used:" + (System.currentTimeMillis() - t2) + "ms");


            // Returns at once: the worker thread is only created when the posted runnable runs on
            // the main looper, after onCreate has returned.
            startAsyncInit();

            CoreMgr.getInstance();

            SkinManager.getInstance();

            ResourceMgr.getInstance();
            PushManager.getInstance();

            t2 = System.currentTimeMillis();
            GuideMgr.getInstance().checkImeIconState();
            Log.i(TAG, "GuideMgr.init checkImeIconState used:" + (System.currentTimeMillis() - t2) + "ms");


            // Schedules only when no request with PeriodicJob.TAG exists yet, so restarting the
            // app does not add a second periodic job.
            scheduleJobs();
            startService(new Intent(this, KeepliveService.class));
            // runDelayedInit runs on the main thread 5000 ms after this point.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runDelayedInit();
                }
            }, 5000);
        } catch (Throwable e) {
            Log.w(TAG, "onCreate ", e);
            throw e;
        } finally {
            // Runs for every process, including secondary ones that returned at the main-process
            // check, and also when onCreate threw, so the reported startup time covers all of
            // these cases.
            Log.i(TAG, "onCreate:" + processName + ":" + (System.currentTimeMillis() - t) + "ms");
            Analytics.Perf.reportStartupTime(System.currentTimeMillis()-t,processName);
        }
    }


    void startAsyncInit() {
        // Exceptions while creating or starting the thread are logged and not rethrown, so
        // asyncInit is simply skipped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            asyncInit();
                        }
                    });
                    t.setPriority(Thread.MIN_PRIORITY);
                    t.start();
                } catch (Exception e) {
                    Log.w(TAG, "startAsyncInit ", e);
                }
            }
        });
    }

    /**
     * Runs on the background thread. initUpdateSdk is posted back to the main thread only if
     * CacheMgr.warmUp returns without throwing; otherwise the update SDK is never initialised.
     */
    void asyncInit() {
        try {
            CacheMgr.warmUp();

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initUpdateSdk();
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "asyncInit ", e);
        }
    }


    void initUpdateSdk() {
        try {
            long t = System.currentTimeMillis();
            UpdateSdk.shared().setDebugMode(false);
            UpdateSdk.shared().init(this, "https://import.app.example", "YOUR_UPDATE_APP_ID", new UpdateSdk.AnalyticsProvider() {
                @Override
                public void sendEvent(String category, String action, String label, String key, String value, String event) {
                    // The count is always 1, and the key argument is not forwarded.
                    Analytics.sendEvent(category, action, label, 1L, value, event);
                }
            });
            Log.i(TAG, "UpdateSdk.init used:" + (System.currentTimeMillis() - t) + "ms");
        } catch (Exception e) {
            Log.w(TAG, "onPostAsyncInit ", e);
        }
    }


    /**
     * All steps share one try block, so an exception in the skin push setup skips news scheduling
     * and the status service start.
     */
    void runDelayedInit() {
        try {
            long t = System.currentTimeMillis();
            SkinManager.getInstance().initSkinPush();
            Log.i(TAG, "SkinManager.initSkinPush used:" + (System.currentTimeMillis() - t) + "ms");
            NewsNotifier.getInstance().scheduleFirst();

            t = System.currentTimeMillis();
            StatusService.startInit(this);
            Log.i(TAG, "StatusService.init used:" + (System.currentTimeMillis() - t) + "ms");
        } catch (Exception e) {
            Log.w(TAG, "onDelayedInit ", e);
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Releases both the app cache and Glide's in-memory image cache when the system reports
        // low memory.
        CacheMgr.onLowMemory();
        Glide.get(this).clearMemory();
    }

    /**
     * Null until attachBaseContext has run.
     */
    public static MainApp getInstance() {
        return instance;
    }


    public TaskExecutor getCommonExecutor() {
        return commonExecutor;
    }

    public TaskExecutor getLocalExecutor() {
        return localExecutor;
    }

    /**
     * Double-checked lookup: a lock-free get first, then a re-check while holding the map's lock,
     * so only one thread builds each instance. The class needs an accessible no-argument
     * constructor. Any failure is logged under the plugin name, or the simple class name, and
     * returns null without caching anything, so the next call tries again. A null class returns
     * null.
     */
    public <T> T getService(Class<T> pluginClass) {
        if (pluginClass == null) {
            return null;
        }
        T outObject = (T) services.get(pluginClass);
        if (outObject != null) {
            return outObject;
        }

        String key = pluginClass.getSimpleName();
        try {
            synchronized (services) {
                outObject = (T) services.get(pluginClass);
                if (outObject == null) {
                    long t = System.currentTimeMillis();
                    outObject = pluginClass.newInstance();
                    if (outObject instanceof AppPlugin) {
                        AppPlugin appPlugin = (AppPlugin) outObject;
                        String name = appPlugin.getName();
                        if (name != null) {
                            key = name;
                        }
                        appPlugin.init(this);
                        Log.i(TAG, key + ":init used:" + (System.currentTimeMillis() - t) + "ms");
                    }
                    // Stored only after init succeeds, so the lock-free get never returns a plugin
                    // that has not been initialised.
                    services.put(pluginClass, outObject);
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, key + ":init exception", e);
            return null;
        }

        return outObject;
    }

    private String processName;

    /**
     * Replaces the process-wide default handler. An exception on any thread other than the main
     * one is only printed: that thread ends and the process keeps running.
     */
    public static void installCrashHandler() {
        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread th, Throwable ex) {
                ex.printStackTrace();
                // A crash on the main thread takes the whole process down
                if (MainApp.getInstance().isMainThread(th)) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }


    public void addActivity(Activity activity) {
        // Holds strong references until removeActivity is called; adding the same activity twice
        // stores it twice, and remove drops only the first copy.
        activities.add(activity);
    }


    public void removeActivity(Activity activity) {
        try {
            activities.remove(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishActivitiesOf(Class<? extends Activity> clz) {
        try {
            for (Activity activity : activities) {
                // Compares exact runtime classes, so instances of subclasses of clz are not
                // finished.
                if (activity.getClass() == clz) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishAllActivities() {
        // finish only requests closing; entries stay in the list until removeActivity is called
        // for them.
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public class AppJobCreator implements JobCreator {

        @Override
        public Job create(String tag) {
            // Only PeriodicJob.TAG maps to a new job; any other tag yields null.
            return tag.equals(PeriodicJob.TAG) ? new PeriodicJob() : null;
        }
    }

    public void scheduleJobs() {
        try {
            // JobManager.create must precede JobManager.instance; if creation fails, the exception
            // is printed and no job is scheduled.
            JobManager.create(this)
                .addJobCreator(new AppJobCreator());
            if (JobManager.instance()
                .getAllJobRequestsForTag(PeriodicJob.TAG)
                .isEmpty()) {
                scheduleJob();
            }
        } catch (JobManagerCreateException e) {
            e.printStackTrace();
        }
    }

    private void scheduleJob() {
        // setUpdateCurrent(true) replaces an existing request with the same tag rather than adding
        // another; the period is one hour, which is 3600000 ms.
        new JobRequest.Builder(PeriodicJob.TAG)
                .setUpdateCurrent(true)
            .setPeriodic(TimeUnit.HOURS.toMillis(1))
                .build().schedule();
    }
}
