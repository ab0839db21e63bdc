/*
 * Bridges a native streaming session to Java. Java calls go to native methods under one lock, and
 * native callbacks come back through event_from_native, nativeOnVideoStreamChanged,
 * nativeOnAudioStreamChanged and onGameScreenshotsNative. event_from_native first updates static
 * reconnect figures through netCheckSetParams, then posts the event to EventHandler on a private
 * HandlerThread, where listeners and the observer are called. The same thread runs
 * TimeOutHandler's no-ops timers, which touch and key input restart through resetTime. stop tears
 * down the handlers, timers and thread, and start does not rebuild them, so events after stop are
 * dropped.
 */
package com.smart.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;

import com.smart.base.ConnectParams;
import com.smart.base.DataSourceListener;
import com.smart.base.InternalListener;
import com.smart.base.P2pInfo;
import com.smart.base.VideoLevel;
import com.smart.base.report.ErrorReporter;
import com.smart.base.report.StatRecorder;
import com.smart.base.config.SdkConfig;
import com.smart.log.YSLog;
import tracking.BaseInfo;
import tracking.DecodeSwitchInfo;
import format.TcpVideoFormat;
import util.ValueChecker;
import com.baidu.armvm.util.HandlerUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

public class YSDataSource extends DataSource {
    private static final float BASE_ONOUTPUTBRIGHT = 1E06F;
    static final long COUNT_DOWN_INTERVAL = 1000;
    static final int CREATE_NO_OPS_TIMEOUT = 0;
    /**
     * Native event ids, received in event_from_native and switched on in EventHandler.
     */
    static final int DS_EVENT_ON_ANSWER_RES = 6;
    static final int DS_EVENT_ON_APP_EVENT = 19;
    private static final int DS_EVENT_ON_APP_RES = 8;
    private static final int DS_EVENT_ON_AVCONF_RES = 9;
    private static final int DS_EVENT_ON_AVPLAY_RES = 10;
    static final int DS_EVENT_ON_CAMERA = 13;
    static final int DS_EVENT_ON_CANDIDATE_REQ = 7;
    private static final int DS_EVENT_ON_CANDIDATE_RES = 21;
    static final int DS_EVENT_ON_CONNECTED = 2;
    static final int DS_EVENT_ON_COPYOUT = 18;
    static final int DS_EVENT_ON_DELAY_RES = 22;
    static final int DS_EVENT_ON_DISCONNECTED = 3;
    static final int DS_EVENT_ON_MIC = 12;
    static final int DS_EVENT_ON_OFFER_RES = 5;
    static final int DS_EVENT_ON_ONSENSOR = 11;
    static final int DS_EVENT_ON_OUT_CLOUD_NOTIFY = 20;
    static final int DS_EVENT_ON_PLAY_RES = 4;
    static final int DS_EVENT_ON_RECONNECTING = 1;
    static final int DS_EVENT_ON_SCREEN_STATUS = 14;
    static final int DS_EVENT_ON_TRANSDATA_REQ = 15;
    static final int DS_EVENT_ON_TRANSDATA_RES = 16;
    private static final int GATEWAY_STATE_ANSWER_RES_ACK = 8;
    private static final int GATEWAY_STATE_REQUEST_SCREEN_RES_EVENT = 6;
    private static final int GATEWAY_STATE_STARTED = 12;
    protected static final int HANDLER_GET_WEBRTC_STATE = 10002;
    /**
     * NAL unit types compared in nativeOnVideoStreamChanged to detect an HEVC stream.
     */
    private static final byte H265_SPS_TAG = 33;
    private static final byte H265_VPS_TAG = 32;
    private static final float INIT_VALUE_FLOAT = 0.0F;
    protected static final int MAIN_HANDLER_CREATE_WEBRTC_CLIENT = 10001;
    private static final String MIMETYPE_AUDIO_AAC = "audio/mp4a-latm";
    private static final String MIMETYPE_VIDEO_AVC = "video/avc";
    static final int PLAY_ONWSSHAKE_SUCCESSED = 250;
    static final int PLAY_RESOLUTION_CHANGED = 999;
    static final int RESET_NO_OPS_TIMEOUT = 1;
    private static final String TAG = "YSDataSourcer-j";
    private static final int WEBRTC_P2P_STATE_SHAKE_ON_CANDIDATE = 9;
    private static final int WEBRTC_P2P_STATE_SHAKE_OFFER_RES = 6;
    private static final int YS_ACTION_CANCEL = 3;
    private static final int YS_ACTION_DOWN = 0;
    private static final int YS_ACTION_MOVE = 2;
    private static final int YS_ACTION_ROLLER = 4;
    private static final int YS_ACTION_UP = 1;
    /**
     * Static, so one checker and its network state are shared by all instances; setPlayParams
     * creates it and release clears it.
     */
    private static NetworkChecker ysNetworkCheck;
    /**
     * Created by setNoOpsTimeOut on mHandlerThread's looper, so it shares that thread with
     * mEventHandler. It is null until then and after stop.
     */
    Handler mTimeOutHandler;
    private  static final int KEY_HOME = 172;
    private static final int KEY_MENU = 139;
    private static final int KEY_BACK = 158;
    /**
     * Static, so the latest stream change of any instance sets it; nativeOnVideoStreamChanged
     * compares it with mLastDecodeMimeType.
     */
    public static String sDecodeMimeType;
    /**
     * Sample rates searched by nativeOnAudioStreamChanged; the matching index is written into the
     * audio config bytes.
     */
    private static final int[] samplingFreq = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
    NoOpsCountDownTimer mBackgroundCountDownTimer;
    /**
     * No-ops timeouts in milliseconds, set by setNoOpsTimeOut from seconds; 0 means no timer of
     * that kind.
     */
    long mBackgroundTimeOut;
    NoOpsCountDownTimer mForeGroundCountDownTimer;
    long mForeGroundTimeOut;
    private long mNativeContext = 0;
    /**
     * Mime type of this instance's previous stream change. It is empty until the first change, so
     * the first stream never counts as a mime type change.
     */
    private String mLastDecodeMimeType;
    public DataSourceListener mListener = null;
    /**
     * When both are set with a port above 0, setLoginParams uses them instead of the host and port
     * it is given.
     */
    private String specificControlIp = null; //指定控制ip
    private int specificPort = 0; //指定端口
    private HandlerThread mHandlerThread;
    /**
     * Read by onTouchEvent, where types 0 and 2 send pointer-up, and by setPlayParams, where 1
     * keeps the ConnectParams video settings.
     */
    private int mBusinessType = 0;
    /**
     * Nulled by stop; event_from_native, sendMessage and nativeOnVideoStreamChanged check it and
     * drop their posts once it is null.
     */
    EventHandler mEventHandler = null;
    private MainHandler mMainHandler = null;
    public int mApiLevel = -1;
    /**
     * Monitor held around every native call, so calls from the UI, the capture callbacks and the
     * handler threads reach native code one at a time.
     */
    private byte[] lock = new byte[0];
    StreamObserver mObserver = null;
    /**
     * For H.264 these are the converted parameter sets; for HEVC, sps holds the VPS followed by
     * the SPS and pps is null.
     */
    public byte[] sps = null;
    public byte[] pps = null;

    /**
     * The handler thread and event handler exist before native_new runs, so native events posted
     * from then on have a handler. mMainHandler stays null when there is no main looper.
     */
    public YSDataSource(int id, DataSourceListener dataSourceListener) {
        mHandlerThread = new HandlerThread("YSDataSourceHandlerThread");
        mHandlerThread.start();
        mEventHandler = new EventHandler(this, mHandlerThread.getLooper());
        mObserver = new StreamObserver();
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            mMainHandler = new MainHandler(this, mainLooper);
        }
        this.mListener = dataSourceListener;
        synchronized (lock) {
            native_new(id);
        }
    }

    /**
     * Called by start and after each DS_EVENT_ON_CONNECTED, so every connection begins with a zero
     * reconnect count.
     */
    static void clearReconnectInfo() {
        StatRecorder.setReconnectCount(0);
        StatRecorder.setReconnectResult(0);
        StatRecorder.setReconnectStartTime(0L);
        StatRecorder.setReconnectSuccessTime(0L);
        StatRecorder.setReconnectFailTime(0L);
    }

    /**
     * Called from native code on its own thread. netCheckSetParams runs there before posting, so
     * StatRecorder already holds the reconnect figures when EventHandler reads them. The message
     * carries event as what, the two params as arg1 and arg2, data as obj, and msg in the bundle.
     */
    private static void event_from_native(Object obj, int event, int param1, int param2, String data, String msg) {
        YSDataSource dataSource;
        param1 = netCheckSetParams(event, param1, param2);
        dataSource = (YSDataSource) obj;
        // stop() nulls the event handler; events arriving after or during it are dropped.
        EventHandler handler = dataSource.mEventHandler;
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(event, param1, param2, data);
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public static VideoLevel[] getDefaultVideoLevels() {
        return new VideoLevel[]{new VideoLevel(2, 720, 1280, 20, 15, 4096, 80, 1), new VideoLevel(2, 576, 1024, 20, 15, 2048, 80, 2), new VideoLevel(2, 432, 768, 15, 10, 1024, 80, 3), new VideoLevel(2, 288, 512, 15, 10, 512, 80, 4)};
    }

    private void nativeOnAudioStreamChanged(int streamType, int profile, int sampleRate, int channelCount) {
        // Only 8000 to 96000 Hz with one or two channels is accepted; other values are logged and
        // the format is left unchanged. A rate in range but not in samplingFreq falls back to
        // index 4 (44100).
        if (sampleRate >= 8000 && sampleRate <= 96000 && channelCount > 0 && channelCount <= 2) {
            int freqIndex = 0;
            while (true) {
                if (freqIndex >= samplingFreq.length) {
                    freqIndex = 4;
                    break;
                } else if (samplingFreq[freqIndex] == sampleRate) {
                    break;
                } else {
                    freqIndex++;
                }
            }
            // Two-byte AAC AudioSpecificConfig: object type, sampling frequency index, channel configuration
            byte freqIndexHigh = (byte) (freqIndex >> 1);
            byte[] audioConfig = new byte[2];
            // Example: profile 1, 44100 Hz (index 4) and 2 channels give byte 0 = ((1 + 1) << 3) |
            // (4 >> 1) = 18 and byte 1 = ((4 << 7) & 128) | (2 << 3) = 16.
            audioConfig[0] = (byte) (((byte) (((profile + 1) << 3) | freqIndexHigh)) & 255);
            audioConfig[1] = (byte) (((byte) (((freqIndex << 7) & 128) | (channelCount << 3))) & 255);
            ArrayList csd = new ArrayList(1);
            csd.add(audioConfig);
            setAudioFormat(AudioStreamFormat.create(MIMETYPE_AUDIO_AAC, channelCount, sampleRate, profile, csd));
            AudioStreamListener audioStreamListener = this.mOnAudioStreamChangedListener;
            if (audioStreamListener != null) {
                audioStreamListener.onAudioStreamChanged(this);
                return;
            }
            return;
        }
        YSLog.i(TAG, "id:" + this.mId + ", onAudioStreamChanged, sampleRate(" + sampleRate + ") or channelCount(" + channelCount + ") invalid");
    }

    private void nativeOnVideoStreamChanged(int videoWidth, int videoHeight, byte[] firstParamSet, byte[] secondParamSet) {
        // Dimensions must be 1 to 65535 and both parameter sets non-null. Each set also needs at
        // least five bytes, since byte 4 is read below.
        if (videoWidth <= 0 || videoWidth > 65535 || videoHeight <= 0 || videoHeight > 65535 || firstParamSet == null || secondParamSet == null) {
            YSLog.i(TAG, "id:" + this.mId + ", onVideoStreamChanged, videoWidth(" + videoWidth + ") or videoHeight(" + videoHeight + ") invalid");
            return;
        }

        YSLog.d(19, "nativeOnVideoStreamChanged videoWidth: " + videoWidth + ", videoHeight: " + videoHeight);
        StatRecorder.setVideoWidth(videoWidth);
        StatRecorder.setVideoHeight(videoHeight);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Bits 1 to 6 of byte 4 give the type. Example: 0x40 gives (64 & 126) >> 1 = 32, the VPS
        // tag, and 0x42 gives 33, the SPS tag.
        byte firstType = (byte) ((firstParamSet[4] & 126) >> 1);
        byte secondType = (byte) ((secondParamSet[4] & 126) >> 1);
        YSLog.i("nativeOnVideoStreamChanged spsType: " + firstType + ", ppsType: " + secondType);
        boolean mimeTypeChanged = false;
        // Only a VPS followed by an SPS counts as HEVC; any other pair is treated as H.264 and run
        // through RenderTimer.convertParameterSet. decodeType is filled only if it is still empty,
        // so the first stream's type is kept.
        if (firstType == H265_VPS_TAG && secondType == H265_SPS_TAG) {
            this.sps = new byte[firstParamSet.length + secondParamSet.length];
            //复制数组
            System.arraycopy(firstParamSet, 0, this.sps, 0, firstParamSet.length);
            System.arraycopy(secondParamSet, 0, this.sps, firstParamSet.length, secondParamSet.length);
            sDecodeMimeType = "video/hevc";
            this.pps = null;
            BaseInfo baseInfo = this.baseInfo;
            if (baseInfo != null && TextUtils.isEmpty(baseInfo.decodeType)) {
                baseInfo.decodeType = "H265HardDecode";
            }
        } else {
            this.sps = RenderTimer.convertParameterSet(firstParamSet);
            this.pps = RenderTimer.convertParameterSet(secondParamSet);
            sDecodeMimeType = MIMETYPE_VIDEO_AVC;
            BaseInfo baseInfo = this.baseInfo;
            if (baseInfo != null && TextUtils.isEmpty(baseInfo.decodeType)) {
                baseInfo.decodeType = "H264HardDecode";
            }
        }
        // A pending decode-type switch is closed here with result 0, while a disconnect during the
        // switch closes it with -1 in EventHandler.
        if (this.isChangeVideoDecodeType) {
            BaseInfo baseInfo = this.baseInfo;
            if (!(baseInfo == null || baseInfo.decodeSwitchInfo == null)) {
                DecodeSwitchInfo switchInfo = baseInfo.decodeSwitchInfo;
                if (switchInfo != null) {
                    switchInfo.result = 0;
                    switchInfo.endTime = System.currentTimeMillis();
                    switchInfo.cost = switchInfo.endTime - switchInfo.startTime;
                }
            }
            this.isChangeVideoDecodeType = false;
        }
        // internalListener hears every change, including the first stream. mimeTypeChanged is true
        // only when a different, non-empty type came before.
        if (!sDecodeMimeType.equals(this.mLastDecodeMimeType)) {
            if (!TextUtils.isEmpty(this.mLastDecodeMimeType)) {
                mimeTypeChanged = true;
            }
            this.mLastDecodeMimeType = sDecodeMimeType;
            InternalListener internalListener = this.internalListener;
            if (internalListener != null) {
                internalListener.onDecodeMimeTypeChanged(sDecodeMimeType);
            }

        }
        // The format keeps the parameter sets as received, not the converted or concatenated sps
        // and pps fields.
        ArrayList csd = new ArrayList(2);
        csd.add(firstParamSet);
        csd.add(secondParamSet);
        StatRecorder.setResolution(videoWidth + " x " + videoHeight);

        RenderTimer.setVideoWidth(videoWidth);
        RenderTimer.setVideoHeight(videoHeight);
        setTcpVideoFormat(new TcpVideoFormat(sDecodeMimeType, videoWidth, videoHeight, csd));

        // Posted so that DataSourceListener.onResolutionChanged runs on the handler thread; the
        // post is dropped after stop.
        Handler handler = this.mEventHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = PLAY_RESOLUTION_CHANGED;
            msg.arg1 = videoWidth;
            msg.arg2 = videoHeight;
            handler.sendMessage(msg);
        }
        // Frames wider than they are tall report orientation 1; otherwise RenderTimer's
        // orientation is used.
        int orientation = videoWidth <= videoHeight ? RenderTimer.getOrientation() : 1;
        if (this.mOnVideoStreamChangedListener != null) {
            YSLog.d(20, "nativeOnVideoStreamChanged videoWidth: " + videoWidth + ", videoHeight: " + videoHeight);
            this.mOnVideoStreamChangedListener.onVideoStreamChanged(this, orientation);
        }
        VideoStreamListener videoStreamListener = this.mOnVideoStreamChangedListener;
        if (videoStreamListener != null) {
            videoStreamListener.onVideoSizeChanged(this, videoWidth, videoHeight, mimeTypeChanged);

        }

    }

    /**
     * Returns the param to post, which is rewritten only for disconnects while a network check is
     * not running (checkState != 1).
     */
    private static int netCheckSetParams(int event, int param, int extra) {
        // The reconnect attempt number becomes StatRecorder's reconnect count, and attempt 1 also
        // marks the start time of the run.
        if (event == DS_EVENT_ON_RECONNECTING) {
            if (param == 1) {
                StatRecorder.setReconnectStartTime(System.currentTimeMillis());
            }
            StatRecorder.setReconnectCount(param);
            NetworkChecker networkChecker = ysNetworkCheck;
            if (networkChecker != null) {
                networkChecker.onReconnecting(param, extra);
            }
        } else if (event == DS_EVENT_ON_CONNECTED) {
            // A connection that follows reconnect attempts records success and reports the
            // reconnect event.
            if (StatRecorder.getReconnectCount() > 0) {
                StatRecorder.setReconnectSuccessTime(System.currentTimeMillis());
                StatRecorder.setReconnectResult(1);
                statisticsReconnectInfo(true);
            }
            NetworkChecker networkChecker = ysNetworkCheck;
            if (networkChecker != null) {
                networkChecker.onConnected();
            }
        } else if (event == DS_EVENT_ON_DISCONNECTED) {
            // A failed reconnect is reported first. Then the checker, if present and not checking,
            // replaces param with its own error code; for example, with checkState 0 the posted
            // arg1 is the checker's getErrorCode(), not the native code.
            boolean reconnectFailed = RenderTimer.isReconnectFailure(param);
            if (reconnectFailed) {
                statisticsReconnectInfo(false);
            }
            NetworkChecker networkChecker = ysNetworkCheck;
            if ((networkChecker == null || networkChecker.getNetworkState() == null ? 0 : ysNetworkCheck.getNetworkState().checkState) != 1 && networkChecker != null) {
                networkChecker.onDisconnected(param);
                param = ysNetworkCheck.getErrorCode();
            }
        }
        return param;
    }

    /**
     * name is turned into a String with the platform default charset.
     */
    private void onGameScreenshotsNative(byte[] name, byte[] image) {
        DataSourceListener dataSourceListener = this.mListener;
        if (dataSourceListener != null) {
            dataSourceListener.onGameScreenshot(new String(name), image);
        }
    }

    /**
     * Does nothing when no reconnect happened (count 0), so plain connects and disconnects send no
     * reconnectInfo event.
     */
    private static void statisticsReconnectInfo(boolean success) {
        if (StatRecorder.getReconnectCount() > 0) {
            long now = System.currentTimeMillis();
            if (success) {
                StatRecorder.setReconnectSuccessTime(now);
                StatRecorder.setReconnectResult(1);
            } else {
                StatRecorder.setReconnectFailTime(now);
                StatRecorder.setReconnectResult(0);
            }
            ErrorReporter.reportEvent("reconnectInfo");
        }
    }

    /**
     * Sends one key event; unlike requestBack and the other request methods, it sends no matching
     * release.
     */
    public void OnKeyDown(int scanCode) {
        sendKeyEvent(ACTION_KEY_DOWN, scanCode);
    }

    public void OnKeyUp(int scanCode) {
        sendKeyEvent(ACTION_KEY_UP, scanCode);
    }

    @Override
    public int aAVTransReq(int type) {
        int result;
        synchronized (this.lock) {
            result = native_AVTransReq(type);
        }
        return result;
    }

    @Override
    @Deprecated
    public void collectDecodeTime(int time) {
    }

    @Override
    @Deprecated
    public void collectVideoRenderer() {
    }

    @Override
    @Deprecated
    public int currentControlMode() {
        return -1;
    }

    @Override
    public int getId() {
        int result;
        synchronized (this.lock) {
            result = native_get_id();
        }
        return result;
    }

    @Override
    public long getRef() {
        return this.mNativeContext;
    }

    /**
     * Sets isErrCodeReport, which keeps EventHandler from handling later disconnects until start
     * clears it. internalListener is told before the DataSourceListener.
     */
    @Override
    public void handleDisconnect(int errorCode, String message) {
        this.isErrCodeReport = true;
        InternalListener internalListener = this.internalListener;
        if (internalListener != null) {
            internalListener.onDisconnectError(errorCode);
        }
        DataSourceListener dataSourceListener = this.mListener;
        if (dataSourceListener != null) {
            dataSourceListener.onDisconnected(false, errorCode, message);
        }
    }

    @Override
    public void onReconnect(int reconnectNum, int state) {
        DataSourceListener dataSourceListener = this.mListener;
        if (dataSourceListener != null) {
            dataSourceListener.onReconnecting(reconnectNum, state);
        }
    }

    @Override
    public void onTouchEvent(int action, int pointerCount, int[] xs, int[] ys, float[] forces, int[] extras, MotionEvent motionEvent) {
        int actionIndex;
        // Every touch restarts the foreground no-ops timer and cancels the background one. xs and
        // ys need at least one entry, since index 0 is logged.
        resetTime(true);
        YSLog.d(16, "eventAction: " + action + ", x: " + xs[0] + ", y: " + ys[0]);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                sendTouchEvent(YS_ACTION_DOWN, pointerCount, xs, ys, forces, extras, motionEvent);
                return;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On a full release, the first pointerCount coordinates and forces are set to -1
                // before sending.
                Arrays.fill(xs, 0, pointerCount, -1);
                Arrays.fill(ys, 0, pointerCount, -1);
                Arrays.fill(forces, 0, pointerCount, -1.0f);
                sendTouchEvent(YS_ACTION_UP, pointerCount, xs, ys, forces, extras, motionEvent);
                return;
            case MotionEvent.ACTION_MOVE:
                sendTouchEvent(YS_ACTION_MOVE, pointerCount, xs, ys, forces, extras, motionEvent);
                return;
            case MotionEvent.ACTION_POINTER_UP:
                // Only business types 0 and 2 send pointer-up. The lifted pointer is found by
                // using its pointer id as an array index, and ids outside 0 to pointerCount - 1
                // leave the arrays unchanged before sending.
                if (this.mBusinessType == 0 || this.mBusinessType == 2) {
                    actionIndex = motionEvent.getActionIndex();
                    int pointerId = motionEvent.getPointerId(actionIndex);
                    if (pointerId >= 0 && pointerId < pointerCount) {
                        xs[pointerId] = -1;
                        ys[pointerId] = -1;
                        forces[pointerId] = -1.0f;
                    }
                    sendTouchEvent(YS_ACTION_UP, pointerCount, xs, ys, forces, extras, motionEvent);
                    return;
                }
                return;
            case MotionEvent.ACTION_HOVER_MOVE:
                if (RenderTimer.isMouseMode()) {
                    synchronized (this.lock) {
                        YSLog.d(16, "mouse move x: " + xs[0] + ", y: " + ys[0]);
                    }
                    return;
                }
                return;
            case MotionEvent.ACTION_SCROLL:
                // For scroll, forces[0] and forces[1] carry the step and count, so forces needs at
                // least two entries, and the direction index travels in the count argument.
                forces[0] = RenderTimer.getScrollStep();
                forces[1] = RenderTimer.getScrollNum();
                // A negative vertical scroll sends index 2, any other value sends 3.
                if (motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                    actionIndex = 2;
                } else {
                    actionIndex = 3;
                }
                YSLog.d(16, "ACTION_SCROLL step: " + forces[0] + ", num: " + forces[1] + ", index: " + actionIndex);
                sendTouchEvent(YS_ACTION_ROLLER, actionIndex, xs, ys, forces, extras, motionEvent);
                return;
            default:
                return;
        }
    }

    /**
     * Restarts only a started session; otherwise it returns -3 without touching the native side.
     */
    @Override
    public int reStart() {
        int result;
        synchronized (this.lock) {
            if (this.started) {
                this.started = true;
                native_stop();
                result = native_start();
            } else {
                result = -3;
            }
        }
        return result;
    }

    /**
     * The network checker is static, so releasing one instance clears it for all others as well.
     */
    @Override
    public void release() {
        super.release();
        NetworkChecker networkChecker = ysNetworkCheck;
        if (networkChecker != null) {
            networkChecker.release();
            ysNetworkCheck = null;
        }
        synchronized (this.lock) {
            native_release();
        }
    }

    @Override
    public int requestBack() {
        // Each navigation key is sent as a press followed by a release. The release result is
        // returned.
        sendKeyEvent(ACTION_KEY_DOWN, KEY_BACK);
        return sendKeyEvent(ACTION_KEY_UP, KEY_BACK);
    }

    @Override
    public int requestHome() {
        sendKeyEvent(ACTION_KEY_DOWN, KEY_HOME);
        return sendKeyEvent(ACTION_KEY_UP, KEY_HOME);
    }

    @Override
    public int requestMenu() {
        sendKeyEvent(ACTION_KEY_DOWN, KEY_MENU);
        return sendKeyEvent(ACTION_KEY_UP, KEY_MENU);
    }

    /**
     * Only logs and returns -1.
     */
    @Override
    public int requestReconnect() {
        YSLog.i("requestReconnect!");
        return  -1;
    }

    /**
     * Posts instead of touching the timers directly, so the timers are used only on the handler
     * thread. Before setNoOpsTimeOut or after stop there is no handler and the call does nothing.
     */
    @Override
    public void resetTime(boolean isResume) {
        YSLog.d(14, "resetTime isResume: " + isResume + ", mTimeOutHandler: " + this.mTimeOutHandler);
        Handler handler = this.mTimeOutHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = RESET_NO_OPS_TIMEOUT;
            msg.obj = isResume;
            this.mTimeOutHandler.sendMessage(msg);
        }
    }

    /**
     * Goes through native_AVTransReq, the same call as aAVTransReq.
     */
    @Override
    public int screenCast(int type) {
        int result;
        synchronized (this.lock) {
            result = native_AVTransReq(type);
        }
        return result;
    }

    /**
     * Goes through native_av_play, unlike screenCast.
     */
    @Override
    public int screenSharing(int type) {
        int result;
        synchronized (this.lock) {
            result = native_av_play(type);
        }
        return result;
    }

    @Override
    public int sendAudio(int frameType, byte[] data) {
        int result;
        synchronized (this.lock) {
            result = native_write_mic_data(data);
        }
        return result;
    }

    @Override
    public int sendAudioHead(int codec, int sampleRate, int channelCount) {
        int result;
        synchronized (this.lock) {
            result = native_write_mic_head(codec, sampleRate, channelCount);
        }
        return result;
    }

    @Override
    public int sendControlGrant(boolean grant) {
        int result;
        synchronized (this.lock) {
            result = nativeSendControlGrant(grant);
        }
        return result;
    }

    @Override
    public int sendCopy(String text) {
        int result;
        synchronized (this.lock) {
            result = native_copy_in(text);
        }
        return result;
    }

    /**
     * provider is not passed to native code.
     */
    @Override
    public int sendInputLocation(float longitude, float latitude, float altitude, float speed, float bearing, float accuracy, float horizontalAccuracy, float verticalAccuracy, String provider) {
        int result;
        synchronized (this.lock) {
            result = native_write_location(longitude, latitude, altitude, speed, bearing, accuracy, horizontalAccuracy, verticalAccuracy);
        }
        return result;
    }

    /**
     * resetTime is called inside the lock, so each key counts as activity for the no-ops timers.
     */
    @Override
    public int sendKeyEvent(int action, int scanCode) {
        int result;
        synchronized (this.lock) {
            YSLog.i(TAG, "action : " + action + ", scanCode : " + scanCode);
            resetTime(true);
            result = native_write_key(action, scanCode);
        }
        return result;
    }

    /**
     * toMain picks MainHandler, otherwise EventHandler. The message is dropped when the chosen
     * handler is null, as after stop.
     */
    public void sendMessage(boolean toMain, Message message) {
        if (toMain) {
            Handler handler = this.mMainHandler;
            if (handler != null) {
                handler.sendMessage(message);
                return;
            }
            return;
        }
        Handler eventHandler = this.mEventHandler;
        if (eventHandler != null) {
            eventHandler.sendMessage(message);
        }
    }

    public void sendMessageDelayed(boolean toMain, Message message, long delayMillis) {
        if (toMain) {
            Handler handler = this.mMainHandler;
            if (handler != null) {
                handler.sendMessageDelayed(message, delayMillis);
                return;
            }
            return;
        }
        Handler eventHandler = this.mEventHandler;
        if (eventHandler != null) {
            eventHandler.sendMessageDelayed(message, delayMillis);
        }
    }

    @Override
    public int sendString(String text) {
        int result;
        synchronized (this.lock) {
            result = native_write_str(text);
        }
        return result;
    }

    /**
     * The listener is told after the native write, outside the lock, and only while the event
     * handler exists, that is, before stop.
     */
    public void sendTouchEvent(int action, int count, int[] xs, int[] ys, float[] forces, int[] extras, MotionEvent motionEvent) {
        int result;
        synchronized (this.lock) {

            result = native_write_touch(action, count, xs, ys);
        }
        EventHandler handler = this.mEventHandler;
        if (!(handler == null || EventHandler.getSourceRef(handler) == null)) {
            this.mListener.onTouchEventSent(result, count, xs, ys, forces, extras, motionEvent);

        }

    }

    /**
     * type is not sent; only msgType and data reach native code.
     */
    @Override
    public int sendTransparentMsgReq(int type, String data, String msgType) {
        int result;
        synchronized (this.lock) {
            result = native_send_trans_data(msgType, data);
        }
        return result;
    }

    /**
     * result is not sent; only the request id and data reach native code.
     */
    @Override
    public int sendTransparentMsgRes(int requestId, int result, String data) {
        int ret;
        synchronized (this.lock) {
            ret = native_send_trans_data_res(requestId, data);
        }
        return ret;
    }

    @Override
    public int sendVideo(int frameType, byte[] data) {
        int result;
        synchronized (this.lock) {
            result = native_write_camera_data(data);
        }
        return result;
    }

    /**
     * The native header is sps followed by pps in one array, so both must be non-null. Example: a
     * 10-byte sps and a 4-byte pps give a 14-byte header with pps at offset 10.
     */
    @Override
    public int sendVideoHead(int codec, int width, int height, byte[] sps, byte[] pps) {
        int result;
        synchronized (this.lock) {
            byte[] header = new byte[(sps.length + pps.length)];
            System.arraycopy(sps, 0, header, 0, sps.length);
            System.arraycopy(pps, 0, header, sps.length, pps.length);
            result = native_write_camera_head(codec, width, height, header);
        }
        return result;
    }

    /**
     * The native side takes sdpMid first, so the argument order differs from this method's.
     */
    @Override
    public void sendWebrtcCandidate(String candidate, int sdpMLineIndex, String sdpMid) {
        synchronized (this.lock) {
            native_send_candidate(sdpMid, candidate, sdpMLineIndex);
        }
    }

    @Override
    public void sendWebrtcSdp(String sdp) {
        synchronized (this.lock) {
            native_send_answer(sdp);
        }
    }

    public void setAutoControlVideoQuality(int quality) {
        synchronized (this.lock) {
        }
    }

    @Deprecated
    public void setBusinessType(int businessType) {
        synchronized (this.lock) {
            this.mBusinessType = businessType;
        }
    }

    @Deprecated
    public void setControlSdkInformation() {
    }

    @Override
    @Deprecated
    public void setGateWayControlInfo(String host, int port) {
    }

    /**
     * Sets the id on the base class first, then on the native side.
     */
    @Override
    public void setId(int id) {
        super.setId(id);
        synchronized (this.lock) {
            native_set_id(id);
        }
    }

    @Deprecated
    public void setInstanceType(int type) {
    }

    public int setLoginParams(String host, int port, int useWss, String userId, int loginType, String token, String sessionId, String sdkVersion, int platform, int hasPlayInfo, String extra, int option) {
        int result;
        synchronized (this.lock) {
            if (this.specificControlIp != null && this.specificPort > 0) {
                host = this.specificControlIp;
                port = this.specificPort;
            }
            if (ysNetworkCheck != null) {
                ysNetworkCheck.setAddress(host + ":" + port);
            }
            StatRecorder.setLoginInfo(sessionId, token, host, port, userId, loginType);
            result = native_set_connect_params(useWss == 1 ? "wss://" + host + ":" + port : "ws://" + host + ":" + port, sessionId, token, extra, sdkVersion, platform, hasPlayInfo, option);
        }
        return result;
    }

    /**
     * Arguments are seconds; for example, 30 and 0 give a 30000 ms foreground timeout and no
     * background timer. Each call with a positive value builds a new TimeOutHandler on the handler
     * thread.
     */
    @Override
    public void setNoOpsTimeOut(long foregroundSeconds, long backgroundSeconds) {
        this.mForeGroundTimeOut = foregroundSeconds * 1000;
        this.mBackgroundTimeOut = backgroundSeconds * 1000;
        YSLog.d(14, "setNoOpsTimeOut mForeGroundTimeOut: " + this.mForeGroundTimeOut + ", mBackgroundTimeOut: mBackgroundTimeOut" + this.mBackgroundTimeOut);
        if (this.mForeGroundTimeOut > 0 || this.mBackgroundTimeOut > 0) {
            // CREATE_NO_OPS_TIMEOUT makes the timeout handler create the timers. It must run
            // before any resetTime message can restart them.
            this.mTimeOutHandler = new TimeOutHandler(this, this.mHandlerThread.getLooper());
            HandlerUtils.sendEmptyMessage(this.mTimeOutHandler, CREATE_NO_OPS_TIMEOUT);
        }
    }


    /**
     * Sends the stream settings as given, under the lock; the ConnectParams overload computes them
     * and calls this method.
     */
    public int setPlayParams(int encodeType, int width, int height, int fps, int bitrate, int encodeMode, String playInfo, String extraData) {
        int result;
        synchronized (this.lock) {
            Log.d(TAG, "set_PlayParams extraData : " + extraData);
            result = native_set_stream_params(encodeType, width, height, fps, bitrate, encodeMode, playInfo, extraData);
        }
        return result;
    }

    @Override
    public void setReconnectable(boolean reconnectable) {
        synchronized (this.lock) {
            native_set_reconnect(reconnectable);
        }
    }

    @Deprecated
    public int setVideoLevel(int level) {
        return -1;
    }

    /**
     * Each non-null level gets its bitrate percents set to 150 and 100 before its eleven ints (44
     * bytes) are written in native byte order. The method always returns -1.
     */
    @Deprecated
    public int setVideoLevels(VideoLevel[] levels) {
        synchronized (this.lock) {
            if (levels != null) {
                ByteBuffer buffer = ByteBuffer.allocate(levels.length * 44);
                buffer.order(ByteOrder.nativeOrder());
                int i = 0;
                while (i < levels.length) {
                    VideoLevel videoLevel = levels[i];
                    if (videoLevel != null) {
                        videoLevel.maxBitratePercent = 150;
                        videoLevel.minBitratePercent = 100;
                        buffer.putInt(videoLevel.getWidth());
                        buffer.putInt(videoLevel.getGop());
                        buffer.putInt(videoLevel.getFps());
                        buffer.putInt(videoLevel.getBitrate());
                        buffer.putInt(videoLevel.getBitrate());
                        buffer.putInt(videoLevel.getEncodeType());
                        buffer.putInt(videoLevel.getHeight());
                        buffer.putInt(videoLevel.getQuality());
                        buffer.putInt(videoLevel.getLevel());
                        buffer.putInt(videoLevel.getMinFps());
                        buffer.putInt(videoLevel.minBitratePercent);
                    }
                    i++;
                }
            }
        }
        return -1;
    }

    /**
     * Clears the reconnect figures and isErrCodeReport, so a new session starts with fresh
     * counters and can report a disconnect again.
     */
    @Override
    public int start() {
        int result;
        synchronized (this.lock) {
            clearReconnectInfo();
            resetTime(true);
            this.started = true;
            this.isErrCodeReport = false;
            result = native_start();
        }
        return result;
    }

    /**
     * Order matters. started is cleared first, then the main and timeout handlers are emptied and
     * their fields nulled so no further work is posted to them. native_stop runs next, then the
     * timers are cancelled, and the handler thread and event handler are shut down last. The
     * timeout and event handlers share mHandlerThread's looper.
     */
    @Override
    public void stop() {
        synchronized (this.lock) {
            this.started = false;
            // Logs the calling stack on every stop.
            YSLog.ex("hard decode stop stack: ", new Exception("stop track"));
            if (this.mMainHandler != null) {
                this.mMainHandler.removeMessages(MAIN_HANDLER_CREATE_WEBRTC_CLIENT);
                this.mMainHandler.removeCallbacksAndMessages(null);
                this.mMainHandler = null;
            }
            if (this.mTimeOutHandler != null) {
                this.mTimeOutHandler.removeMessages(HANDLER_GET_WEBRTC_STATE);
                this.mTimeOutHandler.removeCallbacksAndMessages(null);
                new Thread(new TimeOutLooperQuitter(this)).start();
                this.mTimeOutHandler =null;
            }
            native_stop();
            if (!(this.mBackgroundCountDownTimer == null)) {
                this.mBackgroundCountDownTimer.cancel();
                this.mBackgroundCountDownTimer = null;
            }
            if (!(this.mForeGroundCountDownTimer == null)) {
                this.mForeGroundCountDownTimer.cancel();
                this.mForeGroundCountDownTimer = null;
            }
            if (this.mHandlerThread != null) {
                this.mHandlerThread.quitSafely();
                this.mHandlerThread = null;
            }
            if (!(this.mEventHandler == null)) {
                this.mEventHandler.removeCallbacksAndMessages(null);
                new Thread(new EventLooperQuitter(this)).start();
                this.mEventHandler = null;
            }
        }

    }

    @Override
    public int writeSensor(int type, float x, float y, float z) {
        int result;
        synchronized (this.lock) {
            result = native_write_sensor(type, x, y, z);
        }
        return result;
    }

    /**
     * Records the requested bitrate, fps and quality in StatRecorder before sending the new fps,
     * bitrate and size to native code; level and type are not used.
     */
    @Deprecated
    public int setVideoLevel(int level, int type, int width, int height, int quality, int bitrate, int fps) {
        int result;
        synchronized (this.lock) {
            StatRecorder.setBitrate(bitrate);
            StatRecorder.setFps(fps);
            StatRecorder.setVideoQuality(quality);
            result = native_av_conf(fps, bitrate, width, height);
        }
        return result;
    }

    @Override
    public int sendTransparentMsgReq(int type, byte[] data, String msgType) {
        int result;
        synchronized (this.lock) {
            // Binary payloads are Base64 encoded with DEFAULT flags, which can add line breaks,
            // and are sent as text.
            result = native_send_trans_data(msgType, Base64.encodeToString(data, Base64.DEFAULT));
        }
        return result;
    }

    @Override
    @Deprecated
    public int setSessionId(String sessionId) {
        return -1;
    }

    /**
     * Returns the ConnectParams error code without connecting when it is non-zero. Otherwise it
     * returns the setLoginParams result if that is non-zero, or else the stream params result.
     */
    public int setPlayParams(ConnectParams connectParams, String playInfo, int apiLevel, int useWss, VideoLevel videoLevel) {
        boolean encodeModeFlag = false;
        if (connectParams.getErrorCode() != 0) {
            return connectParams.getErrorCode();
        }

        this.mApiLevel = apiLevel;
        // The static checker is created once from this instance's network state and reused by
        // later instances.
        if (ysNetworkCheck == null) {
            ysNetworkCheck = new NetworkChecker(this.commonStates.networkState);
        }
        ysNetworkCheck.setSessionId(connectParams.getSessionId());
        ysNetworkCheck.setUserId(String.valueOf(connectParams.getUserId()));
        ysNetworkCheck.setToken(connectParams.getToken());
        ysNetworkCheck.setAppId(connectParams.getAppId());
        String host = connectParams.getHost();
        int port = connectParams.getPort();
        this.mProtocolType = "tcp";
        int secure = useWss;
        // The protocol picks the target. tcpP2P uses the first P2P entry's tcp address if it is
        // valid, p2p uses its p2p address if enabled and valid, and gw uses the gateway address.
        // p2p and gw ignore useWss, connect with wss unless mUseWs is set, and set the API level
        // to 3 and 4.
        if ("tcpP2P".equals(connectParams.getProtocol())) {
            P2pInfo[] p2pInfos = connectParams.getP2pInfos();
            if (p2pInfos != null && p2pInfos.length > 0) {
                P2pInfo p2pInfo = p2pInfos[0];
                if (!(p2pInfo == null || TextUtils.isEmpty(p2pInfo.tcpIp) || p2pInfo.tcpPort <= 0)) {
                    host = p2pInfo.tcpIp;
                    port = p2pInfo.tcpPort;
                    this.mProtocolType = "tcpP2P";
                }
            }
        } else if ("p2p".equals(connectParams.getProtocol())) {
            P2pInfo[] p2pInfos = connectParams.getP2pInfos();
            if (p2pInfos != null && p2pInfos.length > 0) {
                P2pInfo p2pInfo = p2pInfos[0];
                if (!(p2pInfo == null || !p2pInfo.p2pEnabled || TextUtils.isEmpty(p2pInfo.p2pIp) || p2pInfo.p2pPort <= 0)) {
                    host = p2pInfo.p2pIp;
                    port = p2pInfo.p2pPort;
                }
            }
            secure = !this.mUseWs ? 1 : 0;
            this.mApiLevel = 3;
            this.mProtocolType = "p2p";
        } else if ("gw".equals(connectParams.getProtocol())) {
            host = connectParams.getGatewayHost();
            port = connectParams.getGatewayPort();
            secure = !this.mUseWs ? 1 : 0;
            this.mApiLevel = 4;
            this.mProtocolType = "gw";
        }
        StatRecorder.setProtocolType(this.mProtocolType);
        String userId = connectParams.getUserId();
        String token = connectParams.getToken();
        String sessionId = connectParams.getSessionId();
        // hasPlayInfo is 1 when playInfo is non-empty; the SDK version and platform sent are fixed
        // values.
        int hasPlayInfo = !ValueChecker.isEmpty(playInfo) ? 1 : 0;
        int loginParams = setLoginParams(host, port, secure, userId, 0, token, sessionId, "1.1.6.014", 2, hasPlayInfo, "", 1);
        if (loginParams != 0) {
            return loginParams;
        }
        int width = connectParams.getWidth();
        int height = connectParams.getHeight();
        int bitrate = connectParams.getBitrate();
        int encodeType = connectParams.getEncodeType();
        int fps = connectParams.getFps();
        connectParams.getGop();
        connectParams.getMinFps();
        String infoSessionId = connectParams.getSessionId();
        connectParams.getStreamConfig();
        if (connectParams.getEncodeMode() == 1) {
            encodeModeFlag = true;
        }
        // Video settings are chosen in layers: ConnectParams, then the first video level, then
        // videoLevel unless SdkConfig locks it. Business type 1 goes back to ConnectParams for all
        // of them. Example: ConnectParams width 1280 and height 720, with a first level of width
        // 1024 and height 576 and no videoLevel, sends 1024 and 576.
        VideoLevel[] levels = connectParams.getVideoLevels();
        if (!(levels == null || levels.length <= 0 || levels[0] == null)) {
            width = levels[0].width;
            height = levels[0].height;
            bitrate = levels[0].bitrate;
        }
        if (!SdkConfig.isVideoLevelLocked() && videoLevel != null) {
            encodeType = videoLevel.encodeType;
            width = videoLevel.width;
            height = videoLevel.height;
            fps = videoLevel.fps;
            bitrate = videoLevel.bitrate;
        }
        if (1 == this.mBusinessType) {
            encodeType = connectParams.getEncodeType();
            width = connectParams.getWidth();
            height = connectParams.getHeight();
            fps = connectParams.getFps();
            connectParams.getGop();
            bitrate = connectParams.getBitrate();
            connectParams.getMinFps();
            connectParams.getStreamConfig();
            boolean businessEncodeMode = connectParams.getEncodeMode() == 1;
            connectParams.getControlMode();
            encodeModeFlag = businessEncodeMode;
        }
        StatRecorder.setVideoWidth(width);
        StatRecorder.setVideoHeight(height);
        StatRecorder.setFps(fps);
        StatRecorder.setBitrate(bitrate);
        // baseInfo is taken from the tracking data. playInfo, sessionId and token are always
        // overwritten, while encode type, resolution, fps, bitrate and protocol keep any value set
        // earlier.
        if (this.sdkTrackingData != null && this.sdkTrackingData.baseInfo != null) {
            this.baseInfo = sdkTrackingData.baseInfo;
            this.baseInfo.playInfo = playInfo;
            this.baseInfo.sessionId = infoSessionId;
            if (this.baseInfo.encodeType <= 0) {
                this.baseInfo.encodeType = encodeType;
            }
            String resolution = "" + width + "x" + height;
            if (TextUtils.isEmpty(this.baseInfo.resolution)) {
                this.baseInfo.resolution = resolution;
            }
            if (this.baseInfo.fps <= 0) {
                this.baseInfo.fps = fps;
            }
            if (this.baseInfo.bitrate <= 0) {
                this.baseInfo.bitrate = bitrate;
            }
            this.baseInfo.token = connectParams.getToken();
            if (TextUtils.isEmpty(this.baseInfo.protocolType)) {
                this.baseInfo.protocolType = this.mProtocolType;
            }
        }
        // Encode mode 1 from ConnectParams becomes 3, and any other value becomes 1. The encode
        // type sent comes from SdkConfig; the chosen encodeType only reaches baseInfo.
        int encodeMode = !encodeModeFlag ? 1 : 3;
        loginParams = setPlayParams(SdkConfig.getInt("com.matrix.play.SharedSdkParams", "keyEncodeType"), width, height, fps, bitrate, encodeMode, playInfo, "");
        setControlSdkInformation();
        setVideoLevels(connectParams.getVideoLevels());
        if (this.mApiLevel == 4) {
            setGateWayControlInfo(connectParams.getGatewayControlHost(), connectParams.getGatewayControlPort());
        }
        return loginParams;
    }

    /**
     * Native entry points; every caller in this class holds lock around each call.
     */
    private native int native_set_connect_params(String url, String sessionId, String token, String extra, String sdkVersion, int platform, int hasPlayInfo, int option);

    private native int native_start();

    private native void native_stop();

    private native int native_set_stream_params(int encodeType, int width, int height, int fps, int bitrate, int encodeMode, String playInfo, String extraData);

    private native int native_send_trans_data(String msgType, String data);

    private native int native_send_answer(String sdp);

    private native void native_send_candidate(String sdpMid, String candidate, int sdpMLineIndex);

    private native int native_AVTransReq(int type);

    private native void native_new(int id);

    private native void native_set_reconnect(boolean reconnectable);

    private native int native_write_sensor(int type, float x, float y, float z);

    private native int native_write_touch(int action, int count, int[] xs, int[] ys);

    private native int native_write_key(int action, int scanCode);

    private native int native_get_id();

    private native int native_write_str(String text);

    private native int native_send_trans_data_res(int requestId, String data);

    private native int native_write_mic_data(byte[] data);

    private native int native_write_mic_head(int codec, int sampleRate, int channelCount);

    private native int native_write_camera_data(byte[] data);

    private native int native_write_camera_head(int codec, int width, int height, byte[] header);

    private native int native_write_location(float longitude, float latitude, float altitude, float speed, float bearing, float accuracy, float horizontalAccuracy, float verticalAccuracy);

    private native int nativeSendControlGrant(boolean grant);

    private native int native_copy_in(String text);

    private native void native_set_id(int id);

    private native int native_av_conf(int fps, int bitrate, int width, int height);

    private native int native_av_play(int type);

    private native void native_release();
}
