package com.nortetec.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.tracking.TrackingUtils;
import com.nortetec.base.av.HandlerAV;
import com.nortetec.base.bean.TouchBean;
import com.nortetec.base.uplog.LogBean;
import com.nortetec.base.uplog.StatisticsHelper;
import com.nortetec.base.uplog.UploadUtils;
import com.nortetec.base.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Receives events on the given looper and routes them by msg.what to the data source and its
     * listener. Most listener calls are wrapped in try/catch, so a throwing callback is logged and
     * does not stop handling of later messages. mDataSource is checked for null in most branches
     * because the handler may still receive messages when no data source is attached.
     */
    class SWDataSource$EventHandler extends Handler {
        SWDataSource mDataSource;
        int sErrNum;

        public SWDataSource$EventHandler(SWDataSource dataSource, Looper loop) {
            super(loop);
            this.mDataSource = dataSource;
            sErrNum = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 10002: {
                    if (mDataSource != null) {
                        mDataSource.onGetWebrtcState();
                    }
                    break;
                }

                case 201:
                    break;
                case 241: {
                    Log.d("game_video", "receive Event");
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
                    SWLog.d(12, "PLAY_ONSENSORINPUT_ON type:" + msg.arg1 + " on param:"+(String) msg.obj);
                    if(mDataSource == null || mDataSource.mListener == null) {
                        break;
                    }
                    
                    // The same onSensorInput call appears in the callback and in the fallback.
                    // Change both together, or the listener will see different arguments depending
                    // on which path runs.
                    if(!HandlerAV.handlerOutput(msg.arg1, 1, (String) msg.obj, new HandlerAV.WaitPlay() {
                        @Override
                        public void waitPlay() {
                            try {
                                if (mDataSource != null && mDataSource.mListener != null)
                                    mDataSource.mListener.onSensorInput(msg.arg1, 1, (String) msg.obj);
                            } catch (Exception e) {
                                SWLog.ex("SWDataSourcer-j", e);
                            }
                        }
                    })) {
                        try {
                            if (mDataSource != null && mDataSource.mListener != null)
                                mDataSource.mListener.onSensorInput(msg.arg1, 1, (String) msg.obj);
                        } catch (Exception e) {
                            SWLog.ex("SWDataSourcer-j", e);
                        }
                    }
                    break;
                }
                case 246: {
                    SWLog.d(12, "PLAY_ONSENSORINPUT_OFF type:" +msg.arg1 + " off param:"+(String) msg.obj);
                    try {
                        if (mDataSource != null && mDataSource.mListener != null) {
                            // Sensor-off request. It passes no callback, so the listener is called
                            // here only when HandlerAV declines to handle it. The state value 0
                            // marks "off".
                            if(!HandlerAV.handlerOutput(msg.arg1, 0, (String) msg.obj, null)) {
                                    mDataSource.mListener.onSensorInput(msg.arg1, 0, (String) msg.obj);
                            }
                        }
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                // Error reporting. Nothing happens when commonStates is null or when
                // isReportErrCode already returns true. Apart from that, the paths below run at
                // most as far as the state flags allow.
                case 2011: {
                    try {
                        if (mDataSource.mListener != null) {
                            if (mDataSource.commonStates == null || mDataSource.commonStates.isReportErrCode()) {
                                return;
                            } else {
                                // A pending decode-type change is closed as unsuccessful before
                                // the error is recorded, and the flag is cleared so it is not
                                // closed a second time.
                                if (mDataSource.isChangeVideoDecodeType == true) {
                                    TrackingUtils.handlerChangedEndDecodeInfo(mDataSource.baseInfo, false);
                                    mDataSource.isChangeVideoDecodeType = false;
                                }

                                // The error code is stored before the pause check. A paused
                                // session therefore still records the code, even though it reports
                                // nothing.
                                mDataSource.commonStates.setErrCode(msg.arg1);
                                int pauseState = 0;
                                if (mDataSource.commonStates.getPlayState() != null) {
                                    pauseState = mDataSource.commonStates.getPlayState().getPauseState();
                                }

                                // A pause state of 1 suppresses both the upload and the disconnect
                                // handling. isErrCodeReport also blocks repeat reports.
                                if (pauseState != 1) {
                                    if (!mDataSource.isErrCodeReport) {
                                        StatisticsHelper.upErrLog(msg.arg1);
                                        // For code 65520, when the SDK handles unsupported video
                                        // itself, the handler asks for an H264 stream instead of
                                        // disconnecting. Every other code goes to
                                        // handleDisconnect, with msg.obj as the optional message.
                                        if (65520 == msg.arg1 && Util.isSdkHandleNotSupportVideo()) {
                                            if (mDataSource != null && mDataSource.internalListener != null) {
                                                mDataSource.internalListener.noSupportVideoStream("requestH264");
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

                case 249:
                    if (msg.obj != null && msg.obj instanceof String) {
                        SWLog.i("PLAY_ONSDKINFO_RES：" + (String) msg.obj);
                    }
                    break;

                case 252:
                    // The webrtc client is recreated only when arg1 is 0 and arg2 is 1. The
                    // connection-time tracking below runs either way.
                    if (msg.arg1 == 0 && msg.arg2 == 1) {
                        if (mDataSource != null) {
                            mDataSource.onReCreateWebrtcClient();
                        }
                    }

                    try {
                        if (mDataSource != null && mDataSource.baseInfo != null) {
                            SWLog.i("SWDataSourcer-j", "PLAY_ONWSSHAKE_SUCCESSED state: " + msg.arg1 + ", reconnectNum: " + msg.arg2);
                            mDataSource.baseInfo.setSignalLinkConnectResult(msg.arg1);
                            // A connect time is recorded only on success (arg1 == 0). It is the
                            // time elapsed since playback started; for example, a start at 1000 ms
                            // and a handshake at 1350 ms give 350.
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
                            mDataSource.baseInfo.setTcpLinkConnectResult(msg.arg1);
                            // Same rule as the signal link: the TCP connect time is set only when
                            // arg1 == 0, and it is measured from the start of playback.
                            if(msg.arg1 == 0){
                                mDataSource.baseInfo.setTcpConnectTime(System.currentTimeMillis() - mDataSource.baseInfo.getStartPlayTime());
                            }
                        }
                    }catch (Exception e){
                        SWLog.ex("SWDataSourcer-j", e);
                    }

                    break;

                // Only arg1 values 4 (SDP) and 7 (candidate) are acted on. A payload that is not a
                // String is ignored.
                case 254:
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
                        // If the payload parses as JSON with an "sdp" field, that SDP is delivered
                        // first. The whole payload is then forwarded as a candidate in every case,
                        // including when parsing fails. Only empty strings are skipped.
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
                            // Sensor-on request. If HandlerAV.handlerOutput returns true, it has
                            // taken over the request, and the listener is notified later through
                            // waitPlay. If it returns false, the listener is notified here
                            // instead. The state value 1 marks "on".
                            break;
                        }
                        // Sends the SDK information and asks for the navigation bar state.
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

                // Reconnecting. The play state is marked as reconnecting (1) before the listener
                // is told. When arg1 == 1, the time the reconnect started is stamped.
                case 199: {
                    try {
                        if (mDataSource != null && mDataSource.commonStates != null && mDataSource.commonStates.getPlayState() != null) {
                            mDataSource.commonStates.getPlayState().setReConnectingState(1);
                        }
                        if (msg.arg1 == 1) {
                            if (mDataSource != null && mDataSource.commonStates != null) {
                                mDataSource.commonStates.setReConnecttingTime(System.currentTimeMillis());
                            }
                        }

                        // The auto-reconnect flag is set only when a listener exists to receive
                        // onReconnecting.
                        if (mDataSource != null && mDataSource.mListener != null) {
                            UploadUtils.setIsAutoReconnect(true);
                            mDataSource.onReconnecting(msg.arg1, msg.arg2);
                        }
                    } catch (Exception e)
                    {
                        SWLog.ex("PLAY_ONRECONNECTING", e);
                    }
                    break;
                }
                // Connected. API level 4 skips the SDK info, nav bar and encode handshake
                // requests. The reconnect bookkeeping below runs for every level.
                case 200:
                    if (mDataSource != null) {
                        if (mDataSource.mApiLevel != 4) {
                            mDataSource.sendSdkInformation();
                            mDataSource.getNavBarState();
                            mDataSource.sendTransparentEncodeShake(true);
                        }

                        try {
                            if (mDataSource != null && mDataSource.commonStates != null) {
                                // -1 clears the reconnect start time that the reconnecting branch
                                // set.
                                mDataSource.commonStates.setReConnecttingTime(-1L);
                            }
                            // Reconnect tracking is reported only when at least one reconnect was
                            // counted. Its duration is now minus the reconnect start time.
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

                            // When paused (state 1), the reconnecting state is left unchanged;
                            // otherwise it moves to 2.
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
                    // Reconnect info is cleared whenever this message arrives, even when
                    // mDataSource is null.
                    SWDataSource.clearReconnectInfo();
                    break;
                case 202: {
                    // The orientation is reduced to its parity. For example, 0 or 2 gives 0, and 1
                    // or 3 gives 1. A negative arg1 gives 0 or -1, because Java's % keeps the
                    // sign.
                    int curOrientation = msg.arg1 % 2;
                    Util.setVideoScreenRotation(curOrientation);
                    if (mDataSource.mOnVideoStreamChangedListener != null) {
                        // When the video frame is wider than it is tall, the stream listener
                        // always receives 1. The app listener below still receives the computed
                        // orientation.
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
                    // The network delay is parsed and stored before any null check, so it is
                    // updated even without a data source.
                    LogBean.setNetDelay(UploadUtils.getNetDelay(playInfo));
                    try {
                        if (mDataSource != null) {
                            // API levels 3 and 4 send play info to the webrtc path. All other
                            // levels go to tracking and the listener, and only when a listener is
                            // set.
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
                    // Transparent message. Both listener overloads are called, in this order. The
                    // second one also carries msg.what and a fixed 0.
                    String param = bundle.getString("msg", null);

                    try {
                        if (mDataSource != null && mDataSource.mListener != null) {
                            mDataSource.mListener.onTransparentMsg(type, messag, param);
                            mDataSource.mListener.onTransparentMsg(what, 0, type, messag, param);
                        }
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 232: {
                    // For this message, the type is in arg2. Failures are forwarded only when arg1
                    // == 1, and arg1 is passed as a string, so the value is always "1".
                    int type = msg.arg2;
                    String messag = null;
                    if (msg.obj instanceof String) {
                        messag = (String) msg.obj;
                    }

                    try {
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
                    // The message text is decoded from obj using arg2, rather than being cast like
                    // the other transparent messages. Only the three-argument overload is called.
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
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onVideoSizeChanged(msg.arg1, msg.arg2);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }

                case 210: {
                    // The video level is recorded and uploaded only when it is positive and
                    // UploadUtils says it needs uploading. The listener is notified regardless.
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
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onControlAuthChangeNotify(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 208: {
                    try {
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onControlTime(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 205: {
                    try {
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onControlUserCount(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 206: {
                    try {
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onControlQueryAuthReq(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 209: {
                    try {
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onCopyToRemoteRes(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                // Both message codes share one parse of the payload. 233 goes to
                // onCloudAppNotification. 235 passes the content through parseClipper to
                // onCopyFromRemote.
                case 233:
                case 235: {
                    try {
                        if (mDataSource != null && mDataSource.mListener != null) {
                            String content = null;
                            if (msg.obj != null && msg.obj instanceof String) {
                                content = (String) msg.obj;
                            }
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
                    // The cloud brightness is stored even when there is no data source or
                    // listener, and also after a listener exception.
                    HandlerAV.setCloudBright(bright);
                    break;
                }
                case 236: {
                    SWLog.i("PLAY_ONOUTPUTCURSOR：" + msg.arg1);
                    try {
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
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onKeyboardType(msg.arg1);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 248: {
                    try {
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onCloudNotify(msg.arg1, (String) msg.obj);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 250: {
                    try {
                        if (mDataSource != null && mDataSource.mListener != null)
                            mDataSource.mListener.onCloudAppEvent(msg.arg1, msg.arg2);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 251: {
                    if (mDataSource != null) {
                        // The listener is passed as is, so handleCloudPhoneEvent also receives a
                        // null listener.
                        CommonUtils.handleCloudPhoneEvent(mDataSource.mListener, (String) msg.obj);
                    }
                    break;
                }
                case 256: {
                    try {
                        if (mDataSource != null && mDataSource.sdkTrackingData != null)
                            TrackingUtils.handlerVideoQuality(mDataSource.sdkTrackingData, (String) msg.obj);
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 257: {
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
                            // This path sends the encode handshake with false before handling the
                            // payload. The handshake response code 260 only handles the payload.
                            mDataSource.sendTransparentEncodeShake(false);
                            mDataSource.handleCommonEncode(msg.obj);
                        }
                    } catch (Exception e) {
                        SWLog.ex("SWDataSourcer-j", e);
                    }
                    break;
                }
                case 260: {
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
                        // Touch events are sent natively while holding mDataSource.lock, so they
                        // do not interleave with other native calls that use the same lock. A null
                        // commonStates allows control events.
                        TouchBean touchBean = (TouchBean) msg.obj;
                        if (mDataSource != null && (mDataSource.commonStates == null || mDataSource.commonStates.isEnableControlEvent())) {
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
                        // This is the two-argument sensor callback. It is separate from the
                        // three-argument form used by the sensor on and off messages.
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
