package unnamed;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    // === Package ===

    /**
     * app包名
     */
    @SerializedName("g_app_pkg_name")
    private String appPackageName;

    /**
     * 首包日期
     */
    @SerializedName("g_first_install")
    private long firstInstall;

    /**
     * 最后更新日期
     */
    @SerializedName("g_last_update")
    private long lastUpdate;

    /**
     * 版本name
     */
    @SerializedName("g_app_ver_name")
    private String appVersionName;

    /**
     * 版本Code
     */
    @SerializedName("g_app_ver_code")
    private String appVersionCode;

    @SerializedName("g_fb")
    private String facebook;

    @SerializedName("g_gp")
    private String googlePlay;

    // === user ===

    @SerializedName("g_bid")
    private String bundleId;

    @SerializedName("g_uuid")
    private String uuid;

    @SerializedName("g_referrer")
    private String referrer;

    //  === advertisement ===

    @SerializedName("g_adid")
    private String adId;

    @SerializedName("g_tid")
    private String trackingId;

    // === NET ===

    @SerializedName("g_net_t")
    private String networkType;

    //  === Geo ===

    @SerializedName("g_country")
    private String country;

    @SerializedName("g_province")
    private String province;

    @SerializedName("g_city")
    private String city;

    @SerializedName("g_lati")
    private double latitude;

    @SerializedName("g_longi")
    private double longitude;

    @SerializedName("g_country_code")
    private String countryCode;


    // == misc info ===

    @SerializedName("g_dpi")
    private String dpi;

    @SerializedName("g_dvc_brnd")
    private String deviceBrand;

    @SerializedName("g_dvc_mdl")
    private String deviceModel;

    @SerializedName("g_channel")
    private String channel;

    @SerializedName("g_lang")
    private String language;

    @SerializedName("g_ns_p")
    private String networkProvider;

    @SerializedName("g_os_ver")
    private String osVersion;

    @SerializedName("g_scrn_w")
    private int screenWidth;

    @SerializedName("g_scrn_h")
    private int screenHeight;

    @SerializedName("g_app_inst_ts")
    private String appInstallTime;

    @SerializedName("g_l_name")
    private String localeName;

    // === installer ===

    @SerializedName("g_installer")
    private String installer;

    @SerializedName("g_installchannel")
    private String installChannel;

    @SerializedName("g_root")
    private String root;

    @SerializedName("g_source")
    private String source;

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setFirstInstall(long firstInstall) {
        this.firstInstall = firstInstall;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAppInstallTime(String appInstallTime) {
        this.appInstallTime = appInstallTime;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setNetworkProvider(String networkProvider) {
        this.networkProvider = networkProvider;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setLocaleName(String localeName) {
        this.localeName = localeName;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }

    public void setInstallChannel(String installChannel) {
        this.installChannel = installChannel;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setGooglePlay(String googlePlay) {
        this.googlePlay = googlePlay;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
