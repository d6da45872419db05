/*
 * Keeps one shared controller that reads remote configuration strings through StatConfig custom
 * properties. It turns them into a chosen network or a set of weights for each placement. It then
 * creates, shows and tears down banner, splash, exit-native, rewarded-video and full-screen-video
 * ads, reporting each state change to a Unity object by message. Control runs from initSdk, which
 * on the UI thread builds the ad container and reads channel and version, into loadAdConfig. There
 * parseAdConfig fills adConfig and each apply*Config method sets the network fields or weights
 * that the show*, load* and play* methods later read. Show calls therefore depend on initSdk
 * having run first, since it sets unityObject and adContainer.
 */
package com.mirevel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ralnovia.ad.base.BannerAd;
import com.ralnovia.ad.base.BannerListener;
import com.ralnovia.ad.base.FeedAd;
import com.ralnovia.ad.base.FullScreenVideoAd;
import com.ralnovia.ad.base.NativeAd;
import com.ralnovia.ad.base.NativeListener;
import com.ralnovia.ad.base.SplashListener;
import com.ralnovia.ad.base.VideoListener;
import com.ralnovia.ad.kuaishou.KuaishouFullScreenVideoAd;
import com.ralnovia.ad.toutiao.ToutiaoBannerAd;
import com.ralnovia.ad.toutiao.ToutiaoFullScreenVideoAd;
import com.ralnovia.ad.toutiao.ToutiaoNativeAd;
import com.tencent.stat.StatConfig;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告统一控制器
 * 管理各广告网络（百度/广点通/OPPO/头条/快手）的配置、加载、展示
 * 并通知 Unity 层广告状态变化
 */
public class MireVel {

    /**
     * Created eagerly when the class loads; the constructor is private, so every caller shares
     * this one object and all of its mutable state.
     */
    private static final MireVel instance = new MireVel();

    /**
     * Target name for every Unity message sent from this class, including those from sendPayStatus
     * and sendHomeButtonConfig during loadAdConfig.
     */
    private String unityObject;       // Unity 通信对象名，由 initSdk() 设置
    /**
     * Written to the "MIREVEL" preferences in initSdk. Changing it logs one MIREVEL event on
     * the next start.
     */
    private String sdkVersion = "610";

    // ========== 全局配置 ==========
    private FrameLayout adContainer = null;   // 根容器，所有广告视图挂载到此
    /**
     * Filled in initSdk from a WebView created for that purpose. It stays "" when reading the
     * settings throws.
     */
    private String userAgent = "";
    /**
     * Replaced in initSdk by the UMENG_CHANNEL meta-data value. It is the key looked up in every
     * per-channel JSON object, so a config that has no entry under this exact channel contributes
     * no ids or weights.
     */
    private String channel = "testad";        // 所属渠道
    /**
     * Replaced in initSdk by the package versionName. Version entries are matched with
     * entry.contains(gameVersion): an entry "1.0.0,1.0.1" matches gameVersion "1.0.0", and an
     * entry "1.0" does not.
     */
    private String gameVersion = "1.0.0";     // 游戏版本

    // ========== 配置缓存 ==========
    // adConfig 存储广告参数：{network}_{type}_app_id / _id / _on
    private HashMap<String, String> adConfig = new HashMap<String, String>();

    // ========== 横幅广告 ==========
    private BannerAd bannerAd;
    /**
     * Moves NONE to LOADING in showBanner, then to READY or SHOW through onBannerStateChanged.
     * FAIL is never kept, because onBannerStateChanged turns it straight back into NONE.
     */
    public AdState bannerState = AdState.NONE;
    /**
     * Codes set by setBannerNetwork: 0 none, 1 gdt, 2 bd, 3 oppo, 4 gdt2, 5 tt. showBanner builds
     * an ad only for 1, 4 and 5.
     */
    private int bannerNetwork = 0;    // 当前选择的横幅网络
    /**
     * Holds the splash ad between showSplash and its close or fail callback. onSplashStateChanged
     * clears it on FAIL and NONE, but not on SHOW.
     */
    private FeedAd splashAd;
    /**
     * Codes set by setSplashNetwork: 0 none, 1 gdt, 2 bd, 3 oppo, 4 tt. showSplash builds an ad
     * only for 1 and 4.
     */
    private int splashNetwork = 0;    // 当前选择的开屏广告网络
    /**
     * Holds at most one exit ad. showNativeExit destroys the previous one before making a new one,
     * and its failure callback destroys and clears it.
     */
    private NativeAd exitNativeAd;    // 退出原生广告对象
    /**
     * Codes set by setNativeExitNetwork: 1 gdt, 2 bd, 3 tt. 0 comes only from the disabled branch
     * or resetAds.
     */
    private int nativeExitNetwork = 0; // 当前选择的退出原生广告网络
    /**
     * Pending banner retry. showBanner, scheduleBannerRestart and resetAds cancel it, so no more
     * than one retry is queued at a time.
     */
    private Timer restartTimer;

    // ========== 插屏 ==========
    private int interGdtCount = 0;
    /**
     * Mirrors the tt weight last passed to AdRotation.updateInterstitialWeights; resetAds clears
     * it without telling AdRotation.
     */
    private int interTtCount = 0;
    /**
     * Touched only by the disabled branch of setInterstitialCounts.
     */
    private int interFlag = 0;

    private FrameLayout spareContainer = null;

    // ========== 横幅定位 ==========
    private String bannerPosition = "TOP";
    /**
     * Remembered with bannerPosition so the timed retry in scheduleBannerRestart can call
     * showBanner with the same placement.
     */
    private int bannerOffset = 0;

    // ========== 全局开关 ==========
    private boolean disabled = false;  // 全局开关，true 时所有广告返回无广告

    // ========== 激励视频 ==========
    public int ttVideoCount = 0;       // 头条激励视频权重，>0 表示启用
    /**
     * Only written by resetAds, which sets it to 0.
     */
    public int videoPending = 0;
    public int gdtVideoCount = 0;      // 广点通激励视频权重
    public FullScreenVideoAd ttVideoAd = null;       // 头条激励视频广告对象
    /**
     * Checked by hasVideoReady and never assigned in this class.
     */
    public FullScreenVideoAd secondaryVideoAd = null; // 备用激励视频广告对象
    public FullScreenVideoAd gdtVideoAd = null;       // 广点通激励视频广告对象
    /**
     * No code in this class reads or writes it beyond the initial 0.
     */
    public int spareVideoCount = 0;
    /**
     * Set by setFullVideoCounts. A value above 0 makes loadFullVideos create and load
     * ttFullVideoAd.
     */
    public int ttFullVideoCount = 0;
    /**
     * Set by setFullVideoCounts. A value above 0 makes loadFullVideos create and load
     * ksFullVideoAd.
     */
    public int ksFullVideoCount = 0;
    public FullScreenVideoAd ttFullVideoAd = null;
    public FullScreenVideoAd ksFullVideoAd = null;
    /**
     * The rewarded ad picked by the latest playVideo. Its listener reads this field when a
     * callback fires, so onComplete resets whatever ad is selected at that moment.
     */
    public FullScreenVideoAd selectedVideo;
    /**
     * The full-screen ad picked by the latest playFullVideo. As with selectedVideo, the close
     * callback resets the ad referenced here when it runs.
     */
    public FullScreenVideoAd selectedFullVideo;

    /**
     * Private so that getInstance is the only way to reach the shared state.
     */
    private MireVel(){

    }

    /**
     * Returns the eagerly built singleton; no locking is needed.
     */
    public static MireVel getInstance() { return instance; }

    /**
     * Gives the Unity object name to DownloadHelper, then runs initSdk. umKey is not passed on.
     */
    public void init(String unityObjectName, boolean splashAtStart, String umKey, boolean isTest) {
        DownloadHelper.getInstance().setUnityObjectName(unityObjectName);
        initSdk(unityObjectName, splashAtStart, isTest);
    }

    /**
     * Only the container, channel, version, login and config work is posted to the UI thread; the
     * preference check below runs right away on the calling thread. loadAdConfig is placed at the
     * end of that posted block because every apply*Config method needs channel and gameVersion
     * already read.
     */
    public void initSdk(final String unityObjectName, final boolean splashAtStart, final boolean isTest) {
        Log.i("unity","sdk_version : "+ sdkVersion);
        this.unityObject = unityObjectName;
        final Activity activity = ActivityProvider.getInstance().getActivity();
        RootUtil.isDeviceRooted(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Android requires WebView to be created on the UI thread, which is why this
                // happens inside the posted Runnable.
                WebView webView = new WebView(activity);
                try {
                    userAgent = webView.getSettings().getUserAgentString();
                }catch (Exception e){

                }

                // The null check keeps repeated initSdk calls from stacking a second full-screen
                // FrameLayout over the content. Every banner, splash and native ad is shown inside
                // this container.
                if(adContainer == null) {
                    adContainer = new FrameLayout(activity);
                    activity.addContentView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    adContainer.setFocusable(true);
                    adContainer.setFocusableInTouchMode(true);
                }

                // One try covers channel, version and the login request. If reading the meta-data
                // throws, gameVersion keeps its earlier value and no login is made, but
                // loadAdConfig still runs because it comes after the catch.
                try {
                    ApplicationInfo aInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                    channel = aInfo.metaData.getString("UMENG_CHANNEL");
                    PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    gameVersion = packageInfo.versionName;
                    Log.i("unity", channel);
                    Log.i("unity", gameVersion);
                    DeviceLoginHelper.channel = channel;
                    DeviceLoginHelper.version = gameVersion;
                    DeviceLoginHelper.packageName = activity.getPackageName();
                    // The static channel, version and package fields are set before the helper is
                    // built and asked to log in.
                    DeviceLoginHelper deviceLoginHelper = new DeviceLoginHelper(3);
                    deviceLoginHelper.requestLogin(activity);
                }catch (Exception e){

                }

                // Runs on the UI thread after the block above, so config lookups use the channel
                // and version just read, or the defaults if that block failed.
                loadAdConfig(splashAtStart, isTest);

            }
        });

        // 使用SharedPreferences记录sdk版本
        SharedPreferences sp = activity.getSharedPreferences("MIREVEL", Activity.MODE_PRIVATE);
        // An empty stored value (first run) and a different stored value do the same thing: store
        // sdkVersion and log one MIREVEL event. An equal value does nothing, so the event is
        // logged once per change.
        String oldVersion = sp.getString("version", "");
        if(oldVersion.equals("")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("version", sdkVersion);
            editor.commit();
            EventLogger.getInstance().logEvent(activity, "MIREVEL", sdkVersion);
        }else if(!oldVersion.equals(sdkVersion)){
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("version", sdkVersion);
            editor.commit();
            EventLogger.getInstance().logEvent(activity, "MIREVEL", sdkVersion);
        }

    }

    /**
     * Order matters here. parseAdConfig fills the {network}_{type}_on flags that every
     * apply*Config checks, so it must run first. With isTest false every placement gets empty
     * config and ends up with no network or zero weights. The pay, idle and home-button settings
     * are sent either way.
     */
    public void loadAdConfig(boolean splashAtStart, boolean isTest){
        final Activity activity = ActivityProvider.getInstance().getActivity();
        // The raw ttadc and gdtadc strings are passed to AdDayConfigMirror and AdDayConfig without
        // checks; what those classes do with them is outside this class.
        String key = "ttadc";
        String value = StatConfig.getCustomProperty(activity, key);
        AdDayConfigMirror.getInstance().parseConfig(value);
        key = "gdtadc";
        value = StatConfig.getCustomProperty(activity, key);
        AdDayConfig.getInstance().parseConfig(value);
        key = "ad";
        value = StatConfig.getCustomProperty(activity, key);
        parseAdConfig(value);
        key = "pay";
        value = StatConfig.getCustomProperty(activity, key);
        // The pay switch is sent to Unity whatever isTest is, before any placement config is
        // applied.
        sendPayStatus(value);
        String ad_banner = "banner_channel";
        String ad_banner_value = StatConfig.getCustomProperty(activity, ad_banner);
        String ad_banner_id = "banner_extra";
        String ad_banner_id_value = StatConfig.getCustomProperty(activity, ad_banner_id);
        if (isTest) {
            applyBannerConfig(ad_banner_value, ad_banner_id_value);
        } else {
            // The literal "" passed here is the same interned constant as the "" in
            // applyBannerConfig's == test, so that early return fires and the banner is set to
            // "none" without parsing.
            applyBannerConfig("", "");
        }
        String ad_native = "native_channel";
        String ad_native_value = StatConfig.getCustomProperty(activity, ad_native);
        String ad_native_id = "native_extra";
        String ad_native_id_value = StatConfig.getCustomProperty(activity, ad_native_id);
        if (isTest) {
            applyNativeExitConfig(ad_native_value, ad_native_id_value);
        } else {
            applyNativeExitConfig("", "");
        }
        String ad_inter = "inter_channel";
        String ad_inter_value = StatConfig.getCustomProperty(activity, ad_inter);
        String ad_inter_id = "inter_extra";
        String ad_inter_id_value = StatConfig.getCustomProperty(activity, ad_inter_id);
        if (isTest) {
            applyInterConfig(ad_inter_value, ad_inter_id_value);
        } else {
            applyInterConfig("", "");
        }

        String game_parameter = "game_parameter";
        String game_parameter_value = StatConfig.getCustomProperty(activity, game_parameter);
        // Idle time and the home-button setup are applied whatever isTest is, unlike the ad
        // placements around them.
        applyIdleConfig(game_parameter_value);
        String homebutton = "home";
        String homebutton_value = StatConfig.getCustomProperty(activity, homebutton);
        sendHomeButtonConfig(homebutton_value);
        String ad_video = "video_channel";
        String ad_video_value = StatConfig.getCustomProperty(activity, ad_video);
        String ad_video_id = "video_extra";
        String ad_video_id_value = StatConfig.getCustomProperty(activity, ad_video_id);
        if (isTest) {
            applyVideoConfig(ad_video_value, ad_video_id_value);
        } else {
            applyVideoConfig("", "");
        }
        String ad_fullvideo_channel = "fullvideo_channel";
        String ad_fullvideo_channel_value = StatConfig.getCustomProperty(activity, ad_fullvideo_channel);
        String ad_fullvideo_id = "fullvideo_extra";
        String ad_fullvideo_id_value = StatConfig.getCustomProperty(activity, ad_fullvideo_id);
        if (isTest) {
            applyFullVideoConfig(ad_fullvideo_channel_value, ad_fullvideo_id_value);
        } else {
            applyFullVideoConfig("", "");
        }
        String ad_splash_channel = "splash_channel";
        String ad_splash_channel_value = StatConfig.getCustomProperty(activity, ad_splash_channel);
        String ad_splash_id = "splash_extra";
        String ad_splash_id_value = StatConfig.getCustomProperty(activity, ad_splash_id);
        if (isTest) {
            // Splash config is applied last, so when splashAtStart is true showSplash runs after
            // every other placement and the pay and home-button messages are done.
            applySplashConfig(ad_splash_channel_value, ad_splash_id_value, splashAtStart);
        } else {
            applySplashConfig("", "", splashAtStart);
        }
    }

    /**
     * Returns false for null, "0", "", or JSON that fails to parse. Keys it does not know are
     * ignored, and the flat entries are stored through helpers that swallow their own errors. The
     * nested native blocks call getString directly, so a missing field inside one of them ends the
     * whole parse, and keys checked after it are left unstored.
     */
    public boolean parseAdConfig(String adJson){
        // The == test matches only the interned "" literal. Other empty strings are caught by the
        // equals check below.
        if(adJson == ""){
            return false;
        }
        if((adJson==null)||(adJson.equals("0"))||(adJson.equals(""))){
            return false;
        }else{
            try {
                JSONObject object = new JSONObject(adJson);
                if(object.has("baidu_banner")){
                    storeNetworkIds("baidu_banner", object);
                }
                if(object.has("baidu_splash")){
                    storeNetworkIds("baidu_splash", object);
                }
                if(object.has("gdt_banner")){
                    storeNetworkIds("gdt_banner", object);
                }
                if(object.has("gdt2_banner")){
                    storeNetworkIds("gdt2_banner", object);
                }
                if(object.has("gdt_splash")){
                    storeNetworkIds("gdt_splash", object);
                }
                // Native entries sit one level deeper, under "exit", and are stored as
                // baidu_native_exit_app_id, _id and _on. applyNativeExitConfig and showNativeExit
                // read exactly those keys.
                if(object.has("baidu_native")){
                    JSONObject jo = object.getJSONObject("baidu_native");
                    if(jo.has("exit")){
                        JSONObject jo2 = jo.getJSONObject("exit");
                        adConfig.put("baidu_native" + "_" + "exit" + "_app_id", jo2.getString("app_id"));
                        adConfig.put("baidu_native" + "_" + "exit" + "_id", jo2.getString("id"));
                        adConfig.put("baidu_native" + "_" + "exit" + "_on", jo2.getString("on"));
                    }

                }
                if(object.has("gdt_native")){
                    JSONObject jo = object.getJSONObject("gdt_native");
                    if(jo.has("exit")){
                        JSONObject jo2 = jo.getJSONObject("exit");
                        adConfig.put("gdt_native" + "_" + "exit" + "_app_id", jo2.getString("app_id"));
                        adConfig.put("gdt_native" + "_" + "exit" + "_id", jo2.getString("id"));
                        adConfig.put("gdt_native" + "_" + "exit" + "_on", jo2.getString("on"));
                    }

                }
                if(object.has("oppo_splash")){
                    storeNetworkIds("oppo_splash", object);
                }
                if(object.has("oppo_banner")){
                    storeNetworkIds("oppo_banner", object);
                }
                if(object.has("gdt_inter")){
                    storeNetworkIds("gdt_inter", object);
                }
                if(object.has("tt_inter")){
                    storeNetworkIds("tt_inter", object);
                }
                if(object.has("tt_banner")){
                    storeNetworkIds("tt_banner", object);
                }
                if(object.has("tt_splash")){
                    storeNetworkIds("tt_splash", object);
                }
                if(object.has("tt_native")){
                    JSONObject jo = object.getJSONObject("tt_native");
                    if(jo.has("exit")){
                        JSONObject jo2 = jo.getJSONObject("exit");
                        adConfig.put("tt_native" + "_" + "exit" + "_app_id", jo2.getString("app_id"));
                        adConfig.put("tt_native" + "_" + "exit" + "_id", jo2.getString("id"));
                        adConfig.put("tt_native" + "_" + "exit" + "_on", jo2.getString("on"));
                    }

                }
                // The video entries that may carry a second id go through storeNetworkIdsWithId2.
                // That stores _id2, which loadVideos and loadFullVideos check for.
                if(object.has("tt_video")){
                    storeNetworkIdsWithId2("tt_video", object);
                }
                if(object.has("unity_video")){
                    storeNetworkIds("unity_video", object);
                }
                if(object.has("gdt_video")){
                    storeNetworkIds("gdt_video", object);
                }
                if(object.has("tt_fullvideo")){
                    storeNetworkIdsWithId2("tt_fullvideo", object);
                }
                if(object.has("ks_fullvideo")){
                    storeNetworkIdsWithId2("ks_fullvideo", object);
                }
            }catch (JSONException e){
                return false;
            }
        }
        return true;
    }

    /**
     * Stores three keys in order. If "id" is missing, the _app_id already put stays and the _id
     * and _on keys are not written, and the error is swallowed so parseAdConfig goes on. Example:
     * "gdt_banner" {"app_id":"A","id":"B","on":"1"} gives gdt_banner_app_id=A, gdt_banner_id=B and
     * gdt_banner_on=1.
     */
    public void storeNetworkIds(String network, JSONObject object){
        try{
            JSONObject jo = object.getJSONObject(network);
            adConfig.put(network + "_app_id", jo.getString("app_id"));
            adConfig.put(network + "_id", jo.getString("id"));
            adConfig.put(network + "_on", jo.getString("on"));
        }catch (JSONException e){

        }
    }

    /**
     * As storeNetworkIds, but it also stores network_id2 when "id2" exists and is not empty. An
     * empty id2 leaves no key, so loaders fall back to passing "".
     */
    public void storeNetworkIdsWithId2(String network, JSONObject object){
        try{
            JSONObject jo = object.getJSONObject(network);
            adConfig.put(network + "_app_id", jo.getString("app_id"));
            adConfig.put(network + "_id", jo.getString("id"));
            adConfig.put(network + "_on", jo.getString("on"));
            if(jo.has("id2")){
                String id2 = jo.getString("id2");
                if(!id2.equals("")){
                    adConfig.put(network + "_id2", id2);
                }
            }
        }catch (JSONException e){

        }
    }

    /**
     * versionJson maps channel to an array of entries with a "version" string and per-network
     * weights; the first entry whose version contains gameVersion supplies every weight. adJson
     * maps channel to ids, which overwrite adConfig, and to fallback weights, which are used only
     * when no version entry matched. Weights whose _on flag is "0" are zeroed; a missing flag
     * leaves the weight. Returns true after picking, even when the pick is "none".
     */
    public boolean applyBannerConfig(String adJson, String versionJson) {
        // Only the interned "" from loadAdConfig's non-test path matches here. Empty strings built
        // elsewhere go through the full path and still end as "none", but with true returned.
        if(adJson == "" && versionJson == ""){
            setBannerNetwork("none");
            return false;
        }
        // 版本配置中找到匹配当前版本的条目时，使用其中的权重
        boolean versionMatched = false;
        int gdt_weight_extra = 0;
        int baidu_weight_extra = 0;
        int gdt2_weight_extra = 0;
        int oppo_weight_extra = 0;
        int tt_weight_extra = 0;
        try {
            if((versionJson==null)||(versionJson.equals("0"))||(versionJson.equals(""))){
            }else {
                JSONObject object = new JSONObject(versionJson);
                if (object.has(channel)) {
                    JSONArray infoJsons = object.getJSONArray(channel);
                    // Walks 1..length and reads index i-1, stopping at the first entry that
                    // matches. Later entries for the same version are never seen, and networks the
                    // entry leaves out keep weight 0.
                    for (int i = 1; i <= infoJsons.length(); ++i) {
                        if (infoJsons.getJSONObject(i - 1).getString("version").contains(gameVersion)) {
                            if(infoJsons.getJSONObject(i - 1).has("gdt")) {
                                // Integer.parseInt throws NumberFormatException, not
                                // JSONException, so a non-numeric weight is not handled by this
                                // method's catch and leaves the method uncaught.
                                gdt_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("gdt"));
                            }
                            if(infoJsons.getJSONObject(i - 1).has("gdt2")) {
                                gdt2_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("gdt2"));
                            }
                            if(infoJsons.getJSONObject(i - 1).has("baidu")) {
                                baidu_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("baidu"));
                            }
                            if(infoJsons.getJSONObject(i - 1).has("oppo")) {
                                oppo_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("oppo"));
                            }
                            if(infoJsons.getJSONObject(i - 1).has("tt")) {
                                tt_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("tt"));
                            }
                            versionMatched = true;
                            break;
                        }
                    }
                }
            }

            int baidu_weight = baidu_weight_extra;
            int gdt_weight = gdt_weight_extra;
            int oppo_weight = oppo_weight_extra;
            int gdt2_weight = gdt2_weight_extra;
            int tt_weight = tt_weight_extra;
            if((adJson==null)||(adJson.equals("0"))||(adJson.equals(""))){
            }else {
                JSONObject object = new JSONObject(adJson);
                if (object.has(channel)) {
                    JSONObject infoJson = object.getJSONObject(channel);
                    // An id pair is copied only when both app_id and id are present. The
                    // per-channel value then replaces whatever parseAdConfig stored, and
                    // showBanner reads the result.
                    if (infoJson.has("baidu_app_id") && infoJson.has("baidu_id")) {
                        if (adConfig.containsKey("baidu_banner_app_id")) {
                            adConfig.remove("baidu_banner_app_id");
                        }
                        adConfig.put("baidu_banner_app_id", infoJson.getString("baidu_app_id"));
                        if (adConfig.containsKey("baidu_banner_id")) {
                            adConfig.remove("baidu_banner_id");
                        }
                        adConfig.put("baidu_banner_id", infoJson.getString("baidu_id"));
                    }
                    if (infoJson.has("gdt_app_id") && infoJson.has("gdt_id")) {
                        if (adConfig.containsKey("gdt_banner_app_id")) {
                            adConfig.remove("gdt_banner_app_id");
                        }
                        adConfig.put("gdt_banner_app_id", infoJson.getString("gdt_app_id"));
                        if (adConfig.containsKey("gdt_banner_id")) {
                            adConfig.remove("gdt_banner_id");
                        }
                        adConfig.put("gdt_banner_id", infoJson.getString("gdt_id"));
                    }
                    if (infoJson.has("gdt2_app_id") && infoJson.has("gdt2_id")) {
                        if (adConfig.containsKey("gdt2_banner_app_id")) {
                            adConfig.remove("gdt2_banner_app_id");
                        }
                        adConfig.put("gdt2_banner_app_id", infoJson.getString("gdt2_app_id"));
                        if (adConfig.containsKey("gdt2_banner_id")) {
                            adConfig.remove("gdt2_banner_id");
                        }
                        adConfig.put("gdt2_banner_id", infoJson.getString("gdt2_id"));
                    }
                    if (infoJson.has("oppo_app_id") && infoJson.has("oppo_id")) {
                        if (adConfig.containsKey("oppo_banner_app_id")) {
                            adConfig.remove("oppo_banner_app_id");
                        }
                        adConfig.put("oppo_banner_app_id", infoJson.getString("oppo_app_id"));
                        if (adConfig.containsKey("oppo_banner_id")) {
                            adConfig.remove("oppo_banner_id");
                        }
                        adConfig.put("oppo_banner_id", infoJson.getString("oppo_id"));
                    }
                    if (infoJson.has("tt_app_id") && infoJson.has("tt_id")) {
                        if (adConfig.containsKey("tt_banner_app_id")) {
                            adConfig.remove("tt_banner_app_id");
                        }
                        adConfig.put("tt_banner_app_id", infoJson.getString("tt_app_id"));
                        if (adConfig.containsKey("tt_banner_id")) {
                            adConfig.remove("tt_banner_id");
                        }
                        adConfig.put("tt_banner_id", infoJson.getString("tt_id"));
                    }

                    // A matched version entry wins outright. Its weights stay even when this
                    // channel object lists others, and networks it omits stay at 0.
                    if(!versionMatched) {
                        if (infoJson.has("gdt")) {
                            gdt_weight = Integer.parseInt(infoJson.getString("gdt"));
                        }
                        if (infoJson.has("gdt2")) {
                            gdt2_weight = Integer.parseInt(infoJson.getString("gdt2"));
                        }
                        if (infoJson.has("baidu")) {
                            baidu_weight = Integer.parseInt(infoJson.getString("baidu"));
                        }
                        if (infoJson.has("oppo")) {
                            oppo_weight = Integer.parseInt(infoJson.getString("oppo"));
                        }
                        if (infoJson.has("tt")) {
                            tt_weight = Integer.parseInt(infoJson.getString("tt"));
                        }
                    }

                }
            }

            // 首先确认哪些广告网络可以使用
            if(gdt_weight>0 && adConfig.containsKey("gdt_banner_on") && adConfig.get("gdt_banner_on").equals("0")){
                gdt_weight = 0;
            }

            // The _on flags come only from parseAdConfig, which is why loadAdConfig must run it
            // before any apply*Config call.
            if(gdt2_weight>0 && adConfig.containsKey("gdt2_banner_on") && adConfig.get("gdt2_banner_on").equals("0")){
                gdt2_weight = 0;
            }

            if(baidu_weight>0 && adConfig.containsKey("baidu_banner_on") && adConfig.get("baidu_banner_on").equals("0")){
                baidu_weight = 0;
            }

            if(oppo_weight>0 && adConfig.containsKey("oppo_banner_on") && adConfig.get("oppo_banner_on").equals("0")){
                oppo_weight = 0;
            }

            if(tt_weight>0 && adConfig.containsKey("tt_banner_on") && adConfig.get("tt_banner_on").equals("0")){
                tt_weight = 0;
            }

            // Example: weights gdt 3 and tt 1 with gdt_banner_on "0" leave gdt at 0, so
            // pickBannerNetwork sees only tt and returns "tt", which setBannerNetwork stores as 5.
            String source = pickBannerNetwork(baidu_weight, gdt_weight, oppo_weight, tt_weight, gdt2_weight);
            setBannerNetwork(source);
            return true;
        }catch (JSONException e){
            setBannerNetwork("none");
            return false;
        }

    }

    /**
     * Same two-step lookup as applyBannerConfig, for splash and without gdt2. There is no early
     * return on empty input: two empty strings give zero weights and "none". When splashAtStart
     * is true, showSplash runs on every path, including a parse failure, so Unity always gets a
     * splash result.
     */
    public void applySplashConfig(String adJson, String versionJson, boolean splashAtStart) {
        boolean versionMatched = false;
        int gdt_weight_extra = 0;
        int baidu_weight_extra = 0;
        int oppo_weight_extra = 0;
        int tt_weight_extra = 0;
        try {

            if((versionJson==null)||(versionJson.equals("0"))||(versionJson.equals(""))){
            }else {
                JSONObject object = new JSONObject(versionJson);
                if (object.has(channel)) {
                    JSONArray infoJsons = object.getJSONArray(channel);
                    for (int i = 1; i <= infoJsons.length(); ++i) {
                        // The same contains test as the banner: the entry's version string must
                        // contain gameVersion, and the first match ends the loop.
                        if (infoJsons.getJSONObject(i - 1).getString("version").contains(gameVersion)) {
                            if(infoJsons.getJSONObject(i - 1).has("gdt")) {
                                gdt_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("gdt"));
                            }
                            if(infoJsons.getJSONObject(i - 1).has("baidu")) {
                                baidu_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("baidu"));
                            }
                            if(infoJsons.getJSONObject(i - 1).has("oppo")) {
                                oppo_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("oppo"));
                            }
                            if(infoJsons.getJSONObject(i - 1).has("tt")) {
                                tt_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("tt"));
                            }
                            versionMatched = true;
                            break;
                        }
                    }
                }
            }

            // Weights start from the version entry if one matched and from 0 otherwise. In both
            // cases, adJson ids are still copied into adConfig below.
            int baidu_weight = baidu_weight_extra;
            int gdt_weight = gdt_weight_extra;
            int oppo_weight = oppo_weight_extra;
            int tt_weight = tt_weight_extra;
            if((adJson==null)||(adJson.equals("0"))||(adJson.equals(""))){
            }else {
                JSONObject object = new JSONObject(adJson);
                if (object.has(channel)) {
                    JSONObject infoJson = object.getJSONObject(channel);
                    if (infoJson.has("baidu_app_id") && infoJson.has("baidu_id")) {
                        if (adConfig.containsKey("baidu_splash_app_id")) {
                            adConfig.remove("baidu_splash_app_id");
                        }
                        adConfig.put("baidu_splash_app_id", infoJson.getString("baidu_app_id"));
                        if (adConfig.containsKey("baidu_splash_id")) {
                            adConfig.remove("baidu_splash_id");
                        }
                        adConfig.put("baidu_splash_id", infoJson.getString("baidu_id"));
                    }
                    if (infoJson.has("gdt_app_id") && infoJson.has("gdt_id")) {
                        if (adConfig.containsKey("gdt_splash_app_id")) {
                            adConfig.remove("gdt_splash_app_id");
                        }
                        adConfig.put("gdt_splash_app_id", infoJson.getString("gdt_app_id"));
                        if (adConfig.containsKey("gdt_splash_id")) {
                            adConfig.remove("gdt_splash_id");
                        }
                        adConfig.put("gdt_splash_id", infoJson.getString("gdt_id"));
                    }
                    if (infoJson.has("oppo_app_id") && infoJson.has("oppo_id")) {
                        if (adConfig.containsKey("oppo_splash_app_id")) {
                            adConfig.remove("oppo_splash_app_id");
                        }
                        adConfig.put("oppo_splash_app_id", infoJson.getString("oppo_app_id"));
                        if (adConfig.containsKey("oppo_splash_id")) {
                            adConfig.remove("oppo_splash_id");
                        }
                        adConfig.put("oppo_splash_id", infoJson.getString("oppo_id"));
                    }
                    if (infoJson.has("tt_app_id") && infoJson.has("tt_id")) {
                        if (adConfig.containsKey("tt_splash_app_id")) {
                            adConfig.remove("tt_splash_app_id");
                        }
                        adConfig.put("tt_splash_app_id", infoJson.getString("tt_app_id"));
                        if (adConfig.containsKey("tt_splash_id")) {
                            adConfig.remove("tt_splash_id");
                        }
                        adConfig.put("tt_splash_id", infoJson.getString("tt_id"));
                    }

                    if(!versionMatched) {
                        if (infoJson.has("gdt")) {
                            gdt_weight = Integer.parseInt(infoJson.getString("gdt"));
                        }
                        if (infoJson.has("baidu")) {
                            baidu_weight = Integer.parseInt(infoJson.getString("baidu"));
                        }
                        if (infoJson.has("oppo")) {
                            oppo_weight = Integer.parseInt(infoJson.getString("oppo"));
                        }
                        if (infoJson.has("tt")) {
                            tt_weight = Integer.parseInt(infoJson.getString("tt"));
                        }
                    }
                }
            }

            // 首先确认哪些广告网络可以使用
            if(gdt_weight>0 && adConfig.containsKey("gdt_splash_on") && adConfig.get("gdt_splash_on").equals("0")){
                gdt_weight = 0;
            }

            if(baidu_weight>0 && adConfig.containsKey("baidu_splash_on") && adConfig.get("baidu_splash_on").equals("0")){
                baidu_weight = 0;
            }

            if(oppo_weight>0 && adConfig.containsKey("oppo_splash_on") && adConfig.get("oppo_splash_on").equals("0")){
                oppo_weight = 0;
            }

            if(tt_weight>0 && adConfig.containsKey("tt_splash_on") && adConfig.get("tt_splash_on").equals("0")){
                tt_weight = 0;
            }

            // "bd" and "oppo" can be picked here, but showSplash has no branch for codes 2 and 3
            // and reports a failure for them.
            String source = pickSplashNetwork(baidu_weight, gdt_weight, oppo_weight, tt_weight);
            setSplashNetwork(source);
            if(splashAtStart){
                showSplash();
            }

        }catch (JSONException e){
            setSplashNetwork("none");
            if(splashAtStart){
                showSplash();
            }
        }

    }

    /**
     * Uses the same two-step lookup for gdt and tt. Nothing is picked here: both weights go
     * through setInterstitialCounts to AdRotation, which handles the choice, and a parse failure
     * sends 0 and 0.
     */
    public boolean applyInterConfig(String adJson, String versionJson) {
        if(adJson == "" && versionJson == ""){
            setInterstitialCounts(0, 0);
            return false;
        }
        boolean versionMatched = false;
        int gdt_weight_extra = 0;
        int tt_weight_extra = 0;
        try {
            if((versionJson==null)||(versionJson.equals("0"))||(versionJson.equals(""))){
            }else {
                JSONObject object = new JSONObject(versionJson);
                if (object.has(channel)) {
                    JSONArray infoJsons = object.getJSONArray(channel);
                    for (int i = 1; i <= infoJsons.length(); ++i) {
                        if (infoJsons.getJSONObject(i - 1).getString("version").contains(gameVersion)) {
                            if(infoJsons.getJSONObject(i - 1).has("gdt")) {
                                gdt_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("gdt"));
                            }
                            if(infoJsons.getJSONObject(i - 1).has("tt")) {
                                tt_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("tt"));
                            }
                            versionMatched = true;
                            break;
                        }
                    }
                }
            }

            int gdt_weight = gdt_weight_extra;
            int tt_weight = tt_weight_extra;
            if((adJson==null)||(adJson.equals("0"))||(adJson.equals(""))){
            }else {
                // Only ids for keys that appear in this channel's object are overwritten. Keys it
                // omits keep whatever parseAdConfig stored.
                JSONObject object = new JSONObject(adJson);
                if(object.has(channel)){
                    JSONObject infoJson = object.getJSONObject(channel);
                    if(infoJson.has("gdt_app_id") && infoJson.has("gdt_id")){
                        if(adConfig.containsKey("gdt_inter_app_id")){
                            adConfig.remove("gdt_inter_app_id");
                        }
                        adConfig.put("gdt_inter_app_id", infoJson.getString("gdt_app_id"));
                        if(adConfig.containsKey("gdt_inter_id")){
                            adConfig.remove("gdt_inter_id");
                        }
                        adConfig.put("gdt_inter_id", infoJson.getString("gdt_id"));
                    }
                    if(infoJson.has("tt_app_id") && infoJson.has("tt_id")){
                        if(adConfig.containsKey("tt_inter_app_id")){
                            adConfig.remove("tt_inter_app_id");
                        }
                        adConfig.put("tt_inter_app_id", infoJson.getString("tt_app_id"));
                        if(adConfig.containsKey("tt_inter_id")){
                            adConfig.remove("tt_inter_id");
                        }
                    adConfig.put("tt_inter_id", infoJson.getString("tt_id"));
                    }

                    if(!versionMatched) {
                        if (infoJson.has("gdt")) {
                            gdt_weight = Integer.parseInt(infoJson.getString("gdt"));
                        }
                        if (infoJson.has("tt")) {
                            tt_weight = Integer.parseInt(infoJson.getString("tt"));
                        }
                    }
                }
            }

            // 首先确认哪些广告网络可以使用
            if(gdt_weight>0 && adConfig.containsKey("gdt_inter_on") && adConfig.get("gdt_inter_on").equals("0")){
                gdt_weight = 0;
            }


            if(tt_weight>0 && adConfig.containsKey("tt_inter_on") && adConfig.get("tt_inter_on").equals("0")){
                tt_weight = 0;
            }

            setInterstitialCounts(gdt_weight, tt_weight);
            return true;
        }catch (JSONException e){
            setInterstitialCounts(0, 0);
            return false;
        }

    }

    /**
     * Layout differs from the other placements. versionJson maps channel to an object whose "exit"
     * key holds the array of version entries, and adJson maps channel to an object whose "exit"
     * key holds ids and weights. Ids go under {network}_native_exit_*. A pick of "none" reaches
     * setNativeExitNetwork, which leaves the previous network code unchanged.
     */
    public boolean applyNativeExitConfig(String adJson, String versionJson){
        if(adJson == "" && versionJson == ""){
            setNativeExitNetwork("none", "exit");
            return false;
        }
        String origin="exit";
        boolean versionMatched = false;
        int baidu_weight_extra = 0;
        int gdt_weight_extra = 0;
        int tt_weight_extra = 0;
        try{
            if((versionJson==null)||(versionJson.equals("0"))||(versionJson.equals(""))){
            }else{
                JSONObject object = new JSONObject(versionJson);
                if(object.has(channel)){
                    JSONObject infoJsons = object.getJSONObject(channel);
                    if(infoJsons.has(origin)){
                        JSONArray infoJson = infoJsons.getJSONArray(origin);
                        for(int i=1;i<=infoJson.length();++i){
                            // Same rule as the other placements: the first "exit" entry whose
                            // version string contains gameVersion supplies every weight.
                            if(infoJson.getJSONObject(i - 1).getString("version").contains(gameVersion)){
                                if(infoJson.getJSONObject(i-1).has("baidu")) {
                                    baidu_weight_extra = Integer.parseInt(infoJson.getJSONObject(i - 1).getString("baidu"));
                                }
                                if(infoJson.getJSONObject(i - 1).has("gdt")) {
                                    gdt_weight_extra = Integer.parseInt(infoJson.getJSONObject(i - 1).getString("gdt"));
                                }
                                if(infoJson.getJSONObject(i - 1).has("tt")) {
                                    tt_weight_extra = Integer.parseInt(infoJson.getJSONObject(i - 1).getString("tt"));
                                }
                                versionMatched = true;
                                break;
                            }
                        }
                    }
                }
            }
            int gdt_weight = gdt_weight_extra;
            int baidu_weight = baidu_weight_extra;
            int tt_weight = tt_weight_extra;
            if((adJson==null)||(adJson.equals("0"))||(adJson.equals(""))){
            }else{
                JSONObject object = new JSONObject(adJson);
                if(object.has(channel)){
                    JSONObject infoJsons = object.getJSONObject(channel);
                    if(infoJsons.has(origin)){
                        JSONObject infoJson = infoJsons.getJSONObject(origin);
                        if(infoJson.has("baidu_app_id") && infoJson.has("baidu_id")){
                            if(adConfig.containsKey("baidu_native" + "_" + origin + "_app_id")){
                                adConfig.remove("baidu_native" + "_" + origin + "_app_id");
                            }
                            adConfig.put("baidu_native" + "_" + origin + "_app_id", infoJson.getString("baidu_app_id"));
                            if(adConfig.containsKey("baidu_native" + "_" + origin + "_id")){
                                adConfig.remove("baidu_native" + "_" + origin + "_id");
                            }
                            adConfig.put("baidu_native" + "_" + origin + "_id", infoJson.getString("baidu_id"));
                        }
                        if(infoJson.has("gdt_app_id") && infoJson.has("gdt_id")){
                            if(adConfig.containsKey("gdt_native" + "_" + origin + "_app_id")){
                                adConfig.remove("gdt_native" + "_" + origin + "_app_id");
                            }
                            adConfig.put("gdt_native" + "_" + origin + "_app_id", infoJson.getString("gdt_app_id"));
                            if(adConfig.containsKey("gdt_native" + "_" + origin + "_id")){
                                adConfig.remove("gdt_native" + "_" + origin + "_id");
                            }
                            adConfig.put("gdt_native" + "_" + origin + "_id", infoJson.getString("gdt_id"));
                        }
                        if(infoJson.has("tt_app_id") && infoJson.has("tt_id")){
                            if(adConfig.containsKey("tt_native" + "_" + origin + "_app_id")){
                                adConfig.remove("tt_native" + "_" + origin + "_app_id");
                            }
                            adConfig.put("tt_native" + "_" + origin + "_app_id", infoJson.getString("tt_app_id"));
                            if(adConfig.containsKey("tt_native" + "_" + origin + "_id")){
                                adConfig.remove("tt_native" + "_" + origin + "_id");
                            }
                            adConfig.put("tt_native" + "_" + origin + "_id", infoJson.getString("tt_id"));
                        }

                        if(!versionMatched) {
                            if (infoJson.has("baidu")) {
                                baidu_weight = Integer.parseInt(infoJson.getString("baidu"));
                            }
                            if (infoJson.has("gdt")) {
                                gdt_weight = Integer.parseInt(infoJson.getString("gdt"));
                            }
                            if (infoJson.has("tt")) {
                                tt_weight = Integer.parseInt(infoJson.getString("tt"));
                            }
                        }
                    }
                }
            }

            // The flag keys are built from origin, here always "exit", which gives for example
            // baidu_native_exit_on.
            if(baidu_weight>0 && adConfig.containsKey("baidu_native" + "_" + origin + "_on") && adConfig.get("baidu_native" + "_" + origin + "_on").equals("0")){
                baidu_weight = 0;
            }

            if(gdt_weight>0 && adConfig.containsKey("gdt_native" + "_" + origin + "_on") && adConfig.get("gdt_native" + "_" + origin + "_on").equals("0")){
                gdt_weight = 0;
            }

            if(tt_weight>0 && adConfig.containsKey("tt_native" + "_" + origin + "_on") && adConfig.get("tt_native" + "_" + origin + "_on").equals("0")){
                tt_weight = 0;
            }

            // Example: baidu 0, gdt 1, tt 1 gives sum 2, so a roll of 1 returns "gdt" (code 1) and
            // a roll of 2 returns "tt" (code 3).
            String source = pickNativeNetwork(baidu_weight, gdt_weight, tt_weight);
            setNativeExitNetwork(source, origin);
            return true;
        }catch (JSONException e){
            setNativeExitNetwork("none", "exit");
            return false;
        }
    }

    /**
     * Uses the same two-step weight lookup for tt and gdt. The six display values are read from
     * the top level of adJson, not from the channel object, and only when that channel exists;
     * otherwise they stay "0". Any failure path sends weights 0 and all six values "0".
     */
    public boolean applyVideoConfig(String adJson, String versionJson) {
        if(adJson == "" && versionJson == ""){
            setVideoCounts(0, 0, "0", "0", "0","0","0", "0");
            return false;
        }
        String percent = "0";
        String hint = "0";
        String pen = "0";
        String canvas = "0";
        String normal = "0";
        String seq = "0";
        boolean versionMatched = false;
        int tt_weight_extra = 0;
        int gdt_weight_extra = 0;
        try {
            if((versionJson==null)||(versionJson.equals("0"))||(versionJson.equals(""))){
            }else {
                JSONObject object = new JSONObject(versionJson);
                if(object.has(channel)){
                    JSONArray infoJsons = object.getJSONArray(channel);
                    for(int i=1;i<=infoJsons.length();++i)
                    {
                        if(infoJsons.getJSONObject(i-1).getString("version").contains(gameVersion))
                        {
                            if(infoJsons.getJSONObject(i-1).has("tt")) {
                                tt_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("tt"));
                            }
                            if(infoJsons.getJSONObject(i-1).has("gdt")) {
                                gdt_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("gdt"));
                            }
                            versionMatched = true;
                            break;
                        }
                    }
                }
            }
            int tt_weight = tt_weight_extra;
            int gdt_weight = gdt_weight_extra;
            if((adJson==null)||(adJson.equals("0"))||(adJson.equals(""))){
            }else {
                JSONObject object = new JSONObject(adJson);
                if(object.has(channel)){
                    JSONObject infoJson = object.getJSONObject(channel);
                    if(infoJson.has("tt_app_id") && infoJson.has("tt_id")){
                        if(adConfig.containsKey("tt_video_app_id")){
                            adConfig.remove("tt_video_app_id");
                        }
                        adConfig.put("tt_video_app_id", infoJson.getString("tt_app_id"));
                        if(adConfig.containsKey("tt_video_id")){
                            adConfig.remove("tt_video_id");
                        }
                        adConfig.put("tt_video_id", infoJson.getString("tt_id"));
                    }
                    if(infoJson.has("gdt_app_id") && infoJson.has("gdt_id")){
                        if(adConfig.containsKey("gdt_video_app_id")){
                            adConfig.remove("gdt_video_app_id");
                        }
                        adConfig.put("gdt_video_app_id", infoJson.getString("gdt_app_id"));
                        if(adConfig.containsKey("gdt_video_id")){
                            adConfig.remove("gdt_video_id");
                        }
                        adConfig.put("gdt_video_id", infoJson.getString("gdt_id"));
                    }

                    if(!versionMatched) {
                        if (infoJson.has("tt")) {
                            tt_weight = Integer.parseInt(infoJson.getString("tt"));
                        }
                        if (infoJson.has("gdt")) {
                            gdt_weight = Integer.parseInt(infoJson.getString("gdt"));
                        }
                    }
                    // These keys sit beside the channel keys at the top level, so every channel
                    // shares them. Example: {"testad":{...},"percent":"30"} sends "30" as the
                    // second field of onChangeVideo.
                    if(object.has("percent")){
                        percent = object.getString("percent");
                    }
                    if(object.has("hint")){
                        hint = object.getString("hint");
                    }
                    if(object.has("pen")){
                        pen = object.getString("pen");
                    }
                    if(object.has("canvas")){
                        canvas = object.getString("canvas");
                    }
                    if(object.has("normal")){
                        normal = object.getString("normal");
                    }
                    if(object.has("seq")){
                        seq = object.getString("seq");
                    }

                }
            }

            if(tt_weight>0 && adConfig.containsKey("tt_video_on") && adConfig.get("tt_video_on").equals("0")){
                tt_weight = 0;
            }

            if(gdt_weight>0 && adConfig.containsKey("gdt_video_on") && adConfig.get("gdt_video_on").equals("0")){
                gdt_weight = 0;
            }

            setVideoCounts(tt_weight, gdt_weight, percent, hint, pen, canvas, normal, seq);
            return true;
        }catch (JSONException e){
            setVideoCounts(0, 0, "0", "0", "0", "0","0","0");
            return false;
        }

    }

    /**
     * Follows applyVideoConfig with tt and ks weights. "time" is read from the top level of
     * adJson, and only when this channel has an entry.
     */
    public boolean applyFullVideoConfig(String adJson, String versionJson) {
        if(adJson == "" && versionJson == ""){
            setFullVideoCounts(0, 0, "0");
            return false;
        }
        String time = "0";
        boolean versionMatched = false;
        int tt_weight_extra = 0;
        int ks_weight_extra = 0;
        try {
            if((versionJson==null)||(versionJson.equals("0"))||(versionJson.equals(""))){
            }else {
                JSONObject object = new JSONObject(versionJson);
                if(object.has(channel)){
                    JSONArray infoJsons = object.getJSONArray(channel);
                    for(int i=1;i<=infoJsons.length();++i)
                    {
                        if(infoJsons.getJSONObject(i-1).getString("version").contains(gameVersion))
                        {
                            if(infoJsons.getJSONObject(i-1).has("tt")) {
                                tt_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("tt"));
                            }
                            if(infoJsons.getJSONObject(i-1).has("ks")) {
                                ks_weight_extra = Integer.parseInt(infoJsons.getJSONObject(i - 1).getString("ks"));
                            }
                            versionMatched = true;
                            break;
                        }
                    }
                }
            }
            int tt_weight = tt_weight_extra;
            int ks_weight = ks_weight_extra;
            if((adJson==null)||(adJson.equals("0"))||(adJson.equals(""))){
            }else {
                JSONObject object = new JSONObject(adJson);
                if(object.has(channel)){
                    JSONObject infoJson = object.getJSONObject(channel);
                    if(infoJson.has("tt_app_id") && infoJson.has("tt_id")){
                        if(adConfig.containsKey("tt_fullvideo_app_id")){
                            adConfig.remove("tt_fullvideo_app_id");
                        }
                        adConfig.put("tt_fullvideo_app_id", infoJson.getString("tt_app_id"));
                        if(adConfig.containsKey("tt_fullvideo_id")){
                            adConfig.remove("tt_fullvideo_id");
                        }
                        adConfig.put("tt_fullvideo_id", infoJson.getString("tt_id"));
                    }
                    if(infoJson.has("ks_app_id") && infoJson.has("ks_id")){
                        if(adConfig.containsKey("ks_fullvideo_app_id")){
                            adConfig.remove("ks_fullvideo_app_id");
                        }
                        adConfig.put("ks_fullvideo_app_id", infoJson.getString("ks_app_id"));
                        if(adConfig.containsKey("ks_fullvideo_id")){
                            adConfig.remove("ks_fullvideo_id");
                        }
                        adConfig.put("ks_fullvideo_id", infoJson.getString("ks_id"));
                    }

                    if(!versionMatched) {
                        if (infoJson.has("tt")) {
                            tt_weight = Integer.parseInt(infoJson.getString("tt"));
                        }
                        if (infoJson.has("ks")) {
                            ks_weight = Integer.parseInt(infoJson.getString("ks"));
                        }
                    }
                    // Like the video display values, "time" is shared by all channels but is read
                    // only inside the branch where this channel exists.
                    if(object.has("time")){
                        time = object.getString("time");
                    }
                }
            }

            if(tt_weight>0 && adConfig.containsKey("tt_fullvideo_on") && adConfig.get("tt_fullvideo_on").equals("0")){
                tt_weight = 0;
            }

            if(ks_weight>0 && adConfig.containsKey("ks_fullvideo_on") && adConfig.get("ks_fullvideo_on").equals("0")){
                ks_weight = 0;
            }

            setFullVideoCounts(tt_weight, ks_weight, time);
            return true;
        }catch (JSONException e){
            setFullVideoCounts(0, 0, "0");
            return false;
        }

    }

    /**
     * Always ends with a Unity message. The interned "" sends "0" and returns false. Otherwise the
     * value is taken from rest_idletime then channel, e.g. {"rest_idletime":{"testad":"60"}} sends
     * "60". Missing keys send "0", and a parse error sends whatever time holds, which is still
     * "0".
     */
    public boolean applyIdleConfig(String adJson){
        if(adJson == ""){
            notifyIdleTime("rest_idletime", "0");
            return false;
        }
        String key = "rest_idletime";
        String time = "0";
        try{
            if((adJson==null)||(adJson.equals("0"))||(adJson.equals(""))){
            }else{
                JSONObject object = new JSONObject(adJson);
                if(object.has(key)){
                    JSONObject infoJson = object.getJSONObject(key);
                    if(infoJson.has(channel)){
                        time = infoJson.getString(channel);
                    }
                }
            }

            notifyIdleTime(key, time);
            return true;
        }catch (JSONException e){
            notifyIdleTime(key, time);
            return false;
        }
    }

    /**
     * Reads vip.on and sends it as onChangePay. It sends "0" instead when vip.extra contains
     * gameVersion and vip.extrac contains channel, on API 21 or 22, for null, "0" or "" input, and
     * when any field is missing. Example: extra "1.0.0", extrac "testad", on "1" with version
     * 1.0.0 and channel testad sends "0".
     */
    public void sendPayStatus(String adJson){
        try {
            if ((adJson == null) || (adJson.equals("0")) || (adJson.equals(""))) {
                UnityPlayer.UnitySendMessage(unityObject, "onChangePay", "0");
            } else {
                JSONObject object = new JSONObject(adJson);
                JSONObject infoJson = object.getJSONObject("vip");
                String on = infoJson.getString("on");
                if(infoJson.getString("extra").contains(gameVersion) && infoJson.getString("extrac").contains(channel)){
                    on = "0";
                }

                // LOLLIPOP and LOLLIPOP_MR1 are API levels 21 and 22; on those the switch is
                // always off, whatever the config says.
                if(Build.VERSION.SDK_INT==Build.VERSION_CODES.LOLLIPOP||Build.VERSION.SDK_INT==Build.VERSION_CODES.LOLLIPOP_MR1){
                    UnityPlayer.UnitySendMessage(unityObject, "onChangePay", "0");
                }else{
                    UnityPlayer.UnitySendMessage(unityObject, "onChangePay", on);
                }

            }
        }catch (JSONException e){
            UnityPlayer.UnitySendMessage(unityObject, "onChangePay", "0");
        }
    }

    /**
     * Reads four objects, each with on, extra, extrac and (for xcx and h5game) id. Each flag
     * becomes "0" when extra contains gameVersion and extrac contains channel, and otherwise takes
     * on. The result goes into one JSON string. The statics on Door are set as parsing goes, so a
     * missing later object still leaves them updated while Unity receives "".
     */
    public void sendHomeButtonConfig(String adJson){
        try {
            if ((adJson == null) || (adJson.equals("0")) || (adJson.equals(""))) {
                UnityPlayer.UnitySendMessage(unityObject, "onChangeHomeButton", "");
            } else {
                JSONObject object = new JSONObject(adJson);
                JSONObject infoJson = object.getJSONObject("xcx");
                String on = infoJson.getString("on");
                // The "0" start value is always overwritten by one of the two branches below.
                String right2 = "0";
                if(infoJson.getString("extra").contains(gameVersion) && infoJson.getString("extrac").contains(channel)){
                    right2 = "0";
                }else{
                    right2 = on;
                }
                Door.XCX_APPID = infoJson.getString("id");
                JSONObject infoJson2 = object.getJSONObject("h5game");
                String on2 = infoJson2.getString("on");
                String right1 = "0";
                if(infoJson2.getString("extra").contains(gameVersion) && infoJson2.getString("extrac").contains(channel)){
                    right1 = "0";
                }else{
                    right1 = on2;
                }
                Door.H5Game_APPID = infoJson2.getString("id");
                JSONObject infoJson3 = object.getJSONObject("app");
                String on3 = infoJson3.getString("on");
                String right3 = "0";
                if(infoJson3.getString("extra").contains(gameVersion) && infoJson3.getString("extrac").contains(channel)){
                    right3 = "0";
                }else{
                    right3 = on3;
                }
                JSONObject infoJson4 = object.getJSONObject("app2");
                String on4 = infoJson4.getString("on");
                String right4 = "0";
                if(infoJson4.getString("extra").contains(gameVersion) && infoJson4.getString("extrac").contains(channel)){
                    right4 = "0";
                }else{
                    right4 = on4;
                }

                // Mapping is not in reading order: h5game goes to lefttop1, xcx to lefttop2, app
                // to lefttop3, app2 to lefttop4. Example:
                // {"lefttop1":"1","lefttop2":"0","lefttop3":"1","lefttop4":"0"}.
                String send = "{\"lefttop1\":\"" + right1 +"\",\"lefttop2\":\"" + right2 +"\",\"lefttop3\":\"" + right3 +"\",\"lefttop4\":\"" + right4 +"\"}";
                UnityPlayer.UnitySendMessage(unityObject, "onChangeHomeButton", send);
            }
        }catch (JSONException e){
            UnityPlayer.UnitySendMessage(unityObject, "onChangeHomeButton", "");
        }
    }

    // ========== 后端概率决策 ==========
    // 根据权重在广点通/百度/头条中随机选择，逻辑同 pickBannerNetwork
    public String pickNativeNetwork(int baidu_weight, int gdt_weight, int tt_weight){
        // Weights become stacked ranges in the order gdt, baidu, tt. Math.random() is in [0,1), so
        // val falls in 1..sum. Example: gdt 2, baidu 3, tt 5 gives sum 10, and val 1-2 gives
        // "gdt", 3-5 "bd", 6-10 "tt".
        int sum = 0;
        int val = 0;
        sum += gdt_weight;
        sum += baidu_weight;
        int baidu_limit = sum;
        sum += tt_weight;
        int tt_limit = sum;
        if(sum == 0){
            return "none";
        }
        val = (int)(Math.random() * sum)+1;
        if(val<=gdt_weight){
            return "gdt";
        }else if(val>gdt_weight && val<=baidu_limit){
            return "bd";
        }else if(val>baidu_limit && val<=tt_limit){
            return "tt";
        }else{
            return "none";
        }
    }

    // 根据权重在广点通/百度/OPPO/头条中随机选择，逻辑同 pickBannerNetwork
    public String pickSplashNetwork(int baidu_weight, int gdt_weight, int oppo_weight, int tt_weight){
        // Ranges are stacked as gdt, baidu, oppo, tt. Example: 1, 0, 0, 3 gives sum 4, so val 1
        // gives "gdt" and val 2-4 gives "tt". The empty baidu and oppo ranges can never be hit.
        int sum = 0;
        int val = 0;
        sum += gdt_weight;
        sum += baidu_weight;
        int baidu_limit = sum;
        sum += oppo_weight;
        int oppo_limit = sum;
        sum += tt_weight;
        int tt_limit = sum;
        if(sum == 0){
            return "none";
        }
        val = (int)(Math.random() * sum)+1;
        if(val<=gdt_weight){
            return "gdt";
        }else if(val>gdt_weight && val<=baidu_limit){
            return "bd";
        }else if(val>baidu_limit && val<=oppo_limit){
            return "oppo";
        }else if(val>oppo_limit&&val<=tt_limit){
            return "tt";
        }else{
            return "none";
        }
    }

    // 根据权重选择横幅广告网络
    // 权重越大被选中的概率越高，随机范围为 gdt + bd + oppo + tt + gdt2 之和
    public String pickBannerNetwork(int baidu_weight, int gdt_weight, int oppo_weight, int tt_weight, int gdt2_weight){
        // Ranges are stacked as gdt, baidu, oppo, tt, gdt2, with gdt2 placed last even though it
        // is passed last too. Example: gdt 2, tt 2, gdt2 1 gives sum 5, so val 1-2 gives "gdt",
        // 3-4 "tt", 5 "gdt2". All zero gives "none".
        int sum = 0;
        int val = 0;
        sum += gdt_weight;
        sum += baidu_weight;
        int baidu_limit = sum;
        sum += oppo_weight;
        int oppo_limit = sum;
        sum += tt_weight;
        int tt_limit = sum;
        sum += gdt2_weight;
        int gdt2_limit = sum;
        if(sum==0){
            return "none";
        }

        val = (int)(Math.random() * sum)+1;
        if(val<=gdt_weight){
            return "gdt";
        }else if(val>gdt_weight && val<=baidu_limit){
            return "bd";
        }else if(val>baidu_limit&&val<=oppo_limit){
            return "oppo";
        }else if(val>oppo_limit&&val<=tt_limit){
            return "tt";
        }else if(val>tt_limit&&val<=gdt2_limit){
            return "gdt2";
        }else{
            return "none";
        }
    }

    // ========== 广告状态设置 ==========

    // 设置开屏广告网络，disabled 时强制为 0
    public void setSplashNetwork(String source){
        // Any string other than the four known names, including "none", maps to 0. That makes
        // showSplash report a failure right away.
        if(disabled){
            splashNetwork = 0;
            return;
        }
        if(source.equals("gdt")){
            splashNetwork = 1;
        }else if(source.equals("bd")){
            splashNetwork = 2;
        }else if(source.equals("oppo")){
            splashNetwork = 3;
        }else if(source.equals("tt")){
            splashNetwork = 4;
        }else{
            splashNetwork = 0;
        }
    }

    // 设置横幅广告网络，disabled 时强制为 0
    public void setBannerNetwork(String source){
        // "none" and unknown names map to 0. showBanner then reports FAIL with padding 0, and the
        // retry timer stops rescheduling.
        if(disabled){
            bannerNetwork = 0;
            return;
        }
        if(source.equals("gdt")){
            bannerNetwork = 1;
        }else if(source.equals("bd")){
            bannerNetwork = 2;
        }else if(source.equals("oppo")){
            bannerNetwork = 3;
        }else if(source.equals("gdt2")){
            bannerNetwork = 4;
        }else if(source.equals("tt")){
            bannerNetwork = 5;
        }else{
            bannerNetwork = 0;
        }
    }

    // 设置原生广告网络，仅支持 exit 类型
    public void setNativeExitNetwork(String source, String origin){
        // Nothing here resets nativeExitNetwork. A "none" pick, or an origin other than "exit",
        // leaves the last code in place.
        if(disabled){
            nativeExitNetwork = 0;
            return;
        }
        if(origin.equals("exit")){
            if(source.equals("bd")){
                nativeExitNetwork = 2;
            }else if(source.equals("gdt")){
                nativeExitNetwork = 1;
            }else if(source.equals("tt")) {
                nativeExitNetwork = 3;
            }
        }
    }

    // ========== 广告数量设置 ==========

    public void setInterstitialCounts(int gdt_count, int tt_count) {
        if(disabled){
            interFlag = 0;
            interTtCount = 0;
            interGdtCount = 0;
            return;
        }
        // AdRotation gets the weights before the local copies change. Zero weights are passed on
        // as well.
        AdRotation.getInstance().updateInterstitialWeights(gdt_count, tt_count);
        interTtCount = tt_count;
        interGdtCount = gdt_count;
    }

    /**
     * Unity gets "1|percent|hint|pen|canvas|normal" when any weight is positive, and the same with
     * "0" first otherwise, e.g. "1|30|0|0|0|0". seq is not sent. When disabled, no message is sent
     * and AdRotation keeps its old weights.
     */
    public void setVideoCounts(int tt_count, int gdt_count, String percent, String hint, String pen, String canvas, String normal, String seq) {
        // When disabled, AdRotation and Unity are not told anything; only the local counts drop to
        // 0.
        if(disabled){
            gdtVideoCount = 0;
            ttVideoCount = 0;
            return;
        }
        AdRotation.getInstance().updateRewardWeights(tt_count, gdt_count);
        this.ttVideoCount = tt_count;
        gdtVideoCount = gdt_count;
        // A value with "|" replaces sequence, e.g. "tt|gdt" gives ["tt","gdt"]. Without "|",
        // including the default "0", the previous sequence stays.
        if(seq!=null && seq.contains("|")) {
            String[] names = seq.split("\\|");
            sequence = names;
        }
        if (tt_count + gdt_count > 0) {
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeVideo", "1|" + percent + "|" + hint + "|" + pen + "|" + canvas +"|" + normal);
        } else {
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeVideo", "0|" + percent + "|" + hint + "|" + pen + "|" + canvas +"|" + normal);
        }
    }

    /**
     * Null until a seq value containing "|" reaches setVideoCounts; it keeps its value across
     * resetAds.
     */
    public String[] sequence;

    /**
     * Weights go to AdRotation.updateFullVideoWeights, which playFullVideo reads back through
     * nextFullVideoSource. Unity gets "1|time" or "0|time", e.g. "1|30". When disabled, no message
     * is sent.
     */
    public void setFullVideoCounts(int tt_count, int ks_count, String time) {
        if(disabled){
            ttFullVideoCount = 0;
            ksFullVideoCount = 0;
            return;
        }
        // AdRotation keeps these weights for playFullVideo. loadFullVideos reads the local copies
        // to decide which ads to create.
        AdRotation.getInstance().updateFullVideoWeights(tt_count, ks_count);
        this.ttFullVideoCount = tt_count;
        ksFullVideoCount = ks_count;
        if (tt_count + ks_count > 0) {
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeFullVideo", "1|" + time);
        } else {
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeFullVideo", "0|" + time);
        }
    }

    /**
     * Sends only for type "rest_idletime"; any other type is ignored without a message.
     */
    public void notifyIdleTime(String type, String time){
        if(type.equals("rest_idletime")){
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeIdleTime", time);
        }
    }

    // ========== 横幅广告 ==========

    // 展示横幅广告，状态为 NONE 才初始化
    public void showBanner(final String position, final int offset){
        // A pending retry is cancelled first, so a manual call and the timer cannot both start a
        // load.
        if(restartTimer != null){
            restartTimer.cancel();
            restartTimer = null;
        }

        Log.i("unity", "showBanner " + bannerNetwork);
        if(bannerNetwork == 0){
            onBannerStateChanged(AdState.FAIL, 0);
            return;
        }
        // Stored before the state check, so a later retry reuses this placement even when this
        // call only moves an existing banner.
        bannerPosition = position;
        bannerOffset = offset;
        final Activity activity = ActivityProvider.getInstance().getActivity();
        // Only NONE builds a new ad. In LOADING, READY or SHOW the existing banner is just moved.
        if(bannerState == AdState.NONE){
            bannerState = AdState.LOADING;
            if (bannerNetwork == 1) {
                bannerAd = new com.ralnovia.ads.GdtBannerAd();
                bannerAd.init(adConfig.get("gdt_banner_app_id"), adConfig.get("gdt_banner_id"));
            } else if (bannerNetwork == 4) {
                bannerAd = new com.ralnovia.ads.GdtBannerAd();
                bannerAd.init(adConfig.get("gdt2_banner_app_id"), adConfig.get("gdt2_banner_id"));
            } else if (bannerNetwork == 5) {
                bannerAd = new ToutiaoBannerAd();
                bannerAd.init(adConfig.get("tt_banner_app_id"), adConfig.get("tt_banner_id"));
            }
            // Codes 2 and 3 build nothing. Resetting bannerNetwork to 0 makes later calls fail at
            // once, and the retry guard in scheduleBannerRestart stops.
            if(bannerAd == null){
                bannerState = AdState.NONE;
                bannerNetwork = 0;
                onBannerStateChanged(AdState.FAIL, 0);
                return;
            }
            bannerAd.setPosition(position, offset);
            // Failure goes through onBannerStateChanged(FAIL), which sets state NONE and clears
            // bannerAd, and then schedules a retry; both conditions the retry checks for. Close
            // also uses FAIL but schedules nothing, so a closed banner stays gone until showBanner
            // is called.
            bannerAd.setListener(new BannerListener() {
                @Override
                public void onShow(String source, int paddingHeight) {
                    Log.i("unity", source + paddingHeight);
                    onBannerStateChanged(AdState.SHOW, paddingHeight);
                }

                @Override
                public void onReady(String source) {
                    Log.i("unity", source);
                    onBannerStateChanged(AdState.READY, 0);
                }

                @Override
                public void onFailed(String source) {
                    EventLogger.getInstance().logEvent(activity, "BANNER_FAIL", "" + bannerNetwork);
                    Log.i("unity", source);
                    onBannerStateChanged(AdState.FAIL, 0);
                    scheduleBannerRestart();
                }

                @Override
                public void onClose(String source) {
                    Log.i("unity", source);
                    onBannerStateChanged(AdState.FAIL, 0);
                    ActivityProvider.getInstance().sendUnityMessage(unityObject, "onCloseBanner", "");
                }

                @Override
                public void onClick(String source) {
                    Log.i("unity", source);
                    ActivityProvider.getInstance().sendUnityMessage(unityObject, "onClickBanner", "");
                }
            });
            // adContainer is created by initSdk's UI-thread block, which must have run before a
            // banner is shown.
            bannerAd.show(adContainer);
        }else if(bannerAd != null){
            bannerAd.setPosition(position, offset);
        }
    }

    // 横幅加载失败后 10 秒自动重试
    private void scheduleBannerRestart(){
        // Waits 10000 ms. The task runs on the Timer's own background thread, so showBanner is
        // called from there, not from the UI thread.
        if(restartTimer != null){
            restartTimer.cancel();
            restartTimer = null;
        }
        final Activity activity = ActivityProvider.getInstance().getActivity();
        restartTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Cleared before the checks so showBanner, which cancels any non-null timer, does
                // not cancel the task that is running.
                restartTimer = null;
                if(bannerState == AdState.NONE && bannerAd == null && bannerNetwork != 0){
                    EventLogger.getInstance().logEvent(activity, "BANNER_RESTART", "" + bannerNetwork);
                    Log.i("unity", "auto showBanner " + bannerNetwork);
                    showBanner(bannerPosition, bannerOffset);
                }
            }
        };
        restartTimer.schedule(task, 10000);
    }

    // 设置横幅可见性
    public void setBannerHidden(boolean hidden){
        // Skipped when no banner exists, so a hide or show before the first load has no effect.
        if(bannerState != AdState.NONE && bannerAd != null){
            bannerAd.setHidden(hidden);
        }
    }

    // 隐藏横幅并释放资源
    public void destroyBanner(){
        // Frees the banner and returns state to NONE without sending any Unity message; the
        // network choice stays, so a later showBanner builds a new one.
        if(bannerState != AdState.NONE && bannerAd != null){
            bannerAd.destroy();
            bannerAd = null;
            bannerState = AdState.NONE;
        }
    }

    // ========== 开屏广告 ==========

    // 展示开屏广告，未选中网络时直接回调 Unity 失败
    public void showSplash(){
        // Code 0 fails at once. Code 1 builds a gdt splash placed at 0, and code 4 builds a tt
        // splash. Codes 2 and 3 build nothing, so the null check below reports failure and clears
        // splashNetwork.
        Log.i("unity", "showSplash " + splashNetwork);
        if(splashNetwork == 0){
            onSplashStateChanged(AdState.FAIL);
            return;
        }else if(splashNetwork == 1){
            splashAd = new com.ralnovia.ads.SplashAd();
            splashAd.init(adConfig.get("gdt_splash_app_id"), adConfig.get("gdt_splash_id"));
            splashAd.setPosition(0);
        }else if(splashNetwork == 4){
            splashAd = new com.ralnovia.ad.toutiao.SplashAd();
            splashAd.init(adConfig.get("tt_splash_app_id"), adConfig.get("tt_splash_id"));
        }
        if(splashAd == null){
            onSplashStateChanged(AdState.FAIL);
            splashNetwork = 0;
            return;
        }
        // Unity receives "show", "close", "fail" or "portrait" on onChangeSplashState. Close and
        // fail also clear splashAd through onSplashStateChanged.
        splashAd.setListener(new SplashListener() {
            @Override
            public void onShow(String source) {
                // 展示成功
                Log.i("unity", source);
                onSplashStateChanged(AdState.SHOW);
            }

            @Override
            public void onClose(String source) {
                // 广告关闭
                Log.i("unity", source);
                onSplashStateChanged(AdState.NONE);
            }

            @Override
            public void onFailed(String source) {
                // 广告加载失败
                Log.i("unity", source);
                onSplashStateChanged(AdState.FAIL);
            }

            @Override
            public void onPortrait(String source) { ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeSplashState", "portrait"); }
        });
        splashAd.show(adContainer);
    }

    // ========== 退出原生广告 ==========

    // 展示退出原生广告
    public void showNativeExit(final String origin){
        // Only origin "exit" is handled. Each call destroys any earlier exit ad before building a
        // gdt (code 1) or tt (code 3) one. Code 2 and any other origin build nothing and send
        // "error". When ready, codes 1 and 3 send "view", after which Unity places and reveals the
        // ad with layoutNativeExit.
        Log.i("unity", "showNative " + nativeExitNetwork);
        NativeAd nativeAd = null;
        if(origin.equals("exit")) {
            if (nativeExitNetwork == 1) {
                String gdt_app_id = adConfig.get("gdt_native_exit_app_id");
                String gdt_id = adConfig.get("gdt_native_exit_id");
                if(exitNativeAd != null) {
                    exitNativeAd.destroy();
                    exitNativeAd = null;
                }
                exitNativeAd = new com.ralnovia.ads.GdtNativeAd();
                exitNativeAd.init(gdt_app_id, gdt_id, origin);
                nativeAd = exitNativeAd;
            } else if (nativeExitNetwork == 2) {
                if(exitNativeAd != null) {
                    exitNativeAd.destroy();
                    exitNativeAd = null;
                }
            } else if (nativeExitNetwork == 3) {
                String tt_app_id = adConfig.get("tt_native_exit_app_id");
                String tt_id = adConfig.get("tt_native_exit_id");
                if(exitNativeAd != null) {
                    exitNativeAd.destroy();
                    exitNativeAd = null;
                }
                exitNativeAd = new ToutiaoNativeAd();
                exitNativeAd.init(tt_app_id, tt_id, origin);
                nativeAd = exitNativeAd;
            }
        }
        if(nativeAd == null){
            onNativeExitStateChanged(AdState.FAIL, "null", origin);
            return;
        }
        nativeAd.setListener(new NativeListener() {
            @Override
            public void onReady(String source, String id, String id2, String origin) {
                // 加载成功
                Log.i("unity", source + " " + origin + " " + id2);
                if(nativeExitNetwork == 1){
                    ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeNativeState", "view");
                }else if(nativeExitNetwork == 3){
                    ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeNativeState", "view");
                }else {
                    onNativeExitStateChanged(AdState.READY, id, origin);
                }
            }

            @Override
            public void onFailed(String source, String id, String origin) {
                // 加载失败
                Log.i("unity", source + " " + origin + " " + id);
                // The failed ad is destroyed and cleared, so later layout, hide and padding calls
                // find null and do nothing.
                if(origin.equals("exit")){
                    if(exitNativeAd != null) {
                        exitNativeAd.destroy();
                        exitNativeAd = null;
                    }
                }
                onNativeExitStateChanged(AdState.FAIL, "null", origin);
            }
        });
        nativeAd.show(adContainer);
    }

    /**
     * The cast follows nativeExitNetwork: code 1 expects a GdtNativeAd and code 3 a
     * ToutiaoNativeAd, both set together in showNativeExit. Setting the layout also makes the ad
     * visible.
     */
    public void layoutNativeExit(String origin, int left, int bottom, int width, int height){
        if(origin.equals("exit")){
            if (nativeExitNetwork == 1) {
                if(exitNativeAd != null) {
                    ((com.ralnovia.ads.GdtNativeAd) exitNativeAd).setLayout(left, bottom, width, height);
                    ((com.ralnovia.ads.GdtNativeAd) exitNativeAd).setVisible(true);
                }
            }else if(nativeExitNetwork == 3){
                if(exitNativeAd != null) {
                    ((ToutiaoNativeAd) exitNativeAd).setSize(left, bottom, width, height);
                    ((ToutiaoNativeAd) exitNativeAd).setVisible(true);
                }
            }
        }

    }

    /**
     * Hides without destroying, so layoutNativeExit can show the same ad again.
     */
    public void hideNativeExit(String origin){
        if(origin.equals("exit")){
            if (nativeExitNetwork == 1) {
                if(exitNativeAd != null) {
                    ((com.ralnovia.ads.GdtNativeAd) exitNativeAd).setVisible(false);
                }
            }else if(nativeExitNetwork == 3){
                if(exitNativeAd != null) {
                    ((ToutiaoNativeAd) exitNativeAd).setVisible(false);
                }
            }
        }

    }

    /**
     * Unlike layout and hide, this passes the offset on without checking nativeExitNetwork.
     */
    public void setNativeExitPaddingTop(String origin, int offset){
        if(origin.equals("exit")){
            if(exitNativeAd != null) {
                exitNativeAd.setOffset(offset);
            }
        }
    }

    /**
     * Passes the offset to onVisibilityChanged on the current exit ad, with no network check.
     */
    public void setNativeExitPaddingBottom(String origin, int offset){
        if(origin.equals("exit")){
            if(exitNativeAd != null) {
                exitNativeAd.onVisibilityChanged(offset);
            }
        }
    }

    // ========== 激励视频 ==========

    // 加载激励视频，根据权重 > 0 决定是否加载
    public void loadVideos() {
        // Each call creates fresh ad objects for every network with weight above 0 and replaces
        // the previous references. Only tt uses a stored id2; gdt always gets "".
        if (ttVideoCount > 0) {
            ttVideoAd = new com.ralnovia.ad.toutiao.RewardVideoAd();
            String app_id = adConfig.get("tt_video_app_id");
            String id = adConfig.get("tt_video_id");
            if (adConfig.containsKey("tt_video_id2")) {
                String id2 = adConfig.get("tt_video_id2");
                ttVideoAd.init(app_id, id, id2);
            } else {
                ttVideoAd.init(app_id, id, "");
            }
            ttVideoAd.load();
        }

        if (gdtVideoCount > 0) {
            gdtVideoAd = new com.ralnovia.ads.RewardVideoAd();
            String app_id = adConfig.get("gdt_video_app_id");
            String id = adConfig.get("gdt_video_id");
            gdtVideoAd.init(app_id, id, "");
            gdtVideoAd.load();
        }
    }

    // 加载全屏视频广告
    public void loadFullVideos(){
        // Like loadVideos: tt and ks each get a stored id2 when parseAdConfig kept one, otherwise
        // "".
        if (ttFullVideoCount > 0) {
            ttFullVideoAd = new ToutiaoFullScreenVideoAd();
            String app_id = adConfig.get("tt_fullvideo_app_id");
            String id = adConfig.get("tt_fullvideo_id");
            if (adConfig.containsKey("tt_fullvideo_id2")) {
                String id2 = adConfig.get("tt_fullvideo_id2");
                ttFullVideoAd.init(app_id, id, id2);
            } else {
                ttFullVideoAd.init(app_id, id, "");
            }
            ttFullVideoAd.load();
        }
        if (ksFullVideoCount > 0) {
            ksFullVideoAd = new KuaishouFullScreenVideoAd();
            String app_id = adConfig.get("ks_fullvideo_app_id");
            String id = adConfig.get("ks_fullvideo_id");
            if (adConfig.containsKey("ks_fullvideo_id2")) {
                String id2 = adConfig.get("ks_fullvideo_id2");
                ksFullVideoAd.init(app_id, id, id2);
            } else {
                ksFullVideoAd.init(app_id, id, "");
            }
            ksFullVideoAd.load();
        }
    }

    // 判断是否有已加载的视频可播放
    public boolean hasVideoReady(){
        // Returns true as soon as any one ad reports ready. playVideo still picks its ad by
        // AdRotation order.
        if(ttVideoAd != null && ttVideoAd.isReady()){
            return true;
        }

        if(secondaryVideoAd != null && secondaryVideoAd.isReady()){
            return true;
        }

        if(gdtVideoAd != null && gdtVideoAd.isReady()){
            return true;
        }

        return false;
    }

    // 展示激励视频
    public void playVideo(){
        // AdRotation gives an ordered list, and the first network in it whose ad is ready is
        // played. Example: [GDT, TT] with only the tt ad ready plays tt. An empty list, or no
        // ready ad in the list, sends "fail".
        if(hasVideoReady()) {
            ArrayList<AdRotation.AdNetwork> sources = AdRotation.getInstance().nextRewardSource();
            if (sources != null && sources.size() > 0) {
                selectedVideo = null;
                for (AdRotation.AdNetwork source : sources) {
                    if (source == AdRotation.AdNetwork.TT) {
                        if (ttVideoAd != null && ttVideoAd.isReady()) {
                            selectedVideo = ttVideoAd;
                            break;
                        }
                    } else if (source == AdRotation.AdNetwork.GDT) {
                        if (gdtVideoAd != null && gdtVideoAd.isReady()) {
                            selectedVideo = gdtVideoAd;
                            break;
                        }
                    }
                }
            } else {
                selectedVideo = null;
            }
            if (selectedVideo != null) {
                // A listener is attached once per ad object, and reused ads keep it. A fresh ad
                // from loadVideos gets a new one.
                if(!selectedVideo.hasListener()) {
                        selectedVideo.setListener(new VideoListener() {
                            @Override
                            public void onShow(String s) {
                                ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeVideoState", "show");
                            }

                            @Override
                            public void onFailed(String s) {
                                ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeVideoState", "fail");
                            }

                            @Override
                            public void onReward(String s) {
                                ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeVideoState", "reward");
                            }

                            @Override
                            public void onClose(String s) {
                                ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeVideoState", "close");
                            }

                            @Override
                            public void onComplete(String source) {
                                // Reset is tied to completion, not to close.
                                selectedVideo.reset();
                            }
                        });
                }
                selectedVideo.show();
            } else {
                ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeVideoState", "fail");
            }
        }else{
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeVideoState", "fail");
        }
    }

    // 判断是否有已加载的全屏视频可播放
    public boolean hasFullVideoReady(){
        if(ttFullVideoAd != null && ttFullVideoAd.isReady()){
            return true;
        }

        if(ksFullVideoAd != null && ksFullVideoAd.isReady()){
            return true;
        }

        return false;
    }

    // 展示全屏视频
    public void playFullVideo(){
        // Same as playVideo, with tt and ks and the order from nextFullVideoSource.
        if(hasFullVideoReady()) {
            // Same selection as playVideo, from nextFullVideoSource with TT and KS entries.
            ArrayList<AdRotation.AdNetwork> sources = AdRotation.getInstance().nextFullVideoSource();
            if (sources != null && sources.size() > 0) {
                selectedFullVideo = null;
                for (AdRotation.AdNetwork source : sources) {
                    if (source == AdRotation.AdNetwork.TT) {
                        if (ttFullVideoAd != null && ttFullVideoAd.isReady()) {
                            selectedFullVideo = ttFullVideoAd;
                            break;
                        }
                    } else if (source == AdRotation.AdNetwork.KS) {
                        if (ksFullVideoAd != null && ksFullVideoAd.isReady()) {
                            selectedFullVideo = ksFullVideoAd;
                            break;
                        }
                    }
                }
            } else {
                selectedFullVideo = null;
            }
            if (selectedFullVideo != null) {
                if(!selectedFullVideo.hasListener()) {
                        selectedFullVideo.setListener(new VideoListener() {
                            @Override
                            public void onShow(String s) {
                                ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeFullVideoState", "show");
                            }

                            // A show failure is reported to Unity as "close", not "fail". "fail"
                            // goes out only when nothing is ready or selected.
                            @Override
                            public void onFailed(String s) {
                                ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeFullVideoState", "close");
                            }

                            @Override
                            public void onClose(String s) {
                                ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeFullVideoState", "close");
                                // The ad is reset on close, so a failed show that is not followed
                                // by a close skips this reset.
                                selectedFullVideo.reset();
                            }

                            @Override
                            public void onReward(String source) {
                            }

                            @Override
                            public void onComplete(String source) {
                            }
                        });
                }
                selectedFullVideo.show();
            } else {
                ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeFullVideoState", "fail");
            }
        }else{
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeFullVideoState", "fail");
        }
    }

    // 重置所有广告状态，取消定时器，清空广告引用
    public void resetAds(){
        // Clears banner, splash and native choices, video weights and the selected ads. adConfig,
        // channel, AdRotation's weights, exitNativeAd and the loaded video objects themselves are
        // left as they are. After this, show calls fail until an apply*Config method runs again.
        if(restartTimer != null){
            restartTimer.cancel();
            restartTimer = null;
        }
        if(bannerAd != null){
            bannerAd.destroy();
        }
        bannerAd = null;
        bannerState = AdState.NONE;
        bannerNetwork = 0;
        splashNetwork = 0;
        nativeExitNetwork = 0;
        if(selectedVideo != null){
            selectedVideo.clear();
        }
        selectedVideo = null;
        ttVideoCount = 0;
        gdtVideoCount = 0;
        videoPending = 0;
        if(selectedFullVideo != null){
            selectedFullVideo.clear();
        }
        selectedFullVideo = null;
        ksFullVideoCount = 0;
        ttFullVideoCount = 0;
        interTtCount = 0;
        interGdtCount = 0;
    }

    // ========== 状态改变回调，通知 Unity ==========

    public void onBannerStateChanged(AdState state, int padding){
        // The stored state is set first. FAIL then drops it to NONE and clears bannerAd, so
        // showBanner can start over. Unity gets padding as text: "0" on failure, the height on
        // SHOW. READY sends nothing.
        bannerState = state;
        if(bannerState == AdState.FAIL){
            bannerState = AdState.NONE;
            bannerAd = null;
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeBannerState", "" + padding);
        }else if(bannerState == AdState.READY){

        }else if(bannerState == AdState.SHOW){
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeBannerState", "" + padding);
        }else if(bannerState == AdState.LOADING){
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeBannerState", "" + padding);
        }
    }

    /**
     * Only SHOW, FAIL and NONE send anything. FAIL and NONE also release splashAd so the next
     * showSplash starts fresh.
     */
    public void onSplashStateChanged(AdState state){
        if(state == AdState.SHOW){
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeSplashState", "show");
        }else if(state== AdState.FAIL){
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeSplashState", "fail");
            splashAd = null;
        }else if(state== AdState.NONE){
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeSplashState", "close");
            splashAd = null;
        }
    }

    /**
     * READY passes the id given by the ad; FAIL always sends "error". Other states are ignored.
     */
    public void onNativeExitStateChanged(AdState state, String id, String origin){
        if(state== AdState.FAIL){
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeNativeState", "error");
        }else if(state== AdState.READY){
            ActivityProvider.getInstance().sendUnityMessage(unityObject, "onChangeNativeState", id);
        }
    }

    // 广告状态枚举：NONE(未加载) / LOADING(加载中) / READY(已加载) / SHOW(已展示) / FAIL(失败)
    public enum AdState {
        /**
         * For banners, FAIL only passes through, since onBannerStateChanged at once replaces it
         * with NONE. For splash, NONE means the ad was closed.
         */
        NONE,
        LOADING,
        READY,
        SHOW,
        FAIL,
    }
}
