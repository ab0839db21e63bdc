/*
 * Parses the connect reply through ParamParser, loads the native engine once per process, and
 * wires a fresh player, data source and display to the view. Settings made before connect are kept
 * in fields and read at the next connect. The player reports back through the listener interfaces
 * this class implements: view changes are posted to the main looper, and the events are forwarded
 * to the DataSourceListener with a null player. release clears the session so that input calls
 * become no-ops until the next connect.
 */
package com.smart.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.smart.base.ConnectParams;
import com.smart.base.DataSourceListener;
import com.smart.base.InternalListener;
import com.smart.base.VideoLevel;
import com.smart.base.config.SdkConfig;
import com.smart.log.YSLog;
import com.smart.play.BasePlayer;
import com.smart.play.DataSource;
import com.smart.play.RenderTimer;
import com.smart.play.YSDataSource;
import com.smart.play.YSPlayerSoftImpl;
import com.smart.play.YSViewDisplay;
import com.smart.play.api.SdkView;
import com.smart.videorender.TcpVideoRender;

import java.util.HashMap;

import state.CommonStates;
import tracking.SdkTrackingData;

/**
 * Runs one play session for BaseSdk: connect builds the engine's data source, software player and
 * display on the SdkView from the connect reply, start plays it, release ends it. Inputs and
 * settings go to the data source once it exists; settings given before are kept for it.
 */
class PlaySdkManager implements BasePlayer.OnVideoSizeChangedListener, BasePlayer.OnPlayerErrorListener, InternalListener {
    private static final String TAG = "PlaySdkManager";
    /** The native engine's library, loaded once by preLoad or the first connect. */
    private static final String ENGINE_LIBRARY = "ysplayer";
    /**
     * Store name for the encode type that setForceEncodeType writes and setStreamProfile reads.
     */
    private static final String ENCODE_PREFS = "com.matrix.play.SharedSdkParams";
    private static final String KEY_ENCODE_TYPE = "keyEncodeType";
    private static final String VERSION = "1.1.6.014";
    /**
     * Written only inside the class-locked loadEngine; it stays false after a failed load, so the
     * next call tries the library again.
     */
    private static volatile boolean engineLoaded;

    private final Activity activity;
    /**
     * The player's callbacks may arrive off the UI thread, so view calls are posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DataSourceListener listener;
    private ConnectParams params;
    private SdkView view;
    /**
     * dataSource and player are null before the first connect and again after release; most
     * methods test dataSource to tell whether a session exists.
     */
    private YSDataSource dataSource;
    private YSPlayerSoftImpl player;
    private CommonStates states;
    /**
     * Null unless setStreamProfile ran; connect passes it to setPlayParams as the starting level.
     */
    private VideoLevel videoLevel;
    private boolean reconnectable;
    private boolean notScreenRotation;
    /**
     * notScreenRotation and forcePortrait are read only in connect, so changing them mid-session
     * has no effect until the next connect.
     */
    private boolean forcePortrait;
    private boolean volumeOn = true;

    PlaySdkManager(Activity activity) {
        this.activity = activity;
    }

    /** Loads the engine ahead of the first session. */
    static void preLoad(Application app, HashMap config) {
        loadEngine();
    }

    /**
     * Synchronized so that preLoad and a connect on another thread cannot load the library twice;
     * a missing library is logged and reported as false.
     */
    private static synchronized boolean loadEngine() {
        if (!engineLoaded) {
            try {
                System.loadLibrary(ENGINE_LIBRARY);
                engineLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                YSLog.ex("play engine " + ENGINE_LIBRARY + " missing", e);
            }
        }
        return engineLoaded;
    }

    /**
     * Builds the session from the connect reply. Returns 0, the reply's or the engine's error, or
     * -1 when the reply holds no session or the engine is missing.
     */
    int connect(String reply, boolean useSWDecode, String packageName, int apiLevel, int useSSL, SdkView view, DataSourceListener listener) {
        // Null when the reply is not JSON or has no "data" object.
        ConnectParams params = ParamParser.parseConnectParams(reply);
        if (params == null) {
            return -1;
        }
        // The reply's error code is checked before the engine is loaded, so a rejected reply
        // returns its own code even when the engine is missing.
        if (params.getErrorCode() != 0) {
            return params.getErrorCode();
        }
        if (!loadEngine()) {
            return -1;
        }
        // The fields are set only after every early return, so a failed parse leaves the previous
        // values in place.
        this.params = params;
        this.view = view;
        this.listener = listener;
        // Only the software decoder exists, whatever useSWDecode asks for.
        player = new YSPlayerSoftImpl(activity);
        dataSource = new YSDataSource(player.getId(), listener);
        states = new CommonStates();
        // For example, setForcePortrait(true) before connect locks the orientation even when
        // notScreenRotation is false.
        states.lockOrientation = notScreenRotation || forcePortrait;
        dataSource.setCommonStates(states);
        SdkTrackingData tracking = new SdkTrackingData();
        tracking.baseInfo.startTime = System.currentTimeMillis();
        dataSource.setSdkTrackingData(tracking);
        dataSource.setInternalListener(this);
        dataSource.setReconnectable(reconnectable);
        dataSource.setUseWs(useSSL == 0);
        int ret = dataSource.setPlayParams(params, params.getPlayInfo(), apiLevel, useSSL, videoLevel);
        // Returns the engine's non-zero code after releasing the new player.
        if (ret != 0) {
            player.release();
            return ret;
        }
        view.setUsingSoftDecode(SdkView.TCP_RENDER_SET);
        TcpVideoRender tcp = (TcpVideoRender) view.getTcpView();
        tcp.setSoftRender(true);
        YSViewDisplay display = new YSViewDisplay();
        display.setSurfaceView(tcp);
        player.setDataSource(dataSource);
        player.setDisplay(display);
        player.setOnVideoSizeChangedListener(this);
        player.setOnPlayerErrorListener(this);
        return 0;
    }

    /**
     * The data source starts before the player that reads from it; before connect this does
     * nothing.
     */
    void start() {
        if (dataSource != null) {
            dataSource.start();
            player.start();
        }
    }

    /**
     * The exited flag is set first so that the stops below are not taken for a lost link. The
     * player stops before its data source, and the display is detached before the release; nulling
     * both fields lets a new connect follow.
     */
    void release() {
        if (player != null) {
            // Disconnects raised while stopping are no news to anyone.
            states.exited = true;
            player.stop();
            dataSource.stop();
            player.detachDisplay();
            player.release();
            player = null;
            dataSource = null;
        }
    }

    /**
     * resetTime(false) and a zero stream mask stop the stream's time and both streams before the
     * player pauses; resumeStream undoes this with the full audio/video mask.
     */
    void pauseStream() {
        if (dataSource != null) {
            dataSource.resetTime(false);
            dataSource.aAVTransReq(0);
            player.pause();
        }
    }

    void resumeStream() {
        if (dataSource != null) {
            dataSource.resetTime(true);
            dataSource.aAVTransReq(DataSource.STREAM_MASK_AV);
            player.resume();
        }
    }

    /** action -1 presses and releases the key, 0 presses it, 1 releases it. */
    void sendKey(int action, int code) {
        if (dataSource == null) {
            return;
        }
        // For example, action -1 sends down then up, 0 sends down, and any positive value, 1 or 2,
        // sends up.
        if (action < 0) {
            dataSource.sendKeyEvent(DataSource.ACTION_KEY_DOWN, code);
            dataSource.sendKeyEvent(DataSource.ACTION_KEY_UP, code);
        } else {
            dataSource.sendKeyEvent(action == 0 ? DataSource.ACTION_KEY_DOWN : DataSource.ACTION_KEY_UP, code);
        }
    }

    void sendText(String text) {
        if (dataSource != null) {
            dataSource.sendString(text);
        }
    }

    void sendCopyText(String text) {
        if (dataSource != null) {
            dataSource.sendCopy(text);
        }
    }

    int sendGps(float latitude, float longitude, float altitude, float speed, float bearing, float accuracy,
                float horizontalAccuracy, float verticalAccuracy, String provider) {
        // sendInputLocation takes longitude first, so the two coordinates are passed in the
        // opposite order to this method's parameters; the result is -1 without a session.
        return dataSource == null ? -1 : dataSource.sendInputLocation(longitude, latitude, altitude, speed, bearing,
                accuracy, horizontalAccuracy, verticalAccuracy, provider);
    }

    int sendSensor(int type, float x, float y, float z) {
        return dataSource == null ? -1 : dataSource.writeSensor(type, x, y, z);
    }

    int sendTransMessage(int type, String msg, String msgId) {
        return dataSource == null ? -1 : dataSource.sendTransparentMsgReq(type, msg, msgId);
    }

    void reconnect() {
        if (dataSource != null) {
            dataSource.reStart();
        }
    }

    void setAudioPlay(boolean on) {
        volumeOn = on;
        if (player != null) {
            player.audioPauseResume(on);
        }
    }

    boolean isVolumeOn() {
        return volumeOn;
    }

    /** Kept for the session's start; once playing, the stream is changed at once. */
    int setStreamProfile(int width, int height, int fps, int bitrate) {
        // The encode type comes from the stored preference, and minFps, quality and level are 0.
        // Without a session the level is only kept and 0 is returned; with one, it is applied at
        // once.
        videoLevel = new VideoLevel(SdkConfig.getInt(ENCODE_PREFS, KEY_ENCODE_TYPE), width, height, fps, 0, bitrate, 0, 0);
        return dataSource == null ? 0 : dataSource.setVideoLevel(0, videoLevel.encodeType, width, height, 0, bitrate, fps);
    }

    void setForceEncodeType(int encodeType) {
        // Takes effect only through the next setStreamProfile call, which reads it back.
        SdkConfig.putInt(ENCODE_PREFS, KEY_ENCODE_TYPE, encodeType);
    }

    void setReconnectable(boolean reconnectable) {
        // Kept for later sessions as well as applied to the current one.
        this.reconnectable = reconnectable;
        if (dataSource != null) {
            dataSource.setReconnectable(reconnectable);
        }
    }

    void setNotScreenRotation(boolean notScreenRotation) {
        this.notScreenRotation = notScreenRotation;
    }

    void setForcePortrait(boolean forcePortrait) {
        this.forcePortrait = forcePortrait;
    }

    void setNoVideoDataTimeout(int seconds) {
        // Static on RenderTimer, so it applies to every session, not just this manager's.
        RenderTimer.setNoVideoTimeout(seconds);
    }

    void setDataSourceListener(DataSourceListener listener) {
        // Only the callbacks below use this field; the data source keeps the listener it was given
        // at connect.
        this.listener = listener;
    }

    /**
     * Unlike reconnectable, businessType, the timeouts and autoTcp are not stored: calls made
     * before connect are dropped.
     */
    void setBusinessType(int businessType) {
        if (dataSource != null) {
            dataSource.setBusinessType(businessType);
        }
    }

    /** In seconds; 0 keeps that timer off. */
    void setTimeouts(int foregroundTimeOut, int backgroundTimeOut) {
        if (dataSource != null) {
            dataSource.setNoOpsTimeOut(foregroundTimeOut, backgroundTimeOut);
        }
    }

    void setAutoTcp(boolean autoTcp) {
        if (dataSource != null) {
            dataSource.setAutoTcp(autoTcp);
        }
    }

    String getInstanceNo() {
        // Null before the first successful parse.
        return params == null ? null : params.getInstanceNo();
    }

    String getVersion() {
        return VERSION;
    }

    // The options below belong to cloud games, the hardware decoder, automatic quality and the
    // capture of camera and microphone, none of which this engine has: they change nothing.

    void setGameScreenRotate(boolean rotate) {
    }

    void setAutoSwitchDecodeMode(boolean autoSwitch) {
    }

    void setDefaultRotation(int rotation) {
    }

    void setUseSdkCollectAudio(boolean collect) {
    }

    void setUseSdkCollectVideo(boolean collect) {
    }

    void setProtocolMode(int mode) {
    }

    void setEvaData(boolean evaData) {
    }

    void setCheckPermission(boolean check) {
    }

    void setAutoControlQuality(boolean auto) {
    }

    void setVideoLevels(VideoLevel[] levels) {
    }

    void setCheckYuvCut(boolean check) {
    }

    void setPermission(int type) {
    }

    void openMic() {
        YSLog.i(TAG, "openMic: no microphone capture in this engine");
    }

    void openCamera() {
        YSLog.i(TAG, "openCamera: no camera capture in this engine");
    }

    /**
     * States may still be null if the first frame comes before connect finishes. The orientation
     * is 1 when the frame is wider than tall, so 1280x720 gives 1 and 720x1280 gives 0; the
     * listener is called on the player's thread.
     */
    @Override
    public void onFirstFrame(BasePlayer player, int width, int height) {
        if (states != null) {
            // Stops the display's no-video watchdog from ending the session.
            states.videoReceived = true;
        }
        mainHandler.post(() -> {
            view.setVideoSize(width, height);
            view.setVideoOrientation(width > height ? 1 : 0);
        });
        listener.onFirstFrame(null, width, height);
    }

    @Override
    public void onVideoSizeChanged(BasePlayer player, int width, int height) {
        // Only the view update waits for the main thread; the listener hears of the change at
        // once.
        mainHandler.post(() -> view.setVideoSize(width, height));
        listener.onResolutionChanged(null, width, height);
    }

    @Override
    public void onRotation(BasePlayer player, int orientation) {
        listener.onPhoneRotationChanged(null, orientation);
    }

    @Override
    public void onPlayerError(BasePlayer player, int code, String msg) {
        listener.onStreamError(null, code, msg);
    }

    @Override
    public void onCodecSelected(String mime) {
        YSLog.i(TAG, "codec " + mime);
    }

    @Override
    public void onDecodeMimeTypeChanged(String mime) {
        YSLog.i(TAG, "decode " + mime);
    }

    /**
     * The InternalListener events from here on are logged only and reach no listener.
     */
    @Override
    public void onDisconnectError(int code) {
        YSLog.i(TAG, "disconnect error " + code);
    }

    @Override
    public void onError(int code) {
        YSLog.i(TAG, "error " + code);
    }

    @Override
    public void onRequest(String request) {
        YSLog.i(TAG, "request " + request);
    }

    @Override
    public void onEvent(String event, String msg) {
        YSLog.i(TAG, event + ": " + msg);
    }
}
