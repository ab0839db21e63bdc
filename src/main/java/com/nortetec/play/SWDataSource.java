/*
 * Bridges a native streaming session to Java code. The constructor creates a native context and a
 * dedicated handler thread. From then on, outgoing commands (keys, sensors, text, clipboard, video
 * levels, signalling) are named by a string and passed to the native side through sendInts,
 * sendFloats or sendBytes, each holding the inherited lock; touches take a detour through the
 * event thread first. Incoming traffic runs the other way: the native side calls
 * postEventFromNative, which queues a Message on EventHandler, and handleMessage dispatches on the
 * what code to SWDataSourceListener, the internal listener, tracking and log statistics. The
 * expected order is construct, setPlayParams, start, then stop and release; release clears the
 * native context and detaches the event handler so later native events are dropped.
 */
package com.nortetec.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.mciwebrtc.IceCandidate;
import com.baidu.armvm.tracking.TrackingUtils;
import com.baidu.armvm.util.HandlerUtils;
import com.baidu.armvm.videodecoder.TcpVideoDecoder;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.av.HandlerAV;
import com.nortetec.base.bean.SelectPlayInfo;
import com.nortetec.base.bean.TouchBean;
import com.nortetec.base.uplog.LogBean;
import com.nortetec.base.uplog.StatisticsHelper;
import com.nortetec.base.uplog.UploadUtils;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.base.util.ControlLineUtil;
import com.nortetec.play.webrtc.client.WebRtcUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TCP stream source: the Java side of the native library mci, which holds the control channel
 * to the cloud phone's line. Input goes down through the native methods; the native side raises
 * its events (connected, stream formats, play info, clipboard, errors) through postEventFromNative
 * into the EventHandler thread, and hands out frames through popVideoFrame/popAudioFrame.
 */
public class SWDataSource extends DataSource implements SWKeyEvent {
    private static final String TAG = "SWDataSourcer-j";
    private static final String MIMETYPE_AUDIO_AAC = "audio/mp4a-latm";
    /**
     * Index in this table is the AAC sampling-frequency index written into the
     * AudioSpecificConfig; 44100 sits at index 4, which onNativeAudioStream falls back to for a
     * rate not listed here.
     */
    private static final int[] SAMPLING_FREQ = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
    /**
     * Key codes handed unchanged to sendKeyEvent; each request method sends action 1 and then
     * action 2 with the same code.
     */
    private static final int KEY_BACK = 158;
    private static final int KEY_HOME = 172;
    private static final int KEY_MENU = 139;

    /**
     * Static, so one value is shared by every instance, and volatile because setPlayParams writes
     * it on the caller's thread while onNativeVideoStream writes it from the native callback; a
     * difference between the two is what triggers videoDecodeTypeNotify.
     */
    static volatile String sDecodeMimeType = "video/avc";

    /**
     * Nulled by release, which is why every listener call in this class checks it for null first.
     */
    public SWDataSourceListener mListener;
    /**
     * Stays 2 unless setPlayParams changes it; 3 and 4 send event 204 down the WebRTC path, and 4
     * also skips the sdkInfo, nav bar and encode handshake on event 200.
     */
    protected int mApiLevel = 2;
    /**
     * Read only when building the sdkInfo JSON, so it has to be set through setBusinessType before
     * the connection event fires to reach the phone.
     */
    protected int mBusinessType;
    /**
     * Held in milliseconds; setNoOpsTimeOut fills both from seconds.
     */
    long mForeGroundTimeOut;
    long mBackgroundTimeOut;
    /**
     * stop cancels both timers and drops the references.
     */
    MyCountDownTimer mForeGroundCountDownTimer;
    MyCountDownTimer mBackgroundCountDownTimer;

    /** Read by the native side: its session for this source. */
    private long mNativeContext;
    /**
     * One thread hosts the loopers of both EventHandler and TimerHandler, so native events, queued
     * touches and inactivity timer messages are handled in order on the same thread.
     */
    private HandlerThread mHandlerThread;
    private EventHandler mEventHandler;
    /**
     * Main-looper handler used by sendMessage and friends when toMain is true; stop clears its
     * queue but keeps it, and release drops it.
     */
    private Handler mMainHandler;
    /**
     * Exists only after setNoOpsTimeOut enables a timeout; until then, and again after stop,
     * resetTime does nothing.
     */
    private Handler mTimerHandler;
    private SWPlayInfo mSwPlayInfo;
    /**
     * -1 until a setVideoLevel call; afterwards it holds the last index requested, whatever the
     * native send returned.
     */
    private int mVideoLevel = -1;

    /**
     * Builds the thread, the handlers and the native context, in that order.
     */
    public SWDataSource(int id, SWDataSourceListener listener) {
        mId = id;
        mListener = listener;
        // The thread is started before getLooper is called, because getLooper returns null for a
        // thread that is not alive.
        mHandlerThread = new HandlerThread("SWDataSourceHandlerThread");
        mHandlerThread.start();
        // The event handler exists before nativeSetup runs, so any event the native side raises
        // during setup already has a queue to land in.
        mEventHandler = new EventHandler(this, mHandlerThread.getLooper());
        mMainHandler = new MainHandler(this, Looper.getMainLooper());
        // The native context is created under the shared lock, which also guards start, stop,
        // release and every send.
        synchronized (lock) {
            mNativeContext = nativeSetup(id);
        }
    }

    /**
     * Called by the native side, on its own thread, for each event of the session; the event is
     * handled on the EventHandler thread.
     */
    private static void postEventFromNative(Object source, int what, int arg1, int arg2, Object obj) {
        // The first argument is the Java object the native side was given, cast back to reach its
        // handler.
        SWDataSource dataSource = (SWDataSource) source;
        // Event 199 is stamped into LogBean here, on the calling thread at the moment it arrives,
        // instead of waiting for the handler to get to it.
        if (what == 199) {
            // The first attempt of a reconnect marks its start; each attempt updates the count.
            if (arg1 == 1) {
                LogBean.setReconnectStartTime(System.currentTimeMillis());
            }
            LogBean.setReConnectCount(arg1);
        }
        // Read into a local once, so a release that nulls the field between the check and the send
        // cannot cause a NullPointerException.
        EventHandler handler = dataSource.mEventHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
        }
    }

    /**
     * Called by the native side once the video stream's size and its parameter sets are known.
     * A VPS (NAL type 32) before the SPS marks H.265.
     */
    private void onNativeVideoStream(int width, int height, byte[] firstParamSet, byte[] secondParamSet) {
        // Reads the NAL type from the byte after a 4-byte start code: for a header byte 0x40,
        // (0x40 & 0x7e) >> 1 = 32, a VPS, so H.265; for an H.264 SPS byte 0x67 it gives 51 and the
        // stream stays AVC.
        boolean hevc = firstParamSet.length > 4 && ((firstParamSet[4] & 0x7e) >> 1) == 32;
        String mime = hevc ? "video/hevc" : "video/avc";
        // Compared before the static is overwritten, so the decoder-type notice fires only when
        // the stream's codec differs from the one assumed so far.
        boolean mimeChanged = !mime.equals(sDecodeMimeType);
        sDecodeMimeType = mime;
        videoWidth = width;
        videoHeight = height;
        ArrayList<byte[]> csd = new ArrayList<>();
        if (hevc) {
            // For HEVC the two parameter sets go into one csd buffer: copyOf pads the first set
            // with zeros to the combined length, and arraycopy fills that tail. For AVC they stay
            // as two separate csd entries.
            byte[] vpsSps = Arrays.copyOf(firstParamSet, firstParamSet.length + secondParamSet.length);
            System.arraycopy(secondParamSet, 0, vpsSps, firstParamSet.length, secondParamSet.length);
            csd.add(vpsSps);
        } else {
            csd.add(firstParamSet);
            csd.add(secondParamSet);
        }
        // A pending decoder switch is closed as successful once a new stream format arrives; event
        // 2011 closes it as failed instead.
        if (isChangeVideoDecodeType) {
            TrackingUtils.handlerChangedEndDecodeInfo(baseInfo, true);
            isChangeVideoDecodeType = false;
        }
        if (mimeChanged && internalListener != null) {
            internalListener.videoDecodeTypeNotify(mime);
        }
        // Two formats are published: the generic decoder Format and the one TcpVideoDecoder reads;
        // both carry the same mime, size and csd.
        setVideoFormat(new Format(mime, 0, 0, width, height, csd));
        setTcpVideoFormat(new TcpVideoDecoder.VideoFormat(mime, width, height, csd));
        LogBean.setResponseResolution(width + " x " + height);
        // Event 999 routes onVideoSizeChanged through the event thread rather than calling the
        // listener from the native callback.
        mEventHandler.sendMessage(mEventHandler.obtainMessage(999, width, height));
        if (mOnVideoStreamChangedListener != null) {
            mOnVideoStreamChangedListener.onVideoStreamChanged(this, width, height, false);
        }
    }

    /**
     * Called by the native side once the audio stream is known; builds the two-byte AAC
     * AudioSpecificConfig (object type profile + 1, frequency index, channels).
     */
    private void onNativeAudioStream(int profile, int sampleRate, int channelCount) {
        // Default index 4 (44100) stands in for any rate missing from the table; for example,
        // 48000 finds index 3.
        int freqIndex = 4;
        for (int i = 0; i < SAMPLING_FREQ.length; i++) {
            if (SAMPLING_FREQ[i] == sampleRate) {
                freqIndex = i;
            }
        }
        // Example: profile 1 (object type 2), 44100 (index 4) and 2 channels give ((2 << 3) | (4
        // >> 1)) = 0x12 and (((4 & 1) << 7) | (2 << 3)) = 0x10, so the config bytes are 0x12 0x10.
        byte[] config = {(byte) (((profile + 1) << 3) | (freqIndex >> 1)), (byte) (((freqIndex & 1) << 7) | (channelCount << 3))};
        ArrayList<byte[]> csd = new ArrayList<>();
        csd.add(config);
        setAudioFormat(new Format(MIMETYPE_AUDIO_AAC, channelCount, sampleRate, 0, 0, csd));
        if (mOnAudioStreamChangedListener != null) {
            mOnAudioStreamChangedListener.onAudioStreamChanged(this);
        }
    }

    /**
     * Zeroes the reconnect count and both timestamps in LogBean; start calls it, and so does each
     * event 200, so every reconnect sequence is counted from zero.
     */
    static void clearReconnectInfo() {
        LogBean.setReConnectCount(0);
        LogBean.setReconnectStartTime(0);
        LogBean.setReconnectSuccessTime(0);
    }

    /**
     * Takes the line chosen in the play info (ControlLineUtil; the gateway mode signals through its
     * WebRTC control address), the stream size and rate of the video level and the api level (3
     * p2p, 4 gateway: WebRTC signalling), and hands them to the native side.
     */
    public int setPlayParams(SWPlayInfo info, String packageName, int apiLevel, int useSSL, SWPlayInfo.VideoLevel level) {
        mSwPlayInfo = info;
        mApiLevel = apiLevel;
        SelectPlayInfo line = "gw".equals(info.getWebrtcMode())
                ? new SelectPlayInfo(info.getWebRtcControlIp(), info.getWebRtcControlPort(), "gw")
                : ControlLineUtil.getCurrentLineControlInfo(info);
        controlIp = line.getControlIp();
        controlPort = line.getControlPort();
        mProtocolType = info.getWebrtcMode();
        // A null level is replaced by a default VideoLevel so the parameter array can still be
        // built.
        SWPlayInfo.VideoLevel videoLevel = level != null ? level : new SWPlayInfo.VideoLevel();
        // This is only an initial guess from the requested encode type; onNativeVideoStream
        // replaces it with what the stream's parameter sets show.
        sDecodeMimeType = videoLevel.getEncodeType() == CommonUtils.VIDEO_DECODE_TYPE_H265 ? "video/hevc" : "video/avc";
        SWLog.i(TAG, "setPlayParams line " + info.currentLine + " " + controlIp + ":" + controlPort + ", " + packageName);
        synchronized (lock) {
            // The native side reads the int array by position: encode type, width, height,
            // bitrate, max fps, then api level, so the order here must match it.
            return nativeSetPlayParams(controlIp, controlPort, useSSL, info.getSessionId(), info.getPadCode(),
                    new int[]{videoLevel.getEncodeType(), videoLevel.getWidth(), videoLevel.getHeight(),
                            videoLevel.getBitrate(), videoLevel.getMaxFps(), apiLevel});
        }
    }

    @Override
    public void setSwPlayInfo(SWPlayInfo swPlayInfo) {
        // Only swaps the stored info; nothing is sent to the native side until setPlayParams runs
        // again.
        mSwPlayInfo = swPlayInfo;
    }

    @Override
    public int start() {
        synchronized (lock) {
            // Reconnect counters are cleared and the foreground timer restarted before the native
            // start, so events from the new session do not mix with the old counts.
            clearReconnectInfo();
            resetTime(true);
            started = true;
            // Cleared so the first error of this session can reach the listener; handleDisconnect
            // sets it again.
            isErrCodeReport = false;
            return nativeStart();
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            // Marked not started before nativeStop, under the same lock that guards every send.
            started = false;
            nativeStop();
            if (mTimerHandler != null) {
                mTimerHandler.removeCallbacksAndMessages(null);
                // Nulling the timer handler makes resetTime a no-op until setNoOpsTimeOut builds a
                // new one.
                mTimerHandler = null;
            }
            if (mForeGroundCountDownTimer != null) {
                mForeGroundCountDownTimer.cancel();
                mForeGroundCountDownTimer = null;
            }
            if (mBackgroundCountDownTimer != null) {
                mBackgroundCountDownTimer.cancel();
                mBackgroundCountDownTimer = null;
            }
            if (mMainHandler != null) {
                // Pending main-thread messages are dropped, but the handler is kept, so the source
                // can be started again.
                mMainHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void release() {
        // The base class is released first; then the native session is freed under the lock and
        // the context zeroed, so getRef returns 0 from then on.
        super.release();
        synchronized (lock) {
            nativeRelease();
            mNativeContext = 0;
        }
        if (mEventHandler != null) {
            // Pending messages are removed, and the handler's back-reference is nulled so any
            // message already running finds mDataSource null and skips its work.
            mEventHandler.removeCallbacksAndMessages(null);
            mEventHandler.mDataSource = null;
            // With the field null, postEventFromNative drops any event the native side still
            // raises.
            mEventHandler = null;
        }
        if (mHandlerThread != null) {
            // quitSafely lets messages that are already due finish before the looper stops, and
            // drops the later ones.
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
        mMainHandler = null;
        mListener = null;
    }

    /**
     * The SDK stops here for a reconnectable error (internalListener answers false); any other
     * error goes to the listener.
     */
    @Override
    public void handleDisconnect(int code, String msg) {
        // The result is kept so event 2011 will not report a second error; start resets it. With
        // no internal listener, every error counts as reported.
        isErrCodeReport = internalListener == null || internalListener.errCodeNotify(code);
        if (mListener != null && isErrCodeReport) {
            mListener.onDisconnected(false, code, msg);
        }
    }

    @Override
    public void onReconnecting(int count, int maxRetryNum) {
        if (mListener != null) {
            mListener.onReconnecting(count, maxRetryNum);
        }
    }

    /** Tells the phone who is playing, once connected. */
    void sendSdkInformation() {
        // The JSON is built by concatenation; businessType is an int, so nothing in it needs
        // escaping.
        sendBytes("sdkInfo", ("{\"sdkVersion\":\"2.27.0\",\"platform\":\"android\",\"businessType\":" + mBusinessType + "}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Asks the phone for its navigation bar state, which comes back as event 257. */
    int getNavBarState() {
        // The answer arrives asynchronously as event 257, so the returned value is only the send
        // result.
        return sendInts("navBarState?", -1);
    }

    /** Offers the message encryption types, which come back as event 260. */
    void sendTransparentEncodeShake(boolean request) {
        // Event 200 offers with 1; event 259 replies with 0 after the phone has offered first.
        sendInts("encodeShake", request ? 1 : 0);
    }

    /** Keeps the encryption types the phone supports (a JSON array) and tells the listener. */
    void handleCommonEncode(Object types) {
        if (!(types instanceof String)) {
            return;
        }
        try {
            // The array is parsed before the list is cleared, so a malformed string throws here
            // and leaves the previous list intact.
            JSONArray array = new JSONArray((String) types);
            supportEncryptList.clear();
            for (int i = 0; i < array.length(); i++) {
                supportEncryptList.add(array.getString(i));
            }
            if (mListener != null) {
                mListener.onSupportMsgEncryptTypes(supportEncryptList);
            }
        } catch (JSONException e) {
            SWLog.ex(TAG, e);
        }
    }

    /**
     * Picks the main or event handler; after release both are null and the message is dropped
     * silently.
     */
    public void sendMessage(boolean toMain, Message message) {
        Handler handler = toMain ? mMainHandler : mEventHandler;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Same handler choice as sendMessage, with the delay passed to Handler.
     */
    public void sendMessageDelayed(boolean toMain, Message message, long delayMillis) {
        Handler handler = toMain ? mMainHandler : mEventHandler;
        if (handler != null) {
            handler.sendMessageDelayed(message, delayMillis);
        }
    }

    /**
     * Removes every queued message with this what code from the chosen handler.
     */
    public void removeMessage(boolean toMain, int what) {
        Handler handler = toMain ? mMainHandler : mEventHandler;
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /** The native session, for the software player. */
    @Override
    public long getRef() {
        // Returns 0 once release has run.
        return mNativeContext;
    }

    @Override
    public SWKeyEvent getKeyEventHandler() {
        // The source is its own key event handler through SWKeyEvent.
        return this;
    }

    /**
     * Maps the MotionEvent action to the stream's: down 0, up 1 (released slots at -1), move 2.
     */
    @Override
    public void onTouchEvent(int action, int count, int[] x, int[] y, float[] force, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onTouchEvent(0, count, x, y, force);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On up or cancel every slot up to count is set to -1 in the caller's own arrays,
                // and the touch goes out as action 1.
                Arrays.fill(x, 0, count, -1);
                Arrays.fill(y, 0, count, -1);
                Arrays.fill(force, 0, count, -1f);
                onTouchEvent(1, count, x, y, force);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchEvent(2, count, x, y, force);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer id is used as the slot index; for example, with two fingers down,
                // lifting the second gives id 1, so slot 1 becomes -1, slot 0 keeps its
                // coordinates, and both are sent with action 1.
                int pointerId = event.getPointerId(event.getActionIndex());
                if (pointerId >= 0 && pointerId < count) {
                    x[pointerId] = -1;
                    y[pointerId] = -1;
                    force[pointerId] = -1f;
                }
                onTouchEvent(1, count, x, y, force);
                break;
            // Other actions, such as hover, send nothing.
            default:
                break;
        }
    }

    /**
     * Every touch restarts the foreground inactivity timer before it is queued.
     */
    public void onTouchEvent(int action, int count, int[] x, int[] y, float[] force) {
        resetTime(true);
        sendTouchEvent(action, count, x, y, force);
    }

    /** Queues the touch for the event thread, which sends it (the arrays are the caller's to reuse). */
    public void sendTouchEvent(int action, int count, int[] x, int[] y, float[] force) {
        Handler handler = mEventHandler;
        if (handler != null) {
            // Message 10003 is handled on the event thread, which sends it under the lock, and
            // only while control events are enabled or no commonStates is set.
            handler.sendMessage(handler.obtainMessage(10003, new TouchBean(action, count, x.clone(), y.clone(), force.clone())));
        }
    }

    @Override
    public void resetTime(boolean foreground) {
        // A local copy, because stop can null the field from another thread; message 1 carries the
        // foreground flag as its obj.
        Handler handler = mTimerHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1, foreground));
        }
    }

    /** Both timeouts are in seconds; 0 turns that timer off. */
    @Override
    public void setNoOpsTimeOut(long foreground, long background) {
        // Seconds to milliseconds: 300 becomes 300000.
        mForeGroundTimeOut = foreground * 1000;
        mBackgroundTimeOut = background * 1000;
        // A new TimerHandler on the event thread's looper is built for each call that enables a
        // timeout, and message 0 is sent to it; when both values are 0 nothing changes, and any
        // existing timer handler stays.
        if ((mForeGroundTimeOut > 0 || mBackgroundTimeOut > 0) && mHandlerThread != null) {
            mTimerHandler = new TimerHandler(this, mHandlerThread.getLooper());
            HandlerUtils.sendEmptyMessage(mTimerHandler, 0);
        }
    }

    @Override
    public int popVideoFrame(DecoderInputBuffer buffer, int timeoutMs) {
        // Track 0 is video and 1 is audio; the native result is returned unchanged.
        return nativePopFrame(0, buffer, timeoutMs);
    }

    @Override
    public int popAudioFrame(DecoderInputBuffer buffer, int timeoutMs) {
        return nativePopFrame(1, buffer, timeoutMs);
    }

    @Override
    public int sendKeyEvent(int action, int keyCode) {
        // Key events count as user activity for the foreground timer; sendInts itself does not
        // reset it.
        resetTime(true);
        return sendInts("key", action, keyCode);
    }

    @Override
    public int requestBack() {
        // Only the result of the second send is returned.
        sendKeyEvent(1, KEY_BACK);
        return sendKeyEvent(2, KEY_BACK);
    }

    @Override
    public int requestHome() {
        sendKeyEvent(1, KEY_HOME);
        return sendKeyEvent(2, KEY_HOME);
    }

    @Override
    public int requestMenu() {
        sendKeyEvent(1, KEY_MENU);
        return sendKeyEvent(2, KEY_MENU);
    }

    @Override
    public int sendInputString(byte[] data) {
        resetTime(true);
        // Typed text counts as activity and is sent as raw bytes.
        return sendBytes("text", data);
    }

    @Override
    public int copyToRemote(byte[] data, boolean fullClip) {
        // The flag picks the command name, either the whole clipboard or a part of it.
        return sendBytes(fullClip ? "clip" : "clipPart", data);
    }

    @Override
    public int sendInputAccelerometer(float x, float y, float z) {
        // Like every float sensor command, this restarts the foreground timer inside sendFloats.
        return sendFloats("accelerometer", x, y, z);
    }

    @Override
    public int sendInputAltimeter(float x, float y) {
        return sendFloats("altimeter", x, y);
    }

    @Override
    public int sendInputCompass(float x, float y, float z) {
        return sendFloats("compass", x, y, z);
    }

    @Override
    public int sendInputGravity(float x, float y, float z) {
        return sendFloats("gravity", x, y, z);
    }

    @Override
    public int sendInputGyro(float x, float y, float z) {
        return sendFloats("gyro", x, y, z);
    }

    @Override
    public int sendInputLight(float x) {
        return sendFloats("light", x);
    }

    @Override
    public int sendInputMagnetometer(float x, float y, float z) {
        return sendFloats("magnetometer", x, y, z);
    }

    @Override
    public int sendInputPressure(float x) {
        return sendFloats("pressure", x);
    }

    @Override
    public int sendInputProximity(float x) {
        return sendFloats("proximity", x);
    }

    @Override
    public int sendInputStepCount(float x) {
        return sendFloats("stepCount", x);
    }

    @Override
    public int sendInputStepDetector(float x) {
        return sendFloats("stepDetector", x);
    }

    @Override
    public int sendInputTemperature(float x) {
        return sendFloats("temperature", x);
    }

    @Override
    public int sendInputLocation(float longitude, float latitude, float altitude, float floor, float horizontalAccuracy,
                                 float verticalAccuracy, float speed, float direction, String timestamp) {
        // The timestamp goes out as its own command before the values; a null timestamp becomes an
        // empty byte array. Only the second send's result is returned.
        sendBytes("locationTime", timestamp == null ? new byte[0] : timestamp.getBytes(StandardCharsets.UTF_8));
        return sendFloats("location", longitude, latitude, altitude, floor, horizontalAccuracy, verticalAccuracy, speed, direction);
    }

    @Override
    public int sendInputGameController(int x, int y, int z, int w, int xa, int ya, int za, int wa, int index) {
        // Nine ints, sent in the order of the parameters.
        return sendInts("gameController", x, y, z, w, xa, ya, za, wa, index);
    }

    @Override
    public int sendKeyboardType(int keyboard) {
        return sendInts("keyboardType", keyboard);
    }

    public void setRemoteKeyboardActive(int active) {
        sendInts("remoteKeyboard", active);
    }

    @Override
    public void audioPauseOrResume(boolean resume) {
        // 1 resumes and 0 pauses.
        sendInts("audio", resume ? 1 : 0);
    }

    @Override
    public int aAVTransReq(int type) {
        return sendInts("avTrans", type);
    }

    @Override
    public void pause() {
        // pause and resume share one command name and differ only in the value, 1 or 0.
        sendInts("pause", 1);
    }

    @Override
    public void resume() {
        sendInts("pause", 0);
    }

    @Override
    public void setReconnectable(boolean reconnectable) {
        sendInts("reconnectable", reconnectable ? 1 : 0);
    }

    @Override
    public int keepLive() {
        // With no values the varargs call passes an empty int array to the native side.
        return sendInts("keepLive");
    }

    @Override
    public int requestReconnect() {
        return sendInts("reconnect");
    }

    @Override
    public void requestTimeStamp(boolean audio, boolean video) {
        sendInts("timeStamp", audio ? 1 : 0, video ? 1 : 0);
    }

    @Override
    public int currentControlMode() {
        return sendInts("controlMode?");
    }

    @Override
    public int screenCast(int direction) {
        return sendInts("screenCast", direction);
    }

    @Override
    public int screenSharing(int flag) {
        return sendInts("screenSharing", flag);
    }

    @Override
    public int sendControlGrant(boolean grant) {
        return sendInts("controlGrant", grant ? 1 : 0);
    }

    @Override
    public int sendAudio(int frameType, byte[] data) {
        // The frame type is part of the command name; frame type 1 gives "micAudio1".
        return sendBytes("micAudio" + frameType, data);
    }

    @Override
    public int sendVideo(int frameType, byte[] data) {
        // Same naming as sendAudio: frame type 1 gives "cameraVideo1".
        return sendBytes("cameraVideo" + frameType, data);
    }

    @Override
    public void saveVideo(String path) {
        sendBytes("saveVideo", path.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public int sendTransparentMsgReq(int msgType, String msgUrl, String data) {
        return sendTransparentMsgReq(msgType, msgUrl, data, 0);
    }

    @Override
    public int sendTransparentMsgReq(int msgType, byte[] data, String msgUrl) {
        return sendTransparentMsgReq(msgType, new String(data, StandardCharsets.UTF_8), msgUrl, 0);
    }

    /**
     * The message goes out as one JSON object with the keys type, url, data and encryptType; a
     * JSONException from put returns -3 without sending anything.
     */
    public int sendTransparentMsgReq(int msgType, String data, String msgUrl, int encryptType) {
        try {
            JSONObject msg = new JSONObject().put("type", msgType).put("url", msgUrl).put("data", data)
                    .put("encryptType", encryptType);
            return sendBytes("transparent", msg.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return -3;
        }
    }

    @Override
    public void sendWebrtcSdp(String sdp) {
        // The SDP text is sent as UTF-8 under the answerSdp name.
        sendBytes("answerSdp", sdp.getBytes(StandardCharsets.UTF_8));
    }

    /** The local candidate goes to the phone as the JSON the SDK reads from it (sdpMid, sdpMLineIndex, candidate). */
    @Override
    public void sendWebrtcCandidate(String sdpMid, int sdpMLineIndex, String candidate) {
        sendBytes("candidate", WebRtcUtils.getCandidate(new IceCandidate(sdpMid, sdpMLineIndex, candidate))
                .getBytes(StandardCharsets.UTF_8));
    }

    public void setAutoControlVideoQuality(int auto) {
        sendInts("autoQuality", auto);
    }

    public void setBusinessType(int businessType) {
        mBusinessType = businessType;
    }

    public void setControlBitrate(int control) {
        sendInts("controlBitrate", control);
    }

    public void setInstanceType(int type) {
        sendInts("instanceType", type);
    }

    @Override
    public void setDiscardVideoFrameNum(int num) {
        sendInts("discardVideoFrames", num);
    }

    @Override
    public void setExtraData(int id, String data) {
        // The id is part of the command name; id 2 gives "extra2".
        sendBytes("extra" + id, data.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void setFixedResolution(boolean fixed) {
        sendInts("fixedResolution", fixed ? 1 : 0);
    }

    @Override
    public int setNavBarState(int state) {
        return sendInts("navBar", state);
    }

    @Override
    public int setSessionId(String sessionId) {
        return sendBytes("sessionId", sessionId.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public int getVideoLevel() {
        return mVideoLevel;
    }

    @Override
    public int setVideoLevel(int level) {
        // The level is stored before the send, whatever the send returns.
        mVideoLevel = level;
        return sendInts("videoLevel", level);
    }

    @Override
    public int setVideoLevel(int encodeType, int index, int width, int height, int quality, int bitrate, int fps) {
        // Only the index is kept; the other values go straight to the native side.
        mVideoLevel = index;
        return sendInts("videoLevel", encodeType, index, width, height, quality, bitrate, fps);
    }

    @Override
    public int setVideoLevels(SWPlayInfo.VideoLevel[] levels) {
        // Four ints per level: width, height, bitrate, max fps. Two levels give 8 ints, the second
        // level at positions 4 to 7; a null entry leaves its four slots at 0.
        int[] values = new int[levels.length * 4];
        for (int i = 0; i < levels.length; i++) {
            SWPlayInfo.VideoLevel level = levels[i];
            if (level != null) {
                values[i * 4] = level.getWidth();
                values[i * 4 + 1] = level.getHeight();
                values[i * 4 + 2] = level.getBitrate();
                values[i * 4 + 3] = level.getMaxFps();
            }
        }
        return sendInts("videoLevels", values);
    }

    /**
     * The lock serializes each send with start, stop and release, so a command cannot reach the
     * native side while its session is being freed.
     */
    private int sendInts(String name, int... values) {
        synchronized (lock) {
            return nativeSendInts(name, values);
        }
    }

    private int sendFloats(String name, float... values) {
        // Every float command counts as activity, so sensor streams keep the foreground timer from
        // running out.
        resetTime(true);
        synchronized (lock) {
            return nativeSendFloats(name, values);
        }
    }

    private int sendBytes(String name, byte[] data) {
        synchronized (lock) {
            return nativeSendBytes(name, data);
        }
    }

    private native long nativeSetup(int id);

    private native int nativeSetPlayParams(String ip, int port, int useSSL, String sessionId, String padCode, int[] stream);

    private native int nativeStart();

    private native void nativeStop();

    private native void nativeRelease();

    private native int nativeSendInts(String name, int[] values);

    private native int nativeSendFloats(String name, float[] values);

    private native int nativeSendBytes(String name, byte[] data);

    /**
     * Package-private and called only from EventHandler's touch message, which takes the lock
     * itself.
     */
    native int nativeSendTouchEvent(int action, int count, int[] x, int[] y, float[] force);

    private native int nativePopFrame(int track, DecoderInputBuffer buffer, int timeoutMs);

    /**
     * Static, so it holds the source only through mDataSource, which release clears.
     */
    static class EventHandler extends Handler {
        SWDataSource mDataSource;
        int sErrNum;

        public EventHandler(SWDataSource dataSource, Looper loop) {
            super(loop);
            this.mDataSource = dataSource;
            sErrNum = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            // The data bundle is read once; only events 231 and 261 use its msg entry.
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // Asks the source for its WebRTC state.
                case 10002: {
                    if (mDataSource != null) {
                        mDataSource.onGetWebrtcState();
                    }
                    break;
                }

                // Event 201 is received and ignored.
                case 201:
                    break;
                case 241: {
                    Log.d("game_video", "receive Event");
                    // Track comes in arg1, the mime type in obj (only when it is a String), and
                    // the text in the bundle's msg key.
                    int track = msg.arg1;
                    String mime = null;
                    if (msg.obj != null && msg.obj instanceof String) {
                        mime = (String) msg.obj;
                    }
                    String msgValue = msg.getData().getString("msg", null);

                    try {
                        if (mDataSource == null || mDataSource.mListener == null)
                            break;
                        mDataSource.mListener.onGameVideo(mime, msgValue, track);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                // Same shape as event 241, but it goes to onGameScreenshots with a fixed last
                // argument of 2.
                case 240: {
                    int track = msg.arg1;
                    String mime = null;
                    if (msg.obj != null && msg.obj instanceof String) {
                        mime = (String) msg.obj;
                    }
                    String msgValue = msg.getData().getString("msg", null);
                    try {
                        if (mDataSource != null && mDataSource.mListener != null) {
                            mDataSource.mListener.onGameScreenshots(mime, msgValue, track, 2);
                        }
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }

                    break;
                }
                case 245: {
                    SWLog.d(12, "PLAY_ONSENSORINPUT_ON type:" + msg.arg1 + " on param:"+ msg.obj);
                    if(mDataSource == null || mDataSource.mListener == null) {
                        break;
                    }
                    
                    // The same onSensorInput call appears in the callback and in the fallback.
                    // Change both together, or the listener will see different arguments depending
                    // on which path runs. The callback may run after the message is recycled, so
                    // both read the values taken here.
                    final int sensorType = msg.arg1;
                    final String sensorParam = (String) msg.obj;
                    // When HandlerAV.handlerOutput returns false, the listener is called right
                    // away below; otherwise the listener is reached only if HandlerAV runs the
                    // WaitPlay callback.
                    if(!HandlerAV.handlerOutput(sensorType, 1, sensorParam, new HandlerAV.WaitPlay() {
                        @Override
                        public void waitPlay() {
                            try {
                                if (mDataSource != null && mDataSource.mListener != null)
                                    mDataSource.mListener.onSensorInput(sensorType, 1, sensorParam);
                            } catch (Exception e) {
                                SWLog.ex("SWDataSourcer-j", e);
                            }
                        }
                    })) {
                        try {
                            if (mDataSource != null && mDataSource.mListener != null)
                                mDataSource.mListener.onSensorInput(sensorType, 1, sensorParam);
                        } catch (Exception e) {
                            SWLog.ex("SWDataSourcer-j", e);
                        }
                    }
                    break;
                }
                case 246: {
                    SWLog.d(12, "PLAY_ONSENSORINPUT_OFF type:" +msg.arg1 + " off param:"+ msg.obj);
                    try {
                        if (mDataSource != null && mDataSource.mListener != null) {
                            // The off path gives HandlerAV no callback and state 0, and calls the
                            // listener only when HandlerAV returns false.
                            if(!HandlerAV.handlerOutput(msg.arg1, 0, (String) msg.obj, null)) {
                                    mDataSource.mListener.onSensorInput(msg.arg1, 0, (String) msg.obj);
                            }
                        }
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 2011: {
                    try {
                        if (mDataSource.mListener != null) {
                            // The error is dropped when there is no commonStates or commonStates
                            // has already reported one; the return ends handleMessage just as a
                            // break would.
                            if (mDataSource.commonStates == null || mDataSource.commonStates.isReportErrCode()) {
                                return;
                            } else {
                                // A pending decoder switch is closed as failed, the mirror of the
                                // success path in onNativeVideoStream.
                                if (mDataSource.isChangeVideoDecodeType == true) {
                                    TrackingUtils.handlerChangedEndDecodeInfo(mDataSource.baseInfo, false);
                                    mDataSource.isChangeVideoDecodeType = false;
                                }

                                mDataSource.commonStates.setErrCode(msg.arg1);
                                int pauseState = 0;
                                if (mDataSource.commonStates.getPlayState() != null) {
                                    pauseState = mDataSource.commonStates.getPlayState().getPauseState();
                                }

                                // While the pause state is 1 the code is recorded but not
                                // reported.
                                if (pauseState != 1) {
                                    // After handleDisconnect has set isErrCodeReport, later errors
                                    // are not uploaded or reported until start resets it.
                                    if (!mDataSource.isErrCodeReport) {
                                        StatisticsHelper.upErrLog(msg.arg1);
                                        // Code 65520, when Util.isSdkHandleNotSupportVideo holds,
                                        // passes Util.REQUEST_H264 to the internal listener
                                        // instead of disconnecting.
                                        if (65520 == msg.arg1 && Util.isSdkHandleNotSupportVideo()) {
                                            if (mDataSource != null && mDataSource.internalListener != null) {
                                                mDataSource.internalListener.noSupportVideoStream(Util.REQUEST_H264);
                                            }
                                        } else {
                                            String errMsg = null;
                                            if (msg.obj != null) {
                                                errMsg = (String) msg.obj;
                                            }
                                            if (mDataSource != null) {
                                                mDataSource.handleDisconnect(msg.arg1, errMsg);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                // Logged only.
                case 249:
                    if (msg.obj != null && msg.obj instanceof String) {
                        SWLog.i("PLAY_ONSDKINFO_RES：" + msg.obj);
                    }
                    break;

                case 252:
                    // arg1 0 with arg2 1 recreates the WebRTC client; in every case arg1 is stored
                    // as the signalling result, and on 0 the time since play start is stored too.
                    if (msg.arg1 == 0 && msg.arg2 == 1) {
                        if (mDataSource != null) {
                            mDataSource.onReCreateWebrtcClient();
                        }
                    }

                    try {
                        if (mDataSource != null && mDataSource.baseInfo != null) {
                            SWLog.i("SWDataSourcer-j", "PLAY_ONWSSHAKE_SUCCESSED state: " + msg.arg1 + ", reconnectNum: " + msg.arg2);
                            mDataSource.baseInfo.setSignalLinkConnectResult(msg.arg1);
                            if(msg.arg1 == 0){
                                mDataSource.baseInfo.setSignalConnectTime(System.currentTimeMillis() - mDataSource.baseInfo.getStartPlayTime());
                            }
                        }
                    } catch (Exception e){
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                case 255:
                    try {
                        if (mDataSource != null && mDataSource.baseInfo!= null) {
                            SWLog.i("SWDataSourcer-j", "PLAY_TCP_CONNECTED state: " + msg.arg1 + ", reconnectNum: " + msg.arg2);
                            // Same pattern for the TCP link: the result is stored, and on success
                            // the time since play start.
                            mDataSource.baseInfo.setTcpLinkConnectResult(msg.arg1);
                            if(msg.arg1 == 0){
                                mDataSource.baseInfo.setTcpConnectTime(System.currentTimeMillis() - mDataSource.baseInfo.getStartPlayTime());
                            }
                        }
                    }catch (Exception e){
                        SWLog.ex("SWDataSourcer-j", e);
                    }

                    break;

                case 254:
                    // Sub-code 4 carries an SDP and 7 a candidate; other sub-codes are ignored.
                    switch (msg.arg1) {
                        case 4:
                            if (msg.obj instanceof String) {
                                if (mDataSource != null) {
                                    mDataSource.onWebrtcSdp((String) msg.obj);
                                }
                            }
                            break;
                        case 7:
                            if (msg.obj instanceof String) {
                                if (mDataSource != null) {
                                    mDataSource.onWebrtcCandidate((String) msg.obj);
                                }
                            }
                            break;
                    }
                    break;
                case 253: {
                    switch (msg.arg1) {
                        case 6: {
                            // the payload may carry an sdp and is always forwarded as a candidate
                            if (msg.obj instanceof String && mDataSource != null) {
                                String data = (String) msg.obj;
                                if (!TextUtils.isEmpty(data)) {
                                    JSONObject jsData;
                                    try {
                                        jsData = new JSONObject(data);
                                        if (jsData.has("sdp")) {
                                            String sdp = jsData.getString("sdp");
                                            if (mDataSource != null) {
                                                mDataSource.onWebrtcSdp(sdp);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (mDataSource != null) {
                                        mDataSource.onWebrtcCandidate(data);
                                    }
                                }
                            }
                            break;
                        }
                        // Sends the same sdkInfo and nav bar query as event 200, but without the
                        // encryption offer.
                        case 13:
                            if (mDataSource != null) {
                                mDataSource.sendSdkInformation();
                                mDataSource.getNavBarState();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }

                case 199: {
                    try {
                        // Marks the play state as reconnecting (1); the LogBean count and start
                        // time were already set in postEventFromNative.
                        if (mDataSource != null && mDataSource.commonStates != null && mDataSource.commonStates.getPlayState() != null) {
                            mDataSource.commonStates.getPlayState().setReConnectingState(1);
                        }
                        // Only the first attempt stamps the reconnecting time; event 200 resets it
                        // to -1.
                        if (msg.arg1 == 1) {
                            if (mDataSource != null && mDataSource.commonStates != null) {
                                mDataSource.commonStates.setReConnecttingTime(System.currentTimeMillis());
                            }
                        }

                        if (mDataSource != null && mDataSource.mListener != null) {
                            // Flagged as an automatic reconnect before the count (arg1) and the
                            // maximum (arg2) reach the listener.
                            UploadUtils.setIsAutoReconnect(true);
                            mDataSource.onReconnecting(msg.arg1, msg.arg2);
                        }
                    } catch (Exception e)
                    {
                        SWLog.ex("PLAY_ONRECONNECTING", e);
                    }
                    break;
                }
                case 200:
                    if (mDataSource != null) {
                        // Api level 4 skips the sdkInfo, nav bar query and encryption offer that
                        // every other level sends on connect.
                        if (mDataSource.mApiLevel != 4) {
                            mDataSource.sendSdkInformation();
                            mDataSource.getNavBarState();
                            mDataSource.sendTransparentEncodeShake(true);
                        }

                        try {
                            if (mDataSource != null && mDataSource.commonStates != null) {
                                mDataSource.commonStates.setReConnecttingTime(-1L);
                            }
                            // A reconnect that was counted is tracked with its attempt count and
                            // its duration; for example, a reconnect that started 1500 ms before
                            // this event reports 1500.
                            if (LogBean.getReConnectCount() > 0) {
                                TrackingUtils.handlerReconnect(
                                        mDataSource.sdkTrackingData,
                                        LogBean.getReConnectCount(),
                                        (System.currentTimeMillis() - LogBean.getReconnectStartTime()));
                            }
                            int pauseState = 0;
                            if (mDataSource != null && mDataSource.commonStates != null && mDataSource.commonStates.getPlayState() != null) {
                                pauseState = mDataSource.commonStates.getPlayState().getPauseState();
                            }

                            // The reconnecting state becomes 2 unless play is paused (pause state
                            // 1).
                            if (pauseState != 1) {
                                if (mDataSource != null && mDataSource.commonStates != null && mDataSource.commonStates.getPlayState() != null) {
                                    mDataSource.commonStates.getPlayState().setReConnectingState(2);
                                }
                            }
                            if (mDataSource != null && mDataSource.mListener != null)
                                mDataSource.mListener.onConnected();
                        } catch (Exception e) {
                            SWLog.ex("SWDataSourcer-j", e);
                        }
                    }
                    // Runs even when the source is gone, so the next reconnect sequence starts
                    // from zero.
                    SWDataSource.clearReconnectInfo();
                    break;
                case 202: {
                    // Only the lowest bit of arg1 is kept: 3 becomes 1, 2 becomes 0.
                    int curOrientation = msg.arg1 % 2;
                    Util.setVideoScreenRotation(curOrientation);
                    if (mDataSource != null && mDataSource.mOnVideoStreamChangedListener != null) {
                        // A landscape video (width above height) reports rotation 1 to the stream
                        // listener whatever arg1 was; the app listener below still gets
                        // curOrientation.
                        if (mDataSource.videoFormat != null && mDataSource.videoFormat.width > mDataSource.videoFormat.height) {
                            SWLog.d(20, "PLAY_ONSCREENROTATION width：" + mDataSource.videoFormat.width + ", height: " + mDataSource.videoFormat.height);
                            mDataSource.mOnVideoStreamChangedListener.onScreenRotation(mDataSource, 1);
                        } else {
                            SWLog.d(20, "PLAY_ONSCREENROTATION rotation: " + curOrientation);
                            mDataSource.mOnVideoStreamChangedListener.onScreenRotation(mDataSource, curOrientation);
                        }
                    }
                    try {
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onScreenRotation(curOrientation);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 204: {
                    String playInfo = (String) msg.obj;
                    // The network delay is taken from the play info before any null check on the
                    // source.
                    LogBean.setNetDelay(UploadUtils.getNetDelay(playInfo));
                    try {
                        if (mDataSource != null) {
                            // Api levels 3 and 4 hand the play info to the WebRTC path; all others
                            // feed tracking and the listener.
                            if (mDataSource.mApiLevel != 3 && mDataSource.mApiLevel != 4) {
                                if (mDataSource.mListener != null) {
                                    TrackingUtils.handlerAnalysisPlayInfo(mDataSource.sdkTrackingData, playInfo);
                                    mDataSource.mListener.onPlayInfo(playInfo);
                                }
                            } else {
                                mDataSource.onGetWebrtcPlayInfo(playInfo);
                            }
                        }
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 231: {
                    int type = msg.arg1;
                    int what = msg.what;
                    String messag = null;
                    if (msg.obj instanceof String) {
                        messag = (String) msg.obj;
                    }
                    String param = bundle.getString("msg", null);

                    try {
                        if (mDataSource != null && mDataSource.mListener != null) {
                            // The listener is called twice: once in the short form, and once with
                            // the what code and a fixed 0.
                            mDataSource.mListener.onTransparentMsg(type, messag, param);
                            mDataSource.mListener.onTransparentMsg(what, 0, type, messag, param);
                        }
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 232: {
                    int type = msg.arg2;
                    String messag = null;
                    if (msg.obj instanceof String) {
                        messag = (String) msg.obj;
                    }

                    try {
                        // Only arg1 equal to 1 is reported; the type comes from arg2, and arg1 is
                        // passed as text.
                        if (mDataSource != null && mDataSource.mListener != null && msg.arg1 == 1) {
                            mDataSource.mListener.onTransparentMsgFail(type, "" + msg.arg1, messag);
                        }
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 261: {
                    int type = msg.arg1;
                    // The payload is decoded by Util.decodeMsg with arg2, and only the
                    // three-argument callback is used.
                    String messag = Util.decodeMsg(msg.obj, msg.arg2);
                    String param = bundle.getString("msg", null);

                    try {
                        if (mDataSource != null && mDataSource.mListener != null) {
                            mDataSource.mListener.onTransparentMsg(type, messag, param);
                        }
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }

                case 999: {
                    try {
                        // Posted by onNativeVideoStream with the new width and height.
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onVideoSizeChanged(msg.arg1, msg.arg2);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }

                case 210: {
                    // A positive level is logged and uploaded only when UploadUtils.needUpload
                    // allows it; the listener is called either way.
                    if (msg.arg1 > 0 && UploadUtils.needUpload(msg.arg1)) {
                        LogBean.setCurrentVideoLevel(msg.arg1);
                        StatisticsHelper.upStatInfo("videoInfo");
                    }
                    try {
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onControlVideo(msg.arg1, msg.arg2);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                }
                break;
                case 207: {
                    try {
                        // Forwards arg1 as the new control authority.
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onControlAuthChangeNotify(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 208: {
                    try {
                        // Forwards arg1 as the control time.
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onControlTime(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 205: {
                    try {
                        // Forwards arg1 as the user count.
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onControlUserCount(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 206: {
                    try {
                        // Forwards arg1 as the authority query.
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onControlQueryAuthReq(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 209: {
                    try {
                        // Forwards arg1 as the result of copyToRemote.
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onCopyToRemoteRes(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 233:
                case 235: {
                    try {
                        if (mDataSource != null && mDataSource.mListener != null) {
                            String content = null;
                            // The text is shared by both events; a non-String payload becomes
                            // null.
                            if (msg.obj != null && msg.obj instanceof String) {
                                content = (String) msg.obj;
                            }
                            // 233 is a cloud app notification; 235 is clipboard text parsed by
                            // CommonUtils.parseClipper.
                            if (233 == msg.what) {
                                mDataSource.mListener.onCloudAppNotification(content);
                            } else {
                                mDataSource.mListener.onCopyFromRemote(CommonUtils.parseClipper(content));
                            }
                        }
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 234: {
                    // brightness arrives scaled by 1e6
                    float bright = msg.arg1 / 1E06F;
                    try {
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onOutputBright(bright);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    // HandlerAV gets the brightness even without a listener; an arg1 of 500000
                    // gives 0.5.
                    HandlerAV.setCloudBright(bright);
                    break;
                }
                case 236: {
                    SWLog.i("PLAY_ONOUTPUTCURSOR：" + msg.arg1);
                    try {
                        // Forwards arg1 to onRemoteEditModeActive.
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onRemoteEditModeActive(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 247: {
                    SWLog.i("PLAY_ONKEYBOARDTYPE：" + msg.arg1);
                    try {
                        // Forwards arg1 as the keyboard type.
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onKeyboardType(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 248: {
                    try {
                        // The obj is cast to String, and a failed cast is caught and logged.
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onCloudNotify(msg.arg1, (String) msg.obj);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 250: {
                    try {
                        // Forwards arg1 and arg2 unchanged.
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onCloudAppEvent(msg.arg1, msg.arg2);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 251: {
                    if (mDataSource != null) {
                        // CommonUtils receives the listener as it stands, possibly null, together
                        // with the payload.
                        CommonUtils.handleCloudPhoneEvent(mDataSource.mListener, (String) msg.obj);
                    }
                    break;
                }
                case 256: {
                    try {
                        // The video quality payload goes only to tracking, not to the listener.
                        if (mDataSource != null && mDataSource.sdkTrackingData != null)
                            TrackingUtils.handlerVideoQuality(mDataSource.sdkTrackingData, (String) msg.obj);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 257: {
                    // The answer to getNavBarState.
                    SWLog.i("PLAY_NAV_BAR_STATE：" + msg.arg1);
                    try {
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onNavBarState(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 258: {
                    // The answer to a setRemoteKeyboardActive request.
                    SWLog.i("PLAY_REMOTE_KEYBOARD_RES：" + msg.arg1);
                    try {
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onRemoteKeyboardActive(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 259: {
                    try {
                        if (mDataSource != null) {
                            // The phone offered first, so the source replies with 0 and then keeps
                            // the types it sent.
                            mDataSource.sendTransparentEncodeShake(false);
                            mDataSource.handleCommonEncode(msg.obj);
                        }
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 260: {
                    // The answer to the source's own offer from event 200.
                    SWLog.i("PLAY_ONTRANSPARENT_ENCODE_SHAKE_RES：" + msg.arg1);
                    try {
                        if (mDataSource != null)
                            mDataSource.handleCommonEncode(msg.obj);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 211: {
                    try {
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onScreenSharing(msg.arg1 != 0, msg.arg2 != 0);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 10003:
                    try {
                        TouchBean touchBean = (TouchBean) msg.obj;
                        // A queued touch is sent only while the source still exists and control
                        // events are enabled or no commonStates is set; a wrong obj type is caught
                        // and logged.
                        if (mDataSource != null && (mDataSource.commonStates == null || mDataSource.commonStates.isEnableControlEvent())) {
                            // Taken on the event thread so the touch cannot reach the native side
                            // during release.
                            synchronized (mDataSource.lock) {
                                mDataSource.nativeSendTouchEvent(touchBean.getEventAction(), touchBean.getPointerCount(), touchBean.getX(), touchBean.getY(), touchBean.getForce());
                            }
                        }
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                case 203: {
                    try {
                        // The two-argument sensor callback, separate from the three-argument one
                        // used by events 245 and 246.
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onSensorInput(msg.arg1, msg.arg2);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
            }
        }
    }
}
