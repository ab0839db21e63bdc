/*
 * Runs one cloud phone or cloud game session, from checking its options to tearing it down.
 * initPhone or initGame checks a HashMap of options and copies them into fields. baseStart then
 * posts a connect request, which reconnectInstance retries and InstanceConnectCallback answers.
 * playCloudPhone turns a successful response into PlaySdkManager settings, a connect and a start.
 * Events come back through PlaySdkListener, which forwards them to the caller's SdkCallback and
 * updates static state shared with this class: the connected flag, a cached stream profile and a
 * pending GPS coordinate. baseStop releases the session, after which the input and control methods
 * mostly return -1 or null, or do nothing.
 */
package com.smart.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.smart.base.DataSourceListener;
import com.smart.base.VideoLevel;
import com.smart.base.report.ErrorReporter;
import com.smart.base.report.StatRecorder;
import com.smart.base.report.collect.data.BusinessType;
import com.smart.base.report.collect.data.BusinessTypeManager;
import com.smart.base.config.SdkConfig;
import com.smart.log.YSLog;
import com.smart.play.PlayController;
import com.smart.play.api.SdkView;
import com.smart.sdk.base.IBaseInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSdk implements IBaseInfo {
    /**
     * Call types are compared with equals. baseInit runs the onlineDuration and appNo checks only
     * for the game value. connectInstance and getClientTicket apply phone handling (the connect
     * path swap, appNo forced to -1) only for the phone value. connectInstance adds instanceNo for
     * any value other than the game one.
     */
    public static final String CALL_TYPE_CLOUD_GAME = "CloudGame";
    public static final String CALL_TYPE_CLOUD_PHONE = "CloudPhone";
    /**
     * Last network delay reported to PlaySdkListener.onDelayTime, and the time it arrived in epoch
     * milliseconds. Both are static, so all instances share them, and every info JSON passed to
     * the callback gets them as netDelay and lastDelayTime.
     */
    public static int delayTime = 0;
    public static long lastDelayTime = System.currentTimeMillis();
    /**
     * Default base for the connect request. The openApiHost option replaces it, and
     * connectInstance appends connectUrl to whichever base is in use.
     */
    private static final String OPEN_API_HOST = "https://api-matrix.cloudsdk.example";
    /**
     * Default connect path. connectInstance switches a phone session to PHONE_CONNECT_URL only
     * while connectUrl still equals this value, so a custom connectUrl is kept for both call
     * types.
     */
    private static final String GAME_CONNECT_URL = "/sdk/instance/app-connect";
    private static final String PHONE_CONNECT_URL = "/sdk/instance/phone-connect";
    private static final String UP_LOG_URL = "/stat/info/collection";
    private static final String TAG = "BaseSdk";
    /**
     * Retry ceiling for the connect request. connectInstanceNum counts from 1, so the JSON-error
     * path here and InstanceConnectCallback both allow up to three posts before giving up.
     */
    static final int CONNECT_INSTANCE_MAX_NUM = 2;
    /**
     * Minimum time in milliseconds between the starts of two connect posts, enforced by
     * reconnectInstance.
     */
    private static final long CONNECT_DEVICES_MAX_TIME = 2000L;

    public static long sDebugConnectDeviceSleepTime = -1;
    /** Scheme and host the connect request goes to instead of the open api host, when set. */
    public static String sDebugConnectDeviceUrl;

    /**
     * Set to true only at the end of a baseInit that passed every hard check. Nothing here resets
     * it, so a later failed baseInit leaves an earlier success in place.
     */
    private boolean initSuccess = false;
    /**
     * Held weakly. baseInit reads it for the package name, and baseStop clears and nulls it.
     */
    private WeakReference activity;
    private PlaySdkManager playSdkManager;
    private String openApiHost = OPEN_API_HOST;
    private String connectUrl = GAME_CONNECT_URL;
    private String logSource;
    /**
     * The caller's callback, package-visible so InstanceConnectCallback and PlaySdkListener can
     * forward to it. baseInit keeps the previous callback when the map has no sdkCallback key.
     * baseStop sets it to null, after which the listener drops every event.
     */
    SdkCallback sdkCallback;
    private String accessKey;
    private String accessSecretKey;
    /**
     * Built by getClientTicket in baseStart and sent in every connect post of that start, retries
     * included.
     */
    private String clientTicket;
    /**
     * First error message of the latest baseInit; onInitFail fills it and keeps only the first.
     */
    private String initErrorMsg;

    /**
     * Stream profile {width, height, fps, bitrate} saved by setStreamProfile while not connected.
     * PlaySdkListener.onFirstFrame sends it again once connected, and an empty array means nothing
     * is pending. It is static, so instances share it.
     */
    static int[] videoProfileCache = new int[0];
    /**
     * GPS switch state of the cloud device as last reported through onSensorEvent, and the last
     * coordinate sent while the switch was off. A two-element coordinate array is sent again when
     * the switch turns on.
     */
    static boolean gpsFlag = false;
    static float[] coordinate = new float[0];
    /**
     * Set by the listener on the first frame and read by baseStop to choose between the END_PLAY
     * event and the 504006 report. It is volatile, so a write from another thread is visible to
     * baseStop.
     */
    volatile boolean receiveFirstFrame = false;

    /**
     * Static and shared by every instance. baseStart, baseStop and the listener's error,
     * reconnect, session-end and disconnect events set it to false; only onFirstFrame sets it to
     * true. setStreamProfile uses it to decide whether to cache.
     */
    static boolean connected = false;

    /**
     * Number of connect posts since baseStart reset it to 0. connectInstance increments it before
     * each post, and the retry checks here and in InstanceConnectCallback read it.
     */
    int connectInstanceNum = 0;
    /**
     * When the latest post began; reconnectInstance uses it to space retries.
     */
    private long startConnectInstanceTime = 0L;

    /**
     * Wraps the activity weakly, turns debug off, locks the activity to portrait and creates the
     * PlaySdkManager that later calls go through. The listener field is initialised before this
     * body runs, so it already points at this instance.
     */
    public BaseSdk(Activity activity){
        this.activity = new WeakReference(activity);
        SdkConfig.setDebug(false);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playSdkManager = new PlaySdkManager(activity);
    }

    /**
     * 初始化云手机
     */
    public void initPhone(HashMap initMap) {
        // The session tag and business type are set before the options are checked, so they stay
        // set for a phone session even when baseInit fails.
        ErrorReporter.setSessionTag("CLOUD_PHONE");
        BusinessTypeManager.getInstance().setBusinessType(BusinessType.CLOUD_PHONE);
        baseInit(CALL_TYPE_CLOUD_PHONE, initMap);
    }

    /**
     * 初始化云游戏
     */
    public void initGame(HashMap initMap) {
        // Same steps as initPhone with game tags. baseInit also requires onlineDuration and appNo
        // for this call type.
        ErrorReporter.setSessionTag("CLOUD_APP");
        BusinessTypeManager.getInstance().setBusinessType(BusinessType.CLOUD_GAME);
        baseInit(CALL_TYPE_CLOUD_GAME, initMap);
    }

    /**
     * Reset to null on each baseInit and required to be non-empty and at most 64 characters.
     */
    private String uid;
    private boolean newSession;
    /**
     * Passed to connect. The default is 3, and a map value of 0 or less is replaced by 2.
     */
    private int apiLevel = 3;

    private int businessType = 0;
    /**
     * Checked only for games and never reset, so when the key is absent the value from an earlier
     * baseInit counts. The initial 0 fails the check.
     */
    private int onlineDuration;
    /**
     * Application number built into the client ticket. getClientTicket sets it to -1 for phones,
     * so a later initGame on this instance without an appNo key fails its check.
     */
    private int appNo;
    private String serverToken;
    private int instanceGroupNo;
    /**
     * Optional and not reset between inits. An empty value is logged but kept, and connectInstance
     * then leaves it out of the request.
     */
    private String instanceNo;

    /**
     * Stream profile passed to the manager before connect. width, height and bitrate must be
     * present, non-negative Integers; fps must lie in 0 to 120, both ends included.
     */
    private int width = 720;
    private int height = 1280;
    private int bitrate = 2048;
    private int fps = 30;
    /**
     * -1 when the key is absent. Both values go to the manager before connect without range
     * checks.
     */
    private int forceEncodeType = -1;
    private int protocolMode = -1;
    private boolean useSSL = true;
    private String clientIP;// 客户端公网ip
    private boolean useSWDecode;
    /**
     * A negative value in the map is rejected, and the previous value is kept.
     */
    private int noVideoDataTimeout = 30;
    private boolean gameScreenRotate;
    private boolean autoSwitchDecodeMode;
    private boolean forcePortrait;
    /**
     * Stored as 1 or 0 from a Boolean map value.
     */
    private int defaultRotation = 0;
    private boolean useSdkCollectVideo = true;       // 云游戏sdk自采集视频
    private boolean useSdkCollectAudio = true;       // 云游戏sdk自采集音频
    private boolean autoControlQuality = false;
    /**
     * Filled only when autoControlQuality is true; baseStop sets it to null.
     */
    private VideoLevel[] videoLevels;
    private int foregroundTimeOut = 0;
    private int backgroundTimeOut = 0;
    private boolean checkYuvCut = true;
    // 是否正在播放
    private boolean isStartPlay = false;
    private boolean isAudioPlay = true;

    private boolean sdkHandleNotSupportVideo = true;
    private boolean autoTcp = false;
    private boolean evaData = false;
    private boolean notScreenRotation = false;
    /**
     * checkPermission is the only option whose wrong-typed value is ignored without an onInitFail
     * log.
     */
    private boolean checkPermission = true;

    /**
     * 初始化云设备
     */
    public void baseInit(String callType, HashMap initMap) {
        // Checks run in two tiers. From uid through sdkView, a bad value logs through onInitFail,
        // reports 60501001 to the callback and returns before initSuccess is set. From instanceNo
        // on, a bad value is only logged: the field keeps its default, previous or fallback value,
        // and init still succeeds. A null map reaches the uid check with uid null and fails there.
        initErrorMsg = null;
        // 隐式埋点获取包名
        if (activity != null) {
            // The statistics use the host application's package name. The packageName option later
            // affects only connect.
            StatRecorder.setPackageName(((Activity)activity.get()).getApplication().getPackageName());
        }
        if (null != initMap) {
            // A wrong-typed sdkCallback is logged but not fatal. The callback from an earlier
            // init, if any, stays in place, and later failures can reach only that one.
            if (!initMap.containsKey("sdkCallback")) {
            } else if (!(initMap.get("sdkCallback") instanceof SdkCallback)) {
                onInitFail("参数sdkCallback的类型不是YsSdkCallback.");
            } else {
                sdkCallback = (SdkCallback) initMap.get("sdkCallback");
            }
        }
        // Defaults to false on every call and is passed to the manager before the uid checks, so
        // even a failed init changes it.
        boolean reconnectable = false;
        if (null != initMap) {
            if (!initMap.containsKey("reconnectable")) {
            } else if (!(initMap.get("reconnectable") instanceof Boolean)) {
                onInitFail("reconnectable param type is not Boolean.");
            } else {
                reconnectable = (Boolean) initMap.get("reconnectable");
            }
        }
        playSdkManager.setReconnectable(reconnectable);
        String errMsg = null;
        // Reset so that a uid from an earlier init never carries over.
        uid = null;
        if (null != initMap && initMap.containsKey("uid")) {
            Object value = initMap.get("uid");
            if (!(value instanceof String)) {
                errMsg = "参数uid的类型不是String";
                onInitFail(errMsg);
                if (sdkCallback != null) {
                    sdkCallback.onInitFail(60501001, errMsg);
                }
                return;
            }
            uid = (String) value;
        }
        // An empty string and a missing key both end here. A uid of 65 characters fails on length.
        if (TextUtils.isEmpty(uid)) {
            errMsg = "参数uid的值为空";
            onInitFail(errMsg);
            if (sdkCallback != null) {
                sdkCallback.onInitFail(60501001, errMsg);
            }
            return;
        } else if (!TextUtils.isEmpty(uid) && uid.length() > 64) {
            errMsg = "参数uid的值长度大于64";
            onInitFail(errMsg);
            if (sdkCallback != null) {
                sdkCallback.onInitFail(60501001, errMsg);
            }
            return;
        }
        // Stored for the rest of the SDK before the remaining checks, so it stays set even when a
        // later check fails.
        SdkConfig.setUserId(uid, true);
        // Only the exact game call type requires onlineDuration and appNo, and both must be at
        // least 1.
        if (CALL_TYPE_CLOUD_GAME.equals(callType)) {
            if (null != initMap) {
                if (initMap.containsKey("onlineDuration")) {
                    Object obj = initMap.get("onlineDuration");
                    if (!(obj instanceof Integer)) {
                        errMsg = "参数onlineDuration的类型不是int";
                        onInitFail(errMsg);
                        if (sdkCallback != null) {
                            sdkCallback.onInitFail(60501001, errMsg);
                        }
                        return;
                    }
                    onlineDuration = (Integer) obj;
                }
            }
            if (onlineDuration < 1) {
                errMsg = "参数onlineDuration的值小于等于0";
                onInitFail(errMsg);
                if (sdkCallback != null) {
                    sdkCallback.onInitFail(60501001, errMsg);
                }
                return;
            }

            if (null != initMap) {
                if (initMap.containsKey("appNo")) {
                    Object obj = initMap.get("appNo");
                    if (!(obj instanceof Integer)) {
                        errMsg = "参数appNo的类型不是int";
                        onInitFail(errMsg);
                        if (sdkCallback != null) {
                            sdkCallback.onInitFail(60501001, errMsg);
                        }
                        return;
                    }
                    appNo = (Integer) obj;
                }
            }
            if (appNo <= 0) {
                errMsg = "参数appNo的值小于等于0";
                onInitFail(errMsg);
                if (sdkCallback != null) {
                    sdkCallback.onInitFail(60501001, errMsg);
                }
                return;
            }
        }

        // width, height and bitrate follow one pattern. A missing key or a non-Integer value
        // fails. A negative value is replaced by a fallback (720, 1280 or 4096) and then fails,
        // leaving the field at that fallback; 4096 is not the 2048 field default.
        if (null != initMap) {
            if (!initMap.containsKey("width")) {
                errMsg = "参数width的值为null";
            } else {
                Object obj = initMap.get("width");
                if (!(obj instanceof Integer)) {
                    errMsg = "参数width的类型不是int";
                } else {
                    width = (Integer) obj;
                    if (width < 0) {
                        errMsg = "参数width的值" + width + "小于0";
                        width = 720;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(errMsg)) {
            onInitFail(errMsg);
            if (sdkCallback != null) {
                sdkCallback.onInitFail(60501001, errMsg);
            }
            return;
        }

        if (null != initMap) {
            if (!initMap.containsKey("height")) {
                errMsg = "参数height的值为null";
            } else {
                Object obj = initMap.get("height");
                if (!(obj instanceof Integer)) {
                    errMsg = "参数height的类型不是int";
                } else {
                    height = (Integer) obj;
                    if (height < 0) {
                        errMsg = "参数height的值" + height + "小于0";
                        height = 1280;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(errMsg)) {
            onInitFail(errMsg);
            if (sdkCallback != null) {
                sdkCallback.onInitFail(60501001, errMsg);
            }
            return;
        }

        if (null != initMap) {
            if (!initMap.containsKey("bitrate")) {
                errMsg = "参数bitrate的值为null";
            } else {
                Object obj = initMap.get("bitrate");
                if (!(obj instanceof Integer)) {
                    errMsg = "参数bitrate的类型不是int";
                } else {
                    bitrate = (Integer) obj;
                    if (bitrate < 0) {
                        errMsg = "参数bitrate的值" + bitrate + "小于0";
                        bitrate = 4096;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(errMsg)) {
            onInitFail(errMsg);
            if (sdkCallback != null) {
                sdkCallback.onInitFail(60501001, errMsg);
            }
            return;
        }

        // A value below 0 or above 120 is reset to 30; for example, 144 gives the greater-than-120
        // message and fps 30. With no callback, init goes on with that 30, and a missing fps key
        // leaves the earlier value.
        if (null != initMap) {
            if (!initMap.containsKey("fps")) {
                errMsg = "参数fps值为null";
            } else {
                Object obj = initMap.get("fps");
                if (!(obj instanceof Integer)) {
                    errMsg = "参数fps的类型不是int";
                } else {
                    fps = (Integer) obj;
                    if (fps < 0) {
                        errMsg = "参数fps的值" + fps + "小于0";
                        fps = 30;
                    }
                    if (fps > 120) {
                        errMsg = "参数fps的值" + fps + "大于120";
                        fps = 30;
                    }
                }
            }
        }
        // fps 无效时只在有回调的情况下中止初始化
        if (!TextUtils.isEmpty(errMsg)) {
            if (sdkCallback != null) {
                sdkCallback.onInitFail(60501001, errMsg);
                return;
            }
        }

        // Reset so that a view from an earlier init is not reused; a missing sdkView key is a hard
        // failure.
        display = null;
        if (null != initMap) {
            if (initMap.containsKey("sdkView")) {
                Object obj = initMap.get("sdkView");
                if (!(obj instanceof SdkView)) {
                    errMsg = "参数sdkView的类型不是SdkView";
                    onInitFail(errMsg);
                    if (sdkCallback != null) {
                        sdkCallback.onInitFail(60501001, errMsg);
                    }
                    return;
                }
                // Held weakly. If the view is collected, display.get() returns null and later
                // calls such as connect receive null.
                display = new WeakReference((SdkView) obj);
            }
        }

        if (display == null) {
            errMsg = "参数sdkView的值为null";
            onInitFail(errMsg);
            if (sdkCallback != null) {
                sdkCallback.onInitFail(60501001, errMsg);
            }
            return;
        }

        if (null != initMap) {
            if (!initMap.containsKey("instanceNo")) {
            } else {
                Object value = initMap.get("instanceNo");
                if (!(value instanceof String)) {
                    errMsg = "参数instanceNo的类型不是String";
                    onInitFail(errMsg);
                } else {
                    instanceNo = (String) value;
                    if (TextUtils.isEmpty(instanceNo)) {
                        errMsg = "参数instanceNo的值为null";
                        onInitFail(errMsg);
                    }
                }
            }
        }

        if (null != initMap) {
            if (!initMap.containsKey("instanceGroupNo")) {
            } else {
                Object value = initMap.get("instanceGroupNo");
                if (!(value instanceof Integer)) {
                    errMsg = "参数instanceGroupNo的类型不是int";
                    onInitFail(errMsg);
                } else {
                    // A negative value is logged but still stored.
                    instanceGroupNo = (int) value;
                    if (instanceGroupNo < 0) {
                        errMsg = "参数instanceGroupNo的值" + instanceGroupNo + "小于0";
                        onInitFail(errMsg);
                    }
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("newSession")) {
                Object obj = initMap.get("newSession");
                if (!(obj instanceof Boolean)) {
                    errMsg = "参数useSWDecode的类型不是boolean";
                    onInitFail(errMsg);
                } else {
                    newSession = (Boolean) obj;
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("apiLevel")) {
                Object obj = initMap.get("apiLevel");
                if (!(obj instanceof Integer)) {
                    errMsg = "参数apiLevel的类型不是int";
                    onInitFail(errMsg);
                } else {
                    apiLevel = (Integer) obj;
                    if (apiLevel <= 0) {
                        errMsg = "参数apiLevel的值" + apiLevel + "小于等于0";
                        onInitFail(errMsg);
                        // 兜底值
                        apiLevel = 2;
                    }
                }
            }
        }

        // A negative value is logged and replaced by 0. The result reaches the manager only after
        // a successful connect.
        if (null != initMap) {
            if (initMap.containsKey("businessType")) {
                Object obj = initMap.get("businessType");
                if (!(obj instanceof Integer)) {
                    errMsg = "参数businessType的类型不是int";
                    onInitFail(errMsg);
                } else {
                    businessType = (Integer) obj;
                    if (businessType < 0) {
                        errMsg = "参数businessType的值" + businessType + "小于0";
                        onInitFail(errMsg);
                        businessType = 0;
                    }
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("useSSL")) {
                Object obj = initMap.get("useSSL");
                if (!(obj instanceof Boolean)) {
                    errMsg = "参数useSSL的类型不是boolean";
                    onInitFail(errMsg);
                } else {
                    useSSL = (Boolean) obj;
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("useSWDecode")) {
                Object obj = initMap.get("useSWDecode");
                if (!(obj instanceof Boolean)) {
                    errMsg = "参数useSWDecode的类型不是boolean";
                    onInitFail(errMsg);
                } else {
                    useSWDecode = (Boolean) obj;
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("noVideoDataTimeout")) {
                Object obj = initMap.get("noVideoDataTimeout");
                if (!(obj instanceof Integer)) {
                    errMsg = "参数noVideoDataTimeout的类型不是int";
                    onInitFail(errMsg);
                } else {
                    if (((Integer) obj) < 0) {
                        errMsg = "参数noVideoDataTimeout的值小于0";
                        onInitFail(errMsg);
                    } else {
                        noVideoDataTimeout = (Integer) obj;
                    }
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("gameScreenRotate")) {
                Object obj = initMap.get("gameScreenRotate");
                if (!(obj instanceof Boolean)) {
                    errMsg = "参数gameScreenRotate的类型不是boolean";
                    onInitFail(errMsg);
                } else {
                    gameScreenRotate = (Boolean) obj;
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("autoSwitchDecodeMode")) {
                Object obj = initMap.get("autoSwitchDecodeMode");
                if (!(obj instanceof Boolean)) {
                    errMsg = "参数autoSwitchDecodeMode的类型不是boolean";
                    onInitFail(errMsg);
                } else {
                    autoSwitchDecodeMode = (Boolean) obj;
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("forcePortrait")) {
                Object obj = initMap.get("forcePortrait");
                if (!(obj instanceof Boolean)) {
                    errMsg = "参数forcePortrait的类型不是boolean.";
                    onInitFail(errMsg);
                } else {
                    forcePortrait = (Boolean) obj;
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("defaultRotation")) {
                Object obj = initMap.get("defaultRotation");
                if (!(obj instanceof Boolean)) {
                    errMsg = "参数defaultRotation的类型不是boolean";
                    onInitFail(errMsg);
                } else {
                    defaultRotation = ((Boolean) obj) ? 1 : 0;
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("useSdkCollectVideo")) {
                Object obj = initMap.get("useSdkCollectVideo");
                if (!(obj instanceof Boolean)) {
                    errMsg = "参数useSdkCollectVideo的类型不是boolean";
                    onInitFail(errMsg);
                } else {
                    useSdkCollectVideo = (Boolean) obj;
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("useSdkCollectAudio")) {
                Object obj = initMap.get("useSdkCollectAudio");
                if (!(obj instanceof Boolean)) {
                    errMsg = "参数useSdkCollectAudio的类型不是boolean";
                    onInitFail(errMsg);
                } else {
                    useSdkCollectAudio = (Boolean) obj;
                }
            }
        }

        if (null != initMap && initMap.containsKey("checkPermission")) {
            Object obj = initMap.get("checkPermission");
            if (obj instanceof Boolean) {
                checkPermission = (Boolean) obj;
            }
        }

        // A value that is empty or longer than 64 characters is logged and dropped to null, and
        // playCloudPhone then skips PlayController.setLogSource.
        if (null != initMap) {
            if (initMap.containsKey("logSource")) {
                Object obj = initMap.get("logSource");
                if (!(obj instanceof String)) {
                    errMsg = "参数logSource的类型不是String";
                    onInitFail(errMsg);
                } else {
                    logSource = (String) obj;
                    if (TextUtils.isEmpty(logSource)) {
                        onInitFail("参数logSource的类型为空");
                        logSource = null;
                    } else if (logSource.length() > 64) {
                        onInitFail("参数logSource的长度大于64");
                        logSource = null;
                    }
                }
            }
        }

        // ParamParser.parseVideoLevels returns either an error String or a VideoLevel array. An
        // empty error String is ignored without a log. On any failure, videoLevels keeps its
        // earlier value while autoControlQuality stays true.
        if (null != initMap) {
            if (initMap.containsKey("autoControlQuality")) {
                Object obj = initMap.get("autoControlQuality");
                if (!(obj instanceof Boolean)) {
                    errMsg = "参数autoControlQuality的类型不是boolean";
                    onInitFail(errMsg);
                } else {
                    autoControlQuality = (boolean) obj;
                    if (autoControlQuality) {
                        Object videoLevelsResult = ParamParser.parseVideoLevels(initMap);
                        if (videoLevelsResult instanceof String) {
                            String parseError = (String) videoLevelsResult;
                            if (!TextUtils.isEmpty(parseError)) {
                                onInitFail(parseError);
                            }
                        } else if (videoLevelsResult instanceof VideoLevel[]) {
                            videoLevels = (VideoLevel[]) videoLevelsResult;
                        } else {
                            onInitFail("解析videoLevels失败");
                        }
                    }
                }
            }
        }

        // Negative timeouts are logged and set to 0; both go to the manager together through
        // setTimeouts after connect.
        if (null != initMap) {
            if (initMap.containsKey("foregroundTimeOut")) {
                Object obj = initMap.get("foregroundTimeOut");
                if (!(obj instanceof Integer)) {
                    errMsg = "参数foregroundTimeOut的类型不是int";
                    onInitFail(errMsg);
                } else {
                    foregroundTimeOut = (Integer) obj;
                    if (foregroundTimeOut < 0) {
                        errMsg = "参数foregroundTimeOut的值" + foregroundTimeOut + "小于0";
                        onInitFail(errMsg);
                        foregroundTimeOut = 0;
                    }
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("backgroundTimeOut")) {
                Object obj = initMap.get("backgroundTimeOut");
                if (!(obj instanceof Integer)) {
                    errMsg = "参数backgroundTimeOut的类型不是int";
                    onInitFail(errMsg);
                } else {
                    backgroundTimeOut = (Integer) obj;
                    if (backgroundTimeOut < 0) {
                        errMsg = "参数backgroundTimeOut的值" + backgroundTimeOut + "小于0";
                        onInitFail(errMsg);
                        backgroundTimeOut = 0;
                    }
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("forceEncodeType")) {
                Object obj = initMap.get("forceEncodeType");
                if (!(obj instanceof Integer)) {
                    errMsg = "参数forceEncodeType的类型不是int";
                    onInitFail(errMsg);
                } else {
                    forceEncodeType = (Integer) obj;
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("protocolMode")) {
                Object obj = initMap.get("protocolMode");
                if (!(obj instanceof Integer)) {
                    errMsg = "参数protocolMode的类型不是int";
                    onInitFail(errMsg);
                } else {
                    protocolMode = (Integer) obj;
                }
            }
        }

        // An empty host falls back to the default base.
        if (null != initMap) {
            if (initMap.containsKey("openApiHost")) {
                Object obj = initMap.get("openApiHost");
                if (!(obj instanceof String)) {
                    errMsg = "参数openApiHost的类型不是String";
                    onInitFail(errMsg);
                } else {
                    openApiHost = (String) obj;
                    if (TextUtils.isEmpty(openApiHost)) {
                        onInitFail("参数openApiHost的值为空");
                        openApiHost = OPEN_API_HOST;
                    }
                    // This writes useSSL=false into the caller's map as well, so reusing that map
                    // for a later init keeps SSL off even with another host.
                    if (!initMap.containsKey("useSSL") && openApiHost.startsWith("http://")) {
                        initMap.put("useSSL", false);
                        useSSL = false;
                    }
                }
            }
        }

        // An empty connectUrl falls back to the game path, which connectInstance turns into the
        // phone path for phone sessions.
        if (null != initMap) {
            if (initMap.containsKey("connectUrl")) {
                Object obj = initMap.get("connectUrl");
                if (!(obj instanceof String)) {
                    errMsg = "参数connectUrl的类型不是String";
                    onInitFail(errMsg);
                } else {
                    connectUrl = (String) obj;
                    if (TextUtils.isEmpty(connectUrl)) {
                        onInitFail("参数connectUrl的值为空");
                        connectUrl = GAME_CONNECT_URL;
                    }
                }
            }
        }

        if (initMap != null && initMap.containsKey("checkYuvCut")) {
            Object obj = initMap.get("checkYuvCut");
            if (!(obj instanceof Boolean)) {
                errMsg = "参数checkYuvCut的类型不是boolean";
                onInitFail(errMsg);
            } else {
                checkYuvCut = (Boolean) obj;
            }
        }

        // Reset on each call. A packageName that is present but empty is logged, yet kept as an
        // empty string and passed to connect.
        mPckName = null;
        // 自定义包名配置
        if (null != initMap) {
            if (initMap.containsKey("packageName")) {
                Object obj = initMap.get("packageName");
                if (!(obj instanceof String)) {
                    errMsg = "参数packageName的类型不是String";
                    onInitFail(errMsg);
                } else {
                    mPckName = (String) obj;
                    if (TextUtils.isEmpty(mPckName)) {
                        onInitFail("参数packageName值为空");
                    }
                }
            }
        }

        // 是否由SDK处理不支持的视频
        if (initMap != null && initMap.containsKey("sdkHandleNotSupportVideo")) {
            Object obj = initMap.get("sdkHandleNotSupportVideo");
            if (!(obj instanceof Boolean)) {
                errMsg = "参数sdkHandleNotSupportVideo的类型不是boolean";
                onInitFail(errMsg);
            } else {
                sdkHandleNotSupportVideo = (Boolean) obj;
            }
        }

        // Reset on each call. SdkUtils.isValidIp decides validity, and an invalid address becomes
        // null.
        clientIP = null;
        // 自定义客户端公网ip
        if (null != initMap) {
            if (initMap.containsKey("clientIP")) {
                Object obj = initMap.get("clientIP");
                if (!(obj instanceof String)) {
                    errMsg = "参数clientIP的类型不是String";
                    onInitFail(errMsg);
                } else {
                    clientIP = (String) obj;
                    if (!SdkUtils.isValidIp(clientIP)) {
                        errMsg = "参数clientIP的值" + clientIP + "无效";
                        onInitFail(errMsg);
                        clientIP = null;
                    }
                }
            }
        }

        if (null != initMap) {
            if (initMap.containsKey("isAudioPlay")) {
                Object obj = initMap.get("isAudioPlay");
                if (!(obj instanceof Boolean)) {
                    errMsg = "参数isAudioPlay的类型不是boolean";
                    onInitFail(errMsg);
                } else {
                    isAudioPlay = (Boolean) obj;
                }
            }
        }
        if (null != initMap) {
            if (initMap.containsKey("autoTcp")) {
                Object obj = initMap.get("autoTcp");
                if (!(obj instanceof Boolean)) {
                    errMsg = "参数autoTcp的类型不是oolean";
                    onInitFail(errMsg);
                } else {
                    autoTcp = (Boolean) obj;
                }
            }
        }
        if (null != initMap) {
            if (initMap.containsKey("evaData")) {
                Object obj = initMap.get("evaData");
                if (!(obj instanceof Boolean)) {
                    errMsg = "参数evaData的类型不是Boolean";
                    onInitFail(errMsg);
                } else {
                    evaData = (Boolean) obj;
                }
            }
        }
        if (null != initMap) {
            if (initMap.containsKey("notScreenRotation")) {
                Object obj = initMap.get("notScreenRotation");
                if (!(obj instanceof Boolean)) {
                    errMsg = "参数notScreenRotation的类型不是Boolean";
                    onInitFail(errMsg);
                } else {
                    notScreenRotation = (Boolean) obj;
                }
            }
        }

        // Reached even after soft errors; initErrorMsg then holds the first of them.
        Log.w(TAG, "init success.");
        initSuccess = true;
        if (sdkCallback != null) {
            sdkCallback.onInitSuccess();
        }
    }

    /**
     * 云游戏预加载
     */
    public static void preLoad(Application app, HashMap config) {
        // The upload host is the default when the config is null, lacks the key or holds an empty
        // string. Otherwise the value is cast to String, so a value of another type throws
        // ClassCastException.
        if (config != null && config.containsKey("logUploadHost")) {
            if ("".equals((String) config.get("logUploadHost"))) {
                //使用默认的上传日志地址
                StatRecorder.setUploadHost("https://stat-matrix.cloudsdk.example");
            } else {
                StatRecorder.setUploadHost((String) config.get("logUploadHost"));
            }
        } else {
            //使用默认的上传日志地址
            StatRecorder.setUploadHost("https://stat-matrix.cloudsdk.example");
        }

        if (config != null && config.containsKey("logFilePath")) {
            // An empty path keeps the default log file path.
            if (!"".equals(config.get("logFilePath"))) {
                ErrorReporter.setLogFilePath((String) config.get("logFilePath"));
            }
        }

        // ErrorReporter reads the host back from StatRecorder, so both report to the same place.
        ErrorReporter.setLogUploadHost(StatRecorder.getLogUploadHost());

        // Sets isReport to true in the caller's map before the map reaches PlaySdkManager.preLoad.
        // An existing value of any type is left alone.
        if (config != null) {
            if (!config.containsKey("isReport")) {
                config.put("isReport", true);
            }
        }

        // Clears the tags that initPhone or initGame set, so reports stay untagged until the next
        // init.
        ErrorReporter.setSessionTag(null);
        BusinessTypeManager.getInstance().setBusinessType(null);

        PlaySdkManager.preLoad(app, config);
    }

    private void connectInstance(String callType) {
        try {
            // The body always holds clientTicket and userId, and holds instanceNo only for a
            // non-game call type with a non-empty instanceNo. For example, a phone with instanceNo
            // "abc" posts clientTicket, userId and instanceNo "abc".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clientTicket", clientTicket);
            if (CALL_TYPE_CLOUD_GAME.equals(callType)) {
                jsonObject.put("userId", uid);
            } else {
                jsonObject.put("userId", uid);
                if (!TextUtils.isEmpty(instanceNo)) {
                    jsonObject.put("instanceNo", instanceNo);
                }
            }
            // A non-empty sDebugConnectDeviceUrl replaces openApiHost as the base; connectUrl is
            // appended either way.
            StringBuilder url = new StringBuilder(TextUtils.isEmpty(sDebugConnectDeviceUrl) ? openApiHost : sDebugConnectDeviceUrl);
            // This rewrites the field itself, so a later initGame without a connectUrl key keeps
            // the phone path.
            if (CALL_TYPE_CLOUD_PHONE.equals(callType)
                    && GAME_CONNECT_URL.equals(connectUrl)) {
                connectUrl = PHONE_CONNECT_URL;
            }
            url.append(connectUrl);
            // The count and time are set before the post, so the callback and reconnectInstance
            // see this attempt's number and start time.
            connectInstanceNum += 1;
            startConnectInstanceTime = System.currentTimeMillis();
            YSLog.i(TAG, "connectInstance connectInstanceNum: " + connectInstanceNum);
            // The answer arrives through InstanceConnectCallback, which retries, reports failure
            // or hands the body to playCloudPhone.
            HttpClient.post(url.toString(), accessKey, accessSecretKey, jsonObject.toString(), 15000, new InstanceConnectCallback(this, callType));

        } catch (JSONException e) {
            e.printStackTrace();
            if (connectInstanceNum > CONNECT_INSTANCE_MAX_NUM) {
                if (sdkCallback != null) {
                    sdkCallback.onConnectFail(60502003, "connectFail");
                }
                YSLog.i(TAG, "bindCloudPhone Exception:" + e.getMessage());
                ErrorReporter.reportError(60502003, "exception: " + e.getMessage());
            } else {
                reconnectInstance(callType);
            }
        }
    }

    final void reconnectInstance(String callType) {
        // Sleeps on the calling thread until CONNECT_DEVICES_MAX_TIME has passed since the
        // previous post began, then posts again. For example, a failure 600 ms after the post
        // sleeps 1400 ms, while a failure after 2500 ms gives a negative time and posts at once.
        // An interrupt cuts the wait short, and the post still happens.
        long sleepTime = CONNECT_DEVICES_MAX_TIME - (System.currentTimeMillis() - startConnectInstanceTime);
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The retry time is recorded before connectInstance resets startConnectInstanceTime.
        StatRecorder.setReconnectTime(System.currentTimeMillis());
        connectInstance(callType);
    }

    private void onInitFail(String errorMsg) {
        // baseInit clears initErrorMsg when it starts, so this keeps the first message of the
        // current init; every message is still logged.
        if (TextUtils.isEmpty(initErrorMsg)) {
            initErrorMsg = errorMsg;
        }
        Log.w(TAG, "init " + errorMsg);
    }

    /**
     * 开启云设备
     */
    public void baseStart(String callType, final String accessKey, String accessSecretKey) {
        // connected is cleared first, so stream profile changes made between here and the first
        // frame are cached.
        connected = false;
        // The key checks come before the init check. Each failure reports to the callback and to
        // ErrorReporter and returns without posting.
        if (TextUtils.isEmpty(accessKey)) {
            Log.e(TAG, "accessKey为空");
            if (sdkCallback != null) {
                sdkCallback.onConnectFail(60501001, "accessKey为空");
            }
            ErrorReporter.reportFailure(60501001, "accessKey为空");

            return;
        }

        if (TextUtils.isEmpty(accessSecretKey)) {
            Log.e(TAG, "accessSecretKey为空");
            if (sdkCallback != null) {
                sdkCallback.onConnectFail(60501001, "accessSecretKey为空");
            }
            ErrorReporter.reportFailure(60501001, "accessSecretKey为空");
            return;

        }
        this.accessKey = accessKey;
        this.accessSecretKey = accessSecretKey;
        // getClientTicket runs before the initSuccess check below, so without a successful init
        // the callback gets onConnectFail(60502001) twice, once from each place.
        clientTicket = getClientTicket(callType);

        // 设置accessKey accessSecretKey
        StatRecorder.setAccessKey(accessKey);
        StatRecorder.setAccessSecretKey(accessSecretKey);

        if (initSuccess) {
            // Resetting the counter gives each start its own retry budget.
            connectInstanceNum = 0;
            connectInstance(callType);
        } else {
            Log.e(TAG, "sdk未初始化");
            if (sdkCallback != null) {
                sdkCallback.onConnectFail(60502001, "sdk未初始化");
            }
            ErrorReporter.reportFailure(60502001, "sdk未初始化");
            return;

        }

    }

    public String getClientTicket(String callType) {
        if (!initSuccess) {
            Log.e(TAG, "必须先调用init初始化");
            if (sdkCallback != null) {
                sdkCallback.onConnectFail(60502001, "必须先调用init初始化");
            }
            ErrorReporter.reportFailure(60502001, "必须先调用init初始化");
            return null;
        }
        // Phones carry appNo -1 in the ticket; this overwrites the field, not a local copy.
        if (CALL_TYPE_CLOUD_PHONE.equals(callType)) {
            appNo = -1;
        }
        // StatRecorder gets the same appNo that went into the ticket.
        String clientTicket = SdkUtils.generateClientTicket(appNo);
        StatRecorder.setClientTicket(clientTicket);
        StatRecorder.setAppNo(appNo);
        return clientTicket;
    }

    private WeakReference display;
    private String mPckName;

    final void playCloudPhone(String jsonContent) {
        int ret = -1;
        // Takes the connect response body. An empty body, a body without code, a non-zero code or
        // unparsable JSON each end with onConnectFail and no play setup.
        if (TextUtils.isEmpty(jsonContent)) {
            if (sdkCallback != null) {
                sdkCallback.onConnectFail(60502005, "connectFail");
            }
            ErrorReporter.reportFailure(60502005, "connect response is empty");
            return;
        } else {

            try {
                JSONObject object = new JSONObject(jsonContent);
                int errCode = 0;
                String errMsg = null;
                // With a non-zero code the body must also carry msg. Without it, getString throws,
                // and the catch below reports 60502005 instead of the server's code.
                if (object.has("code")) {
                    int code = object.getInt("code");
                    errCode = code;
                    if (code != 0) {
                        errMsg = object.getString("msg");
                    }
                } else {
                    // The whole body is logged at debug level before the protocol error is
                    // reported.
                    Log.d(TAG, "paas api response content = " + jsonContent);
                    // 默认的code
                    errCode = 60502005;
                    errMsg = "接口响应协议异常";
                }

                // Any non-zero server code goes to both onAccessKeyExp and onConnectFail with the
                // server's own code and message.
                if (errCode != 0) {
                    if (null != sdkCallback) {
                        sdkCallback.onAccessKeyExp(errCode, errMsg);
                        sdkCallback.onConnectFail(errCode, errMsg);
                    }
                    ErrorReporter.reportFailure(errCode, jsonContent);
                    return;
                }
            } catch (JSONException e) {
                if (sdkCallback != null) {
                    sdkCallback.onConnectFail(60502005, "connectFail");
                }
                ErrorReporter.reportFailure(60502005, jsonContent);
                e.printStackTrace();
                return;
            }
        }

        // After baseStop the manager is null, and a late response is dropped without any callback.
        if (playSdkManager != null) {
            // 更新配置
            playSdkManager.setNoVideoDataTimeout(noVideoDataTimeout);
            playSdkManager.setGameScreenRotate(gameScreenRotate);
            playSdkManager.setAutoSwitchDecodeMode(autoSwitchDecodeMode);
            playSdkManager.setForcePortrait(forcePortrait);
            playSdkManager.setDefaultRotation(defaultRotation);
            playSdkManager.setUseSdkCollectAudio(useSdkCollectAudio);
            playSdkManager.setUseSdkCollectVideo(useSdkCollectVideo);
            // SDK 打印的业务方日志
            if (!TextUtils.isEmpty(logSource)) {
                PlayController.setLogSource(logSource);
            }

            // The same listener is set on the manager here and passed to connect below.
            playSdkManager.setDataSourceListener(mYSDataSourceListener);
            Log.d(TAG, "playCloudPhone, setStreamProfile width=" + width + " height=" + height + " fps=" + fps + " bitrate=" + bitrate);
            // This is the profile from baseInit; later setStreamProfile calls change the stream,
            // not these fields.
            playSdkManager.setStreamProfile(width, height, fps, bitrate);
            playSdkManager.setForceEncodeType(forceEncodeType);
            playSdkManager.setProtocolMode(protocolMode);
            playSdkManager.setEvaData(evaData);
            playSdkManager.setNotScreenRotation(notScreenRotation);
            playSdkManager.setCheckPermission(checkPermission);

            // 连接云设备
            Log.d(TAG, "playCloudPhone, useSSL=" + useSSL);
            // display.get() returns null once the view is collected or baseStop has cleared it,
            // and that null goes to connect as is. connect receives the whole server response.
            ret = playSdkManager.connect(jsonContent, useSWDecode,
                    mPckName, apiLevel, useSSL ? 1 : 0, (SdkView) display.get(), mYSDataSourceListener);
            // A result of -2 returns without a callback or report. Any other non-zero result
            // reports 60502005 and then calls the listener's onSessionEnd(false, 60502005). On a
            // phone, that also forwards onDisconnect(60502005) after onConnectFail; on a game it
            // does not.
            if (ret != 0) {
                if (-2 != ret) {
                    Log.e(TAG, ret + " : connectFail.");
                    if (sdkCallback != null && ret != -2) {
                        sdkCallback.onConnectFail(60502005, "connectFail.");
                    }
                    String errorMsg = "playCloudPhone error:" + ret + ", content:" + jsonContent;
                    YSLog.i(TAG, errorMsg);
                    ErrorReporter.reportFailure(60502005, errorMsg);
                    if (null != mYSDataSourceListener) {
                        mYSDataSourceListener.onSessionEnd(false, 60502005);
                    }
                }
                return;
            }

            //runtime init
            playSdkManager.setBusinessType(businessType);
            playSdkManager.setAutoControlQuality(autoControlQuality);
            playSdkManager.setTimeouts(foregroundTimeOut, backgroundTimeOut);
            playSdkManager.setVideoLevels(videoLevels);
            playSdkManager.setCheckYuvCut(checkYuvCut);
            playSdkManager.setAudioPlay(isAudioPlay);
            playSdkManager.setAutoTcp(autoTcp);

            // isStartPlay tells baseStop to record an end time and then report either END_PLAY or
            // the no-first-frame error.
            StatRecorder.setStartPlayTime(System.currentTimeMillis());
            isStartPlay = true;
            ErrorReporter.reportEvent("START_PLAY");

            // Set on PlayController right before start.
            PlayController.setHandleNotSupportVideo(sdkHandleNotSupportVideo);

            playSdkManager.start();
        }

    }

    /**
     * One listener per instance, created during field initialisation.
     */
    private DataSourceListener mYSDataSourceListener = new PlaySdkListener(this);

    /**
     * 停止云设备
     */
    public synchronized void baseStop() {
        // Tears down the session and drops the manager, activity and callback. After this, most
        // calls return -1 or null or do nothing, and a new start needs a new instance. It can be
        // reached from listener callbacks, at the same time as the user's stop, so stops run one
        // after the other.
        connected = false;
        if (playSdkManager != null) {
            playSdkManager.release();
            playSdkManager.setProtocolMode(3);
            playSdkManager = null;
        }
        videoLevels = null;
        if (activity != null) {
            activity.clear();
            activity = null;
        }
        // display is cleared but not set to null; the bottom bar methods treat an empty reference
        // as no view.
        if (display != null) {
            display.clear();
        }

        // For example, a stop before any frame, with no first-frame time recorded, reports 504006
        // with 1 for a cloud game and 2 otherwise. After a first frame, END_PLAY is reported
        // instead.
        if (isStartPlay) {
            StatRecorder.setEndPlayTime(System.currentTimeMillis());
            if (receiveFirstFrame) {
                ErrorReporter.reportEvent("END_PLAY");
            } else if (StatRecorder.getFirstFrameTime() <= 0) {
                ErrorReporter.reportErrorScene(504006, PlayController.isCloudGame() ? 1 : 2);
            }
            isStartPlay = false;
        }
        // Reset so the next session's stop judges its own first frame.
        receiveFirstFrame = false;

        // onStop comes 500 ms after teardown and runs even if the sleep is interrupted. The
        // callback is then set to null, so it receives nothing more from this instance.
        if (sdkCallback != null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.d(TAG, "stopped call exception: " + e);
            } finally {
                sdkCallback.onStop();
            }
            sdkCallback = null;
        }
    }

    /**
     * 挂起云手机
     */
    public void pause() {
        // Both pause and resume need a successful init and a live manager; otherwise they do
        // nothing.
        if (initSuccess) {
            if (playSdkManager != null) {
                playSdkManager.pauseStream();
            }
        }
    }

    /**
     * 继续云手机
     */
    public void resume() {
        if (initSuccess) {
            if (playSdkManager != null) {
                playSdkManager.resumeStream();
            }
        }
    }

    /**
     * 回退
     */
    public void back() {
        // back, menu and home pass -1 with their key code. volumeUp and volumeDown instead send
        // their code twice, first with 0 and then with 1.
        if (playSdkManager != null) {
            playSdkManager.sendKey(-1, 158);
        }
    }

    /**
     * 音量关
     */
    public void volumeOff() {
        // Mute and unmute go through setAudioPlay, the same switch that the isAudioPlay option
        // sets after connect, not through key codes.
        if (playSdkManager != null) {
            playSdkManager.setAudioPlay(false);
        }
    }

    /**
     * 音量开
     */
    public void volumeOn() {
        if (playSdkManager != null) {
            playSdkManager.setAudioPlay(true);
        }
    }

    /**
     * 音量加
     */
    public void volumeUp() {
        if (playSdkManager != null) {
            playSdkManager.sendKey(0, 115);
            playSdkManager.sendKey(1, 115);
        }
    }

    /**
     * 音量减
     */
    public void volumeDown() {
        if (playSdkManager != null) {
            playSdkManager.sendKey(0, 114);
            playSdkManager.sendKey(1, 114);
        }
    }

    /**
     * 菜单键
     */
    public void menu() {
        if (playSdkManager != null) {
            playSdkManager.sendKey(-1, 139);
        }
    }

    /**
     * 主页键
     */
    public void home() {
        if (playSdkManager != null) {
            playSdkManager.sendKey(-1, 172);
        }
    }

    /**
     * 发送文字，输入框实时输入文字传递。
     */
    public void sendString(String text) {
        if (playSdkManager != null) {
            playSdkManager.sendText(text);
        }
    }

    public void sendCopy(String text) {
        // Uses sendCopyText, a separate call on the manager from the one sendString uses.
        if (playSdkManager != null) {
            playSdkManager.sendCopyText(text);
        }
    }

    /**
     * 关闭连接
     */
    public void stopPhone() {
        // stopPhone and stopGame run the same teardown; the call type plays no part in it.
        baseStop();
    }

    /**
     * 关闭连接
     */
    public void stopGame() {
        baseStop();
    }

    public int setStreamProfile(int width, int height, int fps, int bitrate) {
        // The profile is always forwarded at once; the cache only decides whether onFirstFrame
        // sends it again. For example, a 720x1280 call before the first frame stores {720, 1280,
        // fps, bitrate}. onFirstFrame sets connected first, so its resend clears the cache instead
        // of storing it again.
        if (!connected) {
            // 连接未成功时缓存参数，首帧后重新发送
            YSLog.i(TAG, "setStreamProfile " + "连接未成功，视频设置延迟发送，width=" + width + ",height=" + height + " ,fps=" + fps + " ,bitrate=" + bitrate);
            // Only the latest call is kept; two calls before the first frame leave only the
            // second.
            videoProfileCache = new int[]{width, height, fps, bitrate};
        } else {
            videoProfileCache = new int[0];
        }
        if (playSdkManager != null) {
            return playSdkManager.setStreamProfile(width, height, fps, bitrate);
        }

        // -1 means there is no manager, as after baseStop.
        return -1;
    }

    public int sendGps(float lat, float lon) {
        if (playSdkManager != null) {
            // While the device's GPS switch is off, the coordinate is kept (the last call wins)
            // and still sent now; onSensorEvent sends it again when the switch turns on. With no
            // manager, nothing is cached.
            if (!gpsFlag) {
                coordinate = new float[]{lat, lon};
                YSLog.i(TAG, "sendGps 云机GPS开关未打开，坐标:" + lat + "," + lon + "暂存");
            }
            // Only latitude and longitude carry values; the other arguments are zeros and an empty
            // string.
            return playSdkManager.sendGps(lat, lon, 0, 0, 0, 0, 0, 0, "");
        }
        YSLog.i(TAG, "sendGps 发送失败: 对象未初始化");
        return -1;
    }

    public int sendSensor(int type, float x, float y, float z) {
        if (playSdkManager != null) {
            YSLog.i(TAG, "sendSensor type:" + type + ",x:" + x + ",y:" + y + ",z:" + z);
            return playSdkManager.sendSensor(type, x, y, z);
        }
        YSLog.i(TAG, "sendSensor 发送失败: 对象未初始化");
        return -1;
    }

    public int sendTransMsg(String msgId, String msg) {
        // Sent as message type 0. The manager takes the text before the id, the reverse of this
        // method's parameter order.
        return playSdkManager != null ? playSdkManager.sendTransMessage(0, msg, msgId) : -1;
    }

    public int setPermission(int type) {
        if (playSdkManager != null) {
            // Returns 0 whenever a manager exists, whatever setPermission does.
            playSdkManager.setPermission(type);
            return 0;
        }
        return -1;
    }

    public String getInstanceNo() {
        // Comes from the manager, not from the instanceNo option, and is null after baseStop.
        if (playSdkManager != null) {
            return playSdkManager.getInstanceNo();
        }
        return null;
    }

    public String getVersion() {
        if (playSdkManager != null) {
            return playSdkManager.getVersion();
        }
        return null;
    }

    public void openMic() {
        if (playSdkManager != null) {
            playSdkManager.openMic();
        }
    }

    public void openCamera() {
        if (playSdkManager != null) {
            playSdkManager.openCamera();
        }
    }

    /**
     * 设置底栏可见性，并按返回的视图尺寸（短边为宽，长边为高）重新设置视频流参数
     */
    public void setBottomBarVisibility(int visibility) {
        // stopPhone clears display, and the view may have been collected.
        SdkView displayView = (null != display) ? (SdkView) display.get() : null;
        // For example, a view that reports {1280, 720} gives setStreamProfile(720, 1280, fps,
        // bitrate). The fps and bitrate are those from baseInit, since setStreamProfile never
        // updates those fields. wh must hold at least two values.
        if (null != displayView) {
            int[] wh = displayView.setBottomBarVisibility(visibility);
            YSLog.d(TAG, "setBottomBarVisibility width=" + wh[0] + ", height=" + wh[1]);
            YSLog.d(TAG, "setBottomBarVisibility setStreamProfile width=" + Math.min(wh[0], wh[1]) + ", height="
                    + Math.max(wh[0], wh[1])
                    + ", fps=" + fps + ", bitrate=" + bitrate);
            setStreamProfile(Math.min(wh[0], wh[1]), Math.max(wh[0], wh[1]), fps, bitrate);
        }
    }

    public int getBottomBarVisibility() {
        // Returns View.GONE when no view was set, or it was cleared or collected.
        SdkView displayView = (null != display) ? (SdkView) display.get() : null;
        return (null != displayView)
                ? displayView.getBottomBarVisibility()
                : View.GONE;
    }

    public boolean isVolumeOn() {
        // Reports true when there is no manager.
        return (playSdkManager != null) ? playSdkManager.isVolumeOn() : true;
    }

    public void reconnect() {
        // A manager-level reconnect that does not go through connectInstance or send a new connect
        // request.
        if (playSdkManager != null) {
            playSdkManager.reconnect();
        }
    }


}
