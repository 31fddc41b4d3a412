package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rendalia.ime.MainApp;
import com.rendalia.skin.push.SkinPushService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The keyboard's skins: the applied skin, the skin packs (apps of their own, named by package), the
 * skin pushes, and the skins whose download notification was shown. The applied skin and the
 * notified skins are kept in the app's preferences. One per app, in MainApp's service registry.
 */
public class SkinManager implements AppPlugin {
    private static final Logger log = LoggerFactory.getLogger("SkinManager");
    private static final String CURRENT_SKIN = "current_skin";
    private static final String NOTIFIED_SKINS = "notified_skins";
    private static final Type NOTIFIED_TYPE = new TypeToken<LinkedHashMap<String, Integer>>() {
    }.getType();
    private static final Gson GSON = new Gson();

    /** The extra of the skin notification that carries the skin's package name. */
    public final String packageNameKey = "skin_package_name";
    /** The extra of the skin notification that carries the skin's id. */
    final String idKey = "skin_package_external_id";
    public boolean fromNotification;
    /** Where the pushes the user tapped came from. */
    public final List<String> pushSources = new ArrayList<>();

    /** Whether a push tap asked the skins tab to show pushTargetId first. */
    boolean pushTarget;
    String pushTargetId;

    private SkinTheme currentSkin;

    public static SkinManager getInstance() {
        return MainApp.getInstance().getService(SkinManager.class);
    }

    public SkinManager() {
        String id = Preferences.getString(CURRENT_SKIN);
        if (!id.isEmpty()) {
            currentSkin = new SkinTheme(id);
        }
    }

    @Override
    public String getName() {
        return "SkinManager";
    }

    public void initSkinPush() {
        MainApp app = MainApp.getInstance();
        app.startService(new Intent(app, SkinPushService.class));
    }

    /** The applied skin, or null while none is applied. */
    public SkinTheme getCurrentSkin() {
        return currentSkin;
    }

    /** Makes the skin with that id current; keep also keeps it applied after a restart. */
    public void apply(boolean keep, String id) {
        log.debug("apply " + id);
        currentSkin = new SkinTheme(id);
        if (keep) {
            Preferences.putString(CURRENT_SKIN, id);
        }
    }

    /** A skin pack's id: the last part of its package name. */
    public String getId(String pack) {
        return pack.substring(pack.lastIndexOf('.') + 1);
    }

    public boolean isPackInstalled(Context context, String pack) {
        try {
            context.getPackageManager().getPackageInfo(pack, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the store page of the skin pack to install it, in the store app when market is set. */
    public void install(String name, boolean market) {
        String page = market ? "market://details?id=" : "https://play.google.com/store/apps/details?id=";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page + name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApp.getInstance().startActivity(intent);
    }

    /** The skins whose download notification was shown, by package name, with their status. */
    public Map<String, Integer> getNotifiedSkins() {
        Map<String, Integer> skins = GSON.fromJson(Preferences.getString(NOTIFIED_SKINS), NOTIFIED_TYPE);
        return skins == null ? new LinkedHashMap<String, Integer>() : skins;
    }

    /** Sets the status of a notified skin (its notification's tap sets 2). */
    public void updateStatus(String name, int status) {
        Map<String, Integer> skins = getNotifiedSkins();
        skins.put(name, status);
        Preferences.putString(NOTIFIED_SKINS, GSON.toJson(skins));
    }

    /** Which skin the skins tab shows first after a push tap. */
    public void setPushTarget(boolean pushTarget, String id) {
        this.pushTarget = pushTarget;
        this.pushTargetId = id;
    }
}
