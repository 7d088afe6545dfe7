/*
 * Holds the ad SDK's runtime configuration as one shared instance, built from defaults that a
 * server-sent XML document can override. saveConfig copies node texts from that document into
 * SharedPreferences as strings, then calls loadPreferences, which turns every stored string back
 * into a typed field and falls back to the built-in default when a key is absent or not numeric.
 * getInstance must be called first, because init binds the preferences only when Utils.CONTEXT is
 * already set. startUpdate compares the last save time with expiredTime and hands the fetch to an
 * UpdateTask on a new thread. Most getters return fields, while a few ask TadStoreManager or
 * AdStrategyManager instead.
 */
package com.tencent.tads.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.ErrorReporter;
import com.tencent.ads.service.PatchDownloader;
import com.tencent.ads.strategy.AdStrategyManager;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.ServerUtils;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.utility.XmlUtils;
import com.tencent.tads.main.AdPatchManager;
import com.tencent.tads.main.SLog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AdConfig {

	/**
	 * Created lazily by the synchronized getInstance, so every caller shares one set of fields.
	 */
	private static AdConfig instance = null;
	/**
	 * Stays null until init finds Utils.CONTEXT. loadPreferences, saveConfig, setVersion and
	 * saveString use it without a null check, while the two updateLast methods return early when
	 * it is null.
	 */
	private SharedPreferences prefs;

	/**
	 * Wall-clock milliseconds of the last successful saveConfig, read back from prefs. startUpdate
	 * compares it with expiredTime to decide whether a refresh is due.
	 */
	private long updateTime;
	/**
	 * Both timestamps are written by updateLastAdPlayTime and updateLastLoopPreAdPlayTime and
	 * reloaded from prefs in loadPreferences.
	 */
	private long adPlayTime;
	private long loopPrePlayTime;
	/**
	 * Set from outside through setPatchId and setPatchMd5, and only read by checkPatch. An empty
	 * patchMd5 means checkPatch downloads nothing.
	 */
	private String patchId;
	private String patchMd5;

	/**
	 * These static initializers run in the order they appear. The suffix and host defaults here
	 * are assigned before the static block, which may replace them for TV builds.
	 */
	private static String domainSuffix = ".adhost.example";
	private static String liveSuffix = ".l" + domainSuffix;
	private static String videoSuffix = ".video" + domainSuffix;

	private static String tDomain;
	private static String pHostUrl;
	private static String cHostUrl;
	private static String newsHostUrl;
	/** 是否是TV应用，PLAY域名 */
	private static boolean isTvApp = false;

	static {
		tDomain = "t" + liveSuffix;
		pHostUrl = "http://p" + liveSuffix;
		cHostUrl = "http://c" + liveSuffix;
		newsHostUrl = "http://news" + liveSuffix;

		// Only a TV build with a non-empty client domain switches to that domain. Any other build
		// keeps the defaults assigned above.
		String playDomain = AdSetting.CLIENT_DOMAIN;
		if ((AdSetting.getApp() == AdSetting.APP.TV)
				&& !TextUtils.isEmpty(playDomain)) {
			// TV包，PLAY域名
			isTvApp = true;
			// Normalises the domain to start with a dot, so "example.org" becomes ".example.org".
			// domainSuffix then becomes ".play.example.org", and tDomain becomes
			// "t-l.play.example.org".
			if (!playDomain.startsWith(".")) {
				playDomain = "." + playDomain;
			}
			domainSuffix = ".play" + playDomain;
			liveSuffix = ".l" + playDomain;
			videoSuffix = ".play" + playDomain;

			tDomain = "t-l" + domainSuffix;
			pHostUrl = "http://p-l" + domainSuffix;
			cHostUrl = "http://c-l" + domainSuffix;
			newsHostUrl = "http://news-l" + domainSuffix;
		}
	}

	/**
	 * These finals are declared after the static block, so they are built from the suffixes the
	 * block may have replaced. Moving them above the block would freeze them to the non-TV
	 * defaults. With the defaults, dp3Host is "dp3.adhost.example".
	 */
	private static final String liveSHost = "lives" + liveSuffix;
	private static final String livePHost = "livep" + liveSuffix;
	private static final String dp3Host = "dp3" + domainSuffix;
	private static final String vvHost = "vv" + videoSuffix;
	private static final String aidHost = "aid" + videoSuffix;

	/**
	 * Fallback endpoints, used when loadPreferences finds no stored URL for the matching key.
	 */
	private static final String exceptionDefaultUrl = "http://" + dp3Host + "/exception/";
	private static final String logDefaultUrl = "http://" + dp3Host + "/video/?";
	private static final String configDefaultUrl = "http://" + dp3Host + "/dynamic/?get_type=videosdk&platform=android";
	private static final String feedbackDefaultUrl = "http://" + dp3Host + "/confstat/?setconf=videosdk";
	private static final String updateDefaultUrl = "http://" + dp3Host + "/dynamic/?";
	private static final String patchDefaultUrl = "http://" + dp3Host + "/patch/?";

	private static final String mmaConfigDefaultUrl = "http://"
			+ dp3Host
			+ "/dynamic/?get_type=videosdk&platform=android_static_mma";
	/**
	 * Used instead of mmaConfigDefaultUrl as the mmaconfig fallback when the app is a TV build.
	 */
	private static final String mmaConfigTvUrl = "http://" + dp3Host + "/dynamic/?get_type=videosdk&platform=atv_static_mma";

	private static final String liveMsgUrl = "http://" + liveSHost + "/livemsg?";
	private static final String liveFreqUrl = "http://" + livePHost + "/livemsg?o=169";
	private static final String secClickDefaultUrl = "http://" + tDomain + "/?t=s";
	private static final String mindQueryUrl = "http://" + vvHost + "/getvmind?";
	private static final String adIdDefaultUrl = "http://" + aidHost + "/fcgi-bin/aid?";

	/**
	 * Built from the per-app host URLs chosen in the static block, so TV builds report to the "-l"
	 * hosts.
	 */
	private static final String exposureReportUrl = pHostUrl + "/p?";
	private static final String clickReportUrl = cHostUrl + "/lclick?busi=ping&";
	private static final String pingUrl = "http://" + tDomain + "/ping?t=s";
	private static final String lviewReportUrl = newsHostUrl + "/app?";
	private static final String monitorReportUrl = "http://" + dp3Host + "/news/?";

	/**
	 * Each field keeps the value it starts with here until loadPreferences runs. After that, some
	 * fields are overwritten on every load, and others only when the stored string passes the
	 * numeric or non-empty check.
	 */
	private boolean trueViewAllowed = true;		// 是否支持跳过视频广告
	private int trueViewSkipPos = 5;			// 视频广告可跳过的时机
	/**
	 * Evaluated when the instance is constructed, so AppAdConfig's singleton is consulted before
	 * init. loadPreferences also uses it as the default when no server value is stored.
	 */
	private boolean richMediaSupport = AppAdConfig.getInstance().isSupportRichMedia();  // 是否支持富媒体广告
	/**
	 * loadPreferences keeps this at 0 or 1: any other stored number collapses to 0.
	 */
	private int pvType = 0;
	/**
	 * Accepted ranges applied in loadPreferences: impressionCount of 0 or more, impressionRatio
	 * from 1 to 100, impressionUnit above 0. Out-of-range values leave the current value in place.
	 */
	private int impressionCount = 10;
	private int impressionRatio = 50;
	private int impressionUnit = 100;
	private int adFreeInterval = 600;
	private boolean adEnabled = true;
	private boolean splashEnabled = true;
	private boolean standbyEnabled = true;
	private boolean exitEnabled = true;
	private boolean clickEnabled = true;
	private boolean cacheEnabled = false;
	private boolean skipEnabled = true;
	/**
	 * No method here assigns this field, so isInterstitialFlag always returns this initial value.
	 */
	private boolean interstitialFlag = true;
	private String skipAdText = "";
	private boolean cellularOffline = true;	//支持"基站离线"的标记
	private int showTime = 1;
	private int reportRate = 100;
	private boolean useLandingActivity = true;
	private int frequency = 0;
	private int loopPreFrequency = 0;
	private int lviewAdaptor = 1;
	private String adIdUrl = adIdDefaultUrl;
	private String oidUrl = liveMsgUrl;
	private String mediaHlsUrl = mindQueryUrl;
	private String logUrl = logDefaultUrl;
	private String configUrl = configDefaultUrl;
	private String exceptionUrl = exceptionDefaultUrl;
	private String freqUrl = liveFreqUrl;
	private String templateUrl = "http://b.adstatic.example/";
	private String mmaConfigUrl = mmaConfigDefaultUrl;
	private String adToast = "应版权方要求，VIP会员无法免该片广告";
	/**
	 * loadPreferences replaces this with Arrays.asList over the split string, which gives a
	 * fixed-size list.
	 */
	private List<String> vipCheckList = new ArrayList<String>();

	/**
	 * Package-visible without accessors (useMma also has isUseMma2), so classes in this package
	 * read these fields directly.
	 */
	boolean useMma = true;
	private boolean useDownloaderSdk = false;
	private boolean allNetworkAd = false;
	boolean enableVideoCache = true;
	private boolean enableWhyme = false;
	private boolean enableLoopPre = false;
	private boolean enableLoop = false;
	private boolean enableCircularTimer = true;
	private boolean showPauseTip = true;
	private boolean isPuCredible = true;

	/**
	 * The video-cache expiry and the maximum video-cache count, overridden from the stored
	 * "videoCacheExpiredTime" and "maxVideoCacheCount" strings when those are numeric.
	 */
	int videoCacheExpiredTime = 21;
	int maxVideoCacheCount = 30;
	private int vidPlayInterval = 300;
	private int liveVidPlayInterval = 600;

	private String feedbackUrl = feedbackDefaultUrl;
	/**
	 * Also the prefix for checkPatch's download URL, so it must end in a way that lets
	 * "get_type=..." be appended as a query.
	 */
	String updateUrl = updateDefaultUrl;
	private String patchReportUrl = patchDefaultUrl;
	private String dyeingUrl = "c.dp3.adhost.example/dye";
	private String logUploadUrl = "c.dp3.adhost.example/logreport";

	private int duration = 180;

	private boolean fullscreen = false;
	private String secClickUrl = secClickDefaultUrl;
	private boolean testUser = false;

	/** 服务器配置更新时间 */
	private int expiredTime = 7200;

	/**
	 * Loaded from the "version" key, which only setVersion writes. saveConfig never touches it.
	 */
	private String version = "";

	/** 服务器返回错误提示 */
	private String errorMessage = "";

	/** 单端口超时时间 */
	private float perTimeout = 1.0f;
	/** 总超时时间 */
	private int totalTimeout = 3;

	/**
	 * Read from the ckey section of the config XML. platform and magicNum stay at these values
	 * unless the stored strings are numeric.
	 */
	private int magicNum = 12345;
	private int platform = 10303;
	private String clientVer = "1.0";
	private String encryptVer = "1.0";

	private int splashWait = 1000;						// 开屏广告显示时机
	private int standbyWait = 6000;						// 贴片广告展示时机
	private int standbyInterval = 5150;					// 广告倒计时间隔
	private int standbyReportLimit = 10;
	private int standbyAnimation = 800;					// 到计时的动画时常
	private int preparedTimeout = 10000;
	private int clickRetryInterval = 1000;				// 点击拉起重试时间间隔
	private boolean useSplashCpm = true;				// 是否使用新开屏结构（新插件）
	private boolean useVideoView = true;				// 是否使用VideoView
	private int cacheExpiredTime = 7;					// 本地缓存广告的过期时间，默认7天
	private int splashAdInterval = 600;					// 开屏广告的请求间隔，默认10分钟
	private int channelAdInterval = 600;				// 频道广告的请求间隔，默认10分钟
	private int monitorInterval = 180;					// 监测时间调整，单位：s
	private int wwanRequestTimeout = 30;				// 2g/3g网络下广告请求超时时间
	private int splashDeviceLevel = 21;					// 开屏视频广告的设备等级
	/**
	 * The safedelta and fullscreenDelta values, both overridden only when the stored string is
	 * numeric.
	 */
	private int safeDelta = 400;
	private int fullscreenDelta = 1500;
	private String splashDefn = "shd";					// 开屏视频广告默认播放的清晰度

	private String mindUrl = pingUrl;					// ping上报地址
	private String clickUrl = clickReportUrl;			// 点击上报地址
	private String exposureUrl = exposureReportUrl;		// 曝光上报(p)地址
	private String lviewUrl = lviewReportUrl;			// lview上报地址
	private String monitorUrl = monitorReportUrl;		// 门限监测上报地址

	/**
	 * Stored verbatim from the XML and handed out unparsed by getStrategyRules.
	 */
	private String strategyRules = "";
	/**
	 * Null unless the stored pauseSpec splits into exactly four integers.
	 */
	private int[] pauseSpec = null; // 暂停广告调用规范
	/**
	 * Maps a regex string to a URL, both from the decoded h5_resource JSON array. It is rebuilt on
	 * every load.
	 */
	private HashMap<String, String> h5Resources = new HashMap<String, String>();
	/**
	 * Keyed by feature name, and replaced as a whole by parseFeatureList on each load.
	 */
	private HashMap<String, FeatureItem> featureItems = new HashMap<String, FeatureItem>();

	/**
	 * Null until loadPreferences runs. Each key maps to its stored value split on commas.
	 */
	private HashMap<String, ArrayList<String>> monitoringRange;

	private boolean autoPlay = true;

	// wsj实验开关
	private boolean enableWSJ = true;

	// 后台广告业务包名黑名单
	private String openAppBlacklist = "";

	// 拉起应用弹窗间隔时间，单位：天，默认值： 7 天
	private int openAppDialogShowDays = 7;

	// 视频广告预加载最小间隔，单位：小时，默认值： 24h
	private int videoAdPreloadInterval = 24;

	/**
	 * init runs inside the lock, so no caller sees a half-built instance. If Utils.CONTEXT is
	 * still null on the first call, the instance keeps only its defaults and prefs stays null;
	 * later calls do not retry init because instance is already set.
	 */
	public static synchronized AdConfig getInstance() {
		if (instance == null) {
			instance = new AdConfig();
			instance.init();
		}
		return instance;
	}

	/**
	 * Safe to call again: once prefs is bound, the null check makes later calls do nothing, so
	 * preferences are loaded only once from here.
	 */
	public void init() {

		// In test mode, logs the call stack to show who triggered initialisation.
		if (SLog.isTestMode()) {
			SLog.stackTrace("AdConfig");
		}

		if (Utils.CONTEXT != null) {
			if (prefs == null) {
				prefs = Utils.CONTEXT.getSharedPreferences(
						"ads.service.AdConfiguration",
						Context.MODE_PRIVATE);

				// Loads immediately after binding, so fields reflect the last saved server config
				// before any getter is used.
				loadPreferences();
			}
		}
	}

	/**
	 * Every value is staged in one editor and committed only if no exception occurs. A missing
	 * required node makes getXmlValue throw, which skips the commit and leaves the previous stored
	 * config untouched. For optional nodes, a missing value becomes putString(key, null), which
	 * SharedPreferences treats as removing the key, so loadPreferences later falls back to its
	 * default.
	 */
	public void saveConfig(Document doc) {
		SharedPreferences.Editor editor = prefs.edit();

		try {
			// The first required node: if /root/config/expiredtime is absent, getXmlValue throws
			// here and nothing is saved.
			editor.putString("expiredtime", getXmlValue(doc, "/root/config/expiredtime"));

			String updateUrl = getXmlValue(doc, "/root/config/updateurl");
			// An invalid or missing update URL is not written, so the previously stored
			// "updateurl" survives.
			if (URLUtil.isValidUrl(updateUrl)) {
				editor.putString("updateurl", updateUrl);
			}
			editor.putString("patchReportUrl", getXmlValue(doc, "/root/config/patchReportUrl"));
			editor.putString("dyeingUrl", getXmlValue(doc,
					"/root/config/dyeingUrl"));
			editor.putString("logUploadUrl", getXmlValue(doc,
					"/root/config/logUploadUrl"));

			editor.putString("feedback", getXmlValue(doc, "/root/config/feedback"));
			editor.putString("mmaconfig", getXmlValue(doc, "/root/config/mmaconfig"));

			editor.putString("platform", getXmlValue(doc, "/root/ckey/platform"));
			editor.putString("clientVer", getXmlValue(doc, "/root/ckey/clientVer"));
			editor.putString("encryptVer", getXmlValue(doc, "/root/ckey/encryptVer"));
			editor.putString("magicNum", getXmlValue(doc, "/root/ckey/magicNum"));

			// controller
			editor.putString("impressionCount",
					getXmlValue(doc, "/root/controller/impressionCount"));
			editor.putString("pv_type", getXmlValue(doc, "/root/controller/pvType"));
			editor.putString("impressionRatio",
					getXmlValue(doc, "/root/controller/impressionRatio"));
			editor.putString("impressionUnit",
					getXmlValue(doc, "/root/controller/impressionUnit"));
			editor.putString("adFreeInterval",
					getXmlValue(doc, "/root/controller/adFreeInterval"));

			// The second required node: if /root/controller/ad is absent, the whole save is
			// abandoned.
			editor.putString("ad", getXmlValue(doc, "/root/controller/ad"));
			editor.putString("splash", getXmlValue(doc, "/root/controller/splash"));
			editor.putString("standby", getXmlValue(doc, "/root/controller/standby"));
			editor.putString("exit", getXmlValue(doc, "/root/controller/exit"));
			editor.putString("vidPlayInterval", getXmlValue(doc,
					"/root/controller/vidPlayInterval"));
			editor.putString("liveVidPlayInterval", getXmlValue(doc,
					"/root/controller/liveVidPlayInterval"));
			editor.putString("useLandingActivity", getXmlValue(doc,
					"/root/controller/useLandingActivity"));

			editor.putString("click", getXmlValue(doc, "/root/controller/click"));
			editor.putString("skip", getXmlValue(doc, "/root/controller/skip"));
			editor.putString("skipAdText", getXmlValue(doc, "/root/controller/skipAdText"));
			editor.putString("cache", getXmlValue(doc, "/root/controller/cache"));
			editor.putString("report", getXmlValue(doc, "/root/controller/report"));
			editor.putString("showtime", getXmlValue(doc, "/root/controller/showtime"));
			editor.putString("frequency", getXmlValue(doc, "/root/controller/frequency"));

			editor.putString("loopPreFrequency", getXmlValue(doc, "/root/controller/loopPreFrequency"));
			editor.putString("enableLviewAdaptor", getXmlValue(doc, "/root/controller/enableLviewAdaptor"));
			editor.putString("fullsreen", getXmlValue(doc, "/root/controller/fullsreen"));
			editor.putString("testuser", getXmlValue(doc, "/root/controller/testuser"));
			editor.putString("pertimeout", getXmlValue(doc, "/root/controller/pertimeout"));
			editor.putString("totaltimeout", getXmlValue(doc, "/root/controller/totaltimeout"));
			editor.putString("duration", getXmlValue(doc, "/root/controller/duration"));

			editor.putString("usemma", getXmlValue(doc, "/root/controller/usemma"));
			editor.putString("vipCheck", getXmlValue(doc, "/root/controller/vipCheck"));

			editor.putString("safedelta", getXmlValue(doc, "/root/controller/safedelta"));
			editor.putString("fullscreenDelta", getXmlValue(doc, "/root/controller/fullscreenDelta"));

			editor.putString("featurelist", getXmlValue(doc, "/root/controller/featurelist"));
			editor.putString("strategyRules", getXmlValue(doc, "/root/controller/strategyRules"));

			editor.putString("usedownloaderSDK",
					getXmlValue(doc, "/root/controller/usedownloderSDK"));
			editor.putString("allNetworkAd", getXmlValue(doc, "/root/controller/allNetworkAd"));
			editor.putString("timestamp", getXmlValue(doc, "/root/server/timestamp"));
			editor.putString("mediahls", getXmlValue(doc, "/root/server/mediahls"));
			editor.putString("adid", getXmlValue(doc, "/root/server/adid"));
			editor.putString("oid", getXmlValue(doc, "/root/server/oid"));
			editor.putString("exceptionurl", getXmlValue(doc, "/root/server/exceptionurl"));
			editor.putString("log", getXmlValue(doc, "/root/server/log"));
			editor.putString("freqUrl", getXmlValue(doc, "/root/server/frequency"));
			editor.putString("hls", getXmlValue(doc, "/root/server/hls"));
			editor.putString("secclick", getXmlValue(doc, "/root/server/secclick"));
			editor.putString("template", getXmlValue(doc, "/root/server/template"));
			editor.putString("enableVideoCache",
					getXmlValue(doc, "/root/controller/enableVideoCache"));
			editor.putString("videoCacheExpiredTime",
					getXmlValue(doc, "/root/controller/videoCacheExpiredTime"));
			editor.putString("maxVideoCacheCount",
					getXmlValue(doc, "/root/controller/maxVideoCacheCount"));
			editor.putString("enableCellularOffline",
					getXmlValue(doc, "/root/controller/enableCellularOffline"));

			// Recorded at save time and read back into the updateTime field by the loadPreferences
			// call at the end. startUpdate measures config age from it.
			editor.putLong("updateTime", System.currentTimeMillis());

			editor.putString("exposureUrl", getXmlValue(doc, "/root/server/exposureUrl"));
			editor.putString("clickUrl", getXmlValue(doc, "/root/server/clickUrl"));
			editor.putString("mindUrl", getXmlValue(doc, "/root/server/mindUrl"));
			editor.putString("lviewUrl", getXmlValue(doc, "/root/server/lviewUrl"));
			editor.putString("monitorUrl", getXmlValue(doc, "/root/server/monitorUrl"));

			editor.putString("splashAdInterval",
					getXmlValue(doc, "/root/controller/splashAdInterval"));
			editor.putString("channelAdInterval",
					getXmlValue(doc, "/root/controller/channelAdInterval"));
			editor.putString("monitorInterval",
					getXmlValue(doc, "/root/controller/monitorInterval"));
			editor.putString("wwanRequestTimeout",
					getXmlValue(doc, "/root/controller/wwanRequestTimeout"));
			editor.putString("cacheExpiredTime",
					getXmlValue(doc, "/root/controller/cacheExpiredTime"));
			editor.putString("useVideoView", getXmlValue(doc, "/root/controller/useVideoView"));
			editor.putString("splashDeviceLevel",
					getXmlValue(doc, "/root/controller/deviceLevel"));
			editor.putString("splashDefn", getXmlValue(doc, "/root/controller/defn"));

			editor.putString("enableWhyme", getXmlValue(doc, "/root/controller/enableWhyme"));
			editor.putString("enableLoopPre", getXmlValue(doc, "/root/controller/enableLoopPre"));
			editor.putString("enableLoop", getXmlValue(doc, "/root/controller/enableLoop"));
			editor.putString("enableStrategy",
					getXmlValue(doc, "/root/controller/enableStrategy"));
			editor.putString("debugLevel", getXmlValue(doc, "/root/controller/level"));

			editor.putString("enableCircularTimer",
					getXmlValue(doc, "/root/controller/enableCircularTimer"));
			editor.putString("showPauseTip", getXmlValue(doc, "/root/controller/showPauseTip"));
			editor.putString("isPuCredible", getXmlValue(doc, "/root/controller/isPuCredible"));
			editor.putString("adToast", getXmlValue(doc, "/root/controller/adToast"));
			editor.putString("pauseSpec", getXmlValue(doc, "/root/controller/pauseSpec"));
			editor.putString("h5_resource", getXmlValue(doc, "/root/controller/h5_resource"));
			editor.putString("auto_play", getXmlValue(doc, "/root/controller/autoPlay"));

			editor.putString("splashWait", getXmlValue(doc, "/root/controller/splashWait"));
			editor.putString("standbyWait", getXmlValue(doc, "/root/controller/standbyWait"));
			editor.putString("standbyInterval",
					getXmlValue(doc, "/root/controller/standbyInterval"));
			editor.putString("standbyReportLimit", getXmlValue(doc, "/root/controller/standbyReportLimit"));
			editor.putString("standbyAnimation",
					getXmlValue(doc, "/root/controller/standbyAnimation"));
			editor.putString("preparedTimeout",
					getXmlValue(doc, "/root/controller/preparedTimeout"));
			editor.putString("clickRetryInterval", getXmlValue(doc, "/root/controller/clickRetryInterval"));
			editor.putString("useSplashCPM", getXmlValue(doc, "/root/controller/useSplashCPM"));

			editor.putString("trueViewAllowed", getXmlValue(doc, "/root/controller/trueViewAllowed"));
			editor.putString("trueViewSkipPos", getXmlValue(doc, "/root/controller/trueViewSkipPos"));
			editor.putString("richMdeidSupport", getXmlValue(doc, "/root/controller/richMdeidSupport"));


			// 解析自定义的监测参数范围
			ArrayList<Node> monitorReportNodes = XmlUtils.getNodes(doc,
					"/root/controller/monitoringRange/report[*]");
			// Builds a channel-to-adType JSON object. For example, a report node with channel
			// "100101" and adType "focus" gives {"100101":"focus"}. Nodes lacking either text are
			// skipped, and a repeated channel keeps the last adType.
			JSONObject jsoMonitoringRange = new JSONObject();
			for (Node node : monitorReportNodes) {
				String channel = XmlUtils.getNodeText(node, "report/channel");
				String adType = XmlUtils.getNodeText(node, "report/adType");

				if (channel != null && adType != null) {
					jsoMonitoringRange.put(channel, adType);
				}
			}
			editor.putString("enableWSJ", getXmlValue(doc, "/root/controller/enableWSJ"));
			editor.putString("openAppBlacklist", getXmlValue(doc, "/root/openAppBlackList"));
			editor.putString("monitoringRange", jsoMonitoringRange.toString());
			// Stored as int, not string, with 7 used when the node is absent or not numeric.
			// loadPreferences reads it back with getInt.
			editor.putInt("openAppDialogShowDays", this.getXmlInt(doc, "/root/controller/openAppDialogShowDays", 7));

			editor.putInt("videoAdPreloadInterval", this.getXmlInt(doc, "/root/controller/videoAdPreloadInterval", 24));

			// 离线策略
			ArrayList<String> cpdRules = XmlUtils.getNodeTexts(doc, "/root/controller/offlineCpdStrategy/item[*]");
			// Joins the offline rules with ";". For example, items "a" and "b" give "a;b"; with no
			// items the stored value is the empty string.
			StringBuilder sb = new StringBuilder();
			if (!Utils.isEmpty(cpdRules)) {
				for (String rule:cpdRules) {
					sb.append(rule).append(";");
				}

				// remove the last ";"
				sb.deleteCharAt(sb.length() - 1);
			}

			editor.putString("offline_cpd_rule", sb.toString());


		} catch (Exception ex) {
			// Reports the failure with the current errorMessage under code 402. The early return
			// skips both commit and reload.
			SLog.d("AdConfig", "updateSharedPreferences throws Exception: " + ex.getMessage());
			ErrorReporter.reportError(errorMessage, 402);
			return;
		}

		// commit writes synchronously, so loadPreferences below reads the values just staged.
		editor.commit();

		loadPreferences();
	}

	/**
	 * Returns the node text, or whatever XmlUtils gives for a missing node. Only the three listed
	 * paths are mandatory and throw NullPointerException when absent, which aborts saveConfig.
	 */
	private String getXmlValue(Document doc, String key) {
		String value = XmlUtils.getNodeText(doc, key);
		if (("/root/config/expiredtime".equals(key))
				|| ("/root/controller/ad".equals(key))
				|| ("/root/server/config".equals(key))) {
			if (value == null) {
				throw new NullPointerException(key + " is null");
			}
		}
		return value;
	}

	/**
	 * Falls back to def for a missing or non-numeric node. For example, "30" gives 30, and "abc"
	 * gives def.
	 */
	private int getXmlInt(Document doc, String key, int def) {
		String value = getXmlValue(doc, key);
		return Utils.isNumeric(value) ? Integer.parseInt(value) : def;
	}

	/**
	 * TV builds use different fallbacks when a key was never saved: lview adaptor 3 instead of 1,
	 * the TV mma URL, no splash CPM, device level 11 instead of 21, and all-network ads on.
	 */
	private void loadPreferences() {
		String defaultEnableLviewAdaptor = "1";
		String defaultMmaUrl = mmaConfigDefaultUrl;
		String defaultStringUseSplashCPM = "true";
		String defaultSplashDeviceLevel = "21";
		String defaultAllNetworkAd = "false";
		if(AdSetting.getApp() == AdSetting.APP.TV) {
			defaultEnableLviewAdaptor = "3";
			defaultMmaUrl = mmaConfigTvUrl;
			defaultStringUseSplashCPM = "false";
			defaultSplashDeviceLevel = "11";
			defaultAllNetworkAd = "true";
		}

		// Keys read with a null default have no stored fallback. Their fields keep whatever value
		// they already hold unless the stored string passes the checks below.
		String pvTypeStr = prefs.getString("pv_type", null);
		String impressionCountStr = prefs.getString("impressionCount", "10");
		String impressionRatioStr = prefs.getString("impressionRatio", "50");
		String impressionUnitStr = prefs.getString("impressionUnit", "100");
		String adFreeIntervalStr = prefs.getString("adFreeInterval", "600");
		String ad = prefs.getString("ad", null);
		String splash = prefs.getString("splash", null);
		String standby = prefs.getString("standby", null);
		String exit = prefs.getString("exit", null);
		String click = prefs.getString("click", "true");
		String cache = prefs.getString("cache", "false");
		String skip = prefs.getString("skip", "true");
		String showtime = prefs.getString("showtime", "1");
		String report = prefs.getString("report", "100");
		String frequency = prefs.getString("frequency", "0");
		// When absent, loopPreFrequency becomes 600 rather than the field's initial 0, because
		// this default is parsed like a stored value.
		String loopPreFrequencyStr = prefs.getString("loopPreFrequency", "600");
		String duration = prefs.getString("duration", null);
		String expiredtime = prefs.getString("expiredtime", "7200");
		String totaltimeout = prefs.getString("totaltimeout", "3");
		String pertimeout = prefs.getString("pertimeout", "1.0");

		String sVideoCacheExpiredTime = prefs.getString("videoCacheExpiredTime", "21");
		String sMaxVideoCacheCount = prefs.getString("maxVideoCacheCount", "30");
		this.skipAdText = prefs.getString("skipAdText", "");

		// These URLs take the stored string as-is, with no validity check, and use the static
		// endpoint when the key is missing.
		this.adIdUrl = prefs.getString("adid", adIdDefaultUrl);
		this.oidUrl = prefs.getString("oid", liveMsgUrl);
		this.mediaHlsUrl = prefs.getString("mediahls", mindQueryUrl);
		this.logUrl = prefs.getString("log", logDefaultUrl);
		this.configUrl = prefs.getString("config", configDefaultUrl);
		this.freqUrl = prefs.getString("freqUrl", liveFreqUrl);
		this.mmaConfigUrl = prefs.getString("mmaconfig", defaultMmaUrl);
		this.exceptionUrl = prefs.getString("exceptionurl", exceptionDefaultUrl);

		this.adToast = prefs.getString("adToast", "应版权方要求，VIP会员无法免该片广告");
		this.clientVer = prefs.getString("clientVer", "1.0");
		this.encryptVer = prefs.getString("encryptVer", "1.0");

		String platform = prefs.getString("platform", "10303");
		String magicNum = prefs.getString("magicNum", "12345");

		// All three timestamps are stored as longs and default to 0, so a fresh install looks
		// infinitely old to startUpdate.
		this.updateTime = prefs.getLong("updateTime", 0);
		this.adPlayTime = prefs.getLong("adplayTime", 0);
		this.loopPrePlayTime = prefs.getLong("loopPrePlayTime", 0);


		String vidPlayIntervalStr = prefs.getString("vidPlayInterval", null);
		if (Utils.isNumeric(vidPlayIntervalStr)) {
			this.vidPlayInterval = Integer.parseInt(vidPlayIntervalStr);
		}
		
		String liveVidPlayIntervalStr = prefs.getString("liveVidPlayInterval", null);
		if (Utils.isNumeric(liveVidPlayIntervalStr)) {
			this.liveVidPlayInterval = Integer.parseInt(liveVidPlayIntervalStr);
		}

		String enableLviewAdaptor = prefs.getString("enableLviewAdaptor", defaultEnableLviewAdaptor);
		if (Utils.isNumeric(enableLviewAdaptor)) {
			this.lviewAdaptor = Integer.parseInt(enableLviewAdaptor);
		}

		this.useMma = "true".equalsIgnoreCase(prefs.getString("usemma", "true"));
		// A semicolon-separated list of ids. With the default, isVipCheck matches "TL", "TL_TK",
		// "TZC" or "TH" exactly.
		this.vipCheckList = Arrays.asList(prefs.getString("vipCheck", "TL;TL_TK;TZC;TH").split(";"));

		// The default feature list differs for TV builds. Each ";"-separated entry is parsed by
		// FeatureItem into name, enabled, timeout and interval.
		this.parseFeatureList(prefs.getString("featurelist", AdSetting.getApp() == AdSetting.APP.TV
				? "TZC,false,10000,0;TI,true,10000,15000;TJ,true,10000,90000;TM,true,10000,15000"
				: "WC,true,10000,0;WI,true,10000,15000;WBS,true,10000,15000"));
		this.strategyRules = prefs.getString("strategyRules", "");

		// These two compare with case-sensitive equals, so "TRUE" counts as false here, unlike the
		// equalsIgnoreCase flags that follow.
		this.useDownloaderSdk = "true".equals(prefs.getString("usedownloaderSDK", "false"));
		this.allNetworkAd = "true".equals(prefs.getString("allNetworkAd", defaultAllNetworkAd));

		this.enableVideoCache = "true".equalsIgnoreCase(prefs.getString("enableVideoCache", "true"));
		this.enableWhyme = "true".equalsIgnoreCase(prefs.getString("enableWhyme", "false"));
		this.enableLoopPre = "true".equalsIgnoreCase(prefs.getString("enableLoopPre", "false"));
		this.enableLoop = "true".equalsIgnoreCase(prefs.getString("enableLoop", "false"));
		this.enableWSJ = "true".equalsIgnoreCase(prefs.getString("enableWSJ", "true"));

		this.openAppBlacklist = prefs.getString("openAppBlacklist", "");
		// Read with getInt because saveConfig wrote them with putInt.
		this.openAppDialogShowDays = prefs.getInt("openAppDialogShowDays", 7);
		this.videoAdPreloadInterval = prefs.getInt("videoAdPreloadInterval", 24);

		// 以服务器下发策略为准
		boolean isOpenStrategy = "true".equalsIgnoreCase(prefs.getString("enableStrategy", "false"));
		// The stored enableStrategy value is pushed to both managers only when it differs from
		// TadStoreManager's current state, so an unchanged setting triggers no calls.
		if (isOpenStrategy != TadStoreManager.getInstance().isStrategyEnabled()) {
			TadStoreManager.getInstance().setStrategyEnabled(isOpenStrategy);
			AdStrategyManager.getInstance().setEnabled(isOpenStrategy);
		}
		// The debug level is held by TadStoreManager, not here, and getDebugLevel reads it back
		// from there.
		String debugLevel = prefs.getString("debugLevel", "0");
		if (Utils.isNumeric(debugLevel)) {
			TadStoreManager.getInstance().setDebugLevel(Integer.parseInt(debugLevel));
		}

		String tmpStr = prefs.getString("safedelta", "400");
		if (Utils.isNumeric(tmpStr)) {
			this.safeDelta = Integer.parseInt(tmpStr);
		}
		tmpStr = prefs.getString("fullscreenDelta", "1500");
		if (Utils.isNumeric(tmpStr)) {
			this.fullscreenDelta = Integer.parseInt(tmpStr);
		}

		this.enableCircularTimer = "true".equalsIgnoreCase(prefs.getString("enableCircularTimer", "true"));
		this.cellularOffline = "true".equalsIgnoreCase(prefs.getString("enableCellularOffline", "true"));
		this.showPauseTip = "true".equalsIgnoreCase(prefs.getString("showPauseTip", "true"));
		this.isPuCredible = "true".equalsIgnoreCase(prefs.getString("isPuCredible", "true"));


		// Resets these four flags on every load before the stored values are applied. A flag
		// switched off by an earlier config comes back on once the stored value no longer turns it
		// off. splash, standby and exit are not reset and keep their previous value when their key
		// is empty.
		this.skipEnabled = true;
		this.cacheEnabled = true;
		this.clickEnabled = true;
		this.adEnabled = true;

		// Only 1 is kept. For example, a stored "2" gives pvType 0, and a non-numeric value leaves
		// pvType unchanged.
		if (Utils.isNumeric(pvTypeStr)) {
			this.pvType = Integer.parseInt(pvTypeStr);
			if (this.pvType != 1) {
				this.pvType = 0;
			}
		}

		// Each value is range-checked before assignment. For example, a stored ratio of "150"
		// fails the 1..100 check, so impressionRatio stays at its current value (50 initially).
		try {
			if (Utils.isNumeric(impressionCountStr)) {
				int impressionCount = Integer.parseInt(impressionCountStr);
				if (impressionCount >= 0) {
					this.impressionCount = impressionCount;
				}
			}
			if (Utils.isNumeric(impressionRatioStr)) {
				int impressionRatio = Integer.parseInt(impressionRatioStr);
				if (impressionRatio > 0 && impressionRatio <= 100) {
					this.impressionRatio = impressionRatio;
				}
			}
			if (Utils.isNumeric(impressionUnitStr)) {
				int impressionUnit = Integer.parseInt(impressionUnitStr);
				if (impressionUnit > 0) {
					this.impressionUnit = impressionUnit;
				}
			}
		} catch (Exception e) {
			SLog.v("AdConfig", Log.getStackTraceString(e));
		}

		if (Utils.isNumeric(adFreeIntervalStr)) {
			try {
				this.adFreeInterval = Integer.parseInt(adFreeIntervalStr);
			} catch (Exception e) {
			}
		}

		// The server value wins only when non-empty: "true" enables, and any other text disables.
		// A missing key keeps adEnabled at the true set above.
		if (!TextUtils.isEmpty(ad)) {
			this.adEnabled = "true".equals(ad);
		}

		if (!TextUtils.isEmpty(splash)) {
			this.splashEnabled = "true".equals(splash);
		}

		if (!TextUtils.isEmpty(standby)) {
			this.standbyEnabled = "true".equals(standby);
		}

		if (!TextUtils.isEmpty(exit)) {
			this.exitEnabled = "true".equals(exit);
		}

		// 点击
		if (click.equals("false")) {
			// Only the exact string "false" disables. "FALSE" or "0" leave click, cache and skip
			// enabled.
			this.clickEnabled = false;
		}

		// 缓存
		if (cache.equals("false")) {
			this.cacheEnabled = false;
		}

		// 跳过
		if (skip.equals("false")) {
			this.skipEnabled = false;
		}

		// The integer settings below change only when the stored string is numeric. Otherwise the
		// field keeps its current value.
		if (Utils.isNumeric(showtime)) {
			this.showTime = Integer.parseInt(showtime);
		}

		if (Utils.isNumeric(report)) {
			this.reportRate = Integer.parseInt(report);
		}

		// 频次控制
		if (Utils.isNumeric(frequency)) {
			this.frequency = Integer.parseInt(frequency);
		}

		if (Utils.isNumeric(loopPreFrequencyStr)) {
			this.loopPreFrequency = Integer.parseInt(loopPreFrequencyStr);
		}


		if (Utils.isNumeric(duration)) {
			this.duration = Integer.parseInt(duration);
		}

		if (Utils.isNumeric(expiredtime)) {
			this.expiredTime = Integer.parseInt(expiredtime);
		}

		if (Utils.isNumeric(totaltimeout)) {
			this.totalTimeout = Integer.parseInt(totaltimeout);
		}

		if (Utils.isNumeric(platform)) {
			this.platform = Integer.parseInt(platform);
		}

		if (Utils.isNumeric(magicNum)) {
			this.magicNum = Integer.parseInt(magicNum);
		}

		// 点播缓存参数
		if (Utils.isNumeric(sVideoCacheExpiredTime)) {
			this.videoCacheExpiredTime = Integer.parseInt(sVideoCacheExpiredTime);
		}

		if (Utils.isNumeric(sMaxVideoCacheCount)) {
			this.maxVideoCacheCount = Integer.parseInt(sMaxVideoCacheCount);
		}

		// Parsed as a float, so for example "1.5" gives 1.5 seconds per port. Unparsable text
		// resets to 1.0 instead of keeping the old value.
		try {
			this.perTimeout = Float.parseFloat(pertimeout);
		} catch (NumberFormatException e) {
			this.perTimeout = 1.0f;
		}

		// Any stored text other than exactly "false" turns these two flags on.
		if (prefs.getString("fullsreen", "false").equals("false")) {
			this.fullscreen = false;
		} else {
			this.fullscreen = true;
		}

		if (prefs.getString("testuser", "false").equals("false")) {
			this.testUser = false;
		} else {
			this.testUser = true;
		}

		// 设置上报接口
		this.feedbackUrl = prefs.getString("feedback", feedbackDefaultUrl);

		// Falls back to the default only when the key was never stored, because saveConfig skips
		// writing invalid URLs.
		this.updateUrl = prefs.getString("updateurl", updateDefaultUrl);

		this.patchReportUrl = prefs.getString("patchReportUrl", patchDefaultUrl);

		this.useLandingActivity = "true".equalsIgnoreCase(prefs.getString("useLandingActivity", "true"));
		this.dyeingUrl = prefs.getString("dyeingUrl", "c.dp3.adhost.example/dye");
		this.logUploadUrl = prefs.getString("logUploadUrl", "c.dp3.adhost.example/logreport");
		this.secClickUrl = prefs.getString("secclick", secClickDefaultUrl);
		this.version = prefs.getString("version", "");
		this.templateUrl = prefs.getString("template", "http://b.adstatic.example/");

		// trueViewAllowed needs "true" in any case. trueViewSkipPos needs a numeric string, and
		// otherwise keeps its current value (5 initially).
		String trueViewAllowed = prefs.getString("trueViewAllowed", String.valueOf(true));
		String trueViewSkipPos = prefs.getString("trueViewSkipPos", String.valueOf(5));
		this.trueViewAllowed = "true".equalsIgnoreCase(trueViewAllowed);
		if (Utils.isNumeric(trueViewSkipPos)) {
			this.trueViewSkipPos = Integer.parseInt(trueViewSkipPos);
		}

		// Inverted check: any value except "false" (in any case) turns the feature on. The same
		// rule applies to useSplashCPM below and to autoPlay.
		String richMediaSupport = prefs.getString("richMdeidSupport", String.valueOf(AppAdConfig.getInstance().isSupportRichMedia()));
		this.richMediaSupport = !"false".equalsIgnoreCase(richMediaSupport);

		String useSplashCPM = prefs.getString("useSplashCPM", defaultStringUseSplashCPM);				// 是否使用新开屏结构（新插件）
		this.useSplashCpm = !"false".equalsIgnoreCase(useSplashCPM);

		this.exposureUrl = prefs.getString("exposureUrl", exposureReportUrl);
		this.clickUrl = prefs.getString("clickUrl", clickReportUrl);
		this.mindUrl = prefs.getString("mindUrl", pingUrl);
		this.lviewUrl = prefs.getString("lviewUrl", lviewReportUrl);
		this.monitorUrl = prefs.getString("monitorUrl", monitorReportUrl);

		this.splashDefn = prefs.getString("splashDefn", "shd");

		String splashAdInterval = prefs.getString("splashAdInterval", "600");
		String channelAdInterval = prefs.getString("channelAdInterval", "600");
		String monitorInterval = prefs.getString("monitorInterval", "180");
		String wwanRequestTimeout = prefs.getString("wwanRequestTimeout", "30");
		String cacheExpiredTime = prefs.getString("cacheExpiredTime", "7");
		this.useVideoView = "true".equalsIgnoreCase(prefs.getString("useVideoView", "true"));
		String deviceLevel = prefs.getString("splashDeviceLevel", defaultSplashDeviceLevel);
		// The default is null, and "false".equalsIgnoreCase(null) is false, so autoPlay is true
		// when the server never sent a value.
		String autoPlay = prefs.getString("auto_play", null);

		String splashWait = prefs.getString("splashWait", null);
		String standbyWait = prefs.getString("standbyWait", null);
		String standbyInterval = prefs.getString("standbyInterval", null);
		String standbyReportLimit = prefs.getString("standbyReportLimit", null);
		String standbyAnimation = prefs.getString("standbyAnimation", null);
		String preparedTimeout = prefs.getString("preparedTimeout", null);
		String clickRetryInterval = prefs.getString("clickRetryInterval", null);

		if (Utils.isNumeric(splashAdInterval)) {
			this.splashAdInterval = Integer.parseInt(splashAdInterval);
		}
		if (Utils.isNumeric(splashWait)) {
			this.splashWait = Integer.parseInt(splashWait);
		}
		if (Utils.isNumeric(standbyWait)) {
			this.standbyWait = Integer.parseInt(standbyWait);
		}
		if (Utils.isNumeric(standbyInterval)) {
			this.standbyInterval = Integer.parseInt(standbyInterval);
		}
		if (Utils.isNumeric(standbyReportLimit)) {
			this.standbyReportLimit = Integer.parseInt(standbyReportLimit);
		}
		if (Utils.isNumeric(standbyAnimation)) {
			this.standbyAnimation = Integer.parseInt(standbyAnimation);
		}
		if (Utils.isNumeric(preparedTimeout)) {
			this.preparedTimeout = Integer.parseInt(preparedTimeout);
		}
		if (Utils.isNumeric(clickRetryInterval)) {
			this.clickRetryInterval = Integer.parseInt(clickRetryInterval);
		}
		if (Utils.isNumeric(channelAdInterval)) {
			this.channelAdInterval = Integer.parseInt(channelAdInterval);
		}
		if (Utils.isNumeric(monitorInterval)) {
			this.monitorInterval = Integer.parseInt(monitorInterval);
		}
		if (Utils.isNumeric(wwanRequestTimeout)) {
			this.wwanRequestTimeout = Integer.parseInt(wwanRequestTimeout);
		}
		if (Utils.isNumeric(cacheExpiredTime)) {
			this.cacheExpiredTime = Integer.parseInt(cacheExpiredTime);
		}
		if (Utils.isNumeric(deviceLevel)) {
			this.splashDeviceLevel = Integer.parseInt(deviceLevel);
		}

		this.autoPlay = !"false".equalsIgnoreCase(autoPlay);
		// The built-in default has two keys, "channel" and "adType", each with a one-element list.
		// Saved configs instead map channel ids to adType strings.
		String monitoringRangeJSON = prefs.getString("monitoringRange", "{\"channel\":\"100101\", \"adType\":\"focus\"}");

		// A fresh map on every load, so ranges from an older config do not linger.
		this.monitoringRange = new HashMap<String, ArrayList<String>>();

		// parsePauseSpec assigns only for a four-part string. An empty or malformed value with a
		// different part count leaves the previous pauseSpec in place.
		String pauseSpec = prefs.getString("pauseSpec", "");
		if (!TextUtils.isEmpty(pauseSpec)) {
			this.parsePauseSpec(pauseSpec);
		}

		// Recreated before parsing, so a failed parse leaves an empty or partial map rather than
		// stale entries.
		this.h5Resources = new HashMap<String, String>();
		try {
			String h5Source = prefs.getString("h5_resource", "");
			if (!TextUtils.isEmpty(h5Source)) {

				// The stored text is URL-encoded JSON: a list of objects with "regex" and "url".
				// getString throws when a key is missing, and because this shares the try block
				// with the monitoring range below, such a failure also leaves monitoringRange
				// empty.
				h5Source = URLDecoder.decode(h5Source, "UTF-8");

				JSONArray h5SourceJson = new JSONArray(h5Source);
				for (int i = 0; i < h5SourceJson.length(); i ++) {
					JSONObject h5Object = h5SourceJson.getJSONObject(i);
					String regex = h5Object.getString("regex");
					String url = h5Object.getString("url");
					if (!TextUtils.isEmpty(regex) && !TextUtils.isEmpty(url)) {
						h5Resources.put(regex, url);
					}
				}
			}


			// Each value is split on commas. For example, {"100101":"focus,banner"} gives "100101"
			// mapped to ["focus","banner"].
			JSONObject jso = new JSONObject(monitoringRangeJSON);
			Iterator<?> it_jso = jso.keys();
			while (it_jso.hasNext()) {
				String key = (String) it_jso.next();
				String value = jso.getString(key);
				String[] monitoringRangeValues = value.split(",");
				if (monitoringRangeValues.length > 0) {
					ArrayList<String> range = new ArrayList<String>(Arrays.asList(monitoringRangeValues));
					this.monitoringRange.put(key, range);
				}
			}
		} catch (Exception e) {
			SLog.v("AdConfig", Log.getStackTraceString(e));
		}
	}


	/**
	 * Needs exactly four ";"-separated parts. For example, "1;2;3;4" gives {1,2,3,4}. If any part
	 * is not an integer, pauseSpec becomes null; any other part count leaves the field as it was.
	 */
	private void parsePauseSpec(String pauseSpecStr) {
		String[] specs = pauseSpecStr.split(";");
		if (specs.length == 4) {
			pauseSpec = new int[] {
					-1,
					-1,
					-1,
					558
			};

			try {
				pauseSpec[0] = Integer.valueOf(specs[0]);
				pauseSpec[1] = Integer.valueOf(specs[1]);
				pauseSpec[2] = Integer.valueOf(specs[2]);
				pauseSpec[3] = Integer.valueOf(specs[3]);
			} catch (Exception e) {
				SLog.e("error parsing " + pauseSpecStr);
				pauseSpec = null;
			}
		}
	}

	/**
	 * Returns the internal array itself, so a caller changing its elements changes the config. It
	 * may be null.
	 */
	public int[] getPauseSpec() {
		return pauseSpec;
	}

	/**
	 * The value comes from TadStoreManager, where loadPreferences stored the numeric debugLevel.
	 */
	public int getDebugLevel() {
		return TadStoreManager.getInstance().getDebugLevel();
	}

	public int getImpressionCount() {
		return impressionCount;
	}

	public int getImpressionRatio() {
		return impressionRatio;
	}

	public int getImpressionUnit() {
		return impressionUnit;
	}

	/**
	 * One entry of the feature list, written as "name,enabled,timeout,interval". For example,
	 * "WI,true,10000,15000" gives name WI, enabled, timeout 10000 and interval 15000.
	 */
	class FeatureItem {
		private String featureName;
		private boolean enabled = false;
		private int timeout = 0;
		private int interval = 0;

		/**
		 * Missing or non-numeric trailing fields keep their defaults: false, 0 and 0. Only the
		 * exact string "true" enables a feature.
		 */
		public void parse(String str) {
			String[] strs = str.split(",");
			if (strs.length > 0) {
				this.featureName = strs[0];
			}
			if (strs.length > 1) {
				this.enabled = "true".equals(strs[1]);
			}
			if (strs.length > 2 && Utils.isNumeric(strs[2])) {
				this.timeout = Integer.parseInt(strs[2]);
			}
			if (strs.length > 3 && Utils.isNumeric(strs[3])) {
				this.interval = Integer.parseInt(strs[3]);
			}
		}
	}

	/**
	 * Replaces the whole map. A repeated name keeps the last entry, and an empty segment adds an
	 * item named "" that is disabled.
	 */
	private void parseFeatureList(String str) {
		String[] strs = str.split(";");
		this.featureItems = new HashMap<String, FeatureItem>();
		for (String item : strs) {
			FeatureItem featureItem = new FeatureItem();
			featureItem.parse(item);
			this.featureItems.put(featureItem.featureName, featureItem);
		}
	}

	public String getStrategyRules() {
		return this.strategyRules;
	}

	public String getLivePHost() {
		return livePHost;
	}

	public boolean isAdEnabled() {
		return adEnabled;
	}

	public boolean isSplashEnabled() {
		return splashEnabled;
	}

	public boolean isStandbyEnabled() {
		return standbyEnabled;
	}

	public boolean isExitEnabled() {
		return exitEnabled;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public boolean isSkipEnabled() {
		return skipEnabled;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public boolean isTestUser() {
		return testUser;
	}

	public int getShowTime() {
		return showTime;
	}

	public int getReportRate() {
		return reportRate;
	}

	public int getFrequency() {
		return frequency;
	}

	public int getLoopPreFrequency() {
		return loopPreFrequency;
	}

	/**
	 * A non-negative adaptor from AdStrategyManager overrides the configured one. For example, a
	 * strategy value of -1 makes this return lviewAdaptor (1, or 3 on TV, by default).
	 */
	public int getLviewAdaptor() {
		return AdStrategyManager.getInstance().getLviewAdaptor() > -1 ? AdStrategyManager.getInstance().getLviewAdaptor() : this.lviewAdaptor;
	}

	public String getAdIdUrl() {
		return adIdUrl;
	}

	public String getOidUrl() {
		return oidUrl;
	}

	public String getMediaHlsUrl() {
		return mediaHlsUrl;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public long getAdPlayTime() {
		return adPlayTime;
	}

	public long getLoopPrePlayTime() {
		return loopPrePlayTime;
	}

	public String getFeedbackUrl() {
		return feedbackUrl;
	}

	public String getPatchReportUrl() {
		return patchReportUrl;
	}

	public String getDyeingUrl() {
		return dyeingUrl;
	}

	public String getLogUploadUrl() {
		return logUploadUrl;
	}

	public int getSafeDelta() {
		return safeDelta;
	}

	public int getFullscreenDelta() {
		return fullscreenDelta;
	}

	public int getDuration() {
		return duration;
	}

	public int getExpiredTime() {
		return expiredTime;
	}

	public String getVersion() {
		return version;
	}

	public String getSecClickUrl() {
		return secClickUrl;
	}

	public float getPerTimeout() {
		return perTimeout;
	}

	public int getTotalTimeout() {
		return totalTimeout;
	}


	/**
	 * 更新上次广告展示时间
	 */
	public void updateLastAdPlayTime() {
		// Without prefs, the in-memory time is not updated either, so the method does nothing at
		// all.
		if (prefs == null) {
			return;
		}

		// commit below writes synchronously, so the new time is on disk before the method returns.
		adPlayTime = System.currentTimeMillis();
		SLog.d("updateLastAdPlayTime: " + adPlayTime);

		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("adplayTime", adPlayTime);
		edit.commit();
	}

	/**
	 * 更新上次流内暂停广告时间
	 */
	public void updateLastLoopPreAdPlayTime() {
		// Same pattern as updateLastAdPlayTime, but for the loop-pre timestamp under its own key.
		if (prefs == null) {
			return;
		}
		loopPrePlayTime = System.currentTimeMillis();
		SLog.d("updateLastLoopPreAdPlayTime: " + loopPrePlayTime);

		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("loopPrePlayTime", loopPrePlayTime);
		edit.commit();
	}

	public String getMmaConfigUrl() {
		return mmaConfigUrl;
	}

	/**
	 * An exact, case-sensitive match of vid against the ids split from the vipCheck setting.
	 */
	public boolean isVipCheck(String vid) {
		return (null != vipCheckList) && (vipCheckList.size() > 0)
				&& (vipCheckList.indexOf(vid) > -1);
	}

	public boolean isUseMma2() {
		return useMma;
	}

	public boolean isInterstitialFlag() {
		return interstitialFlag;
	}

	public boolean isUseLandingActivity() {
		return useLandingActivity;
	}

	/**
	 * An unknown feature name counts as disabled. getFeatureTimeout and getFeatureInterval
	 * likewise return 0 for it.
	 */
	public boolean isFeatureEnabled(String featureName) {
		return (this.featureItems.get(featureName) != null)
				? this.featureItems.get(featureName).enabled
						: false;
	}

	public int getFeatureTimeout(String featureName) {
		return (this.featureItems.get(featureName) != null)
				? this.featureItems.get(featureName).timeout
						: 0;
	}

	public int getFeatureInterval(String featureName) {
		return (this.featureItems.get(featureName) != null)
				? this.featureItems.get(featureName).interval
						: 0;
	}

	public boolean isUseDownloaderSdk() {
		return this.useDownloaderSdk;
	}

	public boolean isAllNetworkAd() {
		return this.allNetworkAd;
	}

	/**
	 * Also persists the version. When it is "-1", the stored updateTime moves to now, but the
	 * updateTime field stays as it was until the next loadPreferences.
	 */
	public void setVersion(String version) {
		this.version = version;
		saveString("version", version);
		if ("-1".equals(version)) {
			prefs.edit().putLong("updateTime", System.currentTimeMillis()).commit();
		}
	}

	/**
	 * errorMessage is the text passed to ErrorReporter when saveConfig fails.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		saveString("", errorMessage);
	}

	/**
	 * Uses commit, so the write is synchronous. It needs prefs to be bound by init first.
	 */
	private void saveString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public int getCacheExpiredTime() {
		return cacheExpiredTime;
	}

	public int getChannelAdInterval() {
		return channelAdInterval;
	}

	public int getMonitorInterval() {
		return monitorInterval;
	}

	public int getWwanRequestTimeout() {
		return wwanRequestTimeout;
	}

	public String getExceptionUrl() {
		return exceptionUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public String getExposureUrl() {
		return exposureUrl;
	}

	public String getLviewUrl() {
		return lviewUrl;
	}

	public String getMonitorUrl() {
		return monitorUrl;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public boolean isTrueViewAllowed() {
		return trueViewAllowed;
	}

	public boolean isRichMediaSupport() {
		return richMediaSupport;
	}

	public int getTrueViewSkipPos() {
		return trueViewSkipPos;
	}

	public boolean isVideoCacheEnabled() {
		return enableVideoCache;
	}

	public boolean isWhymeEnabled() {
		return enableWhyme;
	}

	public boolean isLoopPreEnabled() {
		return this.enableLoopPre;
	}

	public boolean isLoopEnabled() {
		return this.enableLoop;
	}

	public boolean isCircularTimerEnabled() {
		return enableCircularTimer;
	}

	public boolean isShowPauseTip() { return showPauseTip; }

	public boolean isPuCredible() {
		return isPuCredible;
	}

	public int getVidPlayInterval() {
		return vidPlayInterval;
	}

	public int getLiveVidPlayInterval() {
		return liveVidPlayInterval;
	}

	public String getSplashDefn() {
		return splashDefn;
	}

	public int getSplashWait() {
		return splashWait;
	}

	public int getStandbyWait() {
		return standbyWait;
	}

	public int getStandbyInterval() {
		return standbyInterval;
	}

	public int getStandbyReportLimit() { return standbyReportLimit; }

	public int getStandbyAnimation() {
		return standbyAnimation;
	}

	public int getPreparedTimeout() {
		return preparedTimeout;
	}

	public int getClickRetryInterval() {
		return clickRetryInterval;
	}

	public boolean isUseSplashCpm() {
		return useSplashCpm;
	}

	public HashMap<String, String> getH5Resources() {
		return h5Resources;
	}

	public int getSplashDeviceLevel() {
		return splashDeviceLevel;
	}

	public boolean isUseVideoView() {
		return useVideoView;
	}

	public boolean isWsjEnabled() {
		return this.enableWSJ;
	}

	public int getVideoAdPreloadInterval() {
		return this.videoAdPreloadInterval;
	}

	public String getAdToast() {
		return adToast;
	}

	public void setPatchId(String patchId) {
		this.patchId = patchId;
	}

	public void setPatchMd5(String patchMd5) {
		this.patchMd5 = patchMd5;
	}

	/**
	 * A convenience chain: refreshConfig calls updateConfig(false), which calls
	 * updateConfig(false, false), which calls startUpdate with ServerUtils' server string.
	 */
	public void refreshConfig() {
		updateConfig(false);
	}

	public void updateConfig(boolean forceUpdate) {
		updateConfig(forceUpdate, false);
	}

	public void updateConfig(boolean forceUpdate, boolean updateMma) {
		startUpdate(forceUpdate, updateMma, ServerUtils.getServerString());
	}

	public void startUpdate(boolean forceUpdate, boolean updateMma,
			String serverString) {
		// MMA config is refreshed when the caller asks for it or when AppAdConfig enables MMA. The
		// caller's own updateMma flag is also passed on separately.
		boolean shouldUpdateMma = updateMma || AppAdConfig.getInstance().isUseMma();
		// expiredTime is in seconds and updateTime in milliseconds. For example, 7200 means
		// 7,200,000 ms, so a config saved more than two hours ago is refreshed.
		boolean shouldUpdate = System.currentTimeMillis() - getUpdateTime() >= getExpiredTime() * 1000;
		// The task gets this instance, so its results can flow back through saveConfig and the
		// package-visible methods.
		UpdateTask task = new UpdateTask(this, shouldUpdate||forceUpdate, shouldUpdateMma, updateMma, serverString);
		try {
			// The update runs on a new thread. A failure to start it is reported rather than
			// thrown to the caller.
			new Thread(task).start();
		} catch (Throwable t) {
			ErrorReporter.reportException(t, "update AdConfig");
		}
	}

	/**
	 * 检查是否需要更新定向包
	 */
	final void checkPatch() {
		// Downloads only when a patch md5 has been set and differs, ignoring case, from the one
		// AdPatchManager recorded. For example, with the default updateUrl and patchId "7", the
		// URL ends in "/dynamic/?get_type=patchconfig&patchid=7".
		String md5 = AdPatchManager.getInstance(Utils.CONTEXT).getMd5();
		if ((!TextUtils.isEmpty(patchMd5)) && (!patchMd5.equalsIgnoreCase(md5))) {
			// 开始下载新的定向包
			String patchUrl = updateUrl + "get_type=patchconfig"
					+ "&patchid=" + patchId;
			SLog.d("AdConfig", "patchUrl:" + patchUrl);
			boolean success = PatchDownloader.download(patchUrl, patchMd5);
			if (success) {
				SLog.d("AdConfig", "checkPatch OK");
				// The md5 and id are recorded only after a successful download, so a failed
				// download is attempted again on the next check.
				AdPatchManager.getInstance(Utils.CONTEXT).setMd5(patchMd5);
				AdPatchManager.getInstance(Utils.CONTEXT).setPatchId(patchId);
			}
		}
	}

	/**
	 * 更新mma配置
	 */
	void updateMma(boolean updateMma) {
		try {
			// Initialises the MMA tracker with the current mmaConfigUrl only when asked and the
			// URL is non-empty. Any throwable is reported, not rethrown.
			if (updateMma && !TextUtils.isEmpty(mmaConfigUrl)) {
				com.tencent.ads.mma.api.MmaTracker.getInstance().init(Utils.CONTEXT, mmaConfigUrl);
			}
		} catch (Throwable t) {
			ErrorReporter.reportException(t, "update mma");
		}
	}
}
