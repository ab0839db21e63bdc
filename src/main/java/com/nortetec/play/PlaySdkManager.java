/*
 * Runs one streaming playback session. setParams turns connection info into a streaming mode,
 * line, decode type, data source, player and display bound to an SdkView, and start launches the
 * player on that source. Input, sensor, audio/video, clipboard and quality calls go to the data
 * source under lockDataSource, and the player is guarded by lockPlayer, which is taken first
 * whenever both are held. Stop, release, reconnect and net-test work is posted as message codes to
 * a handler on the manager's own HandlerThread. CommonStates carries the shared error and pause
 * state that pause, resume, reConnect and the hard decode error path read to choose between
 * reporting, reconnecting and switching decoders, and the static init loads the native library
 * once per process.
 */
package com.nortetec.play;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.baidu.armvm.api.SdkView;
import com.baidu.armvm.log.BLog;
import com.baidu.armvm.log.ILogTypes;
import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.mciwebrtc.MciHandlerException;
import com.baidu.armvm.state.CommonStates;
import com.baidu.armvm.tracking.BaseInfo;
import com.baidu.armvm.tracking.SdkTrackingData;
import com.baidu.armvm.tracking.StatisticalInfo;
import com.baidu.armvm.tracking.TrackingUtils;
import com.baidu.armvm.util.HandlerUtils;
import com.baidu.armvm.videorender.TcpVideoRender;
import com.baidu.armvm.videorender.webrtc.widget.WebRtcViewRender;
import com.nortetec.base.InternalListener;
import com.nortetec.base.PlayInitListener;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.SWPlayInfo.VideoLevel;
import com.nortetec.base.SWTcping;
import com.nortetec.base.ScreenHelper;
import com.nortetec.base.av.HandlerAV;
import com.nortetec.base.bean.AVEncodeParamsBean;
import com.nortetec.base.check265.CheckH265;
import com.nortetec.base.so.HandlerNetworkRequest;
import com.nortetec.base.uplog.AesUtils;
import com.nortetec.base.uplog.LogBean;
import com.nortetec.base.uplog.StatisticsHelper;
import com.nortetec.base.uplog.UploadUtils;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.base.util.ControlLineUtil;
import com.nortetec.play.webrtc.SWDataSourceWebrtc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one session's player, data source and view. The Context given to the constructor builds
 * the first player, and an Activity context is also kept for later player re-creation.
 */
public class PlaySdkManager implements ILogTypes {

    private static final String TAG = "PlaySdkManager";

    /**
     * Codes for messages posted to mManagerHandler. reConnect, reStart, stop(true) and
     * hard2softStop remove a pending copy of the stop or start code before posting, so repeated
     * requests from them collapse into one queued message.
     */
    static final int HANDLER_RCONNECT_STOP = 20;
    static final int HANDLER_RCONNECT_START = 21;
    static final int HANDLER_SDK_STOP = 25;
    static final int HANDLER_SDK_RELEASE = 26;
    static final int HANDLER_TEST_NET_STATE = 27;
    static final int HANDLER_SDK_RECONNECT = 28;

    public static final int TYPE_BACKGROUND = 0x0001;
    public static final int TYPE_FOREGROUND = 0x0002;


    /**
     * start sends VIDEO_LEVEL_SD to the data source when default levels are allowed and no
     * VideoLevel object was stored. setVideoLevel(int) also treats ids from 1 upward as 1-based
     * indexes into mVideoLevels.
     */
    public static final int VIDEO_LEVEL_AUTO = 0; //自适应
    public static final int VIDEO_LEVEL_SD = 1;   //标清
    public static final int VIDEO_LEVEL_HD = 2;   //高清
    public static final int VIDEO_LEVEL_STANDARD = 3;   //标准
    public static final int VIDEO_LEVEL_FLUENCY = 4;   //流畅
    public static final int VIDEO_LEVEL_MAX = 5;   //超清


    public static final int BACKGROUND_TIMEOUT = 20005;   //后台超时时间错误码
    public static final int FOREGROUND_TIMEOUT = 20004;   //前台超时时间
    /**
     * The url overload of setParams reports this code when the inner setParams returned -2 (the
     * parsed result code was not 0), nothing is reported yet and playback is not paused.
     */
    public static final int PARSE_CONNECT_INFO_FAILED = 20003;   //初始化控制信息失败

    /**
     * Delay before the reconnect that a 196612 result triggers. hard2softStop's restart delay is
     * a literal 500 ms and does not follow this constant.
     */
    static final long RECONNECT_196612_SLEEP_TIME = 500;
    /**
     * needReconnect counts each 196612 result and agrees for the first three. Counts 1, 2 and 3
     * return true and the fourth returns false, until reset196612ReconnectInfo puts the counter
     * back to 0.
     */
    private static final int MAX_196612_RECONNECT = 3;

    /**
     * sendAVData routes the audio code and both video codes, and the two sendSensorData overloads
     * route most of the others. A code missing from the matching switch leaves that method's
     * result at -2.
     */
    public static final int SENSOR_TYPE_LOCATION = 201;    //位置传感器
    public static final int SENSOR_TYPE_ACCELEROMETER = 202;    //加速度传感器
    public static final int SENSOR_TYPE_ALTIMETER = 203;    //气压高度传感器
    public static final int SENSOR_TYPE_GYRO = 204;    //陀螺仪传感器
    public static final int SENSOR_TYPE_MAGNETOMETER = 205;    //地磁传感器
    public static final int SENSOR_TYPE_PEDOMETER = 206;    //计步传感器
    public static final int SENSOR_TYPE_PROXIMITY = 207;    //距离传感器
    public static final int SENSOR_TYPE_AMBIENT_LIGHT = 208;    //环境光线传感器
    public static final int SENSOR_TYPE_TEMPERATURE = 209;    //温度传感器
    public static final int SENSOR_TYPE_AUDIO = 211;    //麦克风音频
    public static final int SENSOR_TYPE_BACK_VIDEO = 212;    //后置视频
    public static final int SENSOR_TYPE_GRAVITY = 213;   //重力传感器
    public static final int SENSOR_TYPE_PICTURE = 214;   //图片文件
    public static final int SENSOR_TYPE_FRONT_VIDEO = 199;   //前置视频
    public static final int SENSOR_TYPE_STEP_DETECTOR = 215;   //步伐检测传感器
    public static final int SENSOR_TYPE_PRESSURE = 216;   //压力传感器
    public static final int SENSOR_TYPE_COMPASS = 217;  //罗盘传感器

    public static final int AUDIO_ENCODEC_AAC_SPECIAL_FRAME = 0;//AAC特殊帧
    public static final int AUDIO_ENCODEC_AAC_ORDINARY_FRAME = 1;//AAC普通帧
    public static final int AUDIO_ENCODEC_H264_SPS_FRAME = 0;//H264 SPS帧
    public static final int AUDIO_ENCODEC_H264_PPS_FRAME = 1;//H264 PPS帧
    public static final int AUDIO_ENCODEC_H264_I_FRAME = 2;//H264 I帧
    public static final int AUDIO_ENCODEC_H264_P_FRAME = 3;//H264 P帧

    /**
     * When true, init loads the library by name with System.loadLibrary instead of a file path or
     * a network fetch, and onSoLoaded passes the same flag to SWDataSourceWebrtc.
     */
    private static Boolean sUseLocalSo = false;
    private static boolean sUseWebRtc;
    /**
     * Passed to the library check in the network branch of init. The public init without
     * isNeedSign sets it to 3 before delegating.
     */
    private static int sCurrentSoType = 1;

    /**
     * Set to the display given to setParams once a streaming mode is found, and cleared by
     * internalRelease. sendRoller, setOrientation and hideLocalKeyboard read it without taking a
     * lock.
     */
    SdkView mSdkView;
    /**
     * Read and written only under lockDataSource, because hard2softStop and internalRelease can
     * null it from another thread. When it is null, each forwarding method returns its own value
     * (-1, -2, -4 or nothing).
     */
    private SWDataSource mSwDataSource;
    /**
     * Guarded by lockPlayer. setParams and start hold both locks at once, and both take lockPlayer
     * first with lockDataSource nested inside it.
     */
    SWPlayerImpl mSwPlayer;
    private Activity mActivity;

    /**
     * Set by the local-load branch of init after SWRuntime is initialised. While it is true, each
     * init call reports code 0 at once and loads nothing.
     */
    static boolean sIsInited;

    /**
     * The public hosts testNetState pings beside the control line, each with its port; BgsSdk
     * points them at its debug platform address when one is set.
     */
    public static Map<String, Integer> sNetTestHosts = Map.of("www.baidu.com", 443, "www.tencent.com", 443,
            "www.taobao.com", 443);

    /**
     * Built in the constructor on mHandlerThread's looper, so posted stop, start, release and
     * net-test work runs off the caller's thread. internalRelease empties its queue and nulls it.
     */
    PlaySdkManagerHandler mManagerHandler;
    private HandlerThread mHandlerThread;

    /**
     * -1 until a decode type is chosen. setParams, setVideoLevels and setVideoLevel(VideoLevel)
     * fill it from the saved keyEncodeType, then from the first level's positive encodeType, then
     * with H264. The HEVC failure path forces H264.
     */
    int mVideoDecodeType = -1;
    /**
     * Set to H264 by handleHardDecodeError and -1 otherwise. When it is positive, setParams lets
     * it override every other choice except software decoding. internalRelease resets it.
     */
    int mChangeVideoDecodeType = -1;
    private boolean isChangeVideoDecodeType = false;

    private String mPackageName;
    /**
     * Keeps the apiLevel the caller passed. mApiLevel is rewritten by setParams to 3 for p2p and 4
     * for gw, and reConnect reconnects in place only when mApiLevel is 3 or 4.
     */
    int mOriginalApiLevel;
    private int mUseSSL;
    int mApiLevel;
    private String mPadCode;

    SWDataSourceListener mSWDataSourceListener;
    /**
     * Replaced by the play info's own list at the end of a successful setParams, so
     * setVideoLevel(int) indexes into whichever list came last.
     */
    private VideoLevel[] mVideoLevels = null;
    private VideoLevel mVideoLevel = null;
    /**
     * setParams reads this to pick the display and whether H264 is forced, and hard2softStart uses
     * it to build the new player. The non-HEVC error path and switchToSoftDecode change it to
     * software.
     */
    private int mDecodeType = SWPlayerImpl.DECODE_TYPE_HARD;
    private int mBusinessType = 0;
    private int mAutoControlVideoQuality = 0;
    public boolean mIsAudioResume = true;
    /**
     * pause takes this snapshot of whether an error was already reported. When it is true, resume
     * returns early without reporting 10007.
     */
    public boolean mHasErrCode = false;
    protected volatile boolean isReportErrCode = false;
    /**
     * Line name that setParams hands to ControlLineUtil.getLineType to choose
     * swPlayInfo.currentLine. Set by setSelectLine or switchBackupServer.
     */
    private String selectLine = "";

    /**
     * Set by internalStop and never cleared in this class. Afterwards setParams returns -4, start
     * returns -3, and reConnect, reStart and the decode-switch paths do nothing.
     */
    protected volatile boolean isStoped = false;

    /**
     * Chooses the branch of handleHardDecodeError. When true, it switches decoders and restarts.
     * When false, it reports the error to the listener unless the H265-to-H264 fallback applies.
     */
    private boolean mCanSwitchDecodeMode = true;
    private boolean mIsSdkCollectVideo = false;
    private boolean mIsSdkCollectAudio = false;

    private boolean mVideoTimestamp = true;
    private boolean mAudioTimestamp = false;

    /**
     * Number of frames to discard, pushed to each new data source by setParams. It stays 30 until
     * setDiscardVideoFrameNum changes it.
     */
    private int mDiscardVideoNum = 30;


    /**
     * Set when handleHardDecodeError begins a decoder switch, so further errors do not begin
     * another. start clears it for the next run.
     */
    private AtomicBoolean mIsSwitchDecodeModing = new AtomicBoolean(false);
    /**
     * Encode type used instead of H264 when the H265 stream mode is 2. Only positive values are
     * accepted, and an HEVC decode failure or a new manager resets it to -1.
     */
    private int mForceUseEncodeType = -1;
    int mHandlerNoSupportStreamNum = 0;
    private boolean useWs = false;
    /**
     * 0 for a normal start. switchBackupServer sets 1, 3 or 4. checkStreamingMode forces tcp for 1
     * and tcpP2P for 4, and any value of 1 or more sends reConnect down the full stop-and-restart
     * path.
     */
    int restartStreamingProtocol = 0;
    private boolean autoTcp = true;

    /**
     * One-shot guard for onJniException. Each setParams clears it, so a new session can report
     * again.
     */
    boolean isMciHandlerException = false;


    final Object lockPlayer = new Object();
    private final Object lockDataSource = new Object();
    SWPlayInfo mSWPlayInfo;
    protected int navBarState = -1;
    protected boolean remoteKeyboardActive = true;


    /**
     * Counts 196612 results since the last reset196612ReconnectInfo. incrementAndGet keeps the
     * count correct when several threads report at once.
     */
    private AtomicInteger err196612ReconnectCount = new AtomicInteger(0);

    /**
     * Each error path in this class passes the error code to errCodeNotify on this listener before
     * the data source listener hears onDisconnected.
     */
    InternalListener mInternalListener = new PlaySdkManagerInternalListener(this);

    /**
     * Shared play and error state. internalRelease sets it to null, which is why each use here
     * checks it first. setParams hands the same object to every new data source.
     */
    private CommonStates commonStates = new CommonStates();

    /**
     * Created in the constructor. baseInfo is its BaseInfo, which is stamped with start and stop
     * times and passed to TrackingUtils on decode switches and reconnects.
     */
    SdkTrackingData sdkTrackingData;
    BaseInfo baseInfo;

    // Picks the streaming mode; stream mode list, api level, protocol mode and restart protocol override in turn
    private String checkStreamingMode(SWPlayInfo mSWPlayInfo) {
        // Stays null when no candidate's control info is valid. setParams then returns -5, which
        // also covers a null swPlayInfo.
        String mode = null;
        if (mSWPlayInfo != null) {

            // Every mode that is picked is also written back with setWebrtcMode, so the play
            // info's mode matches the returned value.
            String[] streamModeList = mSWPlayInfo.getStreamModeList();

            if (streamModeList != null) {

                // Entries are tried in list order, and the first one with valid control info wins.
                // For example, ["3","1"] with valid gw info gives gw even when p2p is also valid.
                for (String streamMode : streamModeList) {

                    if (!TextUtils.isEmpty(streamMode)) {
                        switch (streamMode) {
                            case "1":
                                if (mSWPlayInfo.checkControlInfoIsValid("p2p")) {
                                    mSWPlayInfo.setWebrtcMode("p2p");
                                    mode = "p2p";
                                }
                                break;
                            case "2":
                                if (mSWPlayInfo.checkControlInfoIsValid("tcpP2P")) {
                                    mSWPlayInfo.setWebrtcMode("tcpP2P");
                                    mode = "tcpP2P";
                                }
                                break;
                            case "3":
                                if (mSWPlayInfo.checkControlInfoIsValid("gw")) {
                                    mSWPlayInfo.setWebrtcMode("gw");
                                    mode = "gw";
                                }

                                break;
                            case "4":
                                if (mSWPlayInfo.checkControlInfoIsValid("tcp")) {
                                    mSWPlayInfo.setWebrtcMode("tcp");
                                    mode = "tcp";
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    if (!TextUtils.isEmpty(mode)) {
                        break;
                    }
                }
            }
            // Each later rule replaces the earlier pick only when its own mode is valid, otherwise
            // the earlier pick stays. An api level of 3 prefers p2p and 4 prefers gw.
            if (3 == mApiLevel) {
                if (mSWPlayInfo.checkControlInfoIsValid("p2p")) {
                    mSWPlayInfo.setWebrtcMode("p2p");
                    mode = "p2p";
                }
            } else if (4 == mApiLevel) {
                if (mSWPlayInfo.checkControlInfoIsValid("gw")) {
                    mSWPlayInfo.setWebrtcMode("gw");
                    mode = "gw";
                }
            }
            // The global protocol mode is a single value, so at most one branch of this block and
            // the next one applies: 1 means tcp and 2 means gw.
            if (1 == CommonUtils.getProtocolMode()) {

                if (mSWPlayInfo.checkControlInfoIsValid("tcp")) {
                    mSWPlayInfo.setWebrtcMode("tcp");
                    mode = "tcp";

                }

            } else if (2 == CommonUtils.getProtocolMode()) {
                if (mSWPlayInfo.checkControlInfoIsValid("gw")) {
                    mSWPlayInfo.setWebrtcMode("gw");
                    mode = "gw";

                }
            }

            // Protocol mode 3 asks for p2p and 4 for tcpP2P.
            if (3 == CommonUtils.getProtocolMode()) {

                if (mSWPlayInfo.checkControlInfoIsValid("p2p")) {
                    mSWPlayInfo.setWebrtcMode("p2p");
                    mode = "p2p";

                }

            } else if (4 == CommonUtils.getProtocolMode()) {
                if (mSWPlayInfo.checkControlInfoIsValid("tcpP2P")) {
                    mSWPlayInfo.setWebrtcMode("tcpP2P");
                    mode = "tcpP2P";

                }
            }

            // A backup-line switch has the last word: it keeps tcp for 1 or tcpP2P for 4. If that
            // mode has no valid control info, the earlier pick is kept and only a log line is
            // written. For example, a list pick of p2p with restart value 1 and valid tcp info
            // ends as tcp.
            if (restartStreamingProtocol == 1) {
                if (mSWPlayInfo.checkControlInfoIsValid("tcp")) {
                    mSWPlayInfo.setWebrtcMode("tcp");
                    mode = "tcp";

                } else {
                    SWLog.i(TAG, "restart don't support Tcp");
                }

            } else if (restartStreamingProtocol == 4) {
                if (mSWPlayInfo.checkControlInfoIsValid("tcpP2P")) {
                    mSWPlayInfo.setWebrtcMode("tcpP2P");
                    mode = "tcpP2P";
                } else {
                    SWLog.i(TAG, "restart don't support TcpP2P");
                }
            }

            // Nothing chosen yet means setWebrtcMode never ran, so getWebrtcMode still holds the
            // mode the info arrived with. It is retried here, and any value other than p2p, tcpP2P
            // or gw is treated as tcp.
            if (TextUtils.isEmpty(mode)) {

                if (!TextUtils.isEmpty(mSWPlayInfo.getWebrtcMode())) {

                    switch (mSWPlayInfo.getWebrtcMode()) {
                        case "p2p":
                            if (mSWPlayInfo.checkControlInfoIsValid("p2p")) {
                                mSWPlayInfo.setWebrtcMode("p2p");
                                mode = "p2p";
                            }
                            break;
                        case "tcpP2P":
                            if (mSWPlayInfo.checkControlInfoIsValid("tcpP2P")) {
                                mSWPlayInfo.setWebrtcMode("tcpP2P");
                                mode = "tcpP2P";
                            }
                            break;
                        case "gw":
                            if (mSWPlayInfo.checkControlInfoIsValid("gw")) {
                                mSWPlayInfo.setWebrtcMode("gw");
                                mode = "gw";
                            }
                            break;
                        default:
                            if (mSWPlayInfo.checkControlInfoIsValid("tcp")) {
                                mSWPlayInfo.setWebrtcMode("tcp");
                                mode = "tcp";
                            }
                            break;
                    }
                }

                // The last resort tries p2p, then tcpP2P, then tcp. gw is reached only through the
                // list, the api level or the protocol mode.
                if (TextUtils.isEmpty(mode)) {

                    if (mSWPlayInfo.checkControlInfoIsValid("p2p")) {
                        mSWPlayInfo.setWebrtcMode("p2p");
                        mode = "p2p";
                    } else if (mSWPlayInfo.checkControlInfoIsValid("tcpP2P")) {
                        mSWPlayInfo.setWebrtcMode("tcpP2P");
                        mode = "tcpP2P";
                    } else if (mSWPlayInfo.checkControlInfoIsValid("tcp")) {
                        mSWPlayInfo.setWebrtcMode("tcp");
                        mode = "tcp";
                    }
                }

            }


        }
        return mode;
    }


    /**
     * True when the info's mode is p2p. Protocol mode 3 forces true and 2 forces false, whatever
     * the info says.
     */
    private boolean checkUseP2P(SWPlayInfo mSWPlayInfo) {
        boolean isP2p = mSWPlayInfo != null && "p2p".equals(mSWPlayInfo.getWebrtcMode());
        if (3 == CommonUtils.getProtocolMode()) {
            isP2p = true;
        } else if (2 == CommonUtils.getProtocolMode()) {
            isP2p = false;
        }
        return isP2p;
    }


    /**
     * Defaults to hardware decoding.
     */
    public PlaySdkManager(Context context) {
        this(context, false);
    }


    /**
     * Handles the first hard decode error of a session: it either switches decoders and restarts
     * or reports the error. At the end it marks the error, so later ones are ignored until start
     * clears the flag.
     */
    private void handleHardDecodeError(int errCode, String eventMessage) {

        SWLog.d(TAG, " onErrorCallBack errCode: " + errCode + " errMsg: " + eventMessage);
        // 1 means paused. While paused, no restart is posted from here.
        int pauseState = 0;
        if (commonStates != null && commonStates.getPlayState() != null) {
            pauseState = commonStates.getPlayState().getPauseState();
        }

        if (!isStoped) {
            if (mCanSwitchDecodeMode) {

                if (!mIsSwitchDecodeModing.get()) {

                    // Acts only when nothing is reported yet and no earlier hard decode error was
                    // seen, so one failure yields at most one switch.
                    if (commonStates != null
                            && !commonStates.isReportErrCode()
                            && !commonStates.isHardDecodeError()) {
                        mIsSwitchDecodeModing.set(true);
                        // When paused, the switch is deferred. resume reads this flag and
                        // reconnects if no error was reported in the meantime.
                        if (pauseState == 1) {

                            if (commonStates != null) {
                                commonStates.setNeedRestartHardDecode(true);
                            }
                        } else {
                            // An HEVC failure falls back to H264 hardware decoding and saves that
                            // choice under keyEncodeType, so later setParams calls start with
                            // H264. The uploaded code is 10015 when the H265 stream mode is 2 and
                            // 10010 otherwise.
                            if ("video/hevc".equals(SWDataSource.sDecodeMimeType)) {

                                int errorCode;
                                if (2 == CommonUtils.getH265StreamMode()) {
                                    errorCode = 10015;
                                } else {
                                    errorCode = 10010;
                                }

                                mVideoDecodeType = CommonUtils.VIDEO_DECODE_TYPE_H264;
                                mForceUseEncodeType = -1;
                                mChangeVideoDecodeType = CommonUtils.VIDEO_DECODE_TYPE_H264;
                                CommonUtils.saveEncodeType("keyEncodeType", mChangeVideoDecodeType);
                                TrackingUtils.handlerChangedStartDecodeInfo("H265HardDecode", "H264HardDecode", baseInfo);
                                StatisticsHelper.upErrLog(errorCode);
                            } else {
                                // Any other failure moves to software decoding with H264 and
                                // uploads the original errCode.
                                mDecodeType = SWPlayerImpl.DECODE_TYPE_SOFT;
                                mChangeVideoDecodeType = CommonUtils.VIDEO_DECODE_TYPE_H264;
                                TrackingUtils.handlerChangedStartDecodeInfo("H264HardDecode", "H264SoftDecode", baseInfo);
                                StatisticsHelper.upErrLog(errCode);
                            }
                            isChangeVideoDecodeType = true;

                            // The stop message is posted only after the new decode settings are
                            // stored, so a following setParams reads them.
                            HandlerUtils.sendEmptyMessage(mManagerHandler, HANDLER_RCONNECT_STOP);
                        }
                    }
                }
            } else {
                // Without automatic switching, the error is stored in commonStates. A session that
                // is not paused then either falls back from HEVC to H264 and posts a stop, or
                // reports errCode through errCodeNotify and onDisconnected(false, errCode).
                if (mSWDataSourceListener != null) {
                    int errorCode = errCode;
                    if (commonStates != null && !commonStates.isReportErrCode()
                            && !commonStates.isHardDecodeError()) {
                        if (commonStates != null) {
                            commonStates.setErrCode(errCode);
                        }

                        if (pauseState != 1) {

                            if ("video/hevc".equals(SWDataSource.sDecodeMimeType)) {
                                mVideoDecodeType = CommonUtils.VIDEO_DECODE_TYPE_H264;
                                mForceUseEncodeType = -1;
                                mChangeVideoDecodeType = CommonUtils.VIDEO_DECODE_TYPE_H264;
                                if (2 == CommonUtils.getH265StreamMode()) {
                                    errorCode = 10015;

                                } else {
                                    errorCode = 10010;
                                }
                                CommonUtils.saveEncodeType("keyEncodeType", mVideoDecodeType);
                                isChangeVideoDecodeType = true;
                                TrackingUtils.handlerChangedStartDecodeInfo("H265HardDecode", "H264HardDecode", baseInfo);
                                HandlerUtils.sendEmptyMessage(mManagerHandler, HANDLER_RCONNECT_STOP);
                            }
                            StatisticsHelper.upErrLog(errorCode);

                            // The replacement codes differ from errCode, so an HEVC fallback is
                            // uploaded but not reported as a disconnect, unless errCode already
                            // equals the replacement code.
                            if (errorCode == errCode) {
                                if (mInternalListener != null) {
                                    mInternalListener.errCodeNotify(errCode);
                                }
                                mSWDataSourceListener.onDisconnected(false, errCode);
                            }
                        }
                    }
                }
            }
        }

        // Set on every path, even when stopped, so later errors in this session fail the checks
        // above.
        if (commonStates != null) {
            commonStates.setHardDecodeError(true);
        }
    }

    /**
     * Rebuilds the player with the current mDecodeType and replays setParams with the stored
     * arguments, which creates a fresh data source. It then restores the audio state and starts
     * through start(false), so uploads count this as an automatic reconnect.
     */
    final void hard2softStart() {
        SWLog.i("hard decode change to soft start mDecodeType: " + mDecodeType);

        synchronized (lockPlayer) {

            mSwPlayer = SWPlayerImpl.create(mActivity, mDecodeType);
        }


        setParams(mSWPlayInfo, mPackageName, mApiLevel, mUseSSL, mSdkView, mSWDataSourceListener);
        audioPauseOrResume(mIsAudioResume);
        int res = start(false);
        SWLog.i("hard decode change to soft start ret: " + res);
    }


    /**
     * Tears the session down for a decode switch or reconnect. With restart=true it fully releases
     * and nulls the player and posts HANDLER_RCONNECT_START after 500 ms. With false it calls
     * release(false) and keeps the object. When isStoped is set, the data source and player are
     * left untouched.
     */
    final void hard2softStop(boolean restart) {
        synchronized (lockPlayer) {
            if (mSwPlayer != null) {
                // The hard decode listener is removed first, so errors raised during teardown do
                // not reach handleHardDecodeError.
                mSwPlayer.setOnHardDecodeErrorListener(null);
            }
        }
        HandlerAV.stop();
        synchronized (lockDataSource) {
            if (!isStoped) {
                mSwDataSource = null;
            }
        }

        synchronized (lockPlayer) {
            if (mSwPlayer != null && !isStoped) {

                SWLog.i("hard decode change to soft stop restartNow: " + restart);
                mSwPlayer.stop();
                mSwPlayer.detachDisplay();
                if (restart) {
                    mSwPlayer.release();
                    mSwPlayer = null;
                } else {
                    mSwPlayer.release(false);
                }
            }
        }
        // Any pending start is removed first, so a burst of restarts leaves a single start 500 ms
        // after the last one.
        if (restart) {
            HandlerUtils.removeMessages(mManagerHandler, HANDLER_RCONNECT_START);
            HandlerUtils.sendEmptyMessageDelayed(mManagerHandler, HANDLER_RCONNECT_START, 500);
        }
    }

    /**
     * Public entry point. It selects so type 3, wraps the caller's listener in PlayInitDispatcher,
     * and passes initNum 1 and isNeedSign false to the full init.
     */
    public static void init(Application application, String fileName, int logLevel, Boolean writeLogToFile,
                            PlayInitListener listener,
                            String hostUrl, String token, String userId, Boolean use64BitSo, String logDir) {
        StatisticsHelper.setFilePath(logDir);
        setSoType(3);
        // once the so is loaded, continue with the webrtc initialization (onSoLoaded)
        PlayInitListener playInitDispatcher = new PlayInitDispatcher(application, logLevel, writeLogToFile, hostUrl, token,
                userId, use64BitSo, listener);
        init(application, fileName, logLevel, writeLogToFile, playInitDispatcher, hostUrl, token,
                userId, use64BitSo, logDir, 1, false);
    }

    /**
     * Code 0 marks the native library loaded, checks and uploads H265 support, then initialises
     * the WebRTC data source with the same arguments and the caller's listener. A nonzero code
     * goes to the listener unchanged.
     */
    static void onSoLoaded(Application application, int logLevel, Boolean writeLogToFile, String hostUrl, String token,
                           String userId, Boolean use64BitSo, PlayInitListener listener, int code, String msg) {
        if (code == 0) {
            SWLog.setSoLoadSuccess(true);
            CheckH265.getH265SupportInfo();
            StatisticsHelper.upLogH265Info();
            SWDataSourceWebrtc.setUseLocalSo(sUseLocalSo);
            SWDataSourceWebrtc.init(application, logLevel, writeLogToFile, true, hostUrl, token, userId, use64BitSo, listener);
        } else if (listener != null) {
            listener.initCallBack(code, msg);
        }
    }

    /**
     * Final teardown. It stops AV handling, empties and quits the handler thread, then drops
     * shared state, play info, levels, view and data source, so the manager holds no session
     * objects.
     */
    final void internalRelease() {

        SWLog.i("internalRelease");
        HandlerAV.release();

        if (commonStates != null && commonStates.getPlayState() != null) {
            commonStates.getPlayState().setReleaseState(1);
        }

        // The queue is emptied before quitSafely, so no stop, start or net-test message runs after
        // release.
        if (mManagerHandler != null) {
            mManagerHandler.removeCallbacksAndMessages(null);
            mManagerHandler = null;
        }

        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        commonStates = null;
        mSWPlayInfo = null;
        mChangeVideoDecodeType = -1;
        mHandlerNoSupportStreamNum = 0;
        mVideoLevel = null;
        mVideoLevels = null;
        mSdkView = null;
        synchronized (lockDataSource) {
            mSwDataSource = null;
        }
        mActivity = null;
        mIsSdkCollectVideo = false;
        mIsSdkCollectAudio = false;

        if (commonStates != null && commonStates.getPlayState() != null) {
            commonStates.getPlayState().setReleaseState(2);
        }
        SWLog.i("internalRelease end");
    }

    /**
     * Synchronized on the manager. It marks the manager stopped for good, clears the error state,
     * drops the data source listener so no later callback reaches the caller, and stops AV
     * handling.
     */
    final synchronized void internalStop() {

        SWLog.i("internalStop");
        if (commonStates != null && commonStates.getPlayState() != null) {
            commonStates.getPlayState().setStoppingState(1);
        }
        isStoped = true;
        if (commonStates != null) {
            commonStates.setReportErrCode(false);
            commonStates.setErrCode(-1);
        }
        mSWDataSourceListener = null;
        HandlerAV.stop();
        if (commonStates != null && commonStates.getPlayState() != null) {
            commonStates.getPlayState().setStoppingState(2);
        }
        SWLog.i("internalStop end");
    }

    /** The first exception in a WebRTC callback ends the session with 10014. */
    static void onJniException(PlaySdkManager manager, Exception e, String eventMessage) {
        if (!manager.isMciHandlerException) {
            manager.isMciHandlerException = true;
            StatisticsHelper.upErrLog(10014, eventMessage, 1);
            SWLog.ex("JNICallJavaException", e);
            if (manager.mInternalListener != null) {
                manager.mInternalListener.errCodeNotify(10014);
            }
            // The disconnect goes through the data source under lockDataSource, so a concurrent
            // release cannot null it between the check and the call.
            synchronized (manager.lockDataSource) {
                if (manager.mSwDataSource != null) {
                    manager.mSwDataSource.handleDisconnect(10014, "WebRtcJNICallJavaException");
                }
            }
        }
    }

    /**
     * Static entry to handleHardDecodeError for code that holds a manager reference.
     */
    static void onHardDecodeError(PlaySdkManager manager, int errCode, String errMsg) {
        manager.handleHardDecodeError(errCode, errMsg);
    }

    public static boolean isUseWebRtc() {
        return sUseWebRtc;
    }

    /**
     * Only 196612 counts. Any other ret returns false without touching the counter.
     */
    final boolean needReconnect(int ret) {

        boolean isNeed = false;
        if (ret == 196612) {

            if (err196612ReconnectCount.incrementAndGet() <= MAX_196612_RECONNECT) {
                SWLog.i("reconnect for 196612, num： " + err196612ReconnectCount.get());
                isNeed = true;
            }
        }
        return isNeed;
    }


    public static void requestCheckH265() {
        CheckH265.requestCheckH265();
    }

    /**
     * Puts the 196612 counter back to 0, so needReconnect allows three more reconnects.
     */
    final void reset196612ReconnectInfo() {

        err196612ReconnectCount.set(0);
    }


    public static void setAutoCheckH265(boolean isAutoCheck) {
        CheckH265.setAllowH265(isAutoCheck);
    }

    public static void setRequestH265Timeout(long recheckTimeout, int requestTimeout) {

        CheckH265.setRecheckRequestTimeout(recheckTimeout);
        CheckH265.setRequestTimeout(requestTimeout);
    }

    public static void setRequestH265Url(String url) {
        CheckH265.setUrl(url);
    }


    public static void setSdkHandleNotSupportVideo(boolean isSdkHandle) {
        Util.setSdkHandleNotSupportVideo(isSdkHandle);
    }


    public static void setSoType(int soType) {
        sCurrentSoType = soType;
    }

    public static void setUseLocalSo(boolean isLocal) {
        sUseLocalSo = isLocal;
    }

    public static void setUseWebRtc(boolean isUseWebRtc) {
        sUseWebRtc = isUseWebRtc;
    }

    /**
     * The state is stored so hard2softStart and resume can apply it to a new or resumed player.
     */
    public void audioPauseOrResume(boolean resume) {
        mIsAudioResume = resume;
        synchronized (lockPlayer) {
            if (mSwPlayer != null) {
                mSwPlayer.audioPauseResume(resume);
            }
        }
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.audioPauseOrResume(resume);
            }
        }
    }

    /**
     * Read by handleHardDecodeError when an error arrives, so a change affects only later errors.
     */
    public void autoSwitchDecodeMode(boolean canSwitchDecodeMode) {
        mCanSwitchDecodeMode = canSwitchDecodeMode;
    }

    public void copyToRemote(byte[] value) {
        copyToRemote(value, true);
    }

    /**
     * Returns -1 when no data source exists.
     */
    public int currentControlMode() {
        int ret;
        synchronized (lockDataSource) {
            if (mSwDataSource == null) {
                return -1;
            }
            ret = mSwDataSource.currentControlMode();
        }
        return ret;
    }

    public SdkView getMCISdkView() {
        return mSdkView;
    }

    public int getNavBarState() {
        return navBarState;
    }

    public String getPadCode() {
        return mPadCode;
    }

    public String getProtocolType() {
        String ret = null;
        synchronized (lockDataSource) {

            if (mSwDataSource != null) {
                ret = mSwDataSource.getProtocolType();
            }
        }

        return ret;
    }

    public SdkTrackingData getSdkTrackingData() {
        return sdkTrackingData;
    }

    /**
     * Maps each supported line to 1 when it is the current line and 0 otherwise, for example
     * {"lineA":1,"lineB":0}. Without play info the result is "{}".
     */
    public String getSupportLineInfo() {
        JSONObject supportLines = new JSONObject();
        if (mSWPlayInfo != null) {
            try {
                for (String line : (Set<String>) mSWPlayInfo.supportLines) {
                    supportLines.put(line, TextUtils.equals(mSWPlayInfo.currentLine, line) ? 1 : 0);
                }
            } catch (JSONException e) {
                SWLog.ex(TAG, e);
            }
        }
        SWLog.i("getSupportLineInfo: " + supportLines);
        return supportLines.toString();
    }

    public String getVersion() {
        return "2.27.0";
    }

    /**
     * Returns -2 when no data source exists.
     */
    public int getVideoLevel() {
        synchronized (lockDataSource) {
            if (mSwDataSource == null) {
                return -2;
            }
            return mSwDataSource.getVideoLevel();
        }
    }

    /**
     * Posted to the view with no delay, so the task runs on the view's UI thread. Before setParams
     * sets mSdkView, nothing is posted.
     */
    public void hideLocalKeyboard() {
        try {
            View view = mSdkView;
            if (view != null) {
                view.postDelayed(new PlaySdkManagerHideKeyboardTask(this), 0);
            }
        } catch (Exception e) {
            SWLog.ex("hideLocalKeyboard", e);
        }
    }

    public boolean isAudioResume() {
        return mIsAudioResume;
    }

    public boolean isRemoteKeyboardActive() {
        return remoteKeyboardActive;
    }

    /**
     * Returns -1 without a data source.
     */
    public int keepLive() {
        synchronized (lockDataSource) {
            if (mSwDataSource == null) {
                return -1;
            }
            return mSwDataSource.keepLive();
        }
    }

    public void openCamera() {
        HandlerAV.openCamera();
    }

    public void openMic() {
        HandlerAV.openMic();
    }

    /**
     * Pauses the stream. The source is paused, whether an error was already reported is saved for
     * resume, the pause state and time are recorded, and AV handling and reconnects stop unless
     * the activity is finishing.
     */
    public void pause() {
        SWLog.i("pause");
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.pause();
            }
        }
        if (commonStates != null) {
            // resume checks this snapshot to avoid reporting the same failure a second time.
            mHasErrCode = commonStates.isReportErrCode();
        }
        if (commonStates != null && commonStates.getPlayState() != null) {
            commonStates.getPlayState().setPauseState(1);
        }
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.resetTime(false);
                // When the activity is finishing, AV handling, the AV transfer and the reconnect
                // setting are left as they are.
                if (mActivity == null || !mActivity.isFinishing()) {
                    HandlerAV.pause();
                    mSwDataSource.aAVTransReq(0);
                    mSwDataSource.setReconnectable(false);
                }
            }
        }
        // resume measures the pause length from this time.
        Util.setPauseTime(System.currentTimeMillis());
        synchronized (lockPlayer) {
            if (mSwPlayer != null) {
                mSwPlayer.pause();
            }
        }
        SWLog.i("pause end");
    }


    /**
     * Chooses between an in-place reconnect and a full restart. In place needs no pending
     * backup-line switch, a data source, a manager that is not stopped, and mApiLevel 3 or 4,
     * which setParams sets for p2p and gw. Every other case that is not stopped posts
     * HANDLER_RCONNECT_STOP after dropping any pending one.
     */
    public void reConnect() {
        SWLog.i("reConnect isStoped：" + isStoped
                + ", mApiLevel: " + mApiLevel
                + ", restartStreamingProtocol: " + restartStreamingProtocol);
        synchronized (lockDataSource) {

            if (restartStreamingProtocol < 1
                    && mSwDataSource != null
                    && !isStoped
                    && (mApiLevel == 3 || mApiLevel == 4)) {
                if (commonStates != null) {
                    // The error state is cleared so failures during the reconnect can be reported
                    // again.
                    commonStates.setReportErrCode(false);
                    commonStates.setErrCode(-1);
                }
                TrackingUtils.handlerFreeTime(sdkTrackingData, baseInfo);
                mSwDataSource.requestReconnect();
            } else if (!isStoped) {
                TrackingUtils.handlerFreeTime(sdkTrackingData, baseInfo);
                HandlerUtils.removeMessages(mManagerHandler, HANDLER_RCONNECT_STOP);
                HandlerUtils.sendEmptyMessage(mManagerHandler, HANDLER_RCONNECT_STOP);
                SWLog.i("reConnect end");
            }
        }
    }

    /**
     * Posts a start without a stop, after dropping pending stop and start messages, so the fresh
     * start replaces any queued one. Does nothing once stopped.
     */
    public void reStart() {
        SWLog.i("reStart isStoped：" + isStoped);
        if (!isStoped) {
            TrackingUtils.handlerFreeTime(sdkTrackingData, baseInfo);
            HandlerUtils.removeMessages(mManagerHandler, HANDLER_RCONNECT_STOP);
            HandlerUtils.removeMessages(mManagerHandler, HANDLER_RCONNECT_START);
            HandlerUtils.sendEmptyMessage(mManagerHandler, HANDLER_RCONNECT_START);
            SWLog.i("reStart end");
        }

    }

    /**
     * The release work is posted to the handler, but the player is detached and released here on
     * the caller's thread under lockPlayer. The global protocol mode and the WebRTC exception hook
     * are reset for the next session.
     */
    public void release() {

        SWLog.i("release");
        MciHandlerException.sWebrtcException = null;
        HandlerUtils.sendEmptyMessage(mManagerHandler, HANDLER_SDK_RELEASE);
        CommonUtils.setProtocolMode(0);
        synchronized (lockPlayer) {
            if (null != mSwPlayer) {
                mSwPlayer.detachDisplay();
                mSwPlayer.release();
                mSwPlayer = null;
            }
        }
    }

    /**
     * Cancels the net test that start schedules.
     */
    public void removeNetTest() {
        HandlerUtils.removeMessages(mManagerHandler, HANDLER_TEST_NET_STATE);
    }

    public void requestTimeStamp(boolean isAudio, boolean isVideo) {
        mAudioTimestamp = isAudio;
        mVideoTimestamp = isVideo;
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.requestTimeStamp(isAudio, isVideo);
            }
        }
    }

    /**
     * Runs only after pause (pause state 1). From the error and timing state it decides whether to
     * report 10007 and stop, resume and reconnect, or simply resume.
     */
    public void resume() {

        int pauseState = 0;
        if (commonStates != null && commonStates.getPlayState() != null) {
            pauseState = commonStates.getPlayState().getPauseState();
        }
        SWLog.i("resume pauseState: " + pauseState);
        if (1 != pauseState) {

            SWLog.i("resume don't call pasue");
            return;
        }
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.resume();
            }
        }

        boolean isNeedReturn = false;
        boolean isNeedRestart = false;

        final long currentTime = System.currentTimeMillis();
        long lastErrTime = -1;
        long reConnecttingTime = -1;
        if (commonStates != null) {
            lastErrTime = commonStates.getErrTime();
            reConnecttingTime = commonStates.getReConnecttingTime();
        }
        // pauseGap is the time since pause, errGap the time since the last error, and reconnectGap
        // the time spent reconnecting (0 when no reconnect is under way).
        final long pauseGap = currentTime - Util.getPauseTime();
        final long errGap = currentTime - lastErrTime;
        long reconnectGap = 0;
        if (reConnecttingTime > 0) {

            reconnectGap = currentTime - reConnecttingTime;
            SWLog.i("resume currentTime： " + currentTime + ", reConnecttingTime: " + reConnecttingTime + ", reconnectGap: " + reconnectGap);
        }
        // If an error was already reported before pause, the code below returns without reporting
        // again.
        if (!mHasErrCode) {

            // timed out while reconnecting, or the error happened during a long enough pause
            boolean isTimeout = reconnectGap > Util.getPauseTimeout() + Util.getPauseErrGap()
                    || (errGap >= Util.getPauseTimeout()
                    && pauseGap >= Util.getPauseTimeout() + Util.getPauseErrGap()
                    && lastErrTime > 0 && pauseGap > errGap);
            // Example with a pause timeout of 60000 ms and a pause error gap of 5000 ms: a pause
            // 70000 ms ago with an error 61000 ms ago is a timeout, because the error came after
            // the pause began and both gaps pass their limits. An error only 30000 ms ago is not a
            // timeout unless reconnecting has lasted over 65000 ms.
            if (commonStates != null ? commonStates.isReportErrCode() : false) {

                // Only an error reported during the pause matters here. A timeout ends the
                // session, a network error resumes and then reconnects, and any other error ends
                // the session.
                if (isTimeout) {
                    isNeedReturn = true;
                } else if (commonStates != null) {

                    if (Util.checkIsNetworkError(String.valueOf(commonStates.getErrCode()))) {
                        SWLog.i("resume restart, " + "timeoutErrGap： " + errGap + ", timeoutPauseGap: " + pauseGap + ", errorCode: " + commonStates.getErrCode());
                        isNeedRestart = true;
                    } else {
                        isNeedReturn = true;
                    }
                }
            }
        } else {

            isNeedReturn = true;
        }

        // Ending reports 10007 only when a listener is set and no error was reported before pause.
        // The original code is kept through LogBean.setPauseErrCode.
        if (isNeedReturn) {
            int errCode = -1;
            if (commonStates != null) {
                errCode = commonStates.getErrCode();
            }
            SWLog.i("resume return, timeoutErrGap： " + errGap + ", timeoutPauseGap: " + pauseGap + ", errorCode: " + errCode
                    + ", mSWDataSourceListener = " + mSWDataSourceListener + ", mHasErrCode: " + mHasErrCode);
            if (mSWDataSourceListener != null && !mHasErrCode) {
                LogBean.setPauseErrCode(errCode);
                StatisticsHelper.upErrLog(10007);
                if (mInternalListener != null) {
                    mInternalListener.errCodeNotify(10007);
                }
                mSWDataSourceListener.onDisconnected(false, 10007);
            }
            return;
        }

        boolean isReportErrCode = false;
        if (commonStates != null) {
            isReportErrCode = commonStates.isReportErrCode();
        }

        // With no error reported, a hard decode switch deferred during the pause leads to a
        // reconnect after resuming.
        if (!isReportErrCode) {

            if (commonStates != null && commonStates.isNeedRestartHardDecode()) {
                SWLog.i("resume restart, isReportErrCode: " + isReportErrCode + ", isNeedRestartHardDecode() true");
                isNeedRestart = true;
            }
        }

        HandlerAV.resume();
        if (commonStates != null) {
            commonStates.setErrTime(-1);
        }

        if (commonStates != null && commonStates.getPlayState() != null) {
            commonStates.getPlayState().setPauseState(2);
            commonStates.getPlayState().setResumeState(1);
        }
        // Undoes pause's steps: reconnects are allowed again, the time is reset and the AV
        // transfer is requested back.
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.setReconnectable(true);
                mSwDataSource.resetTime(true);
                mSwDataSource.aAVTransReq(3);
            }
        }
        synchronized (lockPlayer) {
            if (mSwPlayer != null) {
                mSwPlayer.resume();
                mSwPlayer.audioPauseResume(mIsAudioResume);
            }
        }
        if (commonStates != null && commonStates.getPlayState() != null) {
            commonStates.getPlayState().setResumeState(2);
        }
        SWLog.i("resume end");

        // The reconnect runs only after the player and AV handling have resumed.
        if (isNeedRestart) {
            reConnect();
        }
    }

    public void saveVideo(String path) {
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.saveVideo(path);
            }
        }
    }

    /**
     * Returns -1 without a data source.
     */
    public int screenCast(int screencastCode) {
        synchronized (lockDataSource) {
            if (mSwDataSource == null) {
                return -1;
            }
            return mSwDataSource.screenCast(screencastCode);
        }
    }

    /**
     * Returns -2 without a data source.
     */
    public int screenSharing(int sharingCode) {
        int ret = -2;
        synchronized (lockDataSource) {

            if (mSwDataSource != null) {
                ret = mSwDataSource.screenSharing(sharingCode);
            }

        }
        return ret;
    }

    /**
     * Returns -2 for a negative code or flag, empty data, no data source or an unrouted code.
     * Front and back video both go to sendVideo with the same flag.
     */
    public int sendAVData(int code, int flag, byte[] data) {
        if (code < 0) {
            Log.e(TAG, "sendAVData avType param value " + code + " is less than 0.");
            return -2;
        }
        if (flag < 0) {
            Log.e(TAG, "sendAVData frameType param value " + flag + " is less than 0.");
            return -2;
        }
        if (data == null || data.length == 0) {
            Log.e(TAG, "sendAVData data param value is empty.");
            return -2;
        }
        SWLog.d(12, "sendAVData avType: " + code + ", frameType: " + flag
                + ", len: " + data.length);
        int ret = -2;
        synchronized (lockDataSource) {

            if (mSwDataSource != null) {
                switch (code) {
                    case SENSOR_TYPE_AUDIO:
                        ret = mSwDataSource.sendAudio(flag, data);
                        break;
                    case SENSOR_TYPE_BACK_VIDEO:
                        ret = mSwDataSource.sendVideo(flag, data);
                        break;
                    case SENSOR_TYPE_FRONT_VIDEO:
                        ret = mSwDataSource.sendVideo(flag, data);
                        break;
                    default:
                }
            }
        }
        return ret;
    }

    public int sendControlGrant(boolean isGranted) {
        synchronized (lockDataSource) {
            if (mSwDataSource == null) {
                return -1;
            }
            return mSwDataSource.sendControlGrant(isGranted);
        }
    }

    /**
     * The empty check runs only when a data source exists; without one the call is dropped
     * silently.
     */
    public void sendInputString(byte[] value) {
        synchronized (lockDataSource) {

            if (mSwDataSource != null) {
                if (value == null || value.length == 0) {
                    Log.e(TAG, "sendInputString value param value is empty.");
                    return;
                }
                BLog.d("local_keyboard", Arrays.toString(value));
                mSwDataSource.sendInputString(value);
            }
        }

    }

    /**
     * Every failure returns -2. The null check comes first, so without a data source the arguments
     * are not validated. Two of the controller parameters are always sent as 0.
     */
    public int sendJoystickInput(int index, int pressed, int buttons, int lx, int ly, int rx, int ry) {
        SWLog.d(8, "sendJoystickInput index: " + index + ", pressed : "
                + pressed + ", buttons : " + buttons + ", lx : " + lx + ", ly : " + ly
                + ", rx : " + rx + ", ry : " + ry);
        synchronized (lockDataSource) {

            if (mSwDataSource == null) {
                return -2;
            }

            if (index < 0) {
                Log.e(TAG, "sendJoystickInput index param value " + index + " is less than 0 ");
                return -2;
            }

            if (pressed < 0) {
                Log.e(TAG, "sendJoystickInput pressed param value " + pressed + " is less than 0 ");
                return -2;
            }

            if (buttons < 0) {
                Log.e(TAG, "sendJoystickInput buttons param value " + buttons + " is less than 0 ");
                return -2;
            }

            return mSwDataSource.sendInputGameController(index, pressed, buttons, 0, 0, lx, ly, rx, ry);
        }
    }

    /**
     * Action -1 is a full key press, 0 and 1 map to the remote's 1 and 2, and other values pass
     * through unchanged. For example, (-1, KEYCODE_A) sends (1, A) then (2, A), while (-1,
     * KEYCODE_BACK) calls requestBack instead.
     */
    public void sendKeyEvent(int action, int keyCode) {
        SWLog.d(8, "sendKeyEvent action : " + action + ", keyCode: " + keyCode);
        synchronized (lockDataSource) {

            if (mSwDataSource != null) {
                if (action == -1) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_HOME:
                            mSwDataSource.requestHome();
                            break;
                        case KeyEvent.KEYCODE_BACK:
                            mSwDataSource.requestBack();
                            break;
                        case KeyEvent.KEYCODE_MENU:
                            mSwDataSource.requestMenu();
                            break;
                        default:
                            mSwDataSource.sendKeyEvent(1, keyCode);
                            mSwDataSource.sendKeyEvent(2, keyCode);
                            break;
                    }
                } else if (action == 0) {
                    mSwDataSource.sendKeyEvent(1, keyCode);
                } else if (action == 1) {
                    mSwDataSource.sendKeyEvent(2, keyCode);
                } else {
                    mSwDataSource.sendKeyEvent(action, keyCode);
                }
            }
        }
    }

    public void sendKeyboardType(int type) {
        synchronized (lockDataSource) {

            if (mSwDataSource != null) {
                if (type < 0) {
                    Log.e(TAG, "sendKeyboardType type param value " + type + " is less than 0 ");
                    return;
                }
                mSwDataSource.sendKeyboardType(type);
            }
        }
    }

    /**
     * Returns -2 without a data source.
     */
    public int sendLocationData(float longitude, float latitude, float altitude, float floor, float horizontalAccuracy,
                                float verticalAccuracy, float speed, float direction, String timestamp) {
        SWLog.d(11, "sendLocationData longitude: " + longitude + ", latitude: "
                + latitude + ", altitude: " + altitude + ", floor: " + floor +
                ", horizontalAccuracy: " + horizontalAccuracy + ", verticalAccuracy: " + verticalAccuracy
                + ", speed: " + speed + ", direction: "
                + direction + ", timestamp: " + timestamp);
        synchronized (lockDataSource) {

            if (mSwDataSource == null) {
                return -2;
            }
            return mSwDataSource.sendInputLocation(longitude,
                    latitude, altitude, floor, horizontalAccuracy,
                    verticalAccuracy, speed, direction, timestamp);


        }
    }

    /**
     * The event goes to the local display view's touch handling, not to the data source.
     */
    public void sendRoller(MotionEvent ev) {

        if (mSdkView != null && ev != null) {
            mSdkView.getSwDisplay().onTouchEvent(ev);
        }
    }

    /**
     * Handles single-value sensors only. A code outside the six cases, or no data source, returns
     * -2.
     */
    public int sendSensorData(int type, float data) {
        int result = -2;
        synchronized (lockDataSource) {

            if (mSwDataSource != null) {
                switch (type) {
                    case SENSOR_TYPE_PEDOMETER:
                        result = mSwDataSource.sendInputStepCount(data);
                        break;
                    case SENSOR_TYPE_PROXIMITY:
                        result = mSwDataSource.sendInputProximity(data);
                        break;
                    case SENSOR_TYPE_AMBIENT_LIGHT:
                        result = mSwDataSource.sendInputLight(data);
                        break;
                    case SENSOR_TYPE_TEMPERATURE:
                        result = mSwDataSource.sendInputTemperature(data);
                        break;
                    case SENSOR_TYPE_STEP_DETECTOR:
                        result = mSwDataSource.sendInputStepDetector(data);
                        break;
                    case SENSOR_TYPE_PRESSURE:
                        result = mSwDataSource.sendInputPressure(data);
                        break;
                    default:
                }
            }
        }
        return result;
    }

    /**
     * Reads at most the first three values as x, y and z; missing values stay 0 and extra ones are
     * ignored. For example, {1.5f, 2f} for SENSOR_TYPE_GYRO sends (1.5, 2, 0). The altimeter uses
     * only x and y.
     */
    public int sendSensorData(int type, float[] datas) {
        int result = -2;
        if (type < 0) {
            Log.e(TAG, "sendSensorData type param value " + type + " is less than 0.");
            return -2;
        }
        if (datas == null || datas.length == 0) {
            Log.e(TAG, "sendSensorData data param value is empty.");
            return -2;
        }
        int index = 0;
        float x = 0;
        float y = 0;
        float z = 0;
        while (index < datas.length) {
            switch (index) {
                case 0:
                    x = datas[index];
                    break;
                case 1:
                    y = datas[index];
                    break;
                case 2:
                    z = datas[index];
                    break;
                default:
                    Log.d(TAG, "sendSensorData type = " + type + " not support");
                    break;
            }
            if (index == 2) {
                break;
            }
            index += 1;
        }
        SWLog.d(11, "sendSensorData type = " + type + ", x: " + x + ", y: " + y + ", z: " + z);
        synchronized (lockDataSource) {

            if (mSwDataSource != null) {
                switch (type) {
                    case SENSOR_TYPE_ACCELEROMETER:
                        result = mSwDataSource.sendInputAccelerometer(x, y, z);
                        break;
                    case SENSOR_TYPE_ALTIMETER:
                        result = mSwDataSource.sendInputAltimeter(x, y);
                        break;
                    case SENSOR_TYPE_GYRO:
                        result = mSwDataSource.sendInputGyro(x, y, z);
                        break;
                    case SENSOR_TYPE_MAGNETOMETER:
                        result = mSwDataSource.sendInputMagnetometer(x, y, z);
                        break;
                    case SENSOR_TYPE_GRAVITY:
                        result = mSwDataSource.sendInputGravity(x, y, z);
                        break;
                    case SENSOR_TYPE_COMPASS:
                        result = mSwDataSource.sendInputCompass(x, y, z);
                        break;
                    default:
                }
            }
        }
        return result;
    }

    /**
     * The null source is checked before the arguments, so -2 can mean either.
     */
    public int sendTransparentMsgReq(int code, String value, String name) {
        synchronized (lockDataSource) {

            if (mSwDataSource == null) {
                return -2;
            }
            if (code < 0) {
                Log.e(TAG, "sendTransparentMsgReq type param value " + code + " is less than 0.");
                return -2;
            }
            if (TextUtils.isEmpty(name)) {
                Log.e(TAG, "sendTransparentMsgReq binderService param value is empty.");
                return -2;
            }
            return mSwDataSource.sendTransparentMsgReq(code, value, name);
        }
    }

    public void setAVEncodeParams(AVEncodeParamsBean avEncodeParamsBean) {
        if (avEncodeParamsBean == null) {
            Log.e(TAG, "setAVEncodeParams paramsBean param value is null.");
            return;
        }

        HandlerAV.setAVEncodeParams(avEncodeParamsBean);
    }

    public void setAdjustCloudMouse(int cursorShape) {
        Util.setAdjustMouseCursorTime(cursorShape);
    }

    public void setAdjustMouseHover(int hover) {
        Util.setAdjustMouseHover(hover);
    }

    /**
     * Stored so setParams can hand it to the next data source, and pushed now if one exists.
     */
    public void setAutoControlVideoQuality(boolean autoControlVideoQuality) {
        mAutoControlVideoQuality = autoControlVideoQuality ? 1 : 0;
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.setAutoControlVideoQuality(mAutoControlVideoQuality);
            }
        }
    }

    /**
     * Stored for the next data source built by setParams, and pushed to the current one.
     */
    public void setAutoTcp(boolean isAutoTcp) {
        autoTcp = isAutoTcp;
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.setAutoTcp(isAutoTcp);
            }
        }
    }

    /**
     * Negative types are ignored. The value is stored so setParams re-applies it to new data
     * sources.
     */
    public void setBusinessType(int type) {

        if (type < 0) {
            Log.e(TAG, "setBusinessType type param value " + type + " is less than 0 ");
            return;
        }
        mBusinessType = type;
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.setBusinessType(type);
            }
        }
    }

    public void setCheckYuvCut(boolean isCheckYuvCut) {
        if (commonStates != null) {
            commonStates.setCheckCutYuv(isCheckYuvCut);
        }
    }

    public void setCloudPhoneType(String cloudPhoneType) {
        if (baseInfo != null) {
            baseInfo.setCloudPhoneType(cloudPhoneType);
        }
    }

    public void setCommonStates(CommonStates commonStates) {
        this.commonStates = commonStates;
    }

    /**
     * Not stored, so it reaches only the current data source; a source built by a later setParams
     * starts without it.
     */
    public void setControlBitrate(boolean control) {
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.setControlBitrate(control ? 1 : 0);
            }
        }
    }

    public void setControlEvent(boolean enableControlEvent) {
        if (commonStates != null) {
            commonStates.setEnableControlEvent(enableControlEvent);
        }
    }

    /**
     * Only 0 and 1 are accepted; anything else is logged and ignored.
     */
    public void setDefaultRotation(int rotation) {
        if (rotation != 0 && rotation != 1) {
            Log.e(TAG, "setDefaultRotation rotation param value " + rotation + " is not equal 0 or 1.");
            return;
        }
        Util.setVideoScreenRotation(rotation);
    }

    /**
     * Stored so setParams passes it to each new data source.
     */
    public void setDiscardVideoFrameNum(int discardVideoNum) {
        mDiscardVideoNum = discardVideoNum;
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.setDiscardVideoFrameNum(discardVideoNum);
            }
        }
    }

    public void setEvaData(boolean evaData) {
        if (commonStates != null) {
            commonStates.setEvaData(evaData);
        }
    }

    /**
     * Reaches only the current data source and is not stored. Empty info or no source drops the
     * call.
     */
    public void setExtraData(int type, String info) {
        synchronized (lockDataSource) {

            if (mSwDataSource != null && !TextUtils.isEmpty(info)) {
                if (type < 0) {
                    Log.e(TAG, "setExtraData type param value " + type + " is less than 0.");
                    return;
                }
                if (TextUtils.isEmpty(info)) {
                    Log.e(TAG, "setExtraData info param value is empty.");
                    return;
                }
                mSwDataSource.setExtraData(type, info);
            }
        }
    }

    /**
     * Not stored, so only the current data source receives it.
     */
    public void setFixedResolution(boolean fixedResolution) {
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.setFixedResolution(fixedResolution);
            }
        }
    }

    public void setForcePortrait(Boolean forceTop) {
        CommonUtils.setForcePortrait(forceTop);
        CommonUtils.setForcePortrait(forceTop);


    }

    /**
     * Values of 0 or below are ignored, so this cannot clear an earlier choice. setParams uses the
     * value only when the H265 stream mode is 2.
     */
    public void setForceUseEncodeType(int encodeType) {

        if (encodeType <= 0) {
            return;
        }
        mForceUseEncodeType = encodeType;
    }

    public void setGameScreenRotate(boolean isGameRotate) {
        ScreenHelper.setGameRotate(isGameRotate);
    }

    public void setH265StreamMode(int mode) {
        CommonUtils.setH265StreamMode(mode);
    }

    public void setIgnoreTouchResolution(boolean isIgnore) {
        Util.setIgnoreTouchResolution(isIgnore);
    }

    /**
     * Negative types are rejected only when a data source exists. The value is not stored for
     * later sources.
     */
    public void setInstanceType(int type) {
        synchronized (lockDataSource) {

            if (mSwDataSource != null) {
                if (type < 0) {
                    Log.e(TAG, "setInstanceType type param value " + type + " is less than 0 ");
                    return;
                }
                mSwDataSource.setInstanceType(type);
            }
        }
    }

    /**
     * 1 means visible and 2 means hidden. The value goes only to the current data source.
     */
    public void setNavBarVisible(boolean visible) {
        synchronized (lockDataSource) {

            if (mSwDataSource != null) {
                mSwDataSource.setNavBarState(visible ? 1 : 2);
            }
        }
    }

    /**
     * Both timeouts must be non-negative. They are sent only to the current data source.
     */
    public void setNoOpsTimeOut(long foregroundTimeOut, long backgroundTimeOut) {
        if (foregroundTimeOut < 0) {
            Log.e(TAG, "setNoOpsTimeOut foregroundTimeOut param value " + foregroundTimeOut + " is less than 0.");
            return;
        }
        if (backgroundTimeOut < 0) {
            Log.e(TAG, "setNoOpsTimeOut backgroundTimeOut param value " + backgroundTimeOut + " is less than 0.");
            return;
        }
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.setNoOpsTimeOut(foregroundTimeOut, backgroundTimeOut);
            }
        }
    }

    public void setNoVideoDataTimeout(long timeout) {
        if (timeout < 0) {
            Log.e(TAG, "setNoVideoDataTimeout times param value " + timeout + " is less than 0.");
            return;
        }
        Util.setNoVideoDataTimeout(timeout);
    }

    public void setNotScreenRotation(boolean rotation) {
        if (commonStates != null) {
            commonStates.setNotScreenRotation(rotation);
        }
    }

    public void setOnlineType(int onlineType) {
        if (commonStates != null) {
            commonStates.setOnlineType(onlineType);
        }
    }

    public void setOrientation(int orientation) {
        if (mSdkView != null) {
            mSdkView.setOrientation(orientation);
        }
    }

    /**
     * setSWPlayer runs before the url check, so the player is recreated even when the url is empty
     * and -1 is returned.
     */
    public int setParams(String url, boolean isSWDecode, String name, int apiLevel, int useSSL, SdkView bDisplay, SWDataSourceListener listtener) {
        setSWPlayer(isSWDecode);
        if (TextUtils.isEmpty(url)) {
            SWLog.e(TAG, "setParams content param value is empty.");
            return -1;
        }
        return setParams(url, name, apiLevel, useSSL, bDisplay, listtener);
    }

    /**
     * The player is recreated before the null check, so a null info still replaces the player.
     */
    public int setParams(SWPlayInfo swPlayInfo, boolean isSWDecode, String name, int apiLevel, int useSSL, SdkView bDisplay, SWDataSourceListener listtener) {
        setSWPlayer(isSWDecode);
        if (swPlayInfo == null) {
            SWLog.e(TAG, "setParams swPlayInfo param value is null.");
            return -1;
        }
        return setParams(swPlayInfo, name, apiLevel, useSSL, bDisplay, listtener);
    }

    /**
     * Returns -1 for an unsupported info type, an apiLevel of 0 or less, or a useSSL other than 0
     * or 1. A null display reports 20103 to both listeners and returns it. A String is parsed with
     * SWPlayInfo.parse before the main setParams.
     */
    public int setParams(Object info, String name, int apiLevel, int useSSL, SdkView bDisplay, SWDataSourceListener listtener) {


        if (!(info instanceof String) && !(info instanceof SWPlayInfo)) {
            Log.e(TAG, "setParams first param is not support type");
            return -1;
        }

        if (apiLevel <= 0) {
            Log.e(TAG, "setParams apiLevel param value " + apiLevel + " is not greater 0.");
            return -1;
        }
        if (1 != useSSL && 0 != useSSL) {
            Log.e(TAG, "setParams useSSL param value " + useSSL + " is not equal 1 or 0.");
            return -1;
        }

        if (bDisplay == null) {

            if (mInternalListener != null) {
                mInternalListener.errCodeNotify(20103);
            }
            if (listtener != null) {
                listtener.onDisconnected(20103);
            }
            Log.e(TAG, "setParams disp param value is null.");
            return 20103;
        }

        SWPlayInfo swPlayInfo = null;
        if (info instanceof String) {

            swPlayInfo = SWPlayInfo.parse((String) info);
        } else if (info instanceof SWPlayInfo) {

            swPlayInfo = (SWPlayInfo) info;
        }

        return setParams(swPlayInfo, name, apiLevel, useSSL, bDisplay, listtener);
    }

    public void setPauseTimeout(long timeout) {
        if (timeout < 0) {
            Log.e(TAG, "setPauseTimeout pauseTimeout param value " + timeout + " is less than 0.");
            return;
        }
        Util.setPauseTimeout(timeout);
    }

    /**
     * Global setting that checkStreamingMode reads on the next setParams. release resets it to 0.
     */
    public void setProtocolMode(int modePlayer) {
        CommonUtils.setProtocolMode(modePlayer);
    }

    /**
     * Kept in commonStates so start re-applies it to each data source it attaches.
     */
    public void setReconnectable(boolean isReconnectable) {
        if (commonStates != null) {
            commonStates.setReconnectable(isReconnectable);
        }
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.setReconnectable(isReconnectable);
            }
        }
    }

    /**
     * Activating the remote keyboard hides the local one first.
     */
    public void setRemoteKeyboardActive(boolean active) {

        if (active) {
            hideLocalKeyboard();
        }
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.setRemoteKeyboardActive(active ? 1 : 0);
            }
        }
    }

    public void setRollerStep(int rollerStep, int rollerNum) {
        Util.setRollerStep(rollerStep);
        Util.setRollerNum(rollerNum);
    }

    public void setSWDataSourceListener(SWDataSourceListener listtener) {
        mSWDataSourceListener = listtener;
    }

    /**
     * Replaces the player: any existing one is detached and released, and a new one is created for
     * the chosen decode type. isSWDecode is unboxed, so a null value throws.
     */
    public void setSWPlayer(Boolean isSWDecode) {
        SWLog.i("raw isSWDecode: " + isSWDecode);

        if (isSWDecode) {
            mDecodeType = SWPlayerImpl.DECODE_TYPE_SOFT;
        } else {
            mDecodeType = SWPlayerImpl.DECODE_TYPE_HARD;
        }
        synchronized (lockPlayer) {
            if (mSwPlayer != null) {
                mSwPlayer.detachDisplay();

                mSwPlayer.release();
                mSwPlayer = null;
            }
            mSwPlayer = SWPlayerImpl.create(mActivity, mDecodeType);
        }
    }

    public void setSaveEncodeAV(boolean saveEncodeAV) {
        HandlerAV.setSaveEncodeAV(saveEncodeAV);
    }


    public void setSelectLine(String line) {
        selectLine = line;
    }

    /**
     * The session id is also stored on the play info, so sources built from it later carry it.
     * Returns -4 without a data source.
     */
    public int setSessionId(String sessionId) {
        if (mSWPlayInfo != null) {
            mSWPlayInfo.setSessionId(sessionId);
        }
        synchronized (lockDataSource) {
            if (mSwDataSource == null) {
                return -4;
            }
            return mSwDataSource.setSessionId(sessionId);
        }
    }

    /**
     * Rejects negative sizes or bitrate and an fps outside 0..120. The level built here gets its
     * encode type from setVideoLevel(VideoLevel).
     */
    public void setStreamConfig(int width, int height, int bitrate, int fps) {
        if (width < 0) {
            Log.e(TAG, "setStreamConfig width param value " + width + " is less than 0.");
            return;
        }
        if (height < 0) {
            Log.e(TAG, "setStreamConfig height param value " + height + " is less than 0.");
            return;
        }
        if (bitrate < 0) {
            Log.e(TAG, "setStreamConfig bitrate param value " + bitrate + " is less than 0.");
            return;
        }
        if (fps < 0 || fps > 120) {
            Log.e(TAG, "setStreamConfig fps param value " + fps + " is less than 0 or greater than 120.");
            return;
        }
        VideoLevel videoLevel = new VideoLevel();
        videoLevel.width = width;
        videoLevel.height = height;
        videoLevel.bitrate = bitrate;
        videoLevel.maxFps = fps;
        setVideoLevel(videoLevel);
    }

    public void setTrackingDataThreshold(int networkDelay, float packet, int ftp) {

        if (sdkTrackingData != null) {

            StatisticalInfo statisticalInfo = sdkTrackingData.getStatisticalInfo();
            if (statisticalInfo != null) {
                statisticalInfo.setNetWorkDelayThreshold(networkDelay);
                statisticalInfo.setPacketLossRateThreshold(packet);
                statisticalInfo.setReceiveFrameDelayThreshold(ftp);
            }
        }
    }

    public void setUseCloudMouse(boolean isUseCloudMouse) {
        Util.setUseMouse(isUseCloudMouse);
    }

    public void setUseSdkCollectAudio(boolean isSdkCollectAudio) {
        mIsSdkCollectAudio = isSdkCollectAudio;
        HandlerAV.setSdkCollectAudio(mIsSdkCollectAudio);
    }

    public void setUseSdkCollectVideo(boolean didUseSdkCollectVideo) {
        mIsSdkCollectVideo = didUseSdkCollectVideo;
        HandlerAV.setSdkCollectVideo(mIsSdkCollectVideo);
    }

    public void setUseWs(boolean isUseWs) {
        useWs = isUseWs;
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                mSwDataSource.setUseWs(useWs);
            }
        }
    }

    /**
     * Negative ids are not sent. Ids from 1 to mVideoLevels.length also select the stored level
     * 1-based: with three levels, id 2 selects mVideoLevels[1]. Id 0 is sent but leaves
     * mVideoLevel alone, and the stored level changes even without a data source.
     */
    public void setVideoLevel(int videoLevelId) {

        synchronized (lockDataSource) {
            if (mSwDataSource != null) {

                if (videoLevelId >= 0) {
                    UploadUtils.setIsUserChangerVideoQuality(true, videoLevelId);

                    if (sdkTrackingData != null) {
                        sdkTrackingData.setChangeQuality(true);
                    }
                    mSwDataSource.setVideoLevel(videoLevelId);
                }
            }
        }

        if (mVideoLevels != null && videoLevelId > 0 && videoLevelId < mVideoLevels.length + 1) {
            mVideoLevel = mVideoLevels[videoLevelId - 1];
        }
    }

    /**
     * The array is stored even without a data source, but encode types are stamped and sent only
     * when a source exists. Every non-null level gets mVideoDecodeType.
     */
    public void setVideoLevels(VideoLevel[] videoLevels) {

        synchronized (lockDataSource) {
            mVideoLevels = videoLevels;
            if (mSwDataSource != null) {
                if (mVideoLevels != null && videoLevels.length > 0) {
                    if (mVideoDecodeType < 0) {
                        int decodeType = CommonUtils.getEncodeType("keyEncodeType");
                        if (decodeType < 0) {
                            decodeType = videoLevels[0] != null && videoLevels[0].encodeType > 0 ? videoLevels[0].encodeType : CommonUtils.VIDEO_DECODE_TYPE_H264;
                        }
                        mVideoDecodeType = decodeType;
                    }
                    SWLog.i("setVideoLevels decodeType: " + mVideoDecodeType);
                    for (VideoLevel video : videoLevels) {
                        if (video != null) {
                            video.setEncodeType(mVideoDecodeType);
                        }
                    }
                    mSwDataSource.setVideoLevels(videoLevels);
                }
            }
        }
    }

    public void setVideoStreamingType(String type) {
        if (baseInfo != null) {
            baseInfo.setVideoStreamingType(type);
        }
    }

    public void setWindow(Window window) {
        HandlerAV.setWindow(window);
    }

    /**
     * Public first start. It resets the upload state and stamps the start time, then start(true)
     * clears the first-video flag.
     */
    public int start() {

        LogBean.setIsWebRtc(0);

        UploadUtils.clearState();
        UploadUtils.setIsFirstStart(true);

        if (baseInfo != null) {

            baseInfo.clearPlayInfo();
            long startTime = System.currentTimeMillis();
            baseInfo.setStartPlayTime(startTime);
            LogBean.setStartPlayTime(startTime);
        }

        return start(true);
    }

    /**
     * stop(false) posts HANDLER_SDK_STOP. The player's hard decode listener is removed and the
     * player stopped here on the caller's thread.
     */
    public void stop() {

        stop(false);
        synchronized (lockPlayer) {
            if (mSwPlayer != null) {
                SWLog.d(TAG, "stop()" + mSwPlayer.mId);
                mSwPlayer.setOnHardDecodeErrorListener(null);
                mSwPlayer.stop();
            }
        }

    }

    /**
     * Returns false without play info, for an unsupported line, or for the current line. Otherwise
     * it records the line and sets restartStreamingProtocol from the current mode (p2p gives 3,
     * tcpP2P gives 4, anything else 1), which sends reConnect down the full restart path. The next
     * setParams picks the line from selectLine.
     */
    public boolean switchBackupServer(String selectLine) {
        boolean ret = false;
        if (mSWPlayInfo == null || !mSWPlayInfo.supportLines.contains(selectLine)) {
            SWLog.e("switchBackupServer: 切换的线路不存在");
            return ret;
        }
        if (TextUtils.equals(mSWPlayInfo.currentLine, selectLine)) {
            SWLog.e("switchBackupServer: 当前线路和切换线路相同");
            return ret;
        }
        this.selectLine = selectLine;
        if ("p2p".equals(mSWPlayInfo.getWebrtcMode())) {
            restartStreamingProtocol = 3;
        } else if ("tcpP2P".equals(mSWPlayInfo.getWebrtcMode())) {
            restartStreamingProtocol = 4;
        } else {
            restartStreamingProtocol = 1;
        }

        SWLog.i("switchBackupServer:" + selectLine);
        reConnect();
        ret = true;
        return ret;
    }

    /**
     * Software decoding is set before the stop is posted, so a following setParams or
     * hard2softStart uses a software display and player.
     */
    public void switchToSoftDecode() {

        mDecodeType = SWPlayerImpl.DECODE_TYPE_SOFT;

        HandlerUtils.sendEmptyMessage(mManagerHandler, HANDLER_RCONNECT_STOP);
    }


    /**
     * Pings the control endpoint, when its address is known, and each host in sNetTestHosts, each
     * on its own thread. Results go only to the log. An address present in both keeps the
     * sNetTestHosts port, since putAll overwrites it.
     */
    public void testNetState() {
        Map<String, Integer> remotes = new HashMap<String, Integer>();
        synchronized (lockDataSource) {
            if (mSwDataSource != null && !TextUtils.isEmpty(mSwDataSource.getControlIp())) {
                remotes.put(mSwDataSource.getControlIp(), mSwDataSource.getControlPort());
            }
        }

        remotes.putAll(sNetTestHosts);

        for (Map.Entry<String, Integer> entry : remotes.entrySet()) {
            new Thread(() -> {
                StringBuilder builder = new StringBuilder();
                builder.append("ping " + entry.getKey() + "\n");
                // The length before the ping result lets the next check tell whether anything was
                // appended.
                int length = builder.length();
                builder.append(SWTcping.nativeTcping(entry.getKey(), entry.getValue(), 5));
                // nothing appended means the tcp ping failed
                if (length == builder.length()) {
                    builder.append(" fail!");
                }
                SWLog.d("core_ping", builder.toString().replace("%", "%%"));
            }).start();
        }
    }

    /**
     * Sets up tracking and log info, starts the handler thread and creates the first player. The
     * report-error flag is set true here, which blocks the error paths that require no reported
     * error until setParams clears it.
     */
    public PlaySdkManager(Context context, Boolean isSWDecode) {

        sdkTrackingData = new SdkTrackingData();
        baseInfo = sdkTrackingData.getBaseInfo();
        baseInfo.setSdkVersion("2.27.0");
        baseInfo.setSoVersion(SWRuntime.getInstance().getSoVersion());
        baseInfo.setLogFile(SWRuntime.sLogDir);


        SWLog.i(" PlaySdkManager raw isSWDecode: " + isSWDecode);

        LogBean.clearInfo();
        HandlerAV.setContext(context);

        if (commonStates != null && commonStates.getPlayState() != null) {
            commonStates.getPlayState().setReleaseState(0);
        }
        LogBean.clearInfo();
        LogBean.setSdkVersion2("2.27.0");
        Integer versionCode = Integer.valueOf(85);
        if (versionCode != null) {
            LogBean.setSdkVersionCode2(versionCode);
        }
        LogBean.setSdkType("android tcp sdk");


        restartStreamingProtocol = 0;

        if (isSWDecode) {
            mDecodeType = SWPlayerImpl.DECODE_TYPE_SOFT;
        } else {
            mDecodeType = SWPlayerImpl.DECODE_TYPE_HARD;
        }


        // Only an Activity is kept. Later player creation in setSWPlayer, setParams and
        // hard2softStart passes mActivity, which stays null for other contexts.
        if (context != null && context instanceof Activity) {
            mActivity = (Activity) context;
        }

        mHandlerThread = new HandlerThread("PlaySdkManager");
        mHandlerThread.start();
        mManagerHandler = new PlaySdkManagerHandler(this, mHandlerThread.getLooper());

        synchronized (lockPlayer) {

            mSwPlayer = SWPlayerImpl.create(context, mDecodeType);
        }


        ScreenHelper.setForceLandScape(false);
        mForceUseEncodeType = -1;

        if (commonStates != null) {
            commonStates.setReportErrCode(true);
        }

        if (commonStates != null && commonStates.getPlayState() != null) {
            commonStates.getPlayState().setPauseState(2);
            commonStates.getPlayState().setResumeState(1);
        }
    }

    /**
     * Null or empty data is logged and dropped before the lock is taken.
     */
    public void copyToRemote(byte[] value, boolean selected) {
        if (value == null || value.length == 0) {
            Log.e(TAG, "copyToRemote value param value is empty.");
            return;
        }
        synchronized (lockDataSource) {
            if (mSwDataSource != null && value.length > 0) {
                mSwDataSource.copyToRemote(value, selected);
            }
        }
    }

    /**
     * Same as the public init but lets the caller choose signing; the so type is not changed here.
     */
    public static void init(Application application, String fileName, int logLevel, Boolean writeLogToFile,
                            PlayInitListener listener,
                            String hostUrl, String token, String userId, Boolean use64BitSo,
                            String logDir, boolean isNeedSign) {

        init(application, fileName, logLevel, writeLogToFile, listener, hostUrl, token, userId, use64BitSo, logDir,
                1, isNeedSign);
    }

    /**
     * Loads the native library only once per process, and later calls report success straight
     * away. With a local so or a file path, it loads synchronously and reports 10005 if that
     * fails. Otherwise the library is checked and fetched through the network request and
     * PlaySdkManagerInitCallback.
     */
    static void init(Application application, String fileName, int logLevel, Boolean writeLogToFile,
                     PlayInitListener listener,
                     String hostUrl, String token, String userId, Boolean use64BitSo, String logDir, int initNum, boolean isNeedSign) {


        if (sIsInited) {
            if (listener != null) {
                listener.initCallBack(0, "Already initialized!");
            }
            return;
        }
        CommonUtils.sApplication = application;


        StatisticsHelper.setFilePath(logDir);


        // A local library or an explicit file path is loaded right here on the caller's thread;
        // only when neither applies does the network check run.
        if (sUseLocalSo || !TextUtils.isEmpty(fileName)) {
            try {

                if (sUseLocalSo) {

                    System.loadLibrary("mci");
                } else {
                    System.load(fileName);
                }
            } catch (Throwable e) {
                // Throwable is caught, so link errors from either load call are reported as 10005
                // instead of propagating.
                e.printStackTrace();
                LogBean.setServerToken(AesUtils.getRandomPass(8));
                StatisticsHelper.upErrLog(10005, "errCode：-12, info: can't find so");
                if (listener != null) {
                    listener.initCallBack(10005, "errCode：-12, info: can't find so");
                }
                return;
            }
            SWRuntime.getInstance().init(application, fileName, logLevel, writeLogToFile, logDir);
            // In this method only the local branch sets sIsInited. The network branch hands
            // fileName, initNum and the request object to PlaySdkManagerInitCallback.
            sIsInited = true;
            if (listener != null) {
                listener.initCallBack(0, "load local so!");
            }
        } else {
            HandlerNetworkRequest httpRequest = new HandlerNetworkRequest();
            SWLog.e(15, "initCallBack num: " + initNum);
            httpRequest.checkLib(hostUrl, token, userId, use64BitSo, isNeedSign, sCurrentSoType, application,
                    new PlaySdkManagerInitCallback(application, fileName, logLevel, writeLogToFile, logDir, initNum, use64BitSo, listener, hostUrl, token, userId, isNeedSign, httpRequest));
        }
    }

    /**
     * The values are sent as given. Unlike setVideoLevel(VideoLevel), nothing is stored for later
     * sources.
     */
    public void setVideoLevel(int encodeType, int index, int videoWidth, int videoHeight, int videoQuality, int bitrate, int fps) {

        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                if (sdkTrackingData != null) {
                    sdkTrackingData.setChangeQuality(true);
                }
                mSwDataSource.setVideoLevel(encodeType, index, videoWidth, videoHeight, videoQuality, bitrate, fps);
            }
        }
    }

    /**
     * Validates the mode, picks the line and renderer, resolves the decode type, builds the data
     * source and wires the player, display and listeners. Returns 0 on success, -4 when stopped,
     * -5 with no usable mode, -2 when the info's result code is not 0, and -6 or -7 when the
     * player or the source is gone between locked steps.
     */
    public int setParams(SWPlayInfo swPlayInfo, String name, int apiLevel, int useSSL, SdkView bDisplay,
                  SWDataSourceListener listtener) {

        if (isStoped) {
            SWLog.e("CoreSdk is stoped");
            return -4;
        }

        // Stored before any check, so hard2softStart replays whatever info was passed last.
        mSWPlayInfo = swPlayInfo;

        int ret = 0;

        SWLog.i("setParams start apiLevel: " + apiLevel + " useSSL:" + useSSL);


        mPackageName = name;

        mOriginalApiLevel = apiLevel;

        mApiLevel = apiLevel;

        mUseSSL = useSSL;

        LogBean.setPckName(mPackageName);


        String mode = checkStreamingMode(swPlayInfo);
        SWLog.i("setParams mode: " + mode);
        if (TextUtils.isEmpty(mode)) {
            ret = -5;
            // A null swPlayInfo also lands here, since checkStreamingMode returns null for it.
            SWLog.e("checkStreamingMode failed \n" + mSWPlayInfo);
            return ret;
        }

        ControlLineUtil.checkThreeLineInfo(swPlayInfo);
        // currentLine is chosen by ControlLineUtil from selectLine and the lines in the info.
        swPlayInfo.currentLine = ControlLineUtil.getLineType(selectLine, swPlayInfo);


        // The exception guard and the WebRTC exception hook are reset for each session.
        isMciHandlerException = false;
        // report the first exception thrown by a webrtc JNI callback and disconnect
        MciHandlerException.sWebrtcException = new PlaySdkErrorForwarder(this);
        // p2p and gw use WebRTC rendering and set mApiLevel to 3 and 4, the values reConnect
        // checks. A software player is swapped for a hardware one.
        if ("gw".equals(swPlayInfo.getWebrtcMode())
                || "p2p".equals(swPlayInfo.getWebrtcMode())) {
            if ("p2p".equals(swPlayInfo.getWebrtcMode())) {
                mApiLevel = 3;
            } else {
                mApiLevel = 4;
            }

            bDisplay.setUsingSoftDecode(SdkView.WEBRTC_RENDER_SET);

            synchronized (lockPlayer) {
                if (mSwPlayer != null && mSwPlayer instanceof SWPlayerSoftImpl) {
                    mSwPlayer.detachDisplay();
                    mSwPlayer.release();
                    mSwPlayer = SWPlayerImpl.create(mActivity, SWPlayerImpl.DECODE_TYPE_HARD);
                }
            }
        } else {
            bDisplay.setUsingSoftDecode(SdkView.TCP_RENDER_SET);
        }

        mSdkView = bDisplay;

        mSdkView.setSdkViewCallback(new PlaySdkManagerViewCallback(this));

        View videoShow = bDisplay.getSwDisplay();

        mSWDataSourceListener = listtener;

        // Clears the constructor's report flag and any old error, so the error paths work for this
        // session.
        if (commonStates != null) {
            commonStates.setReportErrCode(false);
            commonStates.setErrCode(-1);
            commonStates.setErrTime(-1);
        }

        if (!TextUtils.isEmpty(swPlayInfo.getPackageName())) {

            mPackageName = swPlayInfo.getPackageName();
            LogBean.setPckName(mPackageName);
        }

        if (swPlayInfo.getResultCode() == 0) {
            mPadCode = swPlayInfo.getPadCode();


            // Caller-set levels replace the info's own only when there are more than two of them.
            if (mVideoLevels != null && mVideoLevels.length > 2) {
                swPlayInfo.setVideoLevels(mVideoLevels);
            }


            if (mVideoDecodeType < 0) {
                int decodeType = CommonUtils.getEncodeType("keyEncodeType");
                if (decodeType < 0) {
                    decodeType = swPlayInfo.getVideoLevels() != null && swPlayInfo.getVideoLevels().length > 0
                            && swPlayInfo.getVideoLevels()[0] != null && swPlayInfo.getVideoLevels()[0].encodeType > 0 ?
                            swPlayInfo.getVideoLevels()[0].encodeType : CommonUtils.VIDEO_DECODE_TYPE_H264;
                }
                mVideoDecodeType = decodeType;
            }


            // H265 stream mode 2 uses the forced type or H264, 3 the saved keyEncodeType, and any
            // other mode the saved autoEncodeType. A positive result beats the earlier choice.
            int encodeType;
            int h265StreamMode = CommonUtils.getH265StreamMode();

            switch (h265StreamMode) {
                case 2:
                    encodeType = mForceUseEncodeType > 0 ? mForceUseEncodeType : CommonUtils.VIDEO_DECODE_TYPE_H264;
                    break;
                case 3:
                    encodeType = CommonUtils.getEncodeType("keyEncodeType");
                    break;
                default:
                    encodeType = CommonUtils.getEncodeType("autoEncodeType");
                    break;
            }


            if (encodeType > 0) {
                mVideoDecodeType = encodeType;
            }


            // Precedence from lowest to highest: the initial type, the stream-mode type, the
            // post-failure type, then software decoding, which forces H264. For example, a forced
            // encode type under mode 2 is overridden by mChangeVideoDecodeType after an HEVC
            // failure.
            if (mChangeVideoDecodeType > 0) {
                mVideoDecodeType = mChangeVideoDecodeType;
            }

            if (mDecodeType == SWPlayerImpl.DECODE_TYPE_SOFT) {
                mVideoDecodeType = CommonUtils.VIDEO_DECODE_TYPE_H264;
                if (baseInfo != null) {
                    baseInfo.setSdkDecodeType("H264SoftDecode");
                }
                LogBean.setDecodeType("H264SoftDecode");
            }

            SWLog.i("setParams decodeType: " + mVideoDecodeType + ", mForceUseEncodeType: " + mForceUseEncodeType
                    + ", mDecodeType: " + mDecodeType);



            // The chosen type is stamped on the info, on every non-null level and on mVideoLevel.
            if (swPlayInfo.getVideoLevels() != null) {
                swPlayInfo.setEncodeType(mVideoDecodeType);
                for (VideoLevel video : swPlayInfo.getVideoLevels()) {
                    if (video != null) {
                        video.setEncodeType(mVideoDecodeType);
                    }
                }
            }
            if (mVideoLevel != null) {
                mVideoLevel.encodeType = mVideoDecodeType;
            }
            swPlayInfo.setEncodeType(mVideoDecodeType);


            synchronized (lockPlayer) {
                if (mSwPlayer == null) {
                    SWLog.e("mSwPlayer is already release");
                    return -6;
                } else {
                    synchronized (lockDataSource) {

                        // WebRTC views get SWDataSourceWebrtc and any other view gets a plain
                        // SWDataSource; both are keyed by the player id.
                        if (videoShow instanceof WebRtcViewRender) {
                            mSwDataSource = new SWDataSourceWebrtc((WebRtcViewRender) videoShow, mSwPlayer.getId(), mSWDataSourceListener);
                        } else {
                            mSwDataSource = new SWDataSource(mSwPlayer.getId(), mSWDataSourceListener);
                        }
                    }
                }
            }

            isChangeVideoDecodeType = false;
            synchronized (lockDataSource) {
                if (mSwDataSource == null) {
                    SWLog.e("mSwDataSource is already release");
                    return -7;
                }

                // Values stored by earlier setters are applied here, so settings made before this
                // call reach the new source.
                mSwDataSource.setChangeVideoDecodeType(isChangeVideoDecodeType);
                mSwDataSource.setSdkTrackingData(sdkTrackingData);
                mSwDataSource.setAutoTcp(autoTcp);
                mSwDataSource.setInternalListener(mInternalListener);
                mSwDataSource.setSwPlayInfo(swPlayInfo);
                mSwDataSource.setCommonStates(commonStates);
                mSwDataSource.setBusinessType(mBusinessType);
                mSwDataSource.setUseWs(useWs);

                mSwDataSource.setPlayParams(swPlayInfo, mPackageName, mApiLevel, mUseSSL, mVideoLevel);
                mSwDataSource.setBusinessType(mBusinessType);
                mSwDataSource.setAutoControlVideoQuality(mAutoControlVideoQuality);
                mSwDataSource.requestTimeStamp(mAudioTimestamp, mVideoTimestamp);
                mSwDataSource.setDiscardVideoFrameNum(mDiscardVideoNum);
            }

            // The player is checked again after each lock gap, because another thread may release
            // it in between. -6 is then returned with the new source left in place.
            synchronized (lockPlayer) {
                if (mSwPlayer == null) {
                    SWLog.e("mSwPlayer is already release 2");
                    return -6;
                } else {
                    mSwPlayer.setDataSource(mSwDataSource);
                }
            }


            BaseDisPlay display = null;
            TcpVideoRender videoRender;
            // A TCP view gets SWViewDisplay for software decoding or HardDisplay for hardware.
            // Other views fall back to the SdkView's TCP view with HardDisplay, and attach no
            // display when that view is null.
            if (videoShow instanceof TcpVideoRender) {


                videoRender = (TcpVideoRender) videoShow;
                if (mDecodeType == SWPlayerImpl.DECODE_TYPE_SOFT) {
                    SWLog.i("useSoftDecode");
                    videoRender.setSoftRender(true);
                    display = new SWViewDisplay();
                } else {
                    SWLog.i("useHardDecode");
                    videoRender.setSoftRender(false);
                    display = new HardDisplay();
                }
            } else {


                videoRender = (TcpVideoRender) mSdkView.getTcpView();
                if (videoRender != null) {
                    videoRender.setSoftRender(false);
                    display = new HardDisplay();
                }
            }


            synchronized (lockPlayer) {
                if (mSwPlayer == null) {
                    SWLog.e("mSwPlayer is already release 3");
                    return -6;
                } else {
                    if (display != null) {
                        display.setSurfaceView(videoRender);
                        mSwPlayer.setDisplay(display);
                    }
                    // Size changes always go to the listener; player errors go to it only in
                    // software mode.
                    mSwPlayer.setOnVideoSizeChangedListener(mSWDataSourceListener);
                    if (mDecodeType == SWPlayerImpl.DECODE_TYPE_SOFT) {
                        mSwPlayer.setOnPlayerErrorListener(mSWDataSourceListener);
                    }
                }
            }
            // Later setVideoLevel(int) calls index into this list.
            mVideoLevels = swPlayInfo.getVideoLevels();
        } else {
            // The url overload of setParams turns this result into 20003.
            ret = -2;

        }

        SWLog.i("setParams end ret: " + ret);
        return ret;
    }

    /**
     * If no decode type is chosen yet, the encode type is filled the same way setParams does it.
     * The level is stored even without a source, so start re-sends it.
     */
    public void setVideoLevel(VideoLevel videoLevel) {
        if (videoLevel != null) {
            if (mVideoDecodeType < 0) {
                int decodeType = CommonUtils.getEncodeType("keyEncodeType");
                if (decodeType < 0) {
                    decodeType = videoLevel.encodeType > 0 ? videoLevel.encodeType : CommonUtils.VIDEO_DECODE_TYPE_H264;
                }
                mVideoDecodeType = decodeType;
            }


            videoLevel.setEncodeType(mVideoDecodeType);
            mVideoLevel = videoLevel;
            synchronized (lockDataSource) {
                if (mSwDataSource != null) {
                    UploadUtils.setIsUserChangerVideoQuality(true, videoLevel.videoQuality);
                    if (sdkTrackingData != null) {
                        sdkTrackingData.setChangeQuality(true);
                    }
                    mSwDataSource.setVideoLevel(videoLevel.getEncodeType(), videoLevel.getResolutionLevel(),
                            videoLevel.getWidth(), videoLevel.getHeight(), videoLevel.getVideoQuality(),
                            videoLevel.getBitrate(), videoLevel.getMaxFps());
                }
            }
        }
    }

    public int sendTransparentMsgReq(int code, byte[] value, String name) {
        synchronized (lockDataSource) {
            if (mSwDataSource == null) {
                return -2;
            }
            return mSwDataSource.sendTransparentMsgReq(code, value, name);
        }
    }

    /**
     * On -2 the error is reported once, only when the inner call stored a listener, nothing is
     * reported yet (the inner call cleared the flag), and playback is not paused.
     */
    public int setParams(String url, String name, int apiLevel, int useSSL, SdkView disp, SWDataSourceListener listtener) {
        int ret;

        SWPlayInfo playInfo = SWPlayInfo.parse(url);
        ret = setParams(playInfo, name, apiLevel, useSSL, disp, listtener);

        if (ret == -2) {

            if (mSWDataSourceListener != null && (commonStates != null && !commonStates.isReportErrCode())) {
                commonStates.setErrCode(PARSE_CONNECT_INFO_FAILED);
                SWLog.i("setParams failed content: " + url);
                int pauseState = 0;
                if (commonStates != null && commonStates.getPlayState() != null) {
                    pauseState = commonStates.getPlayState().getPauseState();
                }

                if (pauseState != 1) {
                    StatisticsHelper.upErrLog(PARSE_CONNECT_INFO_FAILED, url);
                    if (mInternalListener != null) {
                        mInternalListener.errCodeNotify(PARSE_CONNECT_INFO_FAILED);
                    }
                    mSWDataSourceListener.onDisconnected(false, PARSE_CONNECT_INFO_FAILED);
                }
            }
        }

        return ret;
    }

    /**
     * false posts HANDLER_SDK_STOP. true posts HANDLER_RCONNECT_STOP with obj false after dropping
     * pending stop and start messages. The stop time is stamped either way.
     */
    public void stop(boolean restartNow) {
        SWLog.i("stop");

        if (baseInfo != null) {
            long stopPlayTime = System.currentTimeMillis();
            baseInfo.setStopPlayTime(stopPlayTime);
        }
        if (!restartNow) {
            HandlerUtils.sendEmptyMessage(mManagerHandler, HANDLER_SDK_STOP);
        } else {
            Message msg = new Message();
            msg.what = HANDLER_RCONNECT_STOP;
            msg.obj = false;
            HandlerUtils.removeMessages(mManagerHandler, HANDLER_RCONNECT_STOP);
            HandlerUtils.removeMessages(mManagerHandler, HANDLER_RCONNECT_START);
            HandlerUtils.sendMessage(mManagerHandler, msg);
        }
    }

    /**
     * Shared start for first starts and restarts. It returns -3 once stopped, resets all error and
     * play state, reattaches the data source with the hard decode forwarder, applies the video
     * level and starts the player.
     */
    private int start(boolean firstStart) {

        if (isStoped) {
            SWLog.e("CoreSdk is already stop");
            return -3;
        }
        SWLog.i("start");

        boolean isAutoReconnect = false;
        // A first start clears the first-video flag; a restart is marked as an automatic reconnect
        // for uploads.
        if (firstStart) {
            Util.setIsFirstVideoReceive(false);
        } else {
            isAutoReconnect = true;
            UploadUtils.restartClear();
        }
        UploadUtils.setIsAutoReconnect(isAutoReconnect);

        isReportErrCode = false;
        if (commonStates != null) {
            commonStates.setReportErrCode(false);
            commonStates.setHardDecodeError(false);
            commonStates.setNeedRestartHardDecode(false);
            commonStates.setErrCode(-1);
            commonStates.setErrTime(-1);
            commonStates.setHardDecodeIsInited(false);
            commonStates.setReConnecttingTime(-1);
        }
        mIsSwitchDecodeModing.set(false);

        if (commonStates != null && commonStates.getPlayState() != null) {
            commonStates.getPlayState().clear();
        }
        HandlerAV.setSdkCollectVideo(mIsSdkCollectVideo);
        HandlerAV.setSdkCollectAudio(mIsSdkCollectAudio);
        int ret = -1;
        synchronized (lockPlayer) {
            if (mSwPlayer != null) {



                mSwPlayer.setOnHardDecodeErrorListener(new PlaySdkErrorForwarder(this));

                synchronized (lockDataSource) {
                    if (mSwDataSource != null) {

                        if (commonStates != null) {
                            mSwDataSource.setReconnectable(commonStates.isReconnectable());
                        }
                        mSwPlayer.setDataSource(mSwDataSource);
                    }
                    // With default levels allowed, no stored level means VIDEO_LEVEL_SD. A stored
                    // level is re-sent through setVideoLevel(VideoLevel), which re-enters the
                    // lockDataSource already held here.
                    if (CommonUtils.isAllowDefaultVideoLevels()) {
                        if (mVideoLevel == null) {
                            if (mSwDataSource != null) {
                                mSwDataSource.setVideoLevel(VIDEO_LEVEL_SD);
                            }
                        } else {
                            setVideoLevel(mVideoLevel);
                        }
                    }
                }
                Util.setVideoHeight(0);
                Util.setVideoWidth(0);
                Util.setVideoChanged(false);
                LogBean.setVideoLevels(mVideoLevels);
                if (mSwPlayer != null) {
                    ret = mSwPlayer.start();

                    // The net test is scheduled 6000 ms before the no-video timeout; for example,
                    // a 15000 ms timeout gives 9000 ms. Timeouts of 6000 ms or less schedule it at
                    // once.
                    HandlerUtils.sendEmptyMessageDelayed(mManagerHandler, HANDLER_TEST_NET_STATE, Util.getNoVideoDataTimeout() > 6000 ? Util.getNoVideoDataTimeout() - 6000 : 0);
                } else {
                    ret = -6;
                }
            } else {
                // Returns -2 when no player exists.
                ret = -2;

            }

        }

        // The protocol callback fires whatever ret is.
        if (mSWDataSourceListener != null) {
            mSWDataSourceListener.onStreamingProtocol(1);
        }
        SWLog.i("end res: " + ret);
        return ret;
    }

    /**
     * Returns -2 for a negative code, an empty name or no data source.
     */
    public int sendTransparentMsgReq(int code, String value, String name, int flag) {
        synchronized (lockDataSource) {
            if (mSwDataSource != null) {
                if (code < 0) {
                    Log.e(TAG, "sendTransparentMsgReq type param value " + code + " is less than 0.");
                    return -2;
                }
                if (TextUtils.isEmpty(name)) {
                    Log.e(TAG, "sendTransparentMsgReq binderService param value is empty.");
                    return -2;
                }
                return mSwDataSource.sendTransparentMsgReq(code, value, name, flag);
            }
        }
        return -2;
    }
}
