/*
 * Reacts to input-method status broadcasts. It reads the enabled and activated flags from the
 * intent, may schedule adding a keyboard shortcut, and starts LocationPush when the keyboard is
 * enabled but not selected. It then compares stored preference flags with the shortcuts actually
 * on the launcher. For each shortcut recorded as added but now missing, it clears the flag and
 * reports one deletion. All state lives in Preferences, so the ADD_SHORTCUT flag set by the
 * delayed task is what stops later broadcasts from scheduling the task again.
 */
package com.rendalia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.rendalia.ime.MainApp;
import com.rendalia.ime.latin.setup.SetupActivity;
import com.rendalia.service.StatusService;
import com.latin.leichte.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Analytics;
import unnamed.FeatureSwitch;
import unnamed.ImeStatusManager;
import unnamed.LocationPush;
import unnamed.NotificationHelper;
import unnamed.Preferences;
import unnamed.SearchShortcuts;
import unnamed.StringUtils;

/**
 * 监听输入法状态 设置添加键盘到桌面的快捷方式
 */
public class ImeStateReceiver extends BroadcastReceiver {
	/**
	 * The shortcut name of this keyboard, recomputed on every broadcast. It also serves as the
	 * preference key that records whether that shortcut was added.
	 */
	private String imeId;
	public static final String ADD_SHORTCUT = "add_shortcut";
	private static final String ICON_DELETE = "icon_delete";
	private static final String IS_ADD_SHORTCUT = "is_add_shortcut";
	private Handler handler;
	static final Logger logger = LoggerFactory.getLogger("ImeStateReceiver");
	public static final String PRINT_FIRST = "print_first";

	public ImeStateReceiver() {
		// Bound to the application's main looper, so the delayed shortcut task runs on the main
		// thread whichever thread delivers the broadcast.
		handler = new Handler(MainApp.getInstance().getMainLooper());
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		imeId = NotificationHelper.getImeName(context, NotificationHelper.getImeInfo(context));

		boolean isImeEnabled = false;
		boolean isImeActivated = false;

		// Missing extras leave both flags false, so a broadcast without them is handled as
		// disabled and not activated.
		if (StatusService.hasExtra(intent, StatusService.imeEnabledKey)) {
			isImeEnabled = intent.getBooleanExtra(StatusService.imeEnabledKey, false);
		}

		if (StatusService.hasExtra(intent, StatusService.imeActivatedKey)) {
			isImeActivated = intent.getBooleanExtra(StatusService.imeActivatedKey, false);
		}
		// 输入法状态改变
		onImeStatusChanged(isImeEnabled, isImeActivated, context);
		// 输入法处理
		handleImeState(isImeEnabled, isImeActivated);

		newAddShortCutStatistics(context);
		// Each deletion is reported once: the flag is cleared here, so a later broadcast that
		// still finds the shortcut missing reads false and skips the report.
		if (!NotificationHelper.hasShortcut(context, imeId) && Preferences.getBoolean(imeId)) {
			Preferences.putBoolean(imeId, false);
			Analytics.tracker.reportShortcutDeleted("keyboard",NotificationHelper.getLauncherName(context));
		}
		if (!NotificationHelper.hasShortcut(context, SearchShortcuts.FIRST) && Preferences.getBoolean(SearchShortcuts.FIRST)) {
			Preferences.putBoolean(SearchShortcuts.FIRST, false);
			Analytics.tracker.reportShortcutDeleted("search",NotificationHelper.getLauncherName(context));
		}
		if (!NotificationHelper.hasShortcut(context, SearchShortcuts.SECOND) && Preferences.getBoolean(SearchShortcuts.SECOND)) {
			Preferences.putBoolean(SearchShortcuts.SECOND, false);
			Analytics.tracker.reportShortcutDeleted("search",NotificationHelper.getLauncherName(context));
		}
		if (!NotificationHelper.hasShortcut(context, SearchShortcuts.THIRD) && Preferences.getBoolean(SearchShortcuts.THIRD)) {
			Preferences.putBoolean(SearchShortcuts.THIRD, false);
			Analytics.tracker.reportShortcutDeleted("search",NotificationHelper.getLauncherName(context));
		}
		if (!NotificationHelper.hasShortcut(context, SearchShortcuts.FOURTH) && Preferences.getBoolean(SearchShortcuts.FOURTH)) {
			Preferences.putBoolean(SearchShortcuts.FOURTH, false);
			Analytics.tracker.reportShortcutDeleted("search",NotificationHelper.getLauncherName(context));
		}
		// The news check stops at the first missing shortcut, and news_shortcut_deleted then keeps
		// it from running again.
		if(Preferences.getBoolean("news_shortcut_created") && !Preferences.getBoolean("news_shortcut_deleted")){
			String newsShortCutNames = Preferences.getString("news_shortcut_names");
			if(!StringUtils.isEmpty(newsShortCutNames)){
				// Names are stored comma-separated. For "a,b" with only b missing, a is checked
				// and found, b fails, and one deletion is reported before the loop breaks.
				String[] names = newsShortCutNames.split(",");
				boolean newsAdd = false;
				for(String name : names){
					newsAdd = NotificationHelper.hasShortcut(context, name);
					if(!newsAdd){
						Analytics.tracker.reportShortcutDeleted("news",NotificationHelper.getLauncherName(context));
						Preferences.putBoolean("news_shortcut_deleted",true);
						break;
					}
				}
			}
		}
	}

	/**
	 * 输入法处理
	 * 
	 * @param isImeEnabled
	 * @param isImeActivated
	 */
	private void handleImeState(boolean isImeEnabled, boolean isImeActivated) {
		logger.debug("isImeEnabled:" + isImeEnabled);
		logger.debug("isImeActivated:" + isImeActivated);

		// Only the enabled-but-not-selected state starts LocationPush. For example, enabled=true
		// with activated=false starts it, while true/true or false/false does nothing.
		if (isImeEnabled && !isImeActivated) {
			// 输入法已经启用，但未被选中
			LocationPush.getInstance().start();
		}
	}

	/**
	 * 输入法状态改变
	 * 
	 * @param isImeEnabled
	 * @param isImeActivated
	 * @param context
	 */
	private void onImeStatusChanged(boolean isImeEnabled, boolean isImeActivated, Context context) {
		logger.debug("ACTION_IME_STATUS_CHANGED in");

		scheduleShortcut(context);// 快捷方式
	}

	private void newAddShortCutStatistics(Context context) {
		// Sets ICON_DELETE once when a shortcut was added earlier (ADD_SHORTCUT and
		// IS_ADD_SHORTCUT both true) but no longer exists. ICON_DELETE being true then keeps this
		// from running again.
		if (FeatureSwitch.canAddShortcut() && Preferences.getBoolean(ADD_SHORTCUT) && !NotificationHelper.isShortcutExist(context) && !Preferences.getBoolean(ICON_DELETE) && Preferences.getBoolean(IS_ADD_SHORTCUT)) {
			Preferences.putBoolean(ICON_DELETE, true);
		}
	}

	private void scheduleShortcut(final Context context) {
		logger.debug("hideImeIcon");
		logger.debug("add_shortcut: " + !Preferences.getBoolean(ADD_SHORTCUT));
		logger.debug("hide icon: " + FeatureSwitch.isHideIcon());
		logger.debug("addShortcut system: " + FeatureSwitch.canAddShortcut());
		// Schedules only while ADD_SHORTCUT is still false and both feature switches allow it.
		// ImeStatusManager.checkStatus below runs either way.
		if (!Preferences.getBoolean(ADD_SHORTCUT) && FeatureSwitch.isHideIcon() && FeatureSwitch.canAddShortcut()) {
			// The task runs 25000 ms (25 seconds) after the broadcast, on the main-looper handler.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Each status broadcast within the delay posts a task; only the first adds.
					if (Preferences.getBoolean(ADD_SHORTCUT)) {
						return;
					}
					// Set before the add call, so even a failed add is not retried. The outcome is
					// stored separately in IS_ADD_SHORTCUT.
					Preferences.putBoolean(ADD_SHORTCUT, true);
					boolean addShortcut = NotificationHelper.addShortcut(context, SetupActivity.class, R.drawable.ic_launcher_keyboard,
							NotificationHelper.getImeName(context,NotificationHelper.getImeInfo(context)));
					Preferences.putBoolean(IS_ADD_SHORTCUT, addShortcut);
					logger.debug("isShortCutExist: " + NotificationHelper.isShortcutExist(context) + "addShortcut:" + addShortcut);

				}
			}, 25000);
		}

		ImeStatusManager.getInstance().checkStatus();
	}

}
