/*
 * Tracks whether this app's input method is enabled and whether it is the one in use, and
 * broadcasts that state only to receivers in this app's package. startInit sends ACTION_INIT to
 * the service, and onHandleIntent handles it on the IntentService worker thread. Handling it fills
 * in any missing flag in the "status" preferences file and arms a one-minute repeating alarm that
 * sends ACTION_SCHEDULE_CHECK back to the service. Each check compares the stored flags with live
 * values from InputMethodUtils and sends ACTION_IME_STATUS_CHANGED or ACTION_IME_STATUS. It then
 * writes the live flags back, and that file is the only state kept between checks.
 */
package com.rendalia.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.InputMethodUtils;
import unnamed.StringUtils;

/**
 * 检测Ime启用/使用状态
 * <p>
 * 当{@link #ACTION_IME_STATUS_CHANGED},表示输入法启用/使用状态发生改变
 * </p>
 * <p>
 * 当{@link #ACTION_IME_STATUS},表示输入法启用/使用状态未发生改变，但其默认Ime可能发生改变
 * </p>
 */
public class StatusService extends IntentService {
    /**
     * 检测Ime启用/使用状态，
     * <p>
     * 需要初始化 {@link #PREF_FILE} 中的 {@link #imeEnabledKey} 和 {@link #imeActivatedKey}
     * </p>
     */
    public static final String ACTION_INIT = "com.latin.leichte.status.INIT";
    /**
     * 检测Ime启用/使用状态，
     * <ul>
     * <p>
     * 如果输入法的启用/使用状态改变,发送广播{@link #ACTION_IME_STATUS_CHANGED}
     * </p>
     * <p>
     * 如果状态未改变,发送广播{@link #ACTION_IME_STATUS},默认Ime可能发生改变
     * </p>
     * </ul>
     */
    public static final String ACTION_SCHEDULE_CHECK = "com.latin.leichte.status.SCHEDULE_CHECK";
    /**
     * Ime启用/使用状态发生改变{isEnabled:t/f,isActivated:t/f,preIsEnabled:t/f,preIsActivated:t/f,defaultImePackage:package}
     * <p>
     * Ime启用/使用状态，发生改变时(默认IME包名可能发生改变)，会发送该广播
     * </p>
     * <p>
     * 如果Ime状态未改变，则发送 {@link #ACTION_IME_STATUS}
     * </p>
     * <p>
     * Extra参数{（boolean）lastImeEnabledKey,（boolean）imeEnableKey,（boolean）lastImeActivatedKey,（boolean）imeActivatedKey,（String）currentImePackagekey}
     * </p>
     */
    public static final String ACTION_IME_STATUS_CHANGED = "com.latin.leichte.status.IME_STATUS_CHANGED";
    /**
     * <p>
     * Ime启用/使用状态未改变(默认IME包名可能改变)，会发送该广播
     * </p>
     * <p>
     * 如果状态改变，则发送{@link #ACTION_IME_STATUS_CHANGED}
     * </p>
     */
    public static final String ACTION_IME_STATUS = "com.latin.leichte.status.IME_STATUS";

    /**
     * True only when the intent is non-null, has an extras bundle, and that bundle contains the
     * key.
     */
    public static boolean hasExtra(Intent intent, String key) {
        return intent != null && intent.getExtras() != null && intent.getExtras().containsKey(key);
    }

    final static Logger log = LoggerFactory.getLogger("StatusService");

    /**
     * 初始化Ime启用/使用状态
     */
    public static void startInit(Context context) {
        // An exception thrown while starting the service is logged here and not passed on to the
        // caller.
        try {
            Intent intent = new Intent(context, StatusService.class);
            intent.setAction(ACTION_INIT);
            context.startService(intent);
        } catch (Exception exception) {
            log.warn("init", exception);
        }
    }

    /**
     * The PendingIntent uses request code 0 and FLAG_UPDATE_CURRENT, so each call resolves to the
     * same one, and cancelling it first clears any earlier schedule before the new one is set.
     */
    private static void scheduleCheck(Context context) {
        try {
            Intent intent = new Intent(context, StatusService.class);
            intent.setAction(ACTION_SCHEDULE_CHECK);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
            // Time is counted on the elapsed-since-boot clock and the alarm wakes the device: the
            // first check fires 60,000 ms (1 * 60 * 1000) from now, then every 60,000 ms.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1 * 60 * 1000, 1 * 60 * 1000, pendingIntent);
        } catch (Exception e) {
            log.warn("scheduleCheck", e);
        }
    }


    /**
     * Private preferences file holding the last observed enabled and activated flags; initPrefs
     * seeds it and broadcastImeStatus reads and rewrites it.
     */
    final static String PREF_FILE = "status";

    /**
     * These strings serve both as preference keys and as broadcast extra names: imeEnabledKey and
     * imeActivatedKey are used in both roles, and the other three only as extras.
     */
    public static String lastImeEnabledKey = "last_ime_enabled";
    public static String lastImeActivatedKey = "last_ime_activated";
    public static String imeEnabledKey = "ime_enabled";
    public static String imeActivatedKey = "ime_activated";
    public static String currentImePackageKey = "current_ime_package_name";


    /**
     * The name is given to the worker thread, which handles the queued intents one at a time.
     */
    public StatusService() {
        super("StatusService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored; any action other than the two known ones does nothing beyond
        // the timing log.
        if (intent == null) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug("onHandleIntent intent:" + intent);
        }
        String action = intent.getAction();
        long now = System.currentTimeMillis();
        // Exceptions from either handler are logged and not rethrown.
        try {
            if (ACTION_INIT.equals(action)) {
                handleInit();
            } else if (ACTION_SCHEDULE_CHECK.equals(action)) {
                handleScheduleCheck();
            }
        } catch (Exception e) {
            log.warn("onHandleIntent action:" + action, e);
        } finally {
            if (log.isDebugEnabled()) {
                log.debug("onHandleIntent action:" + action + " used:" + (System.currentTimeMillis() - now) + "ms");
            }
        }
    }

    /**
     * Preferences are seeded before the alarm is armed, so the first check compares against real
     * stored values rather than the false used for a missing key.
     */
    void handleInit() {
        if (log.isDebugEnabled()) {
            log.debug("handleInit");
        }
        initPrefs();
        scheduleCheck(this);
    }


    void handleScheduleCheck() {
        if (log.isDebugEnabled()) {
            log.debug("handleScheduleCheck");
        }
        broadcastImeStatus();
    }

    /**
     * Looks up the default input method ID in secure settings and returns the package of the
     * enabled input method with that ID. Returns null when the setting is absent, the enabled list
     * is null, or no enabled entry matches.
     */
    String findDefaultImePackage(InputMethodManager imm) {
        String defaultImeId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (defaultImeId != null) {
            List<InputMethodInfo> list = imm.getEnabledInputMethodList();
            if (list != null) {
                for (InputMethodInfo info : list) {
                    if (info != null && defaultImeId.equals(info.getId())) {
                        return info.getPackageName();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 初始化 {@link #imeEnabledKey} and {@link #imeActivatedKey}
     */
    void initPrefs() {
        SharedPreferences prefs = getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        // Values already stored are never overwritten; only a missing key is filled with the
        // current live state.
        if (prefs.contains(imeEnabledKey) && prefs.contains(imeActivatedKey)) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 初始化最后启用/使用状态值
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(imeEnabledKey)) {
            boolean isEnabled = InputMethodUtils.isImeEnabled(this, imm);
            editor.putBoolean(imeEnabledKey, isEnabled);
        }
        if (!prefs.contains(imeActivatedKey)) {
            boolean isActivated = InputMethodUtils.isImeActivated(this, imm);
            editor.putBoolean(imeActivatedKey, isActivated);
        }
        editor.apply();
    }

    /**
     * 检测Ime启用/使用状态，
     * <ul>
     * <p>
     * 如果输入法的启用/使用状态改变,发送广播{@link #ACTION_IME_STATUS_CHANGED}
     * </p>
     * <p>
     * 如果状态未改变,发送广播{@link #ACTION_IME_STATUS},默认Ime可能发生改变
     * </p>
     * </ul>
     */
    void broadcastImeStatus() {
        // A missing stored flag reads as false. If nothing was seeded and the input method is
        // enabled but not in use, stored false against live true sends a CHANGED broadcast.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        SharedPreferences prefs = getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        boolean preIsEnabled = prefs.getBoolean(imeEnabledKey, false);
        boolean isEnabled = InputMethodUtils.isImeEnabled(this, imm);
        boolean preIsActivated = prefs.getBoolean(imeActivatedKey, false);
        boolean isActivated = InputMethodUtils.isImeActivated(this, imm);
        String defaultImePackage = findDefaultImePackage(imm);
        try {
            // Either flag differing is enough: stored enabled=true, activated=false against live
            // true, true sends CHANGED with all four flags. A change of the default package alone
            // never selects this branch.
            if (preIsEnabled != isEnabled || preIsActivated != isActivated) {
                Intent intent = new Intent(ACTION_IME_STATUS_CHANGED);
                // setPackage limits delivery to receivers in this app's package.
                intent.setPackage(getPackageName());
                intent.putExtra(lastImeEnabledKey, preIsEnabled);
                intent.putExtra(imeEnabledKey, isEnabled);
                intent.putExtra(lastImeActivatedKey, preIsActivated);
                intent.putExtra(imeActivatedKey, isActivated);
                intent.putExtra(currentImePackageKey, defaultImePackage);
                sendBroadcast(intent);
                if (log.isDebugEnabled()) {
                    log.info("sendBroadcast intent:" + intent + " extra:" + (intent == null ? null : StringUtils.bundleToString(intent.getExtras())));
                }
            } else {
                // The unchanged case carries only the current flags and package, without the last*
                // extras.
                Intent intent = new Intent(ACTION_IME_STATUS);
                intent.setPackage(getPackageName());
                intent.putExtra(imeEnabledKey, isEnabled);
                intent.putExtra(imeActivatedKey, isActivated);
                intent.putExtra(currentImePackageKey, defaultImePackage);
                sendBroadcast(intent);
                if (log.isDebugEnabled()) {
                    log.info("sendBroadcast intent:" + intent + " extra:" + (intent == null ? null : StringUtils.bundleToString(intent.getExtras())));
                }
            }
        } finally {
            // The finally block stores the live flags even if sending throws, so the next check
            // compares against this one and a given change is reported as CHANGED only once.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(imeEnabledKey, isEnabled);
            editor.putBoolean(imeActivatedKey, isActivated);
            editor.apply();
        }
    }

}
