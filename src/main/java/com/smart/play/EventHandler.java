/*
 * Dispatches messages on a data source's handler thread, posted mostly by
 * YSDataSource.event_from_native and nativeOnVideoStreamChanged. For the data source, each case
 * reads or updates shared state on the source (commonStates, baseInfo, sdkTrackingData) and static
 * counters in StatRecorder, then calls the source, its DataSourceListener, its StreamObserver or
 * its internalListener. Mic and camera events start MediaCapture with callbacks that hold this
 * handler; those callbacks reach the source through getSourceRef and count errors in errorCount.
 * Reconnect figures that netCheckSetParams records on the native thread before posting are folded
 * into tracking stats when the connection comes back.
 */
package com.smart.play;

import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.smart.base.media.MediaCapture;
import com.smart.base.report.ErrorReporter;
import com.smart.base.report.ReconnectFlag;
import com.smart.base.report.StatRecorder;
import com.smart.log.YSLog;
import tracking.BaseInfo;
import tracking.DecodeSwitchInfo;
import tracking.ReconnectStats;
import tracking.SdkTrackingData;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns native events into listener and observer calls on the data source thread. what is the
 * native event id, and arg1, arg2 and obj carry its params. Built for a YSPlayerSoftImpl instead,
 * it runs the native player events on the Looper chosen in the player's constructor.
 */
class EventHandler extends Handler {
    /**
     * The reference is weak, so the handler does not keep the source alive. Most cases dereference
     * get() without a null check. Null for a player's handler.
     */
    private final WeakReference sourceRef;
    /**
     * Errors seen by the mic and camera callbacks created by this handler. It is set to zero only
     * at construction, so only the first capture error in a handler's life is reported.
     */
    int errorCount = 0;
    /** Set only for a player's handler; its messages never reach the data source cases. */
    private YSPlayerSoftImpl player;


    public EventHandler(YSDataSource ysDs, Looper looper) {
        super(looper);
        sourceRef = new WeakReference(ysDs);
        errorCount = 0;

    }

    public EventHandler(YSPlayerSoftImpl player, Looper looper) {
        super(looper);
        sourceRef = null;
        this.player = player;
    }

    /**
     * Static accessor used by the capture callbacks and by YSDataSource.sendTouchEvent; it returns
     * null for a player's handler.
     */
    public static WeakReference getSourceRef(EventHandler eventHandler) {
        return eventHandler.sourceRef;
    }

    @Override
    public void handleMessage(Message message) {
        // A player's handler never reaches the data source cases below, which rely on sourceRef
        // being set.
        if (player != null) {
            handlePlayerMessage(message);
            return;
        }
        Log.e("YSDataSourcer-j", "EventHandler handleMessage: " + message.what + ";msg.obj" + message.obj);
        // The bundle holds the "msg" string that event_from_native attaches; only the transparent
        // request case reads it.
        BaseBundle data = message.getData();
        switch (message.what) {
            // connectState is set to 1 on every reconnect attempt while network state exists, and
            // DS_EVENT_ON_CONNECTED reads it to tell a reconnect from a first connection.
            // reconnectStartTime is taken only on attempt 1, so it marks the start of the whole
            // reconnect run.
            case YSDataSource.DS_EVENT_ON_RECONNECTING:
                if (sourceRef != null && ((YSDataSource) sourceRef.get()).commonStates != null) {
                    if (((YSDataSource) sourceRef.get()).commonStates.networkState != null) {
                        ((YSDataSource) sourceRef.get()).commonStates.networkState.connectState = 1;
                    }
                }
                if (message.arg1 == 1 && sourceRef != null && ((YSDataSource) sourceRef.get()).commonStates != null) {
                    ((YSDataSource) sourceRef.get()).commonStates.reconnectStartTime = System.currentTimeMillis();
                }
                // ReconnectFlag is set only when a listener exists; the source's onReconnect then
                // passes the attempt number and state on to that listener.
                if (sourceRef != null && ((YSDataSource) sourceRef.get()).mListener != null) {
                    ReconnectFlag.setReconnecting(true);
                    ((YSDataSource) sourceRef.get()).onReconnect(message.arg1, message.arg2);
                    return;
                }
                return;
            case YSDataSource.DS_EVENT_ON_CONNECTED:
                // Read before anything below changes it. A non-zero value means a reconnect state
                // was recorded earlier, which later triggers onReCreateWebrtcClient and the
                // handshake figures.
                int connectState = 0;
                if (!(sourceRef == null || ((YSDataSource) sourceRef.get()).commonStates == null)) {
                    if (((YSDataSource) sourceRef.get()).commonStates.networkState != null) {
                        connectState = ((YSDataSource) sourceRef.get()).commonStates.networkState.connectState;
                    }
                }
                YSLog.i("YSDataSourcer-j", "handleMessage, DS_EVENT_ON_CONNECTED!!" + connectState);
                if (!(sourceRef == null || ((YSDataSource) sourceRef.get()).commonStates == null)) {
                    ((YSDataSource) sourceRef.get()).commonStates.reconnectStartTime = -1;
                }
                // netCheckSetParams set StatRecorder's reconnect count from the attempt number, so
                // a count above zero means this connection ends a reconnect run. Example, starting
                // from zeroed stats: a run of 3 attempts gives count 1, totalCount 3, avgCount 3
                // and countHistory "3"; a later run of 2 gives count 2, totalCount 5, avgCount 5 /
                // 2 = 2 by integer division and countHistory "3->2".
                if (!(sourceRef == null || StatRecorder.getReconnectCount() <= 0)) {
                    SdkTrackingData sdkTrackingData = ((YSDataSource) sourceRef.get()).sdkTrackingData;
                    int reconnectCount = StatRecorder.getReconnectCount();
                    long duration = System.currentTimeMillis() - StatRecorder.getReconnectStartTime();
                    if (sdkTrackingData != null) {
                        ReconnectStats current = sdkTrackingData.reconnectStats;
                        // The stats object is created on the first finished reconnect run and kept
                        // on sdkTrackingData for later runs.
                        ReconnectStats stats = current == null ? new ReconnectStats() : current;
                        sdkTrackingData.reconnectStats = stats;
                        stats.totalCount += reconnectCount;
                        stats.count++;
                        stats.maxCount = stats.maxCount > reconnectCount ? stats.maxCount : reconnectCount;
                        // min and max are compared with the values a new ReconnectStats starts
                        // with, so their first results depend on that class's defaults.
                        stats.minCount = stats.minCount < reconnectCount ? stats.minCount : reconnectCount;
                        if (stats.count > 0) {
                            stats.avgCount = (int) (stats.totalCount / stats.count);
                        }
                        if (stats.countHistory == null) {
                            stats.countHistory = new StringBuilder();
                            stats.countHistory.append(reconnectCount);
                        } else {
                            stats.countHistory.append("->").append(reconnectCount);
                        }
                        // Durations follow the same scheme: time elapsed since StatRecorder's
                        // reconnect start, averaged by integer division and joined with "->" in
                        // the history.
                        stats.totalDuration += duration;
                        stats.maxDuration = duration > stats.maxDuration ? duration : stats.maxDuration;
                        stats.minDuration = duration < stats.minDuration ? duration : stats.minDuration;
                        if (stats.count > 0) {
                            stats.avgDuration = (int) (stats.totalDuration / stats.count);
                        }
                        if (stats.durationHistory == null) {
                            stats.durationHistory = new StringBuilder();
                            stats.durationHistory.append(duration);
                        } else {
                            stats.durationHistory.append("->").append(duration);
                        }
                    }
                }
                // The connection is marked 2 only while no network check runs (checkState 1);
                // during a check, connectState keeps its previous value.
                if (!(sourceRef == null || ((YSDataSource) sourceRef.get()).commonStates == null)) {
                    if ((((YSDataSource) sourceRef.get()).commonStates.networkState != null ? ((YSDataSource) sourceRef.get()).commonStates.networkState.checkState : 0) != 1) {
                        if (!(sourceRef == null || ((YSDataSource) sourceRef.get()).commonStates == null)) {
                            if (((YSDataSource) sourceRef.get()).commonStates.networkState != null) {
                                ((YSDataSource) sourceRef.get()).commonStates.networkState.connectState = 2;
                            }
                        }
                    }
                }
                if (!(sourceRef == null || ((YSDataSource) sourceRef.get()).mListener == null)) {
                    ((YSDataSource) sourceRef.get()).mListener.onConnected();
                }
                // For a reconnect the WebRTC client is rebuilt, and the handshake state is
                // recorded as 0 if still unset. The handshake cost is measured from
                // baseInfo.startTime only when arg1 is 0 and no cost was stored yet.
                if (connectState != 0) {
                    if (sourceRef != null) {
                        ((YSDataSource) sourceRef.get()).onReCreateWebrtcClient();
                    }
                    if (!(sourceRef == null || ((YSDataSource) sourceRef.get()).baseInfo == null)) {
                        YSLog.i("YSDataSourcer-j", "PLAY_ONWSSHAKE_SUCCESSED state: 0, reconnectNum: 1");
                        if (((YSDataSource) sourceRef.get()).baseInfo.wsShakeState == -1) {
                            ((YSDataSource) sourceRef.get()).baseInfo.wsShakeState = 0;
                        }
                        if (message.arg1 == 0) {
                            BaseInfo baseInfo = ((YSDataSource) sourceRef.get()).baseInfo;
                            long shakeCost = System.currentTimeMillis() - ((YSDataSource) sourceRef.get()).baseInfo.startTime;
                            if (baseInfo.wsShakeCost <= 0) {
                                baseInfo.wsShakeCost = shakeCost;
                            }
                        }
                    }
                }
                // Resets the static reconnect counters, so the next DS_EVENT_ON_CONNECTED skips
                // the stats block unless a new reconnect run is recorded first.
                YSDataSource.clearReconnectInfo();
                return;
            case YSDataSource.DS_EVENT_ON_DISCONNECTED:
                // Nothing happens once the source has exited or has no listener or common state.
                if (!(sourceRef == null || ((YSDataSource) sourceRef.get()).mListener == null || ((YSDataSource) sourceRef.get()).commonStates == null || ((YSDataSource) sourceRef.get()).commonStates.exited)) {
                    // A pending decode-type switch is closed with result -1, and its cost is
                    // measured from its start time.
                    if (((YSDataSource) sourceRef.get()).isChangeVideoDecodeType) {
                        if (!(((YSDataSource) sourceRef.get()).baseInfo == null || ((YSDataSource) sourceRef.get()).baseInfo.decodeSwitchInfo == null)) {
                            DecodeSwitchInfo switchInfo = ((YSDataSource) sourceRef.get()).baseInfo.decodeSwitchInfo;
                            switchInfo.result = -1;
                            switchInfo.endTime = System.currentTimeMillis();
                            switchInfo.cost = switchInfo.endTime - switchInfo.startTime;
                        }
                        ((YSDataSource) sourceRef.get()).isChangeVideoDecodeType = false;
                    }
                    ((YSDataSource) sourceRef.get()).commonStates.setStopReason(message.arg1);
                    // Disconnects are handled once: handleDisconnect sets isErrCodeReport, and
                    // only start() clears it. While a network check runs (checkState 1), the
                    // disconnect is only recorded as the stop reason.
                    if ((((YSDataSource) sourceRef.get()).commonStates.networkState != null ? ((YSDataSource) sourceRef.get()).commonStates.networkState.checkState : 0) != 1 && !((YSDataSource) sourceRef.get()).isErrCodeReport) {
                        ErrorReporter.reportDisconnect(message.arg1);
                        // When the code is 60520008 and RenderTimer allows it, the internal
                        // listener gets a "requestH264" request instead of the session ending.
                        // Otherwise the obj string becomes the disconnect message.
                        if (60520008 != message.arg1 || !RenderTimer.canRequestH264()) {
                            String reason = null;
                            Object reasonObj = message.obj;
                            if (reasonObj != null) {
                                reason = (String) reasonObj;
                            }
                            if (sourceRef != null) {
                                ((YSDataSource) sourceRef.get()).handleDisconnect(message.arg1, reason);
                                return;
                            }
                            return;
                        } else if (!(sourceRef == null || ((YSDataSource) sourceRef.get()).internalListener == null)) {
                            ((YSDataSource) sourceRef.get()).internalListener.onRequest("requestH264");
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }
                return;
            // Fields are read in order from the JSON in obj. A missing key or bad JSON leaves that
            // field and every later one at 0, and the observer is still called with arg1 as the
            // result.
            case YSDataSource.DS_EVENT_ON_PLAY_RES: {
                System.out.println(message.obj);
                int vCodec = 0;
                int bitrate = 0;
                int fps = 0;
                int width = 0;
                int height = 0;
                int aCodec = 0;
                int sampleRate = 0;
                int channel = 0;
                try {
                    JSONObject json = new JSONObject((String) message.obj);
                    vCodec = json.getInt("vCodec");
                    bitrate = json.getInt("bitrate");
                    fps = json.getInt("fps");
                    width = json.getInt("width");
                    height = json.getInt("height");
                    aCodec = json.getInt("aCodec");
                    sampleRate = json.getInt("samplerate");
                    channel = json.getInt("channel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((YSDataSource) sourceRef.get()).mObserver.onPlayResult(message.arg1, vCodec, bitrate, fps, width, height, aCodec, sampleRate, channel);
                return;
            }
            // The SDP in obj goes to the source first, then to the observer together with the
            // result in arg1.
            case YSDataSource.DS_EVENT_ON_OFFER_RES:
                ((YSDataSource) sourceRef.get()).onWebrtcSdp((String) message.obj);
                ((YSDataSource) sourceRef.get()).mObserver.onOfferResult(message.arg1, (String) message.obj);
                return;
            case YSDataSource.DS_EVENT_ON_ANSWER_RES:

                ((YSDataSource) sourceRef.get()).mObserver.onAnswerResult(message.arg1);
                return;
            case YSDataSource.DS_EVENT_ON_CANDIDATE_REQ:
                ((YSDataSource) sourceRef.get()).onWebrtcCandidate((String) message.obj);
                return;
            // MainHandler handles this id on the main thread; here it is ignored.
            case YSDataSource.MAIN_HANDLER_CREATE_WEBRTC_CLIENT:
                return;
            case YSDataSource.HANDLER_GET_WEBRTC_STATE:
                if (sourceRef != null) {
                    ((YSDataSource) sourceRef.get()).onGetWebrtcState();
                    return;
                }
                return;
            // arg1 is the handshake state and arg2 the reconnect number; state 0 on reconnect
            // number 1 rebuilds the WebRTC client. The state is stored only if it is still -1, and
            // the cost from baseInfo.startTime only if none was stored.
            case YSDataSource.PLAY_ONWSSHAKE_SUCCESSED:
                if (message.arg1 == 0 && message.arg2 == 1 && sourceRef != null) {
                    ((YSDataSource) sourceRef.get()).onReCreateWebrtcClient();
                }
                if (sourceRef != null && ((YSDataSource) sourceRef.get()).baseInfo != null) {
                    YSLog.i("YSDataSourcer-j", "PLAY_ONWSSHAKE_SUCCESSED state: " + message.arg1 + ", reconnectNum: " + message.arg2);
                    if (((YSDataSource) sourceRef.get()).baseInfo.wsShakeState == -1) {
                        ((YSDataSource) sourceRef.get()).baseInfo.wsShakeState = message.arg1;
                    }
                    if (message.arg1 == 0) {
                        BaseInfo baseInfo = ((YSDataSource) sourceRef.get()).baseInfo;
                        long shakeCost = System.currentTimeMillis() - ((YSDataSource) sourceRef.get()).baseInfo.startTime;
                        if (baseInfo.wsShakeCost <= 0) {
                            baseInfo.wsShakeCost = shakeCost;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Posted by nativeOnVideoStreamChanged with the new width in arg1 and the height in
            // arg2.
            case YSDataSource.PLAY_RESOLUTION_CHANGED:
                if (sourceRef != null && ((YSDataSource) sourceRef.get()).mListener != null) {
                    ((YSDataSource) sourceRef.get()).mListener.onResolutionChanged(message.arg1, message.arg2);
                    return;
                }
                return;
            default:
                // Events are split across nested switches; any id matched by none of them is
                // ignored.
                switch (message.what) {
                    case YSDataSource.DS_EVENT_ON_ONSENSOR:
                        Log.e("YSDataSourcer-j", "handleMessage: type:" + message.arg1 + "state:" + message.arg2);
                        if (sourceRef != null && ((YSDataSource) sourceRef.get()).mListener != null) {
                            ((YSDataSource) sourceRef.get()).mListener.onSensorState(message.arg1, message.arg2);
                            return;
                        }
                        return;
                    // The JSON in obj is also passed whole to MediaCapture.start. The observer
                    // hears about the mic state only when that start returns false.
                    case YSDataSource.DS_EVENT_ON_MIC: {
                        int type = 0;
                        int state = 0;
                        int sampleRate = 0;
                        try {
                            JSONObject json = new JSONObject((String) message.obj);
                            type = json.getInt("type");
                            state = json.getInt("state");
                            sampleRate = json.getInt("samplerate");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (((YSDataSource) sourceRef.get()).mListener != null) {
                            if (!MediaCapture.start(211, state, (String) message.obj, ((YSDataSource) sourceRef.get()).baseInfo.captureConfig, new MicCaptureCallback(this))) {
                                ((YSDataSource) sourceRef.get()).mObserver.onMicState(type, state, sampleRate);
                            }
                            return;
                        }
                        if (((YSDataSource) sourceRef.get()).mListener != null
                                && !MediaCapture.start(211, 0, (String) message.obj, ((YSDataSource) sourceRef.get()).baseInfo.captureConfig, null)) {
                            ((YSDataSource) sourceRef.get()).mObserver.onMicState(type, state, sampleRate);
                        }
                        return;
                    }
                    case YSDataSource.DS_EVENT_ON_CAMERA: {
                        int type = 0;
                        int state = 0;
                        int width = 0;
                        int height = 0;
                        try {
                            JSONObject json = new JSONObject((String) message.obj);
                            type = json.getInt("type");
                            state = json.getInt("state");
                            width = json.getInt("width");
                            height = json.getInt("height");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        YSLog.d(12, "PLAY_ONSENSORINPUT_ON type:" + message.arg1 + " on param:" + message.obj);
                        Log.e("YSDataSourcer-j","PLAY_ONSENSORINPUT_ON type:" + message.arg1 + " on param:" + message.obj);
                        // Camera type 1 maps to av type 199, and any other type to 212. The
                        // observer is told only when capture does not start.
                        if (((YSDataSource) sourceRef.get()).mListener != null) {
                            if (!MediaCapture.start(type == 1 ? 199 : 212, state, (String) message.obj, ((YSDataSource) sourceRef.get()).baseInfo.captureConfig, new CameraCaptureCallback(this))) {
                                ((YSDataSource) sourceRef.get()).mObserver.onCameraState(212, state, width, height);
                            }
                            return;
                        }
                        if (((YSDataSource) sourceRef.get()).mListener != null
                                && !MediaCapture.start(message.arg1, state, (String) message.obj, ((YSDataSource) sourceRef.get()).baseInfo.captureConfig, null)) {
                            ((YSDataSource) sourceRef.get()).mObserver.onCameraState(212, state, width, height);
                        }
                        return;
                    }
                    // Rotation is stored in RenderTimer first, then passed to the stream listener,
                    // the DataSourceListener and the observer in that order. A parse failure
                    // leaves the failed field and the fields after it at 0.
                    case YSDataSource.DS_EVENT_ON_SCREEN_STATUS: {
                        int rotation = 0;
                        int fps = 0;
                        int width = 0;
                        int bitrate = 0;
                        int height = 0;
                        try {
                            JSONObject json = new JSONObject((String) message.obj);
                            rotation = json.getInt("rotation");
                            fps = json.getInt("fps");
                            bitrate = json.getInt("bitrate");
                            width = json.getInt("width");
                            height = json.getInt("height");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RenderTimer.setRotation(rotation);
                        if (((YSDataSource) sourceRef.get()).mOnVideoStreamChangedListener != null) {
                            ((YSDataSource) sourceRef.get()).mOnVideoStreamChangedListener.onVideoStreamChanged((DataSource) sourceRef.get(), rotation);
                        }
                        if (sourceRef != null && ((YSDataSource) sourceRef.get()).mListener != null) {
                            ((YSDataSource) sourceRef.get()).mListener.onRotationChanged(rotation);
                        }
                        ((YSDataSource) sourceRef.get()).mObserver.onScreenStatus(rotation, fps, bitrate, width, height);
                        return;
                    }
                    // The request type is arg1, the message text comes from the bundle's "msg"
                    // entry, and the payload comes from obj when it is a String.
                    case YSDataSource.DS_EVENT_ON_TRANSDATA_REQ:
                        Object reqObj = message.obj;
                        String reqData = reqObj instanceof String ? (String) reqObj : null;
                        String reqMsg = data.getString("msg", null);
                        int requestType = message.arg1;
                        if (sourceRef != null && ((YSDataSource) sourceRef.get()).mListener != null) {
                            ((YSDataSource) sourceRef.get()).mListener.onTransparentMsgReq(requestType, reqMsg, reqData);
                            return;
                        }
                        return;
                    // arg2 carries the result, and arg1 is passed on as a decimal string.
                    case YSDataSource.DS_EVENT_ON_TRANSDATA_RES:
                        int result = message.arg2;
                        Object resObj = message.obj;
                        String resData = resObj instanceof String ? (String) resObj : null;
                        if (!(sourceRef == null || ((YSDataSource) sourceRef.get()).mListener == null)) {
                            ((YSDataSource) sourceRef.get()).mListener.onTransparentMsgRes(result, "" + message.arg1, resData);
                            return;
                        }
                        return;
                    default:
                        switch (message.what) {
                            // A non-String obj is passed on as null.
                            case YSDataSource.DS_EVENT_ON_COPYOUT:
                                if (!(sourceRef == null || ((YSDataSource) sourceRef.get()).mListener == null)) {
                                    String copyText = null;
                                    Object copyObj = message.obj;
                                    if (copyObj != null) {
                                        if (copyObj instanceof String) {
                                            copyText = (String) copyObj;
                                        }
                                    }
                                    ((YSDataSource) sourceRef.get()).mListener.onCopyOut(copyText);
                                    return;
                                }
                                return;
                            case YSDataSource.DS_EVENT_ON_APP_EVENT:
                                if (sourceRef != null && ((YSDataSource) sourceRef.get()).mListener != null) {
                                    ((YSDataSource) sourceRef.get()).mListener.onAppEvent(message.arg1, message.arg2);
                                    return;
                                }
                                return;
                            case YSDataSource.DS_EVENT_ON_OUT_CLOUD_NOTIFY:
                                if (sourceRef != null && ((YSDataSource) sourceRef.get()).mListener != null) {
                                    ((YSDataSource) sourceRef.get()).mListener.onCloudNotify(message.arg1, (String) message.obj);
                                    return;
                                }
                                return;
                            // The delay value is carried in arg2.
                            case YSDataSource.DS_EVENT_ON_DELAY_RES:
                                if (sourceRef != null && ((YSDataSource) sourceRef.get()).mListener != null) {
                                    YSLog.i("YSDataSourcer-j", "onDelayTime: " + message.arg2);
                                    ((YSDataSource) sourceRef.get()).mListener.onDelayTime(message.arg2);
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                }
        }
    }

    /**
     * Player events run only while the player is started; messages that arrive while it is stopped
     * are dropped, not queued.
     */
    private void handlePlayerMessage(Message msg) {
        if (!player.started) {
            return;
        }
        switch (msg.what) {
            case YSPlayerSoftImpl.PLAYER_AUDIOSTREAM_CHANGED:
                YSLog.i("YSPlayerSoftImpl-j", "id:" + player.mId + ", PLAYER_AUDIOSTREAM_CHANGED");
                // The audio handler is created once, on the first audio stream change, and kept
                // for later changes.
                if (player.audioHandler == null) {
                    player.audioHandler = new AudioHandler();
                    player.audioHandler.setId(player.mId);
                    player.audioHandler.setDataSource(player.mDataSource);
                }
                break;
            case YSPlayerSoftImpl.YSPLAYER_ON_DECODER_FAILED:
                // The error is reported only when an error listener is set; obj is used as the
                // message only when it is a String.
                if (player.mOnPlayerErrorListener != null) {
                    String errorMessage = null;
                    if (msg.obj instanceof String)
                        errorMessage = (String) msg.obj;

                    ErrorReporter.reportError(msg.arg1, errorMessage);
                    player.mOnPlayerErrorListener.onPlayerError(player, msg.arg1, errorMessage);
                }
                break;
            case YSPlayerSoftImpl.YSPLAYER_ON_FIRSTFRAME:
                // arg1 and arg2 carry the frame width and height.
                if (player.mSurfaceView != null) {

                    player.mSurfaceView.isVideoSizeChanged(msg.arg1, msg.arg2);
                }
                // The first-frame flag in RenderTimer and the "firstVideoStream" event are set
                // only when a size listener is registered.
                if (player.mOnVideoSizeChangedListener != null) {
                    RenderTimer.setFirstFrameReceived(true);
                    player.mOnVideoSizeChangedListener.onFirstFrame(player, msg.arg1, msg.arg2);
                    if (player.mDataSource != null) {
                        player.mDataSource.internalListener.onEvent("firstVideoStream", "first frame");
                    }
                }
                break;

            case YSPlayerSoftImpl.YSPLAYER_ON_VIDEOSIZE_CHANGED:
                if (player.mSurfaceView != null) {
                    player.mSurfaceView.isVideoSizeChanged(msg.arg1, msg.arg2);
                }
                if (player.mOnVideoSizeChangedListener != null) {
                    player.mOnVideoSizeChangedListener.onVideoSizeChanged(player, msg.arg1, msg.arg2);
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
