/*
 * Turns app events into EventRecord objects stamped with the current time, serializes each to JSON
 * with one shared Gson, and passes it to TaskManager.saveEvent under the fixed action
 * EVENT_ACTION. Every report method goes through send, which fixes the count at 1 and leaves the
 * event id null. Each method maps one occurrence to a fixed category and action pair and passes
 * its arguments as label and value. Instance methods are reached through the tracker singleton;
 * the static ones are called on the class.
 */
package unnamed;

import com.google.gson.Gson;
import com.rendalia.ime.MainApp;

/**
 * The app's event reporter: each report becomes one EventRecord stored by the statistics SDK
 * (TaskManager, action anay_event_task_events) and is uploaded with the SDK's next sync.
 */
public class Analytics {
    /**
     * The single instance, since the constructor is private; its methods keep no state of their
     * own and all delegate to the static send.
     */
    public static final Analytics tracker = new Analytics();

    static final String EVENT_ACTION = "anay_event_task_events";

    private static final Gson gson = new Gson();

    private Analytics() {
    }

    /**
     * Records one event; count is the times it happened.
     */
    public static void sendEvent(String category, String action, String label, long count, String value, String event) {
        EventRecord record = new EventRecord();
        // The timestamp is taken here, at report time, before the record is handed on for storage.
        record.setTimestamp(System.currentTimeMillis());
        record.setCategory(category);
        record.setAction(action);
        record.setLabel(label);
        // The count is narrowed to int, so a count beyond the int range wraps instead of being
        // kept as given.
        record.setCount((int) count);
        record.setValue(value);
        record.setEventId(event);
        TaskManager.getInstance(MainApp.getInstance()).saveEvent(EVENT_ACTION, gson.toJson(record));
    }

    private static void send(String category, String action, String label, String value) {
        // For example, reportUsbEvent becomes category device, action usb, count 1, with null
        // label, value and event id.
        sendEvent(category, action, label, 1L, value, null);
    }

    public static void reportBluetoothEvent() {
        send("device", "bluetooth", null, null);
    }

    public static void reportUsbEvent() {
        send("device", "usb", null, null);
    }

    // === notification taps ===

    public void reportNewsNoteClick() {
        send("note_click", "news", null, null);
    }

    public void reportStartFailedNoteClick() {
        send("note_click", "start_failed", null, null);
    }

    public void reportSetupNoteClick(String date, String time) {
        // The date goes in the label and the time in the value, so both reach the record as plain
        // strings.
        send("note_click", "setup", date, time);
    }

    public void reportRateNoteClick() {
        send("note_click", "rate", null, null);
    }

    public void reportSkinNoteClick(String packageName) {
        send("note_click", "skin", packageName, null);
    }

    public void reportStickerNoteClick(String value) {
        send("note_click", "sticker", value, null);
    }

    public void reportLanguageNoteClick(String value) {
        send("note_click", "language", value, null);
    }

    public void reportRecommendLanguageNoteClick(String source, String value) {
        send("note_click", "recommend_language", source, value);
    }

    public void reportUpdateNoteClick(String source) {
        send("note_click", "update", source, null);
    }

    public void reportSearchNoteClick() {
        send("note_click", "search", null, null);
    }

    public void reportSkinDownloadClick(String skinId) {
        send("note_click", "skin_download", skinId, null);
    }

    // === notifications shown ===

    public void trackFlashKeyboardStartFailedPush() {
        send("push_show", "start_failed", null, null);
    }

    public void trackDefaultKeyboardPush(String defaultIme, String versionName) {
        // The default input method id becomes the label and the version name the value.
        send("push_show", "setup", defaultIme, versionName);
    }

    public void trackScorePush() {
        send("push_show", "rate", null, null);
    }

    public void trackNewSkinPush(String packageName) {
        send("push_show", "skin", packageName, null);
    }

    public void trackNewStickerPush(String packageId) {
        send("push_show", "sticker", packageId, null);
    }

    public void trackNewLanguagePush(String packageId) {
        send("push_show", "language", packageId, null);
    }

    public void trackRecommendLanguagePush(String source, String value) {
        send("push_show", "recommend_language", source, value);
    }

    public void trackUpdatePush(String source) {
        send("push_show", "update", source, null);
    }

    public void trackSearchPush() {
        send("push_show", "search", null, null);
    }

    // === skin push ===

    public void pushSkinShown(String skinId) {
        send("skin_push", "shown", skinId, null);
    }

    public void pushSkinClicked(String skinId) {
        send("skin_push", "clicked", skinId, null);
    }

    // === launcher, settings ===

    public void reportShortcutDeleted(String shortcut, String launcher) {
        send("shortcut", "deleted", shortcut, launcher);
    }

    public void trackLauncherState(String state, String config) {
        send("launcher", "state", state, config);
    }

    public void logVibrateLevel(String vibrate, String level) {
        send("settings", "vibrate_level", vibrate, level);
    }

    public void logVoiceVolume(String voice, String volume) {
        send("settings", "voice_volume", voice, volume);
    }

    /**
     * Performance reports.
     */
    public static class Perf {

        public static void reportStartupTime(long millis, String processName) {
            // The duration is sent as a decimal string in value, for example 1234 ms as "1234",
            // with the process name as the label.
            send("perf", "startup", processName, String.valueOf(millis));
        }
    }
}
