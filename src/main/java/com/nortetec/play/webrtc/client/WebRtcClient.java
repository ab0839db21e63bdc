/*
 * Wraps a WebRTC peer connection that only answers: it takes a remote SDP offer, returns an answer
 * and its local ICE candidates through the IWebRtc callback, and draws the first remote video
 * track into a SurfaceViewRenderer. The expected order is the static init once per process, then
 * onCreate, then setSurface, then createAnswer and addIceCandidate, with stop or onDestroy tearing
 * everything down. Nearly every path is gated by the shared isStopOrError flag, which stop and the
 * first reportError set and only onCreate clears. The pause flags are remembered so that tracks
 * arriving later start in the last requested state.
 */
package com.nortetec.play.webrtc.client;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.mciwebrtc.AudioTrack;
import com.baidu.armvm.mciwebrtc.BuiltinAudioDecoderFactoryFactory;
import com.baidu.armvm.mciwebrtc.BuiltinAudioEncoderFactoryFactory;
import com.baidu.armvm.mciwebrtc.Camera1Enumerator;
import com.baidu.armvm.mciwebrtc.Camera2Enumerator;
import com.baidu.armvm.mciwebrtc.CameraEnumerator;
import com.baidu.armvm.mciwebrtc.CameraVideoCapturer;
import com.baidu.armvm.mciwebrtc.DataChannel;
import com.baidu.armvm.mciwebrtc.DefaultVideoDecoderFactory;
import com.baidu.armvm.mciwebrtc.DefaultVideoEncoderFactory;
import com.baidu.armvm.mciwebrtc.EglBase;
import com.baidu.armvm.mciwebrtc.IceCandidate;
import com.baidu.armvm.mciwebrtc.MediaConstraints;
import com.baidu.armvm.mciwebrtc.MediaStream;
import com.baidu.armvm.mciwebrtc.MciHandlerException;
import com.baidu.armvm.mciwebrtc.PeerConnection;
import com.baidu.armvm.mciwebrtc.PeerConnectionFactory;
import com.baidu.armvm.mciwebrtc.RTCStats;
import com.baidu.armvm.mciwebrtc.RTCStatsCollectorCallback;
import com.baidu.armvm.mciwebrtc.RTCStatsReport;
import com.baidu.armvm.mciwebrtc.RendererCommon;
import com.baidu.armvm.mciwebrtc.RtpReceiver;
import com.baidu.armvm.mciwebrtc.SdpObserver;
import com.baidu.armvm.mciwebrtc.SessionDescription;
import com.baidu.armvm.mciwebrtc.VideoCapturer;
import com.baidu.armvm.mciwebrtc.VideoDecoder;
import com.baidu.armvm.mciwebrtc.VideoTrack;
import com.baidu.armvm.videorender.webrtc.drawer.SurfaceViewRenderer;
import com.baidu.armvm.videorender.webrtc.drawer.WebRtcGlRectDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebRtcClient {
    private static final String TAG = "WebRtcClient";

    // 测试用错误码
    public static int sTestErrorCode = -1;
    /**
     * Both flags are passed straight to setEnabled, so true means the track plays. Both start
     * true, and onAddStream applies them to tracks that arrive after setPauseAv or setPauseAudio
     * was called.
     */
    boolean mPauseAudio = true;
    boolean mPauseVideo = true;

    private Context context;
    private EglBase eglBase;
    EglBase.Context eglBaseContext;
    PeerConnectionFactory peerConnectionFactory;
    PeerConnection peerConnection;
    VideoTrack mVideoTrack;
    AudioTrack mAudioTrack;
    SurfaceViewRenderer surfaceViewRendererRemote;
    /**
     * Static, so it is shared by every instance: each constructor overwrites it, and any
     * instance's onDestroy clears it for all of them.
     */
    static IWebRtc iWebRtc;
    /**
     * Starts false and is set by stop and by the first reportError; only onCreate clears it. While
     * it is set, the ICE state callback, createAnswer, addIceCandidate and getStates do nothing,
     * and the pause setters store their flag without touching the tracks.
     */
    boolean isStopOrError;

    public WebRtcClient(IWebRtc iWebRtc) {
        this.iWebRtc = iWebRtc;
    }

    /**
     * Walks the enumerator's device list in order and returns the first capturer that is created
     * successfully. With pause true it only considers front-facing devices, and with false only
     * the others. It returns null when no matching device yields a capturer, and no events handler
     * is passed.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator, boolean pause) {

        final String[] deviceNames = enumerator.getDeviceNames();

        if (pause) {
            // Find a front facing camera
            for (String deviceName: deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        } else {
            // Find a back facing camera
            for (String deviceName: deviceNames) {
                if (!enumerator.isFrontFacing(deviceName)) {
                    CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns silently when onCreate has not built a factory or the client is stopped. No ICE
     * servers are configured and TCP candidates are disabled, so candidates come from the device's
     * own UDP interfaces. Unified Plan semantics are selected for the SDP format.
     */
    private void createPeerConnection() {
        if (peerConnectionFactory == null || isStopOrError) {
            SWLog.e(TAG, "PeerConnection factory is not created");
            return;
        }
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
        configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        configuration.enableCpuOveruseDetection = true;
        configuration.suspendBelowMinBitrate = true;
        // 音频快速追赶
        configuration.audioJitterBufferFastAccelerate = true;
        //最大可缓冲数据包个数
        configuration.audioJitterBufferMaxPackets = 20;
        configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        // Each observer callback that does real work wraps it in try/catch and forwards any
        // exception, with a label naming the callback, to MciHandlerException.sWebrtcException
        // when that handler is set.
        peerConnection = peerConnectionFactory.createPeerConnection(configuration, new PeerConnection.Observer() {

            @Override
            public void onSignalingChange(PeerConnection.SignalingState signalingState) {
                SWLog.i(TAG, "onSignalingChange " + signalingState);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                try {
                    SWLog.i(TAG, "onIceConnectionChange " + iceConnectionState + ", isStoped: " + isStopOrError);
                    String state = null;
                    // Example: a FAILED state calls reportError, which sets isStopOrError, but the
                    // check here has already passed, so "iceConnectFailed" is still sent once and
                    // later states are ignored. CONNECTED sends "iceConnectConnected". Any other
                    // state, such as CHECKING or DISCONNECTED, leaves state null and sends
                    // nothing.
                    if (!isStopOrError) {
                        if (PeerConnection.IceConnectionState.FAILED == iceConnectionState || PeerConnection.IceConnectionState.CLOSED == iceConnectionState) {
                            reportError(null, "ICE connection failed.");
                            state = "iceConnectFailed";
                        } else if (PeerConnection.IceConnectionState.CONNECTED == iceConnectionState) {
                            //ice connect完成
                            state = "iceConnectConnected";
                        }
                        if (!TextUtils.isEmpty(state) && iWebRtc != null) {
                            iWebRtc.onWebRtcCallBack("iceConnectState", state);
                        }
                    }
                } catch (Exception e) {
                    if (null != MciHandlerException.sWebrtcException) {
                        MciHandlerException.sWebrtcException.jniCallJavaException(e, "WebRtcClient.createPeerConnection.onIceConnectionChange");
                    }
                }
            }

            @Override
            public void onIceConnectionReceivingChange(boolean receiving) {
                SWLog.i(TAG, "onIceConnectionReceivingChange " + receiving);
            }

            @Override
            public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
                SWLog.i(TAG, "onIceGatheringChange " + iceGatheringState);
            }

            @Override public void onIceCandidate(final IceCandidate iceCandidate) {
                try {
                    SWLog.i(TAG, "onIceCandidate");
                    // Each gathered candidate goes out twice: as a string built by
                    // WebRtcUtils.getCandidate under the "answerCandidate" key, and as the
                    // IceCandidate object through onIceCandidate.
                    if (iWebRtc!= null && iceCandidate != null) {
                        iWebRtc.onWebRtcCallBack("answerCandidate",WebRtcUtils.getCandidate(iceCandidate));
                        iWebRtc.onIceCandidate(iceCandidate);
                    }
                } catch (Exception e) {
                    if (null != MciHandlerException.sWebrtcException) {
                        MciHandlerException.sWebrtcException.jniCallJavaException(e, "WebRtcClient.createPeerConnection.onIceCandidate");
                    }
                }
            }

            @Override
            public void onIceCandidatesRemoved(final IceCandidate[] iceCandidates) {
                try{
                    SWLog.i(TAG, "onIceCandidatesRemoved");
                    peerConnection.removeIceCandidates(iceCandidates);
                }catch (Exception e) {
                    if (null != MciHandlerException.sWebrtcException) {
                        MciHandlerException.sWebrtcException.jniCallJavaException(e, "WebRtcClient.createPeerConnection.onIceCandidatesRemoved");
                    }
                }
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                try{
                    SWLog.i(TAG, "onAddStream");
                    // Detaches the renderer from the previous video track first, so a replaced
                    // track stops drawing into it. Only the first video track and the first audio
                    // track of the stream are used, and each is enabled according to the stored
                    // pause flags.
                    if (mVideoTrack != null) {
                        mVideoTrack.removeSink(surfaceViewRendererRemote);
                    }
                    if (mediaStream.videoTracks.size() > 0) {
                        SWLog.i(TAG, "videoTracks.size=" + mediaStream.videoTracks.size());
                        mVideoTrack = mediaStream.videoTracks.get(0);
                        mVideoTrack.addSink(surfaceViewRendererRemote);
                        mVideoTrack.setEnabled(mPauseVideo);
                    }
                    if (mediaStream.audioTracks.size() > 0) {
                        SWLog.i(TAG, "audioTracks.size=" + mediaStream.audioTracks.size());
                        mAudioTrack = mediaStream.audioTracks.get(0);
                        mAudioTrack.setEnabled(mPauseAudio);
                    }
                }catch (Exception e) {
                    if (null != MciHandlerException.sWebrtcException) {
                        MciHandlerException.sWebrtcException.jniCallJavaException(e, "WebRtcClient.createPeerConnection.onAddStream");
                    }
                }
            }

            @Override
            public void onRemoveStream(final MediaStream mediaStream) {
                try {
                    SWLog.i(TAG, "onRemoveStream");
                    // Assumes the stream holds at least one video track. With none, get(0) throws
                    // and the exception goes to the handler below.
                    mediaStream.videoTracks.get(0).removeSink(surfaceViewRendererRemote);
                } catch (Exception e) {
                    if (null != MciHandlerException.sWebrtcException) {
                        MciHandlerException.sWebrtcException.jniCallJavaException(e, "WebRtcClient.createPeerConnection.onRemoveStream");
                    }
                }
            }

            @Override
            public void onDataChannel(final DataChannel dataChannel) {
            }

            @Override
            public void onRenegotiationNeeded() {
                SWLog.i(TAG, "onRenegotiationNeeded");
            }

            @Override
            public void onAddTrack(RtpReceiver rtpReceiver,
                    MediaStream[] mediaStreams) {
                SWLog.i(TAG, "onAddTrack ");
            }

            @Override
            public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
                // reportError is a no-op once the flag is set, so an ICE failure followed by this
                // state is reported only once.
                if (newState == PeerConnection.PeerConnectionState.FAILED) {
                    //DTLS连接失败
                    reportError(null, "DTLS connection failed.");
                }
            }
        });
    }

    /**
     * Reads eglBaseContext, so the EGL context must exist before this runs, which onCreate
     * ensures. The decoder factory receives the caller's ClientCallback, and both audio codec
     * factories are the built-in ones.
     */
    private PeerConnectionFactory createPeerConnectionFactory(VideoDecoder.ClientCallback clientCallback) {
        DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(this.eglBaseContext, true, true);
        DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(eglBaseContext, clientCallback);
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        options.disableEncryption = true;//true 则禁用 srtp 加密传输
        options.disableNetworkMonitor = true;
        options.networkIgnoreMask = 1;
        return PeerConnectionFactory.builder()
                .setVideoEncoderFactory(encoderFactory)
                .setOptions(options)
                .setAudioEncoderFactoryFactory(new BuiltinAudioEncoderFactoryFactory())
                .setAudioDecoderFactoryFactory(new BuiltinAudioDecoderFactoryFactory())
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();
    }

    /**
     * Uses the Camera2 enumerator when the stored context reports Camera2 support and the Camera1
     * enumerator otherwise. The context is only set by onCreate.
     */
    private VideoCapturer createVideoCapturer(boolean pause) {
        if (Camera2Enumerator.isSupported(context)) {
            return createCameraCapturer(new Camera2Enumerator(context), pause);
        } else {
            return createCameraCapturer(new Camera1Enumerator(true), pause);
        }
    }

    /**
     * Must run before setSurface, because setSurface reads eglBaseContext set here. It also clears
     * the stop flag, which makes it the only way to revive the client after stop or an error. What
     * an earlier call built is disposed first.
     */
    public void onCreate(Context context, VideoDecoder.ClientCallback clientCallback) {
        // stop runs first so that any connection, factory and EGL context from an earlier call are
        // disposed. The flag is cleared after it because stop sets the flag, and
        // createPeerConnection refuses to run while the flag is set.
        stop();
        isStopOrError = false;
        this.context = context;
        this.eglBase = EglBase.create();
        this.eglBaseContext = this.eglBase.getEglBaseContext();
        this.peerConnectionFactory = createPeerConnectionFactory(clientCallback);
        // A failure here goes through reportError, which sets the flag again and leaves the client
        // stopped until the next onCreate.
        try {
            createPeerConnection();
        } catch (Exception e) {
            reportError(e, "Failed to create peer connection");
        }
    }

    /**
     * Initializes the renderer with the shared EGL context created in onCreate, which is the
     * context the video codec factories were built with. An IllegalStateException from init is
     * printed and ignored, so scaling, keep-screen-on and storage still happen. The renderer is
     * not attached to an existing track here: onAddStream attaches it when a stream arrives.
     */
    public void setSurface(SurfaceViewRenderer surfaceViewRendererRemote) {
        try {
            surfaceViewRendererRemote.init(eglBaseContext, null, EglBase.CONFIG_PLAIN, new WebRtcGlRectDrawer());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        surfaceViewRendererRemote.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        surfaceViewRendererRemote.setKeepScreenOn(true);
        this.surfaceViewRendererRemote = surfaceViewRendererRemote;
    }

    /**
     * Only the first call after onCreate reaches the handler, because it sets the flag that it
     * checks. e is null when the cause is a connection state or an SDP error string rather than an
     * exception.
     */
    final void reportError(Exception e, String message) {
        if (!isStopOrError) {
            isStopOrError = true;
            if (null != MciHandlerException.sWebrtcException) {
                MciHandlerException.sWebrtcException.jniCallJavaException(e, message);
            }
        }
    }

    /**
     * Audio is delegated to setPauseAudio, and video is stored and then applied the same way.
     * Exceptions from setEnabled are logged, not thrown. Example: setPauseAv(true, false) keeps
     * audio on and disables video, and a video track that arrives later through onAddStream also
     * starts disabled.
     */
    public void setPauseAv(boolean pauseAudio, boolean pauseVideo) {
        setPauseAudio(pauseAudio);
        this.mPauseVideo = pauseVideo;
        if (this.mVideoTrack != null && !isStopOrError) {
            try {
                this.mVideoTrack.setEnabled(pauseVideo);
            } catch (Exception e) {
                SWLog.ex("setPauseVideo: ", e);
            }
        }
    }

    public void setPauseAudio(boolean pauseAudio) {
        this.mPauseAudio = pauseAudio;
        if (this.mAudioTrack != null && !isStopOrError) {
            try {
                this.mAudioTrack.setEnabled(pauseAudio);
            } catch (Exception e) {
                SWLog.ex("setPauseAudio: ", e);
            }
        }
    }

    /**
     * 根据远端 offer 创建 answer
     */
    public void createAnswer(String offerSdpStr) {
        // A chain of asynchronous steps: set the remote offer, then create an answer in its
        // onSetSuccess, edit the answer text, set it as the local description, and only then send
        // "answerSdp". Each later step checks the connection and flag again, because stop may run
        // while the previous step is pending.
        if (this.peerConnection == null || isStopOrError) {
            SWLog.e(TAG, "peerConnection is null or isStopOrError:" + isStopOrError);
            return;
        }
        SessionDescription offerSdp = new SessionDescription(SessionDescription.Type.OFFER, offerSdpStr);
        this.peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(final SessionDescription sessionDescription) {
                SWLog.i(TAG, "createAnswer setRemoteDescription onCreateSuccess");
            }
            @Override
            public void onSetSuccess() {
                try{
                    if (WebRtcClient.this.peerConnection == null || isStopOrError) {
                        SWLog.e(TAG, "peerConnection is null or isStopOrError:" + isStopOrError);
                        return;
                    }
                    SWLog.i(TAG, "createAnswer setRemoteDescription onSetSuccess");
                    MediaConstraints mediaConstraints = new MediaConstraints();
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                    mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                    // Create answer. Answer SDP is handed out once it is set as local description
                    WebRtcClient.this.peerConnection.createAnswer(new SdpObserver() {
                        @Override
                        public void onCreateSuccess(final SessionDescription sessionDescription) {
                            try{
                                String smd = sessionDescription.description;
                                // String.replace edits every occurrence: after each line ending in
                                // H264/90000 it inserts an rtcp-fb rrtr line for payload type 100
                                // and a video-content-type line, and after each H265/90000 line
                                // the same pair with payload type 96. If the answer has neither
                                // codec, the text is unchanged. The edited text is both set
                                // locally and sent, so the two stay identical.
                                smd = smd.replace("H264/90000\r\n","H264/90000\r\na=rtcp-fb:100 rrtr\r\na=video-content-type:0X01\r\n");
                                smd = smd.replace("H265/90000\r\n","H265/90000\r\na=rtcp-fb:96 rrtr\r\na=video-content-type:0X01\r\n");
                                final SessionDescription sessionDescription1 = new SessionDescription(sessionDescription.type, smd);
                                WebRtcClient.this.peerConnection.setLocalDescription(new SdpObserver() {
                                    @Override
                                    public void onCreateSuccess(final SessionDescription sessionDescription) {
                                        SWLog.i(TAG, "createAnswer setLocalDescription onCreateSuccess");
                                    }
                                    @Override
                                    public void onSetSuccess() {
                                        try{
                                            if (WebRtcClient.this.peerConnection == null || isStopOrError) {
                                                SWLog.e(TAG, "peerConnection is null or isStopOrError:" + isStopOrError);
                                                return;
                                            }
                                            SWLog.i(TAG, "createAnswer setLocalDescription onSetSuccess");
                                            // Pass the answer SDP to the callback
                                            if (iWebRtc != null) {
                                                iWebRtc.onWebRtcCallBack("answerSdp", sessionDescription1.description);
                                            }
                                        }catch (Exception e) {
                                            if (null != MciHandlerException.sWebrtcException) {
                                                MciHandlerException.sWebrtcException.jniCallJavaException(e, "WebRtcClient.peerConnection.setLocalDescription.onSetSuccess");
                                            }
                                        }
                                    }
                                    @Override
                                    public void onCreateFailure(String error) {
                                        SWLog.i(TAG, "createAnswer setLocalDescription onCreateFailure " + error);
                                    }
                                    @Override
                                    public void onSetFailure(String error) {
                                        SWLog.i(TAG, "createAnswer onSetFailure setLocalDescription onSetFailure " + error);
                                    }

                                }, sessionDescription1);
                            }catch (Exception e) {
                                if (null != MciHandlerException.sWebrtcException) {
                                    MciHandlerException.sWebrtcException.jniCallJavaException(e, "WebRtcClient.peerConnection.createAnswer.onCreateSuccess");
                                }
                            }
                        }

                        @Override
                        public void onSetSuccess() {
                            SWLog.i(TAG, "createAnswer onSetSuccess");
                        }

                        // A failure to create the answer stops the client through reportError.
                        // Failures while setting the remote or local description are only logged.
                        @Override
                        public void onCreateFailure(String error) {
                            SWLog.i(TAG, "createAnswer onCreateFailure " + error);
                            reportError(null, "createSDP error: " + error);
                        }

                        @Override
                        public void onSetFailure(String error) {
                            SWLog.i(TAG, "createAnswer onSetFailure " + error);
                            reportError(null, "setSDP error: " + error);
                        }
                    }, mediaConstraints);
                }catch (Exception e) {
                    if (null != MciHandlerException.sWebrtcException) {
                        MciHandlerException.sWebrtcException.jniCallJavaException(e, "WebRtcClient.peerConnection.setRemoteDescription.onSetSuccess");
                    }
                }
            }

            @Override
            public void onCreateFailure(String error) {
                SWLog.i(TAG, "createAnswer setRemoteDescription onCreateFailure error: " + error);
            }

            @Override
            public void onSetFailure(String s) {
                SWLog.i(TAG, "createAnswer setRemoteDescription onSetFailure error: " + s);
            }
        }, offerSdp);
    }

    /**
     * The stats arrive asynchronously. The callback sends the toString of the first entry, in map
     * iteration order, that has ssrc, packetsReceived, codecId and kind equal to "video", then
     * returns. Entries of other kinds are skipped, and if nothing matches nothing is sent. The
     * exception label keeps the method's own spelling.
     */
    public void getStates() {
        if (this.peerConnection == null || isStopOrError) {
            SWLog.d(TAG, "call getStates() peerConnection is null");
            return;
        }
        this.peerConnection.getStats(new RTCStatsCollectorCallback() {
            @Override
            public void onStatsDelivered(RTCStatsReport rtcStatsReport) {
                try{
                    for (RTCStats item: rtcStatsReport.getStatsMap().values()) {
                        Map<String, Object> members = item.getMembers();
                        if(members.containsKey("ssrc") && members.containsKey("packetsReceived") && members.containsKey("codecId") && members.containsKey("kind")) {
                            if(!"video".equals(members.get("kind")))
                                continue;
                            if (WebRtcClient.iWebRtc != null) {
                                WebRtcClient.iWebRtc.onWebRtcCallBack("RTCStats", item.toString());
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    if (null != MciHandlerException.sWebrtcException) {
                        MciHandlerException.sWebrtcException.jniCallJavaException(e, "WebRtcClient.getStates.onStatsDelivered");
                    }
                }
            }
        });
    }
    /**
     * Process-wide setup of the WebRTC library that must run before onCreate builds a factory. It
     * does not touch any instance state.
     */
    public static void init(Context context) {
        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(context)
                        .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);
    }
    /**
     * Null candidates, and calls made before onCreate or after stop or an error, are dropped
     * without logging.
     */
    public void addIceCandidate(IceCandidate iceCandidate) {
        if (this.peerConnection == null || iceCandidate == null || isStopOrError) {
            return;
        }
        SWLog.i(TAG, "addIceCandidate");
        this.peerConnection.addIceCandidate(iceCandidate);
    }

    /**
     * Sets the flag first so that callbacks still in flight stop acting, then disposes in
     * dependency order: the connection built from the factory, the factory whose codecs use the
     * EGL context, and then the EGL context. Each field is nulled, so a repeated call only sets
     * the flag and logs. The renderer, tracks and callback are kept.
     */
    public void stop() {
        isStopOrError = true;
        if (this.peerConnection != null) {
            this.peerConnection.dispose();
            this.peerConnection = null;
        }
        if (this.peerConnectionFactory != null) {
            this.peerConnectionFactory.dispose();
            this.peerConnectionFactory = null;
        }
        if (this.eglBase != null) {
            this.eglBase.release();
            this.eglBase = null;
        }
        SWLog.i(TAG, "stop");
    }
    /**
     * Beyond stop, it releases the renderer and drops the track, context and callback references.
     * Because the callback is static, this silences every instance. Using the client again needs
     * onCreate and a new setSurface.
     */
    public void onDestroy() {
        stop();
        if(this.surfaceViewRendererRemote != null) {
            this.surfaceViewRendererRemote.release();
            this.surfaceViewRendererRemote = null;
        }
        this.mAudioTrack = null;
        this.mVideoTrack = null;
        this.eglBaseContext = null;
        this.context = null;
        WebRtcClient.iWebRtc = null;
        SWLog.i(TAG, "onDestroy");
    }

    /**
     * Returns false on a fresh instance before onCreate, because the field starts false. It
     * returns true after stop or the first reported error, until the next onCreate.
     */
    public boolean isStopOrError() {
        return isStopOrError;
    }
}
