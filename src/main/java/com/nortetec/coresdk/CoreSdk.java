/*
 * Configures and drives a streaming play session on top of PlaySdkManager. The static preLoad sets
 * up logging, statistics upload and native library loading for the whole process, and reports its
 * outcome to the static preload listener through PreLoadInitCallback. init validates a loosely
 * typed parameter map, pushes each setting into the base class and reports through the
 * CoreSdkCallback taken from that map. play starts the stream once; stop tears it down, clears the
 * callbacks and uploads tracking statistics. Soft parameter errors are kept as the first recorded
 * message and returned with the result code, while bad required parameters end init with a code at
 * once.
 */
package com.nortetec.coresdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.armvm.api.SdkView;
import com.baidu.armvm.log.BLog;
import com.baidu.armvm.log.SWLog;
import com.nortetec.base.PlayInitListener;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.http.SSRFCheckUtil;
import com.nortetec.base.uplog.LogBean;
import com.nortetec.base.uplog.StatisticsHelper;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.commonplaysdk.PreLoadListener;
import com.nortetec.commonplaysdk.VideoLevelConverter;
import com.nortetec.play.PlaySdkManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreSdk extends PlaySdkManager {

    /**
     * Host callback taken from the sdkCallback entry of init. SdkDataSourceListener reads it
     * through getCallback on every event, and stop sets it back to null, so events that arrive
     * after stop are dropped.
     */
    private CoreSdkCallback callback = null;
    /**
     * True from play until stop; it makes a second play return -1 and makes stop a no-op when
     * nothing was started.
     */
    private final AtomicBoolean playing = new AtomicBoolean(false);
    /**
     * First soft error seen by the current preLoad call. It is static because preLoad is static,
     * and PreLoadInitCallback reads it to replace the success message.
     */
    private static String preLoadMessage;
    /**
     * First soft error of the current init call, later reused as the message passed to onInit;
     * reset at the start of each init.
     */
    private String initMessage;
    /**
     * Shared by every instance: preLoad sets it and any instance's stop clears it.
     */
    private static PreLoadListener preLoadListener;
    /**
     * Event sink handed to setParams during init; by default it forwards engine events to callback
     * through this instance.
     */
    private SWDataSourceListener dataSourceListener = new SdkDataSourceListener(this);
    /**
     * Receives the result of the native init started at the end of preLoad.
     */
    private static PlayInitListener playInitListener = new PreLoadInitCallback();

    /**
     * Writes a static CommonUtils flag, so the setting applies to the whole process rather than to
     * this instance.
     */
    public void enableKeyBoardSwitch(boolean enableKeyBoardSwitch){
        CommonUtils.enableKeyBoardSwitch = enableKeyBoardSwitch;
    }

    /**
     * Turns off CommonUtils' default video levels and writes the same SDK version fields into
     * LogBean that preLoad writes, so statistics carry them whichever of the two runs first.
     */
    public CoreSdk(Activity activity) {
        super(activity);
        CommonUtils.setAllowDefaultVideoLevels(false);
        LogBean.setSdkVersion1("2.27.0");
        Integer versionCode = Integer.valueOf(85);
        if (versionCode != null) {
            LogBean.setSdkVersionCode1(versionCode);
        }
    }

    /**
     * Reads each setting from params and checks its type. For an optional setting, a wrong type or
     * out-of-range value is recorded with recordInitError and the default is kept; missing or bad
     * required values return a code at once. Some settings are applied before super.setParams,
     * which builds the session, and the rest only after it returns 0. Returns 0 on success, 20101
     * to 20107 for required parameters, or the nonzero setParams code. It reports through
     * callback.onInit except on the 20104 to 20107 stream-config paths.
     */
    public int init(HashMap params) {
        // Cleared so that the first soft error of this call, not one from an earlier call, becomes
        // the onInit message.
        initMessage = null;
        BLog.d("CoreSdk", "----------- init, params start ------------");
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // keep the token out of the log
                Object value = "token".equals(entry.getKey()) ? "***" : entry.getValue();
                BLog.d("CoreSdk", entry.getKey() + ":" + value + "; ");
            }
        }
        BLog.d("CoreSdk", "----------- init, params end ------------");

        //立刻初始化回调参数
        if (params != null && params.containsKey("sdkCallback")) {
            // Read first so that the early failure returns below can already report through
            // onInit. A value of the wrong type leaves any callback from an earlier init in place.
            if (params.get("sdkCallback") instanceof CoreSdkCallback) {
                callback = (CoreSdkCallback) params.get("sdkCallback");
            } else {
                recordInitError("sdkCallback param type is not PlaySdkCallbackInterfaceV2.");
            }
        }

        if (params != null && params.containsKey("cloudEncodeType")) {
            // Only positive values are saved under keyEncodeType; 0 or a negative Integer is
            // ignored without a recorded error.
            if (params.get("cloudEncodeType") instanceof Integer) {
                int serverType = (int) params.get("cloudEncodeType");
                if (serverType > 0) {
                    CommonUtils.saveEncodeType("keyEncodeType", serverType);
                }
            } else {
                recordInitError("cloudEncodeType param type is not Integer.");
            }
        }

        String deviceInfo = null;
        // Only the type is checked here. An empty or absent deviceInfo is rejected later, and only
        // when no playInfo is given.
        if (params != null && params.containsKey("deviceInfo")) {
            if (params.get("deviceInfo") instanceof String) {
                deviceInfo = (String) params.get("deviceInfo");
            } else {
                recordInitError("deviceInfo param type is not String.");
                if (callback != null) {
                    callback.onInit(20101, "deviceInfo param type is not String.");
                }
                return 20101;
            }
        }

        String uuid = null;
        if (params != null && params.containsKey("uuid")) {
            if (params.get("uuid") instanceof String) {
                uuid = (String) params.get("uuid");
            } else {
                recordInitError("uuid param type is not String.");
                if (callback != null) {
                    callback.onInit(20102, "uuid param type is not String.");
                }
                return 20102;
            }
        }
        // Required. A null params map also ends here, because uuid stays null. A 64-character uuid
        // passes; a 65-character one returns 20102.
        if (TextUtils.isEmpty(uuid) || uuid.length() > 64) {
            recordInitError("uuid param value is empty or length greater than 64.");
            if (callback != null) {
                callback.onInit(20102, "uuid param value is empty or length greater than 64.");
            }
            return 20102;
        }
        // Stored only after validation, so a rejected uuid never reaches CommonUtils.
        CommonUtils.setUUID(uuid, true);

        SdkView mciSdkView = null;
        if (params != null && params.containsKey("sdkView")) {
            if (params.get("sdkView") instanceof SdkView) {
                mciSdkView = (SdkView) params.get("sdkView");
            } else {
                recordInitError("sdkView param type is not SdkView.");
                if (callback != null) {
                    callback.onInit(20103, "sdkView param type is not SdkView.");
                }
                return 20103;
            }
        }
        // The view is mandatory: an absent key and a null value both return 20103.
        if (mciSdkView == null) {
            recordInitError("sdkView param value is null.");
            if (callback != null) {
                callback.onInit(20103, "sdkView param value is null.");
            }
            return 20103;
        }
        String packageName = null;
        if (params != null && params.containsKey("packageName")) {
            if (params.get("packageName") instanceof String) {
                packageName = (String) params.get("packageName");
            } else {
                recordInitError("packageName param type is not String.");
            }
        }
        // Defaults to 2. A non-positive value such as 0 is recorded and replaced by 2, and a
        // non-Integer value leaves 2 in place.
        int apiLevel = 2;
        if (params != null && params.containsKey("apiLevel")) {
            if (params.get("apiLevel") instanceof Integer) {
                apiLevel = (int) params.get("apiLevel");
                if (apiLevel <= 0) {
                    recordInitError("setParams apiLevel param value " + apiLevel + " is not greater 0.");
                    apiLevel = 2;
                }
            } else {
                recordInitError("apiLevel param type is not int.");
            }
        }
        // setParams takes an int, so true becomes 1, and false or an absent key becomes 0.
        int useSSL = 0;
        if (params != null && params.containsKey("useSSL")) {
            if (params.get("useSSL") instanceof Boolean) {
                useSSL = ((boolean) params.get("useSSL")) ? 1 : 0;
            } else {
                recordInitError("useSSL param type is not Boolean.");
            }
        }
        boolean useSWDecode = false;
        if (params != null && params.containsKey("useSWDecode")) {
            if (params.get("useSWDecode") instanceof Boolean) {
                useSWDecode = (boolean) params.get("useSWDecode");
            } else {
                recordInitError("useSWDecode param type is not Boolean.");
            }
        }
        // A negative timeout is recorded and not applied, leaving whatever the base class already
        // holds; 0 and above are forwarded.
        if (params != null && params.containsKey("noVideoDataTimeout")) {
            if (params.get("noVideoDataTimeout") instanceof Integer) {
                int videoTimeout = (int) params.get("noVideoDataTimeout");
                if (videoTimeout < 0) {
                    recordInitError("noVideoDataTimeout param value is less than 0.");
                } else {
                    setNoVideoDataTimeout(videoTimeout);
                }
            } else {
                recordInitError("noVideoDataTimeout param type is not int.");
            }
        }
        if (params != null && params.containsKey("gameScreenRotate")) {
            if (params.get("gameScreenRotate") instanceof Boolean) {
                boolean gameScreenRotate = (boolean) params.get("gameScreenRotate");
                setGameScreenRotate(gameScreenRotate);
            } else {
                recordInitError("gameScreenRotate param type is not Boolean.");
            }
        }
        if (params != null && params.containsKey("autoSwitchDecodeMode")) {
            if (params.get("autoSwitchDecodeMode") instanceof Boolean) {
                boolean autoSwitchDecodeMode = (boolean) params.get("autoSwitchDecodeMode");
                autoSwitchDecodeMode(autoSwitchDecodeMode);
            } else {
                recordInitError("autoSwitchDecodeMode param type is not Boolean.");
            }
        }
        if (params != null && params.containsKey("forcePortrait")) {
            if (params.get("forcePortrait") instanceof Boolean) {
                boolean forcePortrait = (boolean) params.get("forcePortrait");
                setForcePortrait(forcePortrait);
            } else {
                recordInitError("forcePortrait param type is not Boolean.");
            }
        }
        if (params != null && params.containsKey("defaultRotation")) {
            if (params.get("defaultRotation") instanceof Boolean) {
                boolean defaultRotation = (boolean) params.get("defaultRotation");
                // Converted to 1 or 0 for the base class.
                setDefaultRotation(defaultRotation?1:0);
            } else {
                recordInitError("defaultRotation param type is not Boolean.");
            }
        }
        if (params != null && params.containsKey("useSdkCollectVideo")) {
            if (params.get("useSdkCollectVideo") instanceof Boolean) {
                boolean useSdkCollectVideo = (boolean) params.get("useSdkCollectVideo");
                setUseSdkCollectVideo(useSdkCollectVideo);
            } else {
                recordInitError("useSdkCollectVideo param type is not Boolean.");
            }
        }
        if (params != null && params.containsKey("useSdkCollectAudio")) {
            if (params.get("useSdkCollectAudio") instanceof Boolean) {
                boolean useSdkCollectAudio = (boolean) params.get("useSdkCollectAudio");
                setUseSdkCollectAudio(useSdkCollectAudio);
            } else {
                recordInitError("useSdkCollectAudio param type is not Boolean.");
            }
        }
        boolean evaData = false;
        if (params != null && params.containsKey("evaData")) {
            if (params.get("evaData") instanceof Boolean) {
                evaData = (boolean) params.get("evaData");
            } else {
                recordInitError("evaData param type is not Boolean.");
            }
        }
        // Applied even when the key is absent, so every init resets evaData to false unless the
        // map asks otherwise.
        setEvaData(evaData);

        // These connection values are cast without a type check: a non-String ip, padCode, userId
        // or token throws ClassCastException out of init.
        String ip = null;
        if (params != null && params.containsKey("ip")) {
            ip = (String) params.get("ip");
        }

        // Unboxed straight from the map, so a non-Integer port throws ClassCastException and a
        // null value throws NullPointerException.
        int port = 0;
        if (params != null && params.containsKey("port")) {
            port = (int) params.get("port");
        }

        String padCode = null;
        if (params != null && params.containsKey("padCode")) {
            padCode = (String) params.get("padCode");
        }

        String userId = null;
        if (params != null && params.containsKey("userId")) {
            userId = (String) params.get("userId");
        }

        String token = null;
        if (params != null && params.containsKey("token")) {
            token = (String) params.get("token");
        }

        // Shared by the four stream checks below. Each check returns as soon as the message is
        // set, so it is still null when the next check starts.
        String streamErrorMsg = null;
        // Width, height, bitrate and fps are required. A missing key, a wrong type or a negative
        // value returns that parameter's own code, 20104 to 20107, without calling onInit. For
        // example, width -1 sets the message, resets width to 720 and returns 20104 before height
        // is read.
        int width = 720;
        if (params != null && params.containsKey("width")) {
            if (params.get("width") instanceof Integer) {
                width = (int) params.get("width");
                if (width < 0) {
                    streamErrorMsg = "width param value " + width + " is less than 0.";
                    width = 720;
                }
            } else {
                streamErrorMsg = "width param type is not int.";
            }
        } else {
            streamErrorMsg = "width param is null.";
        }
        if (!TextUtils.isEmpty(streamErrorMsg)) {
            recordInitError(streamErrorMsg);
            return 20104;
        }
        int height = 1280;
        if (params != null && params.containsKey("height")) {
            if (params.get("height") instanceof Integer) {
                height = (int) params.get("height");
                if (height < 0) {
                    streamErrorMsg = "height param value " + height + " is less than 0.";
                    height = 1280;
                }
            } else {
                streamErrorMsg = "height param type is not int.";
            }
        } else {
            streamErrorMsg = "height param is null.";
        }
        if (!TextUtils.isEmpty(streamErrorMsg)) {
            recordInitError(streamErrorMsg);
            return 20105;
        }
        int bitrate = 4096;
        if (params != null && params.containsKey("bitrate")) {
            if (params.get("bitrate") instanceof Integer) {
                bitrate = (int) params.get("bitrate");
                if (bitrate < 0) {
                    streamErrorMsg = "bitrate param value " + bitrate + " is less than 0.";
                    bitrate = 4096;
                }
            } else {
                streamErrorMsg = "bitrate param type is not int.";
            }
        } else {
            streamErrorMsg = "bitrate param is null.";
        }
        if (!TextUtils.isEmpty(streamErrorMsg)) {
            recordInitError(streamErrorMsg);
            return 20106;
        }
        // fps must lie in 0 to 120 inclusive; 121 returns 20107.
        int fps = 30;
        if (params != null && params.containsKey("fps")) {
            if (params.get("fps") instanceof Integer) {
                fps = (int) params.get("fps");
                if (fps < 0 || fps > 120) {
                    streamErrorMsg = "fps param value " + fps + " is less than 0 or greater than 120.";
                    fps = 30;
                }
            } else {
                streamErrorMsg = "fps param type is not int.";
            }
        } else {
            streamErrorMsg = "fps param is null.";
        }
        if (!TextUtils.isEmpty(streamErrorMsg)) {
            recordInitError(streamErrorMsg);
            return 20107;
        }
        // Reached only when all four values are valid, so the stream config is applied in one
        // call.
        setStreamConfig(width, height, bitrate, fps);

        // When present, playInfo replaces deviceInfo as the source passed to setParams.
        SWPlayInfo playInfo = null;
        if (params != null && params.containsKey("playInfo")) {
            if (params.get("playInfo") instanceof SWPlayInfo) {
                playInfo = (SWPlayInfo) params.get("playInfo");
            } else {
                recordInitError("playInfo param type is not SWPlayInfo.");
            }
        }
        boolean autoControlQuality = false;
        if (params != null && params.containsKey("autoControlQuality")) {
            if (params.get("autoControlQuality") instanceof Boolean) {
                autoControlQuality = (boolean) params.get("autoControlQuality");
            } else {
                recordInitError("autoControlQuality param type is not Boolean.");
            }
        }
        setAutoControlVideoQuality(autoControlQuality);

        // Video levels are parsed from the whole params map when quality control is on or playInfo
        // is given. The converter returns either an error String or a VideoLevel array; anything
        // else counts as a parse failure. In all three cases init continues, recording the error
        // if there is one.
        if (autoControlQuality || playInfo != null) {
            Object levelResult = VideoLevelConverter.toVideoLevels(params);
            String errorMessage = null;
            if (levelResult instanceof String) {
                errorMessage = (String) levelResult;
            } else if (levelResult instanceof SWPlayInfo.VideoLevel[]) {
                setVideoLevels((SWPlayInfo.VideoLevel[]) levelResult);
            } else {
                errorMessage = "parse videoLevels failed!";
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                recordInitError(errorMessage);
            }
        }
        //setParams其他数值类参数
        int onlineType = 0;
        if (params != null && params.containsKey("onlineType")) {
            if (params.get("onlineType") instanceof Integer) {
                onlineType = (int) params.get("onlineType");
            } else {
                recordInitError("onlineType param type is not int.");
            }
        }
        setOnlineType(onlineType);
        // A negative businessType is recorded and replaced by 0.
        int businessId = 0;
        if (params != null && params.containsKey("businessType")) {
            if (params.get("businessType") instanceof Integer) {
                businessId = (int) params.get("businessType");
                if(businessId<0) {
                    recordInitError("businessType param value " + businessId + " is less than 0.");
                    businessId = 0;
                }
            } else {
                recordInitError("businessType param type is not int.");
            }
        }
        setBusinessType(businessId);
        // params is known to be non-null from the uuid check onward, which is why this and the
        // later lookups skip the null test.
        if (params.containsKey("backupServer")) {
            if (params.get("backupServer") instanceof String) {
                setSelectLine((String) params.get("backupServer"));
            } else {
                recordInitError("backupServer param type is not String.");
            }
        }
        //执行初始化
        int setParamsCode;
        // The session is built here. setParams receives the data source listener held at this
        // moment, so setSWDataSourceListener only takes effect if called before init.
        if (playInfo != null) {
            setParamsCode = super.setParams(playInfo, useSWDecode, packageName, apiLevel, useSSL, mciSdkView, dataSourceListener);
        } else {
            // deviceInfo is required only on this branch; its type was already checked earlier.
            if (TextUtils.isEmpty(deviceInfo)) {
                recordInitError("deviceInfo param value is empty.");
                if (callback != null) {
                    callback.onInit(20101, "deviceInfo param value is empty.");
                }
                return 20101;
            }
            setParamsCode = super.setParams(deviceInfo, useSWDecode, packageName, apiLevel, useSSL, mciSdkView, dataSourceListener);
        }
        // Any nonzero setParams code is returned unchanged. The onInit message is sdk stopped for
        // -4 and init fail for anything else, replacing any soft error message. The settings after
        // this block are applied only when setParams returned 0.
        if (setParamsCode != 0) {
            if (callback != null) {
                initMessage = "init fail.";
                if(setParamsCode == -4) {
                    initMessage = "sdk stopped.";
                }
                callback.onInit(setParamsCode, initMessage);
            }
            return setParamsCode;
        }
        // An absent key means -1; a supplied negative value is recorded and becomes 0, not -1.
        int instanceType = -1;
        if (params != null && params.containsKey("instanceType")) {
            if (params.get("instanceType") instanceof Integer) {
                instanceType = (int) params.get("instanceType");
                if(instanceType<0) {
                    recordInitError("instanceType param value " + instanceType + " is less than 0.");
                    instanceType = 0;
                }
            } else {
                recordInitError("instanceType param type is not int.");
            }
        }
        setInstanceType(instanceType);
        boolean fixedResolution = false;
        if (params != null && params.containsKey("fixedResolution")) {
            if (params.get("fixedResolution") instanceof Boolean) {
                fixedResolution = (boolean) params.get("fixedResolution");
            } else {
                recordInitError("fixedResolution param type is not Boolean.");
            }
        }
        setFixedResolution(fixedResolution);
        // Passed through with no range check.
        int orientation = 0;
        if (params != null && params.containsKey("orientation")) {
            if (params.get("orientation") instanceof Integer) {
                orientation = (int) params.get("orientation");
            } else {
                recordInitError("orientation param type is not int.");
            }
        }
        setOrientation(orientation);
        // Foreground and background timeouts default to 0, negative values are clamped to 0, and
        // setNoOpsTimeOut sets both together.
        int foregroundTimeOut = 0;
        if (params != null && params.containsKey("foregroundTimeOut")) {
            if (params.get("foregroundTimeOut") instanceof Integer) {
                foregroundTimeOut = (int) params.get("foregroundTimeOut");
                if(foregroundTimeOut<0) {
                    recordInitError("foregroundTimeOut param value " + foregroundTimeOut + " is less than 0.");
                    foregroundTimeOut = 0;
                }
            } else {
                recordInitError("foregroundTimeOut param type is not int.");
            }
        }
        int backgroundTimeOut = 0;
        if (params != null && params.containsKey("backgroundTimeOut")) {
            if (params.get("backgroundTimeOut") instanceof Integer) {
                backgroundTimeOut = (int) params.get("backgroundTimeOut");
                if(backgroundTimeOut<0) {
                    recordInitError("backgroundTimeOut param value " + backgroundTimeOut + " is less than 0.");
                    backgroundTimeOut = 0;
                }
            } else {
                recordInitError("backgroundTimeOut param type is not int.");
            }
        }
        setNoOpsTimeOut(foregroundTimeOut, backgroundTimeOut);
        if (params.containsKey("checkYuvCut")) {
            if (params.get("checkYuvCut") instanceof Boolean) {
                setCheckYuvCut((boolean) params.get("checkYuvCut"));
            } else {
                recordInitError("checkYuvCut param type is not Boolean.");
            }
        }
        if (params.containsKey("allowControlEvent")) {
            if (params.get("allowControlEvent") instanceof Boolean) {
                setControlEvent((boolean) params.get("allowControlEvent"));
            } else {
                recordInitError("allowControlEvent param type is not Boolean.");
            }
        }
        boolean reconnectable = true;
        if (params.containsKey("reconnectable")) {
            if (params.get("reconnectable") instanceof Boolean) {
                reconnectable = (boolean) params.get("reconnectable");
            } else {
                recordInitError("reconnectable param type is not Boolean.");
            }
        }
        setReconnectable(reconnectable);
        boolean sdkHandleNotSupportVideo = true;
        if (params.containsKey("sdkHandleNotSupportVideo")) {
            if (params.get("sdkHandleNotSupportVideo") instanceof Boolean) {
                sdkHandleNotSupportVideo = (boolean) params.get("sdkHandleNotSupportVideo");
            } else {
                recordInitError("sdkHandleNotSupportVideo param type is not Boolean.");
            }
        }
        setSdkHandleNotSupportVideo(sdkHandleNotSupportVideo);
        // An empty path is skipped without a record; only a non-String value is recorded.
        if(params.containsKey("saveVideo")) {
            if(params.get("saveVideo") instanceof String) {
                String savePath = (String) params.get("saveVideo");
                if(!TextUtils.isEmpty(savePath)) {
                    saveVideo(savePath);
                }
            } else {
                recordInitError("saveVideo param type is not String.");
            }
        }
        // Defaults to true, so audio is resumed unless isAudioPlay is false.
        boolean isAudioPlay = true;
        if (params.containsKey("isAudioPlay")) {
            if (params.get("isAudioPlay") instanceof Boolean) {
                isAudioPlay = (boolean) params.get("isAudioPlay");
            } else {
                recordInitError("isAudioPlay param type is not Boolean.");
            }
        }
        audioPauseOrResume(isAudioPlay);
        boolean autoTcp = true;
        if (params.containsKey("autoTcp")) {
            if (params.get("autoTcp") instanceof Boolean) {
                autoTcp = (boolean) params.get("autoTcp");
            } else {
                recordInitError("autoTcp param type is not Boolean.");
            }
        }
        setAutoTcp(autoTcp);
        // Success reports code 0. The message is the first soft error recorded during this call,
        // for example useSSL param type is not Boolean., or init success. when none was recorded.
        if (callback != null) {
            if(TextUtils.isEmpty(initMessage)) {
                initMessage = "init success.";
            }
            callback.onInit(0, initMessage);
        }
        return 0;
    }

    /**
     * Starts the stream at most once per stop. A second call while playing logs and returns -1
     * without touching the base class; otherwise the method returns super.start's code and uploads
     * a START_PLAY statistic.
     */
    public int play() {
        Log.d("CoreSdk", "play");
        if (playing.get()) {
            SWLog.e("CoreSdk", "play is already started.");
            return -1;
        }
        // Set before start is called, so playing stays true even when start returns an error code,
        // until stop clears it.
        playing.set(true);
        int code = super.start();
        StatisticsHelper.upStatInfo("START_PLAY");
        return code;
    }

    @Override
    public void setNoVideoDataTimeout(long noVideoDataTimeout) {
        super.setNoVideoDataTimeout(noVideoDataTimeout);
    }

    /**
     * Only replaces the field; the new listener reaches the engine at the next init's setParams.
     * It takes the place of SdkDataSourceListener, so this class no longer forwards events to
     * CoreSdkCallback.
     */
    @Override
    public void setSWDataSourceListener(SWDataSourceListener listener) {
        this.dataSourceListener = listener;
    }

    /**
     * Only logs when play has not started. Otherwise it stops and releases the base session, drops
     * both callbacks, uploads tracking statistics and marks the instance as not playing, so play
     * is accepted again.
     */
    @Override
    public void stop() {
        Log.d("CoreSdk", "stop");
        if (!playing.get()) {
            SWLog.e("CoreSdk", "play is already stopped.");
            return;
        }
        super.stop();
        release();
        callback = null;
        // preLoadListener is static, so clearing it here also stops preload results from reaching
        // the listener for every instance.
        preLoadListener = null;
        // Statistics failures are caught and logged, so stop still clears playing afterwards.
        if (playing.get()) {
            try {
                StatisticsHelper.setSdkTrackingData(getSdkTrackingData().toString());
                StatisticsHelper.upStatInfo("play_control_report");
            } catch (Exception e) {
                SWLog.ex("statistics upLog error:", e);
            }
            playing.set(false);
        }
    }

    /**
     * Keeps only the first preload error message; every message is logged.
     */
    private static void recordPreLoadError(String msg) {
        if(TextUtils.isEmpty(preLoadMessage)) {
            preLoadMessage = msg;
        }
        Log.w("CoreSdk", "preLoad " + msg);
    }

    /**
     * The same first-wins rule for init errors: later messages are logged but do not replace
     * initMessage.
     */
    private void recordInitError(String msg) {
        if(TextUtils.isEmpty(initMessage)) {
            initMessage = msg;
        }
        Log.w("CoreSdk", "init " + msg);
    }

    /**
     * Process-wide setup, static so that it needs no instance. Every option is optional and is
     * type-checked as in init; bad values are recorded with recordPreLoadError and the defaults
     * are kept. A null application reports 10005 to the preload listener and skips the native
     * init, and a malformed upLogUrl throws. The result of the native init arrives through
     * playInitListener.
     */
    public static void preLoad(Application application, HashMap params) {
        // Applied only when the key is present: true turns BLog on, and any other value, including
        // a non-Boolean, turns it off.
        if (params != null && params.containsKey("debug")) {
            if (params.get("debug") instanceof Boolean && (boolean) params.get("debug")) {
                BLog.setLogOn(true);
            } else {
                BLog.setLogOn(false);
            }
        }
        LogBean.setSdkVersion1("2.27.0");
        Integer versionCode = Integer.valueOf(85);
        if (versionCode != null) {
            LogBean.setSdkVersionCode1(versionCode);
        }

        // Stored before the null check below, so a null application is stored too; the final
        // native init reads it from here.
        CommonUtils.sApplication = application;
        // Default statistics endpoint, replaced below when upLogUrl is given.
        StatisticsHelper.setUploadUrl("https://collector.example/collect.html");
        // Reset after the debug and version setup but before any recordPreLoadError call of this
        // run.
        preLoadMessage = null;
        BLog.d("CoreSdk", "----------- preload, params start ------------");
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                BLog.d("CoreSdk", entry.getKey() + ":" + entry.getValue() + "; ");
            }
        }
        BLog.d("CoreSdk", "----------- preload, params end ------------");

        // A valid upLogUrl becomes the upload URL, and its host is registered with SSRFCheckUtil.
        if (params != null && params.containsKey("upLogUrl")) {
            if (params.get("upLogUrl") instanceof String) {
                try {
                    String upLogUrl = (String) params.get("upLogUrl");
                    String host = new URL(upLogUrl).getHost();
                    StatisticsHelper.setUploadUrl(upLogUrl);
                    SSRFCheckUtil.addCustomHost(host);
                    // URL.getPort returns -1 when the URL names no port, so only an explicit port
                    // is registered.
                    int port = new URL(upLogUrl).getPort();
                    if(port != -1) {
                        SSRFCheckUtil.addCustomPort(port);
                    }
                } catch (MalformedURLException e) {
                    // Unlike the other bad options, a malformed upLogUrl ends preLoad with an
                    // unchecked exception instead of being recorded.
                    throw new RuntimeException(e);
                }
            } else {
                recordPreLoadError("upLogUrl param type is not String.");
            }
        }
        // logSource falls back to the application package name only when the key is absent and
        // application is non-null. A non-String value is recorded and no source is set.
        if (params != null && params.containsKey("logSource")) {
            if (params.get("logSource") instanceof String) {
                StatisticsHelper.setSrc((String) params.get("logSource"));
            } else {
                recordPreLoadError("logSource param type is not String.");
            }
        } else if (application != null) {
            StatisticsHelper.setSrc(application.getPackageName());
        }
        // Starts from the StatisticsHelper default and is only passed on to the native init at the
        // end.
        String filePath = StatisticsHelper.getFilePath();
        if (params != null && params.containsKey("logFilePath")) {
            if (params.get("logFilePath") instanceof String) {
                filePath = (String) params.get("logFilePath");
            } else {
                recordPreLoadError("logFilepath param type is not String.");
            }
        }
        // Defaults to true; the upload switch is applied whether or not the key is present.
        boolean isReport = true;
        if (params != null && params.containsKey("isReport")) {
            if (params.get("isReport") instanceof Boolean) {
                isReport = (boolean) params.get("isReport");
            } else {
                recordPreLoadError("isReport param type is not boolean.");
            }
        }
        StatisticsHelper.setAllowLogUpload(isReport);
        //回调listener
        if (params != null && params.containsKey("preLoadListener")) {
            // Taken before the application check so that even the null-application failure can be
            // reported to it.
            if (params.get("preLoadListener") instanceof PreLoadListener) {
                preLoadListener = (PreLoadListener) params.get("preLoadListener");
            } else {
                recordPreLoadError("preLoadListener param type is not PreLoadListener.");
            }
        }
        //preload
        if (application == null) {
            // Returns before cloudLoadSo, soFile, logLevel, writeLogToFile, logSaveMaxDay,
            // autoCheckH265 and the native init are processed, so none of them take effect.
            if (preLoadListener != null) {
                preLoadListener.onLoad(10005, "application param value is null");
            }
            Log.e("CoreSdk", "preLoad failed application param value is null");
            return;
        }
        boolean cloudLoadSo = false;
        if (params != null && params.containsKey("cloudLoadSo")) {
            if (params.get("cloudLoadSo") instanceof Boolean) {
                cloudLoadSo = (boolean) params.get("cloudLoadSo");
            } else {
                recordPreLoadError("cloudLoadSo param type is not Boolean.");
            }
        }
        // setUseLocalSo receives the inverse: cloudLoadSo true means local loading false, and the
        // default false means local loading.
        setUseLocalSo(!cloudLoadSo);
        String soPath = null;
        // An empty soFile is recorded and soPath stays null.
        if (params != null && params.containsKey("soFile")) {
            if (params.get("soFile") instanceof String) {
                if (!TextUtils.isEmpty((String) params.get("soFile"))) {
                    soPath = (String) params.get("soFile");
                } else {
                    recordPreLoadError("soFile param value is empty.");
                }
            } else {
                recordPreLoadError("soFile param type is not String.");
            }
        }
        // The accepted range is 1 to 6; 0 or 7 is recorded and replaced by 1.
        int logLevel = 1;
        if (params != null && params.containsKey("logLevel")) {
            if (params.get("logLevel") instanceof Integer) {
                logLevel = (int) params.get("logLevel");
                if (logLevel < 1 || logLevel > 6) {
                    recordPreLoadError("logLevel param value " + logLevel + " is out of range.");
                    logLevel = 1;
                }
            } else {
                recordPreLoadError("logLevel param type is not int.");
            }
        }
        boolean writeLogToFile = true;
        if (params != null && params.containsKey("writeLogToFile")) {
            if (params.get("writeLogToFile") instanceof Boolean) {
                writeLogToFile = (boolean) params.get("writeLogToFile");
            } else {
                recordPreLoadError("writeLogToFile param type is not Boolean.");
            }
        }
        // Forwarded without a range check.
        if (params != null && params.containsKey("logSaveMaxDay")) {
            if (params.get("logSaveMaxDay") instanceof Integer) {
                int logSaveMaxDay = (int) params.get("logSaveMaxDay");
                StatisticsHelper.setLogSaveMaxDay(logSaveMaxDay);
            } else {
                recordPreLoadError("logSaveMaxDay param type is not int.");
            }
        }
        boolean autoCheckH265 = false;
        if (params != null && params.containsKey("autoCheckH265")) {
            if (params.get("autoCheckH265") instanceof Boolean) {
                autoCheckH265 = (boolean) params.get("autoCheckH265");
            } else {
                recordPreLoadError("autoCheckH265 param type is not Boolean.");
            }
        }
        // Last setting before the native init, which receives the application stored above,
        // soPath, logLevel, writeLogToFile, playInitListener and filePath.
        setAutoCheckH265(autoCheckH265);

        //最后初始化
        PlaySdkManager.init(CommonUtils.sApplication, soPath, logLevel, writeLogToFile, playInitListener, "https://so-verify.example", "123", "789", true, filePath);

        // Logged after the native init call returns; the init result goes to playInitListener, not
        // here.
        SWLog.i("CoreSdk version:2.27.0");
    }

    /**
     * Package-private accessors for PreLoadInitCallback, which holds no instance of this class.
     */
    static String getPreLoadMessage() {
        return preLoadMessage;
    }

    static PreLoadListener getPreLoadListener() {
        return preLoadListener;
    }

    /**
     * Bridge that lets SdkDataSourceListener write the inherited navBarState field.
     */
    void applyNavBarState(int state) {
        navBarState = state;
    }


    /**
     * Read by every forwarding method of SdkDataSourceListener; null after stop or when init
     * received no valid sdkCallback.
     */
    CoreSdkCallback getCallback() {
        return callback;

    }

    /**
     * Reads the inherited remoteKeyboardActive flag that applyRemoteKeyboardActive writes.
     */
    boolean getRemoteKeyboardState() {
        return remoteKeyboardActive;
    }

    void applyRemoteKeyboardActive(boolean active) {
        remoteKeyboardActive = active;
    }

    /**
     * Lets the listener reach the base class hideLocalKeyboard.
     */
    void requestHideLocalKeyboard() {
        hideLocalKeyboard();
    }
}
