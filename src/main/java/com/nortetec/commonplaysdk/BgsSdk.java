/*
 * Wraps one PlayMCISdkManagerV2 for an Activity and uses it to run a cloud phone or cloud game
 * session. initGame or initPhone checks a parameter map and copies it into fields. startGame or
 * startPhone sends an encrypted connect request. ConnectResponseListener then retries or hands the
 * reply to parseConnectResponse, which pushes the stored settings into the play manager and starts
 * play. DataSourceEventForwarder relays player events to the caller's BgsSdkCallback. Instance
 * methods take lock before using playManager, and most control methods do nothing, or return -1,
 * false or null, once stopSession has cleared it; init must succeed before start, or start fails
 * with 330202.
 */
package com.nortetec.commonplaysdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.armvm.api.SdkView;
import com.baidu.armvm.log.BLog;
import com.baidu.armvm.log.SWLog;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.bean.AVEncodeParamsBean;
import com.nortetec.base.http.SSRFCheckUtil;
import com.nortetec.base.uplog.AesUtils;
import com.nortetec.base.uplog.LogBean;
import com.nortetec.base.uplog.StatisticsHelper;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.commonplaysdk.base.IBaseInfo;
import com.nortetec.play.PlaySdkManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BgsSdk implements IBaseInfo {
    /**
     * Required on every init, with 1 to 64 characters. It is sent as "uuid" in every connect body.
     */
    private String uuid;
    /**
     * Changed only through setRemoteKeyboardFlag, which the forwarder calls when the remote side
     * reports 0 or 1. setRemoteKeyboardActive passes its value to the play manager and leaves this
     * flag as it is.
     */
    private boolean remoteKeyboardActive = true;
    /**
     * Set to 0 by startWithToken and raised by one just before each connect request.
     * ConnectResponseListener retries while it is at most 2, so one start makes at most three
     * requests.
     */
    private int connectCount = 0;
    private boolean evaData = false;
    /**
     * Used only for game calls, where it must be at least 1. It is not reset between inits, so an
     * earlier value carries over when the key is absent.
     */
    private int onlineTime;
    public static long sDebugConnectDeviceSleepTime = -1;
    /**
     * When non-empty, it replaces openApiHost as the base of the connect URL. It must be set
     * before preLoad for the allow-list and net-test settings in applyDebugConnectDeviceUrl to
     * apply.
     */
    public static String sDebugConnectDeviceUrl;
    /**
     * Reset on every init and kept only if BgsParamUtils.isValidIp accepts it. It is sent only in
     * game connect bodies.
     */
    private String clientIp;
    /**
     * A value of 0 or less falls back to 2. It is handed to setParams when play starts.
     */
    private int apiLevel = 2;
    private boolean useSWDecode;
    /**
     * Passed to setParams as 1 for true and 0 for false.
     */
    private boolean useSSL;
    private boolean gameScreenRotate;
    private SdkView sdkView;
    private BgsSdkCallback callback;
    private Activity activity;
    /**
     * Created in the constructor and set to null by stopSession, which is why nearly every method
     * null-checks it under lock.
     */
    private PlayMCISdkManagerV2 playManager;
    /**
     * Game calls need a value above 0. fetchClientToken sets it to -1 for phone calls, so a later
     * game init without an "appId" key fails with 330105.
     */
    private int appId;
    private int businessType = 0;
    /**
     * Negative values from init are rejected and the previous value is kept. It is pushed to the
     * play manager only after a good connect response.
     */
    private int noVideoDataTimeout = 30;
    private boolean autoSwitchDecodeMode = true;
    /**
     * The init parameter is a Boolean and is stored as 1 for true or 0 for false.
     */
    private int defaultRotation = 0;
    private boolean useSdkCollectVideo;
    private boolean useSdkCollectAudio;
    private boolean autoControlQuality = false;
    /**
     * Filled only when autoControlQuality is true and VideoLevelConverter parses the map.
     * stopSession clears it.
     */
    private SWPlayInfo.VideoLevel[] videoLevels;
    /**
     * foregroundTimeOut and backgroundTimeOut clamp negative input to 0. Both reach
     * setNoOpsTimeOut only after setParams succeeds.
     */
    private int foregroundTimeOut = 0;
    private int backgroundTimeOut = 0;
    /**
     * width, height, bitrate and fps are required init keys. A negative value brings back the
     * default shown here, but init still fails.
     */
    private int width = 720;
    private int height = 1280;
    private int bitrate = 4096;
    private int fps = 30;
    /**
     * Base of the connect URL unless sDebugConnectDeviceUrl is set. Any host other than this
     * default has to pass the domain or IP check in initWithParams.
     */
    private String openApiHost = "https://platform.cloudplay.example";
    /**
     * For phone calls, requestConnect rewrites the default path to the cloud-phone path. The
     * rewrite is stored back into this field.
     */
    private String connectUrl = "/sdk/instance/connect";
    /**
     * forceEncodeType, h265StreamMode and protocolMode start at -1 and are passed through
     * unchanged when parseConnectResponse sets up the play manager.
     */
    private int forceEncodeType = -1;
    private int h265StreamMode = -1;
    private int protocolMode = -1;
    /**
     * Sent only in game connect bodies and only when non-empty. It is not reset between inits.
     */
    private String instanceCode;
    private boolean checkYuvCut = true;
    /**
     * Time of the latest connect request. retryConnectAfterDelay uses it to keep requests at least
     * two seconds apart.
     */
    private long lastConnectTime = 0;
    /**
     * Set just before play() is called. stopSession uses it to decide whether to upload
     * end-of-play statistics, then clears it.
     */
    private boolean playStarted = false;
    private boolean isAudioPlay = true;
    /**
     * Copied into the static PlaySdkManager setting just before play starts.
     */
    private boolean sdkHandleNotSupportVideo = true;
    /**
     * Volatile because onRenderedFirstFrame sets it from the forwarder while stopSession reads it.
     * stopSession uses it to tell a normal stop from one that came before the first frame.
     */
    private volatile boolean firstFrameRendered = false;
    /**
     * Guards playManager. getLock exposes it so the forwarder can take the same lock around
     * removeNetTest.
     */
    private final Object lock = new Object();
    /**
     * Stored by startWithToken. requestConnect uses it as the key that encrypts the connect body
     * and also puts it in the URL query.
     */
    private String serverToken;
    /**
     * Set to true only at the end of a fully successful initWithParams. Nothing here sets it back
     * to false, including stopSession and later failed inits.
     */
    private boolean initialized = false;
    /**
     * Holds the first non-fatal init error of the current initWithParams call. The call clears it
     * on entry.
     */
    private String initErrorMessage;
    /**
     * Reset on every init. An empty string is kept but recorded as an error.
     */
    private String packageName;
    private boolean autoTcp = true;

    private boolean forcePortrait;
    /**
     * One forwarder per instance. parseConnectResponse passes it to the play manager both through
     * setSWDataSourceListener and through setParams.
     */
    private SWDataSourceListener dataSourceListener = new DataSourceEventForwarder(this);

    /**
     * Call type that selects the phone path: no onlineTime or appId checks, appId -1 and the
     * cloud-phone connect path.
     */
    public static final String CALL_TYPE_CLOUD_PHONE = "CloudPhone";
    /**
     * Call type that selects the game path, which requires onlineTime and appId.
     */
    public static final String CALL_TYPE_CLOUD_GAME = "CloudGame";

    public BgsSdk(Activity activity) {
        this.activity = activity;
        CommonUtils.setAllowDefaultVideoLevels(false); // 不使用默认的分辨率挡位，由sdk外传入
        // The play manager is created under the same lock that every later access takes.
        synchronized (lock) {
            this.playManager = new PlayMCISdkManagerV2(activity);
        }
    }

    /**
     * 为了加速 初始化，建议业务侧调用此接口
     *
     * @param context
     * @param params
     */
    public static void preLoad(Application context, HashMap params) {
        // Static and independent of any instance. It sets the statistics upload URL and the scene
        // type, and applies the debug URL before the manager preloads.
        StatisticsHelper.setBgsUploadUrl(getStatUrl());
        // Changes the caller's map: "isReport" becomes true unless the caller already set it. A
        // null map skips this step and is passed on as it is.
        if (params != null && !params.containsKey("isReport")) {
            params.put("isReport", true);
        }
        StatisticsHelper.setSceneType(null);
        applyDebugConnectDeviceUrl();
        PlayMCISdkManagerV2.preLoad(context, params);
        SWLog.i("BgsSdk version:2.27.0");
    }

    /**
     * 开始/继续 音频播放
     *
     * @param isPlay
     */
    public void audioPauseOrResume(boolean isPlay) {
        // Like most control methods in this class, this becomes a no-op once stopSession has set
        // playManager to null.
        synchronized (lock) {
            if (playManager != null) {
                playManager.audioPauseOrResume(isPlay);
            }
        }
    }

    /**
     * 同步剪切板
     *
     * @param data
     */
    public void copyToRemote(byte[] data) {
        copyToRemote(data, true);
    }

    public void copyToRemote(byte[] data, boolean isFullClp) {
        synchronized (lock) {
            if (playManager != null) {
                playManager.copyToRemote(data, isFullClp);
            }
        }
    }

    /**
     * 获取到token
     *
     * @return
     */
    public String getClientToken() {
        // Always uses the game call type, so appId is left as configured instead of being forced
        // to -1.
        return fetchClientToken(CALL_TYPE_CLOUD_GAME);
    }

    /**
     * 右侧边栏 状态
     *
     * @return
     */
    public int getNavBarState() {
        synchronized (lock) {
            if (null == playManager) {
                // -1 means no play manager, which happens after stopSession.
                return -1;
            }
            return playManager.getNavBarState();
        }
    }

    /**
     * 获取当前的 padCode
     *
     * @return
     */
    public String getPadCode() {
        synchronized (lock) {
            if (null == playManager) {
                return null;
            }
            return playManager.getPadCode();
        }
    }

    /**
     * 获取协议类型
     *
     * @return
     */
    public String getProtocolType() {
        synchronized (lock) {
            if (null == playManager) {
                return null;
            }
            return playManager.getProtocolType();
        }
    }

    public String getVersion() {
        synchronized (lock) {
            if (null == playManager) {
                return null;
            }
            return playManager.getVersion();
        }
    }

    /**
     * 获取当前视频清晰度
     *
     * @return
     */
    public int getVideoLevel() {
        synchronized (lock) {
            if (null == playManager) {
                return -1;
            }
            return playManager.getVideoLevel();
        }
    }

    /**
     * 初始化
     *
     * @param params
     */

    public void initGame(HashMap params) {
        // Sets the statistics scene first, so the scene is changed even if init then fails.
        StatisticsHelper.setSceneType("CLOUD_APP");
        initWithParams(CALL_TYPE_CLOUD_GAME, params);
    }

    public void initPhone(HashMap params) {
        StatisticsHelper.setSceneType("CLOUD_PHONE");
        initWithParams(CALL_TYPE_CLOUD_PHONE, params);
    }

    /**
     * 当前音频状态
     *
     * @return
     */
    public boolean isAudioResume() {
        synchronized (lock) {
            if (playManager == null) {
                return true;
            }
            return playManager.isAudioResume();
        }
    }

    public boolean isRemoteKeyboardActive() {
        return remoteKeyboardActive;
    }

    /**
     * 打开摄像头
     */
    public void openCamera() {
        synchronized (lock) {
            if (playManager != null) {
                playManager.openCamera();
            }
        }
    }

    /**
     * 打开麦克风
     */
    public void openMic() {
        synchronized (lock) {
            if (playManager != null) {
                playManager.openMic();
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Unlike most controls, pause and resume are also ignored until an init has succeeded.
        if (!initialized) {
            return;
        }
        synchronized (lock) {
            if (playManager != null) {
                playManager.pause();
            }
        }
    }

    /**
     * 重连
     */
    public void reConnect() {
        synchronized (lock) {
            if (playManager != null) {
                playManager.reConnect();
            }
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        if (!initialized) {
            return;
        }
        synchronized (lock) {
            if (playManager != null) {
                playManager.resume();
            }
        }
    }

    public int sendAVData(int type, int length, byte[] data) {
        synchronized (lock) {
            if (playManager == null) {
                // -1 is returned when stopped. Otherwise the play manager's own result comes back.
                return -1;
            }
            return playManager.sendAVData(type, length, data);
        }
    }

    /**
     * 发送本地键盘字符输入，仅支持文本消息内容
     *
     * @param bytes
     */
    public void sendInputString(byte[] bytes) {
        synchronized (lock) {
            if (playManager != null) {
                playManager.sendInputString(bytes);
            }
        }
    }

    /**
     * 发送摇杆输入数据
     *
     * @param joyStickId    手柄id
     * @param leftX         左摇杆 X 轴数据
     * @param leftY         左摇杆 Y 轴数据
     * @param rightX        右摇杆 X 轴数据
     * @param rightY        右摇杆 Y 轴数据
     * @param keyButtonBits 按键数据
     * @param dpadBits      方向按键数据
     */
    public int sendJoystickInput(int joyStickId, int leftX, int leftY, int rightX, int rightY, int keyButtonBits, int dpadBits) {
        synchronized (lock) {
            if (playManager == null) {
                return -1;
            }
            return playManager.sendJoystickInput(joyStickId, leftX, leftY, rightX, rightY, keyButtonBits, dpadBits);
        }
    }

    public void sendKeyEvent(int action, int keyCode) {
        synchronized (lock) {
            if (playManager != null) {
                playManager.sendKeyEvent(action, keyCode);
            }
        }
    }

    public void sendKeyboardType(int type) {
        synchronized (lock) {
            if (playManager != null) {
                playManager.sendKeyboardType(type);
            }
        }
    }

    /**
     * 发送GPS信息
     *
     * @param longitude
     * @param latitude
     * @param altitude
     * @param accuracy
     * @param speed
     * @param bearing
     * @param speedAccuracy
     * @param bearingAccuracy
     * @param extra
     * @return
     */
    public int sendLocationData(float longitude, float latitude, float altitude, float accuracy, float speed,
                                float bearing, float speedAccuracy, float bearingAccuracy, String extra) {
        synchronized (lock) {
            if (playManager == null) {
                return -1;
            }
            return playManager.sendLocationData(longitude, latitude, altitude, accuracy,
                    speed, bearing, speedAccuracy, bearingAccuracy, extra);
        }
    }

    /**
     * 发送传感器数据
     *
     * @param sensorType
     * @param values
     * @return
     */
    public int sendSensorData(int sensorType, float[] values) {
        synchronized (lock) {
            if (playManager == null) {
                return -1;
            }
            return playManager.sendSensorData(sensorType, values);
        }
    }

    public int sendTransparentMsgReq(int uid, String json, String method) {
        synchronized (lock) {
            if (playManager == null) {
                return -1;
            }
            return playManager.sendTransparentMsgReq(uid, json, method);
        }
    }

    /**
     * 设置QN等参数
     *
     * @param bean
     */
    public void setAVEncodeParams(AVEncodeParamsBean bean) {
        synchronized (lock) {
            if (playManager != null) {
                playManager.setAVEncodeParams(bean);
            }
        }
    }

    /**
     * 是否由sdk自动控制清晰度
     *
     * @param autoControl
     */
    public void setAutoControlVideoQuality(boolean autoControl) {
        synchronized (lock) {
            if (playManager != null) {
                playManager.setAutoControlVideoQuality(autoControl);
            }
        }
    }

    /**
     * 设置额外参数
     *
     * @param cmd
     * @param ext
     */
    public void setExtraData(int cmd, String ext) {
        synchronized (lock) {
            if (playManager != null) {
                playManager.setExtraData(cmd, ext);
            }
        }
    }

    /**
     * 右侧边栏
     *
     * @param visible
     */
    public void setNavBarVisible(boolean visible) {
        synchronized (lock) {
            if (playManager != null) {
                playManager.setNavBarVisible(visible);
            }
        }
    }

    /**
     * 设置键盘状态
     *
     * @param active
     */
    public void setRemoteKeyboardActive(boolean active) {
        synchronized (lock) {
            if (playManager != null) {
                playManager.setRemoteKeyboardActive(active);
            }
        }
    }

    /**
     * 设置实时流的高宽，码率，fps
     *
     * @param width
     * @param height
     * @param bitrate
     * @param fps
     */
    public void setStreamConfig(int width, int height, int bitrate, int fps) {
        synchronized (lock) {
            if (playManager != null) {
                playManager.setStreamConfig(width, height, bitrate, fps);
            }
        }
    }

    public void setUseSdkCollectAudio(boolean useSdkCollectAudio) {
        synchronized (lock) {
            if (playManager != null) {
                playManager.setUseSdkCollectAudio(useSdkCollectAudio);
            }
        }
    }

    public void setUseSdkCollectVideo(boolean useSdkCollectVideo) {
        synchronized (lock) {
            if (playManager != null) {
                playManager.setUseSdkCollectVideo(useSdkCollectVideo);
            }
        }
    }

    /**
     * 设置分辨率
     *
     * @param level
     */
    public void setVideoLevel(int level) {
        synchronized (lock) {
            if (playManager != null) {
                playManager.setVideoLevel(level);
            }
        }
    }

    /**
     * startGame and startPhone differ only in the call type, which decides what goes into the
     * connect body and which connect path is used.
     */
    public void startGame(String token) {
        startWithToken(CALL_TYPE_CLOUD_GAME, token);
    }

    public void startPhone(String token) {
        startWithToken(CALL_TYPE_CLOUD_PHONE, token);
    }

    /**
     * stopGame and stopPhone are the same call. Both end the session and release the play manager.
     */
    public void stopGame() {
        stopSession();
    }

    public void stopPhone() {
        stopSession();
    }

    /**
     * 切换备用线路
     *
     * @param selectLine
     */
    public boolean switchBackupServer(String selectLine) {
        synchronized (lock) {
            if (playManager == null) {
                return false;
            }
            return playManager.switchBackupServer(selectLine);
        }
    }

    /**
     * 切换到软解
     */
    public void switchToSoftDecode() {
        synchronized (lock) {
            if (playManager != null) {
                playManager.switchToSoftDecode();
            }
        }
    }

    /**
     * Runs with the body of a successful connect reply. It checks the envelope, sets up the play
     * manager from the fields gathered by initWithParams, and starts play. Every rejection reports
     * onConnectFail and uploads an error log.
     */
    private void parseConnectResponse(String responseJson) {
        String errorMsg = null;
        // An empty body fails with 330205 before any JSON parsing.
        if (TextUtils.isEmpty(responseJson)) {
            if (callback != null) {
                callback.onConnectFail(330205, "connect response is empty");
            }
            StatisticsHelper.upErrLog(330205, "connect response is empty");
            return;
        }
        try {
            JSONObject responseObj = new JSONObject(responseJson);
            // A missing "code" gives a generic message. A non-zero code becomes the code joined to
            // "msg"; for example code 5 with msg "busy" gives "5busy".
            if (!responseObj.has("code")) {
                errorMsg = "connectFail";
            } else if (responseObj.getInt("code") != 0) {
                errorMsg = responseObj.has("msg") ? responseObj.getInt("code") + responseObj.getString("msg") : responseObj.getString("code");
            }
            // The callback gets the short message, while the error log uploads the whole response.
            if (!TextUtils.isEmpty(errorMsg)) {
                if (callback != null) {
                    callback.onConnectFail(330205, errorMsg);
                }
                StatisticsHelper.upErrLog(330205, responseJson);
                return;
            }
            // A "data" entry that is missing, JSON null or an empty object fails with 330206. A
            // "data" value that is not an object makes getJSONObject throw, which ends up in the
            // catch as 330205.
            if (!responseObj.has("data") || responseObj.get("data") == JSONObject.NULL || responseObj.getJSONObject("data").length() == 0) {
                if (callback != null) {
                    callback.onConnectFail(330206, "apaas connect data is empty");
                }
                StatisticsHelper.upErrLog(330206, "apaas connect data is empty");
                return;
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onConnectFail(330205, "connectFail");
            }
            StatisticsHelper.upErrLog(330205, responseJson);
            e.printStackTrace();
            return;
        }
        // The settings in this first block are applied before setParams. The block after it runs
        // only when setParams returns 0.
        synchronized (lock) {
            if (playManager != null) {
                playManager.setNoVideoDataTimeout(noVideoDataTimeout);
                playManager.setGameScreenRotate(gameScreenRotate);
                playManager.autoSwitchDecodeMode(autoSwitchDecodeMode);
                playManager.setForcePortrait(forcePortrait);
                playManager.setDefaultRotation(defaultRotation);
                playManager.setUseSdkCollectAudio(useSdkCollectAudio);
                playManager.setUseSdkCollectVideo(useSdkCollectVideo);
                playManager.setSWDataSourceListener(dataSourceListener);
                playManager.setStreamConfig(width, height, bitrate, fps);
                playManager.setForceUseEncodeType(forceEncodeType);
                playManager.setH265StreamMode(h265StreamMode);
                playManager.setProtocolMode(protocolMode);
                playManager.setEvaData(evaData);
                // Receives the raw response JSON, the decode choice, packageName, apiLevel, useSSL
                // as 1 or 0, the view and the forwarder.
                int setParamError = playManager.setParams(responseJson, useSWDecode, packageName, apiLevel, useSSL ? 1 : 0, sdkView, dataSourceListener);

                // Only a result of 0 leads to play.
                if (setParamError == 0) {
                    playManager.setBusinessType(businessType);
                    playManager.setAutoControlVideoQuality(autoControlQuality);
                    playManager.setNoOpsTimeOut(foregroundTimeOut, backgroundTimeOut);
                    playManager.setVideoLevels(videoLevels);
                    playManager.setCheckYuvCut(checkYuvCut);
                    playManager.audioPauseOrResume(isAudioPlay);
                    playManager.setAutoTcp(autoTcp);
                    // 记录开始播放时间
                    LogBean.setStartPlayTime(System.currentTimeMillis());
                    // Set before play() so that stopSession uploads either END_PLAY or the
                    // pre-first-frame error for this session.
                    playStarted = true;
                    StatisticsHelper.upStatInfo("START_PLAY");
                    StatisticsHelper.upLogH265Info();
                    PlaySdkManager.setSdkHandleNotSupportVideo(sdkHandleNotSupportVideo);
                    playManager.play();
                } else if (-2 != setParamError) {
                    Log.e("BgsSdk", setParamError + " : connectFail.");
                    if (!(callback == null || setParamError == -2)) {
                        callback.onConnectFail(330205, "connectFail.");
                    }

                    String errorMsgText = "playCloudPhone error:" + setParamError + ", content:" + responseJson;
                    SWLog.i("BgsSdk", errorMsgText);
                    StatisticsHelper.upErrLog(330205, errorMsgText);
                    // dataSourceListener is this instance's DataSourceEventForwarder. Its
                    // two-argument onDisconnected passes the code on only when isRtc matches the
                    // WebRTC mode, so with false this reaches the callback only when WebRTC is not
                    // in use.
                    if (dataSourceListener != null) {
                        dataSourceListener.onDisconnected(false, 330205);
                    }
                }
            }
        }
    }

    // 连接失败时重试
    private void retryConnectAfterDelay(String connectType) {
        // Keeps requests at least 2000 ms apart. For example, a request sent 500 ms ago gives a
        // sleep of 1500, and one sent 3000 ms ago gives -1000 and no sleep. The sleep blocks
        // whichever thread calls this.
        long connectDelay = 2 * 1000 - (System.currentTimeMillis() - lastConnectTime);
        if (connectDelay > 0) {
            try {
                Thread.sleep(connectDelay); // 连接时间间隔两秒
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The reconnect start time is recorded after the wait, so the statistic leaves out the
        // delay.
        LogBean.setReconnectStartTime(System.currentTimeMillis());
        requestConnect(connectType);
    }

    /**
     * These static bridges let ConnectResponseListener, DataSourceEventForwarder and
     * LocalKeyboardRunnable in the same package reach private state and methods.
     */
    public static void retryConnect(BgsSdk bgsSdk,String connectType) {
        bgsSdk.retryConnectAfterDelay(connectType);
    }

    public static void handleConnectResponse(BgsSdk bgsSdk,String content) {
        bgsSdk.parseConnectResponse(content);
    }

    public static int getConnectCount(BgsSdk bgsSdk) {
        return bgsSdk.connectCount;
    }

    public static BgsSdkCallback getCallback(BgsSdk bgsSdk) {
        return bgsSdk.callback;
    }

    /**
     * Returns the field without taking lock. Callers that use the result take getLock themselves
     * where needed.
     */
    public static PlayMCISdkManagerV2 getPlayManager(BgsSdk bgsSdk) {
        return bgsSdk.playManager;
    }

    public static Object getLock(BgsSdk bgsSdk) {
        return bgsSdk.lock;
    }

    /**
     * Returns the value it was given, as setRemoteKeyboardFlag also does.
     */
    public static boolean setFirstFrameRendered(BgsSdk bgsSdk, boolean rendered) {
        bgsSdk.firstFrameRendered = rendered;
        return rendered;
    }

    public static boolean isKeyboardActive(BgsSdk bgsSdk) {
        return bgsSdk.remoteKeyboardActive;
    }

    public static boolean setRemoteKeyboardFlag(BgsSdk bgsSdk, boolean active) {
        bgsSdk.remoteKeyboardActive = active;
        return active;
    }

    public static SdkView getSdkView(BgsSdk bgsSdk) {
        return bgsSdk.sdkView;
    }

    public static void requestLocalKeyboard(BgsSdk bgsSdk, boolean show) {
        bgsSdk.showLocalKeyboard(show);
    }

    private void recordInitError(String msg) {
        // Only the first error of an init call is kept. Every error is still logged.
        if (TextUtils.isEmpty(initErrorMessage)) {
            initErrorMessage = msg;
        }
        Log.w("BgsSdk", "init " + msg);
    }

    /**
     * A debug platform address (e.g. a test server on this machine) stands in for the maker's
     * services: the connect request, the H.265 model check and the network test go there, and the
     * SSRF check lets its host and port through.
     */
    private static void applyDebugConnectDeviceUrl() {
        if (TextUtils.isEmpty(sDebugConnectDeviceUrl)) {
            return;
        }
        try {
            URL url = new URL(sDebugConnectDeviceUrl);
            // A URL without an explicit port uses the scheme's default, for example 443 for https.
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            SSRFCheckUtil.addCustomHost(url.getHost());
            SSRFCheckUtil.addCustomPort(port);
            PlayMCISdkManagerV2.setRequestH265Url(sDebugConnectDeviceUrl + "/sdk/android/model-encode-type.html");
            // Replaces the net-test host map with just this host and port.
            PlaySdkManager.sNetTestHosts = Collections.singletonMap(url.getHost(), port);
        } catch (MalformedURLException e) {
            SWLog.ex("sDebugConnectDeviceUrl", e);
        }
    }

    private static String getStatUrl() {
        return "https://stat.cloudplay.example/stat/info/collection";
    }

    /**
     * Validates the caller's map and copies values into fields. A wrong type or an out-of-range
     * value for uuid, onlineTime, appId (game only), width, height, bitrate or sdkView, or an
     * openApiHost whose host is no valid domain or IP, aborts with onInitFail and leaves
     * initialized unchanged. Most other keys only record an error and keep
     * the previous or default value. Fields are not reset between calls, so values from an earlier
     * init carry over when a key is absent.
     */
    public void initWithParams(String callType, HashMap paramsMap) {
        // Cleared so that only errors from this call are collected.
        this.initErrorMessage = null;
        Log.d("BgsSdk", "----------- init, params start ------------");
        if (paramsMap != null) {
            // Logs every key and value of the map before any checks.
            Set<Map.Entry> set = paramsMap.entrySet();
            for (Map.Entry entry : set) {
                BLog.d("BgsSdk", entry.getKey() + ":" + entry.getValue() + "; ");
            }
        }
        Log.d("BgsSdk", "----------- init, params end ------------");
        // The callback is read first so that later failures in this same call can reach it. A
        // value of the wrong type keeps any callback set by an earlier init.
        if (paramsMap != null && paramsMap.containsKey("sdkCallback")) {
            if (paramsMap.get("sdkCallback") instanceof BgsSdkCallback) {
                callback = (BgsSdkCallback) paramsMap.get("sdkCallback");
            } else {
                recordInitError("sdkCallback param type is not BgsSdkCallback.");
            }
        }
        // Reset so that a map without "uuid" fails the check below.
        this.uuid = null;
        if (paramsMap != null && paramsMap.containsKey("uuid")) {
            if (paramsMap.get("uuid") instanceof String) {
                this.uuid = (String) paramsMap.get("uuid");
            } else {
                recordInitError("uuid param type is not String.");
                if (callback != null) {
                    callback.onInitFail(330102, "uuid param type is not String.");
                }
                return;
            }
        }
        // Both an empty uuid and one of 65 or more characters fail with 330102.
        if (TextUtils.isEmpty(this.uuid) || uuid.length() > 64) {
            recordInitError("uuid param value is empty or length greater than 64.");
            if (callback != null) {
                callback.onInitFail(330102, "uuid param value is empty or length greater than 64.");
            }
            return;
        }
        CommonUtils.setUUID(this.uuid, true);
        String errMsg = "";
        // Only game calls check onlineTime and appId. Phone calls go straight to the video size
        // checks.
        if (CALL_TYPE_CLOUD_GAME.equals(callType)) {
            if (paramsMap != null && paramsMap.containsKey("onlineTime")) {
                if (paramsMap.get("onlineTime") instanceof Integer) {
                    onlineTime = (int) paramsMap.get("onlineTime");
                } else {
                    recordInitError("onlineTime param type is not int.");
                    if (callback != null) {
                        callback.onInitFail(330104, "onlineTime param type is not int.");
                    }
                    return;
                }
            }
            // onlineTime starts at 0, so a first game init without the key fails here with 330104.
            if (onlineTime < 1) {
                recordInitError("onlineTime param value is not greater than 0.");
                if (callback != null) {
                    callback.onInitFail(330104, "onlineTime param value is not greater than 0.");
                }
                return;
            }

            if (paramsMap != null && paramsMap.containsKey("appId")) {
                if (paramsMap.get("appId") instanceof Integer) {
                    appId = (int) paramsMap.get("appId");
                } else {
                    recordInitError("appId param type is not int.");
                    if (callback != null) {
                        callback.onInitFail(330105, "appId param type is not int.");
                    }
                    return;
                }
            }
            if (appId <= 0) {
                recordInitError("appId param value is not greater than 0.");
                if (callback != null) {
                    callback.onInitFail(330105, "appId param value is not greater than 0.");
                }
                return;
            }
        }

        // "width" must be present and an Integer. Absent, wrong type or negative all fail with
        // 330106. A negative value also resets width to 720, and 0 is accepted.
        if (paramsMap != null && paramsMap.containsKey("width")) {
            if (paramsMap.get("width") instanceof Integer) {
                width = (int) paramsMap.get("width");

                if (width < 0) {
                    errMsg = "width param value " + width + " is less than 0.";
                    width = 720;
                }
            } else {
                errMsg = "width param type is not int.";
            }
        } else {
            errMsg = "width param is null.";
        }
        if (!TextUtils.isEmpty(errMsg)) {
            recordInitError(errMsg);
            if (callback != null) {
                callback.onInitFail(330106, errMsg);
            }
            return;
        }

        // Same rule for "height", which fails with 330107 and resets a negative value to 1280.
        if (paramsMap != null && paramsMap.containsKey("height")) {
            if (paramsMap.get("height") instanceof Integer) {
                height = (int) paramsMap.get("height");

                if (height < 0) {
                    errMsg = "height param value " + height + " is less than 0.";
                    height = 1280;
                }
            } else {
                errMsg = "height param type is not int.";
            }
        } else {
            errMsg = "height param is null.";
        }
        if (!TextUtils.isEmpty(errMsg)) {
            recordInitError(errMsg);
            if (callback != null) {
                callback.onInitFail(330107, errMsg);
            }
            return;
        }

        // Same rule for "bitrate", which fails with 330108 and resets a negative value to 4096.
        if (paramsMap != null && paramsMap.containsKey("bitrate")) {
            if (paramsMap.get("bitrate") instanceof Integer) {
                bitrate = (int) paramsMap.get("bitrate");
                if (bitrate < 0) {
                    errMsg = "bitrate param value " + bitrate + " is less than 0.";
                    bitrate = 4096;
                }
            } else {
                errMsg = "bitrate param type is not int.";
            }
        } else {
            errMsg = "bitrate param is null.";
        }
        if (!TextUtils.isEmpty(errMsg)) {
            recordInitError(errMsg);
            if (callback != null) {
                callback.onInitFail(330108, errMsg);
            }
            return;
        }

        // fps must lie between 0 and 120 inclusive. For example, 144 sets fps back to 30 and
        // reports 330109.
        if (paramsMap != null && paramsMap.containsKey("fps")) {
            if (paramsMap.get("fps") instanceof Integer) {
                fps = (int) paramsMap.get("fps");
                if (fps < 0 || fps > 120) {
                    errMsg = "fps param value " + fps + " is less than 0 or greater than 120.";
                    fps = 30;
                }
            } else {
                errMsg = "fps param type is not int.";
            }
        } else {
            errMsg = "fps param is null.";
        }
        if (!TextUtils.isEmpty(errMsg)) {
            if (callback != null) {
                callback.onInitFail(330109, errMsg);
                return;
            }
        }

        // Reset so that each init must supply a view of type SdkView. A missing, null or wrongly
        // typed view fails with 330103.
        sdkView = null;
        if (paramsMap != null && paramsMap.containsKey("sdkView")) {
            if (paramsMap.get("sdkView") instanceof SdkView) {
                sdkView = (SdkView) paramsMap.get("sdkView");
            } else {
                recordInitError("sdkView param type is not SdkView.");

                if (callback != null) {
                    callback.onInitFail(330103, "sdkView param type is not SdkView.");
                }
                return;
            }
        }

        if (sdkView == null) {
            recordInitError("sdkView param value is null.");
            if (callback != null) {
                callback.onInitFail(330103, "sdkView param value is null.");
            }
            return;
        }

        // From here on, a wrong type or bad value only records an error and keeps the previous or
        // default value; init still succeeds.
        if (paramsMap != null && paramsMap.containsKey("instanceCode")) {
            if (paramsMap.get("instanceCode") instanceof String) {
                instanceCode = (String) paramsMap.get("instanceCode");
                // An empty instanceCode is kept, and requestConnect then leaves it out of the
                // body.
                if (TextUtils.isEmpty(instanceCode)) {
                    recordInitError("instanceCode param type is null.");
                }
            } else {
                recordInitError("instanceCode param type is not String.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("apiLevel")) {
            if (paramsMap.get("apiLevel") instanceof Integer) {
                this.apiLevel = (int) paramsMap.get("apiLevel");
                if (this.apiLevel <= 0) {
                    recordInitError("setParams apiLevel param value " + apiLevel + " is not greater 0.");
                    this.apiLevel = 2;
                }
            } else {
                recordInitError("apiLevel param type is not int.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("businessType")) {
            if (paramsMap.get("businessType") instanceof Integer) {
                businessType = (int) paramsMap.get("businessType");
                if (businessType < 0) {
                    recordInitError("businessType param value " + businessType + " is less than 0.");
                    businessType = 0;
                }
            } else {
                recordInitError("businessType param type is not int.");
            }

        }

        if (paramsMap != null && paramsMap.containsKey("useSSL")) {
            if (paramsMap.get("useSSL") instanceof Boolean) {
                useSSL = (boolean) paramsMap.get("useSSL");
            } else {
                recordInitError("useSSL param type is not Boolean.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("useSWDecode")) {
            if (paramsMap.get("useSWDecode") instanceof Boolean) {
                useSWDecode = (boolean) paramsMap.get("useSWDecode");
            } else {
                recordInitError("useSWDecode param type is not Boolean.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("noVideoDataTimeout")) {
            if (paramsMap.get("noVideoDataTimeout") instanceof Integer) {
                // A negative timeout is recorded and ignored. 0 and above replace the stored
                // value.
                int timeout = (int) paramsMap.get("noVideoDataTimeout");
                if (timeout < 0) {
                    recordInitError("noVideoDataTimeout param value is less than 0.");
                } else {
                    noVideoDataTimeout = (int) paramsMap.get("noVideoDataTimeout");
                }
            } else {
                recordInitError("noVideoDataTimeout param type is not int.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("gameScreenRotate")) {
            if (paramsMap.get("gameScreenRotate") instanceof Boolean) {
                this.gameScreenRotate = (boolean) paramsMap.get("gameScreenRotate");
            } else {
                recordInitError("gameScreenRotate param type is not Boolean.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("autoSwitchDecodeMode")) {
            if (paramsMap.get("autoSwitchDecodeMode") instanceof Boolean) {
                this.autoSwitchDecodeMode = (boolean) paramsMap.get("autoSwitchDecodeMode");
            } else {
                recordInitError("autoSwitchDecodeMode param type is not Boolean.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("forcePortrait")) {
            if (paramsMap.get("forcePortrait") instanceof Boolean) {
                this.forcePortrait = (boolean) paramsMap.get("forcePortrait");
            } else {
                recordInitError("forcePortrait param type is not Boolean.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("defaultRotation")) {
            if (paramsMap.get("defaultRotation") instanceof Boolean) {
                this.defaultRotation = (boolean) paramsMap.get("defaultRotation") ? 1 : 0;
            } else {
                recordInitError("defaultRotation param type is not Boolean.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("useSdkCollectVideo")) {
            if (paramsMap.get("useSdkCollectVideo") instanceof Boolean) {
                this.useSdkCollectVideo = (boolean) paramsMap.get("useSdkCollectVideo");
            } else {
                recordInitError("useSdkCollectVideo param type is not Boolean.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("useSdkCollectAudio")) {
            if (paramsMap.get("useSdkCollectAudio") instanceof Boolean) {
                this.useSdkCollectAudio = (boolean) paramsMap.get("useSdkCollectAudio");
            } else {
                recordInitError("useSdkCollectAudio param type is not Boolean.");
            }
        }

        // When true, VideoLevelConverter reads the levels from the same map. It returns either an
        // error String or a VideoLevel array. On failure the error is recorded and the previous
        // levels stay.
        if (paramsMap != null && paramsMap.containsKey("autoControlQuality")) {
            if (paramsMap.get("autoControlQuality") instanceof Boolean) {
                this.autoControlQuality = (boolean) paramsMap.get("autoControlQuality");
                if (autoControlQuality) {
                    Object parseResult = VideoLevelConverter.toVideoLevels(paramsMap);
                    errMsg = null;
                    if (parseResult instanceof String) {
                        errMsg = (String) parseResult;
                    } else if (parseResult instanceof SWPlayInfo.VideoLevel[]) {
                        videoLevels = (SWPlayInfo.VideoLevel[]) parseResult;
                    } else {
                        errMsg = "parse videoLevels failed!";
                    }
                    if (!TextUtils.isEmpty(errMsg)) {
                        recordInitError(errMsg);
                    }
                }
            } else {
                recordInitError("autoControlQuality param type is not Boolean.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("foregroundTimeOut")) {
            if (paramsMap.get("foregroundTimeOut") instanceof Integer) {
                this.foregroundTimeOut = (int) paramsMap.get("foregroundTimeOut");
                if (foregroundTimeOut < 0) {
                    recordInitError("foregroundTimeOut param value " + foregroundTimeOut + " is less than 0.");
                    foregroundTimeOut = 0;
                }
            } else {
                recordInitError("foregroundTimeOut param type is not int.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("backgroundTimeOut")) {
            if (paramsMap.get("backgroundTimeOut") instanceof Integer) {
                this.backgroundTimeOut = (int) paramsMap.get("backgroundTimeOut");
                if (backgroundTimeOut < 0) {
                    recordInitError("backgroundTimeOut param value " + backgroundTimeOut + " is less than 0.");
                    backgroundTimeOut = 0;
                }
            } else {
                recordInitError("backgroundTimeOut param type is not int.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("forceEncodeType")) {
            if (paramsMap.get("forceEncodeType") instanceof Integer) {
                this.forceEncodeType = (int) paramsMap.get("forceEncodeType");
            } else {
                recordInitError("forceEncodeType param type is not int.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("h265StreamMode")) {
            if (paramsMap.get("h265StreamMode") instanceof Integer) {
                this.h265StreamMode = (int) paramsMap.get("h265StreamMode");
            } else {
                recordInitError("h265StreamMode param type is not int.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("protocolMode")) {
            if (paramsMap.get("protocolMode") instanceof Integer) {
                this.protocolMode = (int) paramsMap.get("protocolMode");
            } else {
                recordInitError("protocolMode param type is not int.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("openApiHost")) {
            if (paramsMap.get("openApiHost") instanceof String) {
                openApiHost = (String) paramsMap.get("openApiHost");
                // An empty host falls back to the default and is recorded. The host check below is
                // then skipped because the value equals the default.
                if (TextUtils.isEmpty(openApiHost)) {
                    recordInitError("openApiHost param value is empty.");
                    openApiHost = "https://platform.cloudplay.example";
                }
                // Any host other than the default must parse as a URL whose host is a valid domain
                // or IP; only then is it added to the SSRF allow-list. An invalid host puts the
                // default back and fails init with onInitFail; a malformed one puts the default
                // back and only records the error.
                if (!TextUtils.equals("https://platform.cloudplay.example", openApiHost)) {
                    try {
                        String host = new URL(openApiHost).getHost();
                        if (!BgsParamUtils.isValidDomain(host) && !BgsParamUtils.isValidIp(host)) {
                            String invalidMsg = "openApiHost param value " + openApiHost + " is invalid.";
                            recordInitError(invalidMsg);
                            openApiHost = "https://platform.cloudplay.example";
                            if (callback != null) {
                                callback.onInitFail(330111, invalidMsg);
                            }
                            return;
                        } else {
                            SSRFCheckUtil.addCustomHost(host);
                        }
                    } catch (MalformedURLException e) {
                        SWLog.ex("SSRFCheckUtil.addCustomHost", e);
                        recordInitError("openApiHost param value error: " + e.getMessage());
                        openApiHost = "https://platform.cloudplay.example";
                    }
                }
            } else {
                recordInitError("openApiHost param type is not String.");
            }
        }

        // An empty path falls back to the default connect path. A phone call may later rewrite
        // that default.
        if (paramsMap != null && paramsMap.containsKey("connectUrl")) {
            if (paramsMap.get("connectUrl") instanceof String) {
                connectUrl = (String) paramsMap.get("connectUrl");
                if (TextUtils.isEmpty(connectUrl)) {
                    recordInitError("connectUrl param value is empty.");
                    connectUrl = "/sdk/instance/connect";
                }
            } else {
                recordInitError("connectUrl param type is not String.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("checkYuvCut")) {
            if (paramsMap.get("checkYuvCut") instanceof Boolean) {
                this.checkYuvCut = (boolean) paramsMap.get("checkYuvCut");
            } else {
                recordInitError("checkYuvCut param type is not Boolean.");
            }
        }

        packageName = null;
        if (paramsMap != null && paramsMap.containsKey("packageName")) {
            if (paramsMap.get("packageName") instanceof String) {
                packageName = (String) paramsMap.get("packageName");
                if (TextUtils.isEmpty(packageName)) {
                    recordInitError("packageName param value is empty.");
                }
            } else {
                recordInitError("packageName param type is not String.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("sdkHandleNotSupportVideo")) {
            if (paramsMap.get("sdkHandleNotSupportVideo") instanceof Boolean) {
                this.sdkHandleNotSupportVideo = (boolean) paramsMap.get("sdkHandleNotSupportVideo");
            } else {
                recordInitError("sdkHandleNotSupportVideo param type is not Boolean.");
            }
        }

        // Reset each init and kept only when BgsParamUtils.isValidIp accepts it. An invalid
        // address is recorded and dropped back to null.
        this.clientIp = null;
        if (paramsMap != null && paramsMap.containsKey("clientIP")) {
            if (paramsMap.get("clientIP") instanceof String) {
                clientIp = (String) paramsMap.get("clientIP");
                if (!BgsParamUtils.isValidIp(clientIp)) {
                    recordInitError("clientIP param value " + clientIp + " is invalid.");
                    this.clientIp = null;
                }
            } else {
                recordInitError("clientIP param type is not String.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("isAudioPlay")) {
            if (paramsMap.get("isAudioPlay") instanceof Boolean) {
                this.isAudioPlay = (boolean) paramsMap.get("isAudioPlay");
            } else {
                recordInitError("isAudioPlay param type is not Boolean.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("autoTcp")) {
            if (paramsMap.get("autoTcp") instanceof Boolean) {
                this.autoTcp = (boolean) paramsMap.get("autoTcp");
            } else {
                recordInitError("autoTcp param type is not Boolean.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("evaData")) {
            if (paramsMap.get("evaData") instanceof Boolean) {
                this.evaData = (boolean) paramsMap.get("evaData");
            } else {
                recordInitError("evaData param type is not Boolean.");
            }
        }

        // keyBoardSwitch, notScreenRotation and backupServer are applied to the play manager at
        // once instead of being stored for connect time.
        if (paramsMap != null && paramsMap.containsKey("keyBoardSwitch")) {
            if (paramsMap.get("keyBoardSwitch") instanceof Boolean) {
                synchronized (lock) {
                    playManager.enableKeyBoardSwitch((boolean) paramsMap.get("keyBoardSwitch"));
                }
            } else {
                recordInitError("keyBoardSwitch param type is not Boolean.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("notScreenRotation")) {
            if (paramsMap.get("notScreenRotation") instanceof Boolean) {
                synchronized (lock) {
                    playManager.setNotScreenRotation((boolean) paramsMap.get("notScreenRotation"));
                }
            } else {
                recordInitError("notScreenRotation param type is not Boolean.");
            }
        }

        if (paramsMap != null && paramsMap.containsKey("backupServer")) {
            if (paramsMap.get("backupServer") instanceof String) {
                synchronized (lock) {
                    playManager.setSelectLine((String) paramsMap.get("backupServer"));
                }
            } else {
                recordInitError("backupServer param type is not String.");
            }
        }

        // Reached only when no fatal check returned early. The error in initErrorMessage, if any,
        // does not block success.
        Log.w("BgsSdk", "init success.");
        initialized = true;
        if (callback != null) {
            callback.onInitSuccess();
        }
    }

    public String fetchClientToken(String callType) {
        // Before a successful init it reports 330202 through onConnectFail and returns null.
        if (!initialized) {
            Log.e("BgsSdk", "please call init before getClientToken.");
            if (callback != null) {
                callback.onConnectFail(330202, "please call init before getClientToken.");
            }
            StatisticsHelper.upErrLog(330202, "please call init before getClientToken.");
            return null;
        }
        // Phone calls set appId to -1 and leave it there, so the token and later statistics use
        // -1.
        if (CALL_TYPE_CLOUD_PHONE.equals(callType)) {
            appId = -1;
        }
        // The token is built from appId alone and is also stored in LogBean with the appId for
        // statistics.
        String token = BgsParamUtils.createClientToken(appId);
        LogBean.setClientToken(token);
        LogBean.setAppId(appId);
        return token;
    }

    public int sendSensorData(int sensorType, float value) {
        synchronized (lock) {
            if (playManager == null) {
                return -1;
            }
            return playManager.sendSensorData(sensorType, value);
        }
    }

    public int sendTransparentMsgReq(int uid, String json, String method, int encryptType) {
        synchronized (lock) {
            if (playManager == null) {
                return -1;
            }
            return playManager.sendTransparentMsgReq(uid, json, method, encryptType);
        }
    }

    public void startWithToken(String callType, String token) {
        // An empty token fails with 330101 before anything is stored.
        if (TextUtils.isEmpty(token)) {
            Log.e("BgsSdk", "serverToken param value is empty.");

            if (this.callback != null) {
                this.callback.onConnectFail(330101, "serverToken param value is empty.");
            }
            StatisticsHelper.upErrLog(330101, "serverToken param value is empty.");
            return;
        }
        // The token is stored before the init check, so it stays set even when the start then
        // fails with 330202.
        this.serverToken = token;
        LogBean.setServerToken(token);
        // The merchant id follows the token's first 32 characters; a token of 32 or fewer gives
        // an empty one.
        LogBean.setMerchantId(token.substring(Math.min(32, token.length())));
        if (initialized) {
            // Resets the retry budget, so each start allows up to three connect requests.
            connectCount = 0;
            requestConnect(callType);
            return;
        }
        Log.e("BgsSdk", "please call init before start.");
        if (this.callback != null) {
            this.callback.onConnectFail(330202, "please call init before start.");
        }
        StatisticsHelper.upErrLog(330202, "please call init before start.");
    }

    public void stopSession() {
        // Stops the player and drops the reference under lock. Control methods that run after this
        // see null and do nothing.
        synchronized (lock) {
            if (this.playManager != null) {
                this.playManager.stop();
                this.playManager.setProtocolMode(0);
                this.playManager = null;
            }
        }
        // onStopped is delivered before the callback is cleared. Forwarded player events after
        // this point find no callback and are dropped.
        if (this.callback != null) {
            this.callback.onStopped();
        }
        videoLevels = null;
        callback = null;
        this.activity = null;
        // With a first frame drawn, END_PLAY is uploaded. Otherwise, if LogBean holds no error
        // code above 0, error 10012 is uploaded with 1 when WebRTC is in use and 2 when it is not.
        if (this.playStarted) {
            LogBean.setEndPlayTime(System.currentTimeMillis());
            if (firstFrameRendered) {
                // 成功的stop
                StatisticsHelper.upStatInfo("END_PLAY");
            } else if (LogBean.getErrCode() <= 0) {
                // 渲染首帧前的stop
                synchronized (lock) {
                    StatisticsHelper.upErrLog(10012, PlaySdkManager.isUseWebRtc() ? 1 : 2);
                }
            }
            this.playStarted = false;
        }
        // Cleared even when play never started, so the next session starts from false.
        firstFrameRendered = false;
    }

    // saas连接
    private void requestConnect(String callType) {
        // Builds a JSON body, encrypts it with serverToken into a single "p" field, and posts it.
        // The reply goes to a new ConnectResponseListener bound to this call type.
        try {
            JSONObject pJsonObj = new JSONObject();
            JSONObject bodyJsonObj = new JSONObject();
            pJsonObj.put("uuid", uuid);
            // A game body carries onlineTime, appId and, when non-empty, instanceCode and
            // clientIP. A phone body carries a fresh client token and a one-element serverTokens
            // array.
            if (CALL_TYPE_CLOUD_GAME.equals(callType)) {
                pJsonObj.put("onlineTime", onlineTime);
                pJsonObj.put("appId", appId);
                if (!TextUtils.isEmpty(instanceCode)) {
                    pJsonObj.put("instanceCode", instanceCode);
                }
                if (!TextUtils.isEmpty(clientIp)) {
                    pJsonObj.put("clientIP", clientIp);
                }
            } else {
                // fetchClientToken sets appId to -1 here for the phone call type.
                pJsonObj.put("clientToken", fetchClientToken(callType));
                JSONArray tokens = new JSONArray();
                tokens.put(serverToken);
                pJsonObj.put("serverTokens", tokens);
            }
            String pStr = AesUtils.encodeParamInfo(serverToken, pJsonObj.toString());
            // An empty result from encryption fails with 330110 and sends nothing.
            if (TextUtils.isEmpty(pStr)) {
                if (callback != null) {
                    callback.onConnectFail(330110, "connectEncodeFail");
                }
                StatisticsHelper.upErrLog(330110, "connectEncodeFail");
                return;
            }

            bodyJsonObj.put("p", pStr);

            // The debug URL, when set, replaces openApiHost as the base.
            StringBuilder urlBuilder = new StringBuilder(TextUtils.isEmpty(sDebugConnectDeviceUrl) ? openApiHost : sDebugConnectDeviceUrl);
            // Only the default path is rewritten for phone calls. A custom connectUrl is used as
            // given.
            if (CALL_TYPE_CLOUD_PHONE.equals(callType) && "/sdk/instance/connect".equals(connectUrl)) {
                connectUrl = "/sdk/instance/cloud-phone-connect";
            }
            // The URL query carries serverToken, auth_ver=3 and the current time in milliseconds
            // as nonce.
            urlBuilder.append(connectUrl)
                    .append("?serverToken=" + serverToken)
                    .append("&auth_ver=3")
                    .append("&nonce=" + System.currentTimeMillis());

            // The count and time are recorded just before sending. ConnectResponseListener uses
            // the count and retryConnectAfterDelay uses the time.
            connectCount++;
            lastConnectTime = System.currentTimeMillis();
            SWLog.i("BgsSdk", "bindGameCloudPhone connectDeviceNum: " + connectCount);
            SWHttp.saasConnectRequest(urlBuilder.toString(), bodyJsonObj.toString(), 15000, new ConnectResponseListener(this,callType));
        } catch (JSONException e) {
            e.printStackTrace();
            // After a JSON error, the connect fails with 330201 once the count is above 2.
            // Otherwise it waits out the two-second spacing and tries again.
            if (connectCount > 2) {
                if (callback != null) {
                    callback.onConnectFail(330201, "connectFail");
                }
                SWLog.i("BgsSdk", "bindCloudPhone Exception:" + e.getMessage());
                StatisticsHelper.upErrLog(330201, "exception: " + e.getMessage());
            } else {
                retryConnectAfterDelay(callType);
            }
        }
    }

    private void showLocalKeyboard(boolean isShow) {
        try {
            if (sdkView != null) {
                // The keyboard change is posted to sdkView with no delay instead of being run
                // here. Any exception from posting is logged and swallowed.
                sdkView.postDelayed(new LocalKeyboardRunnable(this, isShow), 0);
            }
        } catch (Exception e) {
            SWLog.ex("showLocalKeyboard", e);
        }
    }
}
