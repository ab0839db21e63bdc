/*
 * Plays a cloud stream over WebRTC. A static part loads the native library once, either locally or
 * through a network check with retries, and then initialises WebRtcClient; each instance owns one
 * WebRtcClient and a private HandlerThread. Remote SDP and ICE candidates are held in the sdp and
 * candidate fields until a client exists, then replayed in onCreateWebrtcClient, while local
 * answers and candidates go out through the base class send methods. Stats callbacks are posted to
 * WebrtcEventHandler, whose thread parses them into a shared PerformanceBean that is reported to
 * the listener and to tracking. stop tears down the client, then the handler, then the thread,
 * before the base stop.
 */
package com.nortetec.play.webrtc;

import android.app.Application;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.mciwebrtc.IceCandidate;
import com.baidu.armvm.mciwebrtc.VideoDecoder;
import com.baidu.armvm.mciwebrtc.VideoDecoderWrapper;
import com.baidu.armvm.tracking.TrackingUtils;
import com.baidu.armvm.videorender.webrtc.PlayInfo;
import com.baidu.armvm.videorender.webrtc.drawer.SurfaceViewRenderer;
import com.baidu.armvm.videorender.webrtc.widget.IView;
import com.baidu.armvm.videorender.webrtc.widget.WebRtcViewRender;
import com.nortetec.base.PlayInitListener;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.bean.SelectPlayInfo;
import com.nortetec.base.so.HandlerNetworkRequest;
import com.nortetec.base.uplog.AesUtils;
import com.nortetec.base.uplog.LogBean;
import com.nortetec.base.uplog.StatisticsHelper;
import com.nortetec.base.uplog.UploadUtils;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.base.util.ControlLineUtil;
import com.nortetec.play.PlayInitDispatcher;
import com.nortetec.play.SWDataSource;
import com.nortetec.play.Util;
import com.nortetec.play.webrtc.bean.PerformanceBean;
import com.nortetec.play.webrtc.client.IWebRtc;
import com.nortetec.play.webrtc.client.WebRtcClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webrtc播流
 */
public class SWDataSourceWebrtc extends SWDataSource implements IWebRtc, IView {
    private static final String TAG = "SWDataSourceWebrtc";
    /**
     * Matches a dotted IPv4 address whose four parts are each 0–255, followed by whitespace and a
     * port number, the way address and port appear inside an ICE candidate line.
     */
    private static final String IPADDRESS_PATTERN = "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}" +
            "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\s+\\d+";
    /**
     * Message kinds posted to WebrtcEventHandler; each one selects which parser runs on the
     * handler thread.
     */
    static final int HANDLE_RTC_STATS = 101;
    static final int HANDLE_VIDEO_RECEIVE_INFO = 102;
    static final int HANDLE_CRWI_INFO = 103;
    private static final int ICE_RECONNECT_MAX_NUM = 3;
    /**
     * Set once the native library has loaded and shared by every instance, so later loadSo calls
     * report success without loading again.
     */
    private static boolean sIsInitiated;
    /**
     * When true, loadSo loads the bundled library with System.loadLibrary instead of checking the
     * library through HandlerNetworkRequest.
     */
    private static Boolean sUseLocalSo = Boolean.FALSE;
    protected SurfaceViewRenderer mSurfaceViewRenderer;
    private WebRtcClient mWebRtcClient = null;
    /**
     * Volatile because it is written in onFirstFrameRendered and read by handlerWebrtcStatus on
     * the WebrtcEventHandler thread.
     */
    private volatile boolean isFirstVideoFrame;
    /**
     * Attempt count sent as arg1 of each 10001 message: 1 for the first client, then incremented
     * by each onReCreateWebrtcClient.
     */
    private int createWebrtcClientNum = 1;
    /**
     * Remote candidate and SDP held when they arrive before a client exists; cleared once applied
     * and by stopWebrtcClient.
     */
    private String candidate = null;
    private String sdp = null;
    private int iceReconnectNum = 0;
    /**
     * True from the iceConnectConnected callback until the next client is created; aAVTransReq is
     * refused while it is false.
     */
    private boolean isIceConnected = false;
    /**
     * Created lazily by the first stats or play-info message and reused for every later report.
     */
    private PerformanceBean mPerformanceBean;
    private boolean isAudioPause;
    /**
     * Starts at 10 so the first stats message before video is logged at once; after the reset to
     * 0, every third such message is logged.
     */
    private int saveLogNum = 10;
    private int savePerformanceLogNum = 1;
    /**
     * Wall-clock time of the previous decoded frame, or -1 when the next frame must not produce a
     * delay sample.
     */
    long lastReceiveFrameTime = 0;
    /**
     * Last MIME type sent through videoDecodeTypeNotify, so the listener hears only about changes.
     */
    private String lastMediaFormat = "";
    private WebrtcEventHandler mWebrtcEventHandler;
    private HandlerThread mWebrtcHandlerThread;
    private SWPlayInfo mSwPlayInfo;

    public SWDataSourceWebrtc(SurfaceViewRenderer surfaceViewRenderer,
            int id, SWDataSourceListener swDataSourceListener) {
        super(id, swDataSourceListener);
        this.mSurfaceViewRenderer = surfaceViewRenderer;
        this.isAudioPause = false;
        isErrCodeReport = false;
        // Queues the first client creation request (what 10001, attempt 1) through the base class;
        // onReCreateWebrtcClient posts the same message with a higher count.
        Message msg = Message.obtain();
        msg.what = 10001;
        msg.arg1 = createWebrtcClientNum;
        sendMessage(true, msg);
        // Lets the render view route touch input back to this source's onTouchEvent.
        if (surfaceViewRenderer instanceof WebRtcViewRender) {
            ((WebRtcViewRender)surfaceViewRenderer).setITouch(this);
        }
        // A separate looper keeps JSON parsing of stats callbacks off the thread that delivers
        // them; stop quits it.
        mWebrtcHandlerThread = new HandlerThread("WebRtcHandlerThread");
        mWebrtcHandlerThread.start();
        mWebrtcEventHandler = new WebrtcEventHandler(this, mWebrtcHandlerThread.getLooper());
    }

    /**
     * Entry point that receives the outcome of a library load and forwards it unchanged to
     * handleLoadSoResult.
     */
    public static void onLoadSoResult(int retry, Boolean use64, Application application,
            String hostUrl, String appsk, String token, HandlerNetworkRequest handlerNetworkRequest,
            PlayInitListener playInitListener, int code, String msg) {
        handleLoadSoResult(retry, use64, application, hostUrl, appsk, token, handlerNetworkRequest,
                playInitListener, code, msg);
    }

    /**
     * Rewrites the first IPv4 address and port found in a remote candidate to the control IP and
     * port of the current UDP line in mSwPlayInfo. String.replace swaps every occurrence of that
     * matched text. The message comes back unchanged when it is empty, no play info is set,
     * nothing matches, or the selected line has no IP or a port of zero or less.
     */
    private String changeRemoteCandidate(String message) {
        if (!TextUtils.isEmpty(message) && mSwPlayInfo != null) {
            Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);
            Matcher matcher = pattern.matcher(message);
            String ipPort = null;
            if (matcher.find()) {
                ipPort = matcher.group();
            }
            if (!TextUtils.isEmpty(ipPort) && mSwPlayInfo != null) {
                SelectPlayInfo selectLine = ControlLineUtil.getCurrentLineUdpInfo(mSwPlayInfo);
                if (selectLine != null
                        && !TextUtils.isEmpty(selectLine.getControlIp())
                        && selectLine.getControlPort() > 0) {
                    message = message.replace(ipPort, selectLine.getControlIp() + " " +
                            selectLine.getControlPort());
                }
            }
        }
        return message;
    }

    /**
     * Pulls the round-trip time from a CRWI text by taking the text from "rtt=" up to the next
     * comma and parsing the digits after the four-character prefix, so "...rtt=42,..." gives 42. A
     * missing marker or a parse failure is dropped by the empty catch, and the previous RTT is
     * kept.
     */
    final void handlerCRWI(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                int index = message.indexOf("rtt=");
                String temp = message.substring(index);
                temp = temp.substring(0, temp.indexOf(","));
                int rtt = Integer.valueOf(temp.substring(4));
                if (mPerformanceBean != null) {
                    mPerformanceBean.setRtt(rtt);
                }
                SWLog.d(TAG, "handlerCRWI rtt: " + rtt);
            } catch (Exception e) {}
        }
    }

    /**
     * Keeps only the JSON object that starts at "{ssrc:" in a VideoReceiveStream text and stores
     * its decode_ms as the decode time.
     */
    final void handlerVideoReceiveStream(String message) {
        if (!TextUtils.isEmpty(message)) {
            int index = message.indexOf("{ssrc:");
            if (index > 0) {
                message = message.substring(index);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    if (jsonObject.has("decode_ms")) {
                        int decodeTime = jsonObject.getInt("decode_ms");
                        if (mPerformanceBean != null) {
                            mPerformanceBean.setDecodeTime(decodeTime);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses one RTCStats JSON report on the WebrtcEventHandler thread. Video reports fill the
     * PerformanceBean and, when a listener is set, publish it. Audio reports only update the audio
     * packet count, and other media types only feed the decoder-name step.
     */
    final void handlerWebrtcStatus(String message) {
        if (mPerformanceBean == null) {
            mPerformanceBean = new PerformanceBean();
        }
        if (!TextUtils.isEmpty(message) && mPerformanceBean != null) {
            try {
                // Until the first frame is rendered, the raw report is logged on every third call
                // so there is a record of what arrives while no picture is shown.
                if (!isFirstVideoFrame) {
                    saveLogNum++;
                    if (saveLogNum >= 3) {
                        SWLog.i(TAG, "handlerWebrtcStatus info no video: " + message);
                        saveLogNum = 0;
                    }
                }
                JSONObject jsonObject = new JSONObject(message);
                if (jsonObject.has("decoderImplementation")) {
                    String decodeType = jsonObject.getString("decoderImplementation");
                    if (baseInfo != null && baseInfo.getClientOsInfo() != null) {
                        baseInfo.getClientOsInfo().setDecodeName(decodeType);
                        if (!TextUtils.isEmpty(decodeType)) {
                            String type;
                            String mime;
                            // Any decoder name containing hevc or h265, in any letter case, is
                            // treated as H.265; every other non-empty name maps to H.264.
                            if (decodeType.toLowerCase().contains("hevc") || decodeType.toLowerCase().contains("h265")) {
                                mime = "video/hevc";
                                type = "H265HardDecode";
                            } else {
                                mime = "video/avc";
                                type = "H264HardDecode";
                            }
                            if (baseInfo != null) {
                                baseInfo.setSdkDecodeType(type);
                            }
                            LogBean.setDecodeType(type);
                            // Only a change of MIME type is announced, so repeated reports from
                            // the same decoder produce one notification.
                            if (internalListener != null && !TextUtils.equals(mime, lastMediaFormat)) {
                                lastMediaFormat = mime;
                                internalListener.videoDecodeTypeNotify(mime);
                            }
                        }
                    }
                }
                if (jsonObject.has("mediaType")) {
                    String mediaType = jsonObject.getString("mediaType");
                    if ("video".equals(mediaType)) {
                        if (jsonObject.has("packetsReceived")) {
                            long totalVideoPacketReceived = jsonObject.getLong("packetsReceived");
                            mPerformanceBean.setTotalVideoPacketsReceived(totalVideoPacketReceived);
                        }
                        if (jsonObject.has("packetsLost")) {
                            long totalVideoPacketLost = jsonObject.getLong("packetsLost");
                            mPerformanceBean.setTotalVideoPacketsLost(totalVideoPacketLost);
                        }
                        if (jsonObject.has("framesReceived")) {
                            long framesReceived = jsonObject.getLong("framesReceived");
                            mPerformanceBean.setTotalFramesReceived(framesReceived);
                            if (jsonObject.has("framesDecoded")) {
                                jsonObject.getLong("framesDecoded");
                                if (jsonObject.has("framesDropped")) {
                                    jsonObject.getLong("framesDropped");
                                }
                            }
                        }
                        if (jsonObject.has("frameWidth")) {
                            int width = jsonObject.getInt("frameWidth");
                            mPerformanceBean.setWidth(width);
                        }
                        if (jsonObject.has("frameHeight")) {
                            int height = jsonObject.getInt("frameHeight");
                            mPerformanceBean.setHeight(height);
                        }
                        if (jsonObject.has("framesDropped")) {
                            long totalFramesDropped = jsonObject.getLong("framesDropped");
                            mPerformanceBean.setTotalFramesDropped(totalFramesDropped);
                        }
                        if (jsonObject.has("bytesReceived")) {
                            long bytesReceived = jsonObject.getLong("bytesReceived");
                            mPerformanceBean.setTotalBitRate(bytesReceived);

                        }
                        if (jsonObject.has("lastPacketReceivedTimestamp")) {
                            long lastPacketReceivedTimestamp = (long)jsonObject.getDouble("lastPacketReceivedTimestamp");
                            mPerformanceBean.setLastPacketReceivedTimestamp(lastPacketReceivedTimestamp);
                        }
                        // A report without framesPerSecond sets fps to 0 instead of keeping the
                        // previous value.
                        if (jsonObject.has("framesPerSecond")) {
                            int fps = (int) jsonObject.getDouble("framesPerSecond");
                            mPerformanceBean.setFps(fps);
                        } else {
                            mPerformanceBean.setFps(0);
                        }
                        if (jsonObject.has("decoderImplementation")) {
                            String decodeImplement = jsonObject.getString("decoderImplementation");
                            LogBean.setOmxMode(decodeImplement);
                        }

                        if (mListener != null) {
                            if (mPerformanceBean != null) {
                                // Replaces the decode time with the mean from the decoder's
                                // accumulated counters, e.g. 300 ms over 30 frames gives 10 ms.
                                // The counters are then reset, so the next report averages only
                                // frames decoded since this one.
                                if (VideoDecoderWrapper.sDecodeNum > 0 && VideoDecoderWrapper.sDecodeTimeMs > 0) {
                                    mPerformanceBean.setDecodeTime(VideoDecoderWrapper.sDecodeTimeMs / VideoDecoderWrapper.sDecodeNum);
                                    VideoDecoderWrapper.sDecodeNum = 0;
                                    VideoDecoderWrapper.sDecodeTimeMs = 0;
                                }
                                String playInfo = mPerformanceBean.toString();
                                savePerformanceLogNum++;
                                if (savePerformanceLogNum >= 1) {
                                    // RTT is halved for this log line only; the bean keeps the
                                    // full value.
                                    SWLog.i("performance", "downRate:" + mPerformanceBean.getBitRate() + ", upRate:" +
                                            mPerformanceBean.getUpRate() + ", fps:" + mPerformanceBean.getFps()
                                            + ", rtt:" + (mPerformanceBean.getRtt() / 2) +
                                            ", decodeTime:" + mPerformanceBean.getDecodeTime() +
                                            ", packetLost:" + mPerformanceBean.getPacketLost());
                                    savePerformanceLogNum = 0;
                                }
                                // Net delay, tracking and the listener all work from the same
                                // string form of the bean.
                                LogBean.setNetDelay(UploadUtils.getNetDelay(playInfo));
                                LogBean.setWidth(mPerformanceBean.getWidth());
                                LogBean.setHeight(mPerformanceBean.getHeight());
                                // Packet loss is passed to tracking only when its text parses as a
                                // number.
                                if (Util.isDoubleOrFloat(mPerformanceBean.getPacketLost())) {
                                    TrackingUtils.handlerPackageLoss(sdkTrackingData, Float.valueOf(mPerformanceBean.getPacketLost()));
                                }
                                TrackingUtils.handlerAnalysisPlayInfo(sdkTrackingData, playInfo);
                                mListener.onPlayInfo(playInfo);
                            }
                        }
                    } else if ("audio".equals(mediaType)) {
                        if (jsonObject.has("packetsReceived")) {
                            long totalAudioPacketReceived = jsonObject.getLong("packetsReceived");
                            mPerformanceBean.setTotalAudioPacketsReceived(totalAudioPacketReceived);
                        }
                    }
                }
            } catch (JSONException e) {
                SWLog.ex("handlerWebrtcStatus", e);
                SWLog.e("handlerWebrtcStatus", message);
            } catch (NumberFormatException nfe) {
                SWLog.ex("handlerWebrtcStatus", nfe);
                SWLog.e("handlerWebrtcStatus", message);
            }
        }
    }

    /**
     * Sets the shared Application and then loads the library starting at retry 1 with no network
     * request. On success the wrapping listener initialises WebRtcClient before passing the result
     * on.
     */
    public static void init(Application application, int logLevel, boolean writeLogToFile, boolean isDebug,
            String hostUrl, String appsk, String mcitoken, Boolean use64BitSo, final PlayInitListener playInitListener) {
        CommonUtils.sApplication = application;
        loadSo(application, hostUrl, appsk, mcitoken, use64BitSo, 1, null,
                new PlayInitListener() {
            @Override
            public void initCallBack(int code, String msg) {
                if (code == 0) {
                    if (application != null) {
                        WebRtcClient.init(application);
                    }
                }
                if (playInitListener != null) {
                    playInitListener.initCallBack(code, msg);
                }
            }
        });
    }

    /**
     * A 10005 failure whose message contains -11 is retried while retry is below 3, so a load that
     * starts at 1 gets at most two retries. If the message says a 64-bit library was found instead
     * of 32-bit, the retry asks for the 32-bit one. Any other result is final: a failure uploads
     * an error log, success marks the library loaded, then the listener is told and the network
     * request is released.
     */
    private static void handleLoadSoResult(int retry, Boolean use64BitSo, Application application,
            String hostUrl, String appsk, String serverToken, HandlerNetworkRequest handlerNetworkRequest,
            PlayInitListener playInitListener, int resultCode, String resultMsg) {
        SWLog.e(TAG, "initCallBack resultCode: " + resultCode + ", msg: " + resultMsg);
        if (resultCode == 10005 && !TextUtils.isEmpty(resultMsg) && resultMsg.contains("-11") && retry < 3) {
            boolean load64BitSo = use64BitSo;
            if (resultMsg.contains("64-bit instead of 32-bit")) {
                load64BitSo = false;
            }
            SWLog.e(TAG, "using64Bitso : " + load64BitSo);
            // The network request is handed on rather than released, so the retried load reuses
            // it.
            loadSo(application, hostUrl, appsk, serverToken, load64BitSo, ++retry,
                    handlerNetworkRequest, playInitListener);
            return;
        }
        if (0 != resultCode) {
            StatisticsHelper.upErrLog(10005, resultMsg);
        } else {
            sIsInitiated = true;
        }
        if (playInitListener != null) {
            playInitListener.initCallBack(resultCode, resultMsg);
        }
        handlerNetworkRequest.release();
    }

    /**
     * Loads the native library at most once per process. An already loaded library reports code 0
     * at once, and a local load reports 0 or 10005 directly. Otherwise the check runs through
     * HandlerNetworkRequest with a PlayInitDispatcher that carries every argument and the retry
     * count.
     */
    public static void loadSo(Application application, String hostUrl, String appsk, String serverToken,
            Boolean use64BitSo, int retry, HandlerNetworkRequest handlerNetworkRequest, PlayInitListener playInitListener) {
        if (sIsInitiated) {
            if (playInitListener != null) {
                playInitListener.initCallBack(0, "webrtc Already initialized!");
            }
            return;
        }
        CommonUtils.sApplication = application;
        if (sUseLocalSo) {
            try {
                System.loadLibrary("jingle_peerconnection_mci_so");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // A failed local load sets a random server token before the error log is uploaded.
                LogBean.setServerToken(AesUtils.getRandomPass(8));
                StatisticsHelper.upErrLog(10005, "errCode\uff1a-12, info: can't find so");
                if (playInitListener != null) {
                    playInitListener.initCallBack(10005, "errCode\uff1a-12, info: can't find so");
                }
                return;
            }
            sIsInitiated = true;
            if (playInitListener != null) {
                playInitListener.initCallBack(0, "load webrtc so!");
            }
            return;
        }
        HandlerNetworkRequest networkRequest = handlerNetworkRequest;
        // The first attempt creates a request; a retry reuses the one passed in.
        if (handlerNetworkRequest == null) {
            networkRequest = new HandlerNetworkRequest();
        }
        networkRequest.checkLib(hostUrl, appsk, serverToken, use64BitSo, false, 2, application,
                new PlayInitDispatcher(application, hostUrl, appsk, serverToken, use64BitSo,
                        retry, networkRequest, playInitListener));
    }

    /**
     * Hands a stats text to the handler thread; once stop has cleared the handler, the event is
     * dropped.
     */
    private void sendWebRtcCallbackEvent(int what, String message) {
        try {
            if (mWebrtcEventHandler != null) {
                Message msg = mWebrtcEventHandler.obtainMessage();
                msg.what = what;
                msg.obj = message;
                mWebrtcEventHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            SWLog.ex(TAG, e);
        }
    }

    public static void setUseLocalSo(boolean isLocal) {
        sUseLocalSo = isLocal;
    }

    /**
     * Locks both this instance and the class, so destroying a client never overlaps creating or
     * destroying one in any instance. Buffered sdp and candidate are discarded too, so a recreated
     * client starts without them.
     */
    private synchronized void stopWebrtcClient() {
        synchronized (SWDataSourceWebrtc.class) {
            if (mWebRtcClient != null) {
                SWLog.i(TAG, "stopWebrtcClient start");
                mWebRtcClient.onDestroy();
                mWebRtcClient = null;
                SWLog.i(TAG, "stopWebrtcClient end");
            }
            candidate = null;
            sdp = null;
        }
    }

    /**
     * Forwards the request only while ICE is connected; otherwise returns -1 without calling the
     * base class.
     */
    @Override
    public int aAVTransReq(int type) {
        SWLog.i(TAG, "aAVTransReq playtype: " + type + ", isIceConnected: " + isIceConnected);
        if (isIceConnected) {
            return super.aAVTransReq(type);
        }
        return -1;
    }

    /**
     * The flag is kept so that resume and any recreated client apply the same audio setting.
     */
    @Override
    public void audioPauseOrResume(boolean isResume) {
        SWLog.i(TAG, "audioPauseOrResume isResume: " + isResume);
        isAudioPause = isResume;
        if (mWebRtcClient != null) {
            mWebRtcClient.setPauseAudio(isResume);
        }
    }

    /**
     * When automatic TCP is on and the error allows switching from P2P to TCP P2P, the switch is
     * announced instead of a disconnect. Otherwise the internal listener decides whether the error
     * is reported, with true as the default when no listener is set, and only a reported error
     * reaches onDisconnected.
     */
    @Override
    public void handleDisconnect(int errCode, String msg) {
        if (autoTcp && Util.checkSupportP2P2TcpP2P(errCode, mSwPlayInfo)) {
            LogBean.setPauseErrCode(errCode);
            StatisticsHelper.upErrLog(10013, 1);
            SWLog.i(TAG, "P2pChangeTcpP2p");
            if (internalListener != null) {
                internalListener.protocolModeChangeNotify("p2pChangeTcpP2p", "P2pChangeTcpP2p");
            }
        } else {
            boolean errorCodeReport = true;
            if (internalListener != null) {
                errorCodeReport = internalListener.errCodeNotify(errCode);
            }
            isErrCodeReport = errorCodeReport;
            if (mListener != null && isErrCodeReport) {
                mListener.onDisconnected(true, errCode, msg);
            }
        }

    }

    /**
     * Builds a client only when a renderer exists and no client is held, under the same instance
     * and class locks as stopWebrtcClient. It then applies the kept audio state, clears the ICE
     * flag, and replays any early SDP before any early candidate.
     */
    @Override
    public synchronized void onCreateWebrtcClient(int createNum) {
        synchronized (SWDataSourceWebrtc.class) {
            SWLog.d(TAG, "onCreateWebrtcClient num: " + createNum);
            if (mSurfaceViewRenderer != null && (mWebRtcClient == null)) {
                mWebRtcClient = new WebRtcClient(this);
                // -1 keeps the first decoded frame from producing a frame-delay sample.
                lastReceiveFrameTime = -1;
                mWebRtcClient.onCreate(CommonUtils.sApplication, new VideoDecoder.ClientCallback() {
                    @Override
                    public void onDecodedNotify(int retcode, String message) {
                        if (0 == retcode) {
                            if (baseInfo != null) {
                                baseInfo.setOutputFormat(message);
                            }
                        }
                    }

                    // Reports the gap between consecutive decoded frames, e.g. frames at 1000 ms
                    // and 1033 ms give 33 ms.
                    @Override
                    public void onDecodedFrame() {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (lastReceiveFrameTime > 0) {
                            int delayTime = (int) (currentTimeMillis - lastReceiveFrameTime);
                            TrackingUtils.handlerReceiveFrameDelay(sdkTrackingData, delayTime);
                        }
                        lastReceiveFrameTime = currentTimeMillis;
                    }
                });
                if (mSurfaceViewRenderer != null) {
                    mWebRtcClient.setSurface(mSurfaceViewRenderer);
                }
                mWebRtcClient.setPauseAudio(isAudioPause);
                isIceConnected = false;
                if (!TextUtils.isEmpty(sdp)) {
                    onWebrtcSdp(sdp);
                }
                if (!TextUtils.isEmpty(candidate)) {
                    onWebrtcCandidate(candidate);
                }
            }
        }
    }

    /**
     * The public listener is told about the first frame only while Util's first-video flag is
     * unset. The flag is then set, and the internal listener is always told whether it had already
     * been set.
     */
    @Override
    public void onFirstFrameRendered() {
        SWLog.i(TAG, "onFirstFrameRendered");
        isFirstVideoFrame = true;
        boolean hasVideoReceive = Util.isFirstVideoReceive();
        if (mListener != null && !hasVideoReceive) {
            PlayInfo playInfo = PlayInfo.getInstance();
            mListener.onRenderedFirstFrame(null,
                    playInfo.getVideoW(), playInfo.getVideoH());
        }
        Util.setIsFirstVideoReceive(true);
        if (internalListener != null) {
            internalListener.onFirstFrameRendered("firstVideoStream",
                    "first frame", hasVideoReceive);
        }
    }

    /**
     * Merges extra play info into the bean: upRate whenever present, and RTT taken from rtt for
     * business type 2 or from delayTime for any other type.
     */
    @Override
    public void onGetWebrtcPlayInfo(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                if (mPerformanceBean == null) {
                    mPerformanceBean = new PerformanceBean();
                }
                if (jsonObject.has("upRate")) {
                    long upRate = jsonObject.getLong("upRate");
                    mPerformanceBean.setuPRate(upRate);
                }
                if (2 == mBusinessType) {
                    if (jsonObject.has("rtt")) {
                        int softwareRtt = jsonObject.getInt("rtt");
                        mPerformanceBean.setRtt(softwareRtt);
                    }
                } else if (jsonObject.has("delayTime")) {
                    int cloudRtt = jsonObject.getInt("delayTime");
                    mPerformanceBean.setRtt(cloudRtt);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pulls stats from a live client and schedules message 10002 one second later, removing any
     * pending one first so that only one stays queued. Nothing is scheduled once the client is
     * gone, stopped or in error.
     */
    @Override
    public void onGetWebrtcState() {
        if (mWebRtcClient != null && !mWebRtcClient.isStopOrError()) {
            mWebRtcClient.getStates();
            removeMessage(false, 10002);
            Message msg = Message.obtain();
            msg.what = 10002;
            sendMessageDelayed(false, msg, 1000L);
        }
    }

    /**
     * Sends each local candidate to the remote side and resets the ICE reconnect count.
     */
    @Override
    public void onIceCandidate(IceCandidate candidate) {
        iceReconnectNum = 0;
        SWLog.i(TAG, "sendWebrtcCandidate");
        sendWebrtcCandidate(candidate.sdpMid,
                candidate.sdpMLineIndex,
                candidate.sdp);
    }

    /**
     * Destroys the current client and queues creation of a new one with the next attempt number.
     */
    @Override
    public void onReCreateWebrtcClient() {
        stopWebrtcClient();
        SWLog.i(TAG, "onReCreateWebrtcClient start");
        Message msg = Message.obtain();
        msg.what = 10001;
        msg.arg1 = ++createWebrtcClientNum;
        sendMessage(true, msg);
        SWLog.i(TAG, "onReCreateWebrtcClient end");
    }

    /**
     * The listener is notified before the client is torn down; no new client is requested here.
     */
    @Override
    public void onReconnecting(int count, int maxRetryNum) {
        if (mListener != null) {
            mListener.onReconnecting(count, maxRetryNum);
        }
        stopWebrtcClient();
    }

    @Override
    public void onTouchEvent(MotionEvent event, boolean isTouchScreen) {
        HandlerTouchEvent.handlerMotionEvent(event, isTouchScreen, this);
    }

    @Override
    public void onVideoResolutionChanged(int videoW, int videoH, int rotation) {
        SWLog.i(TAG, "onVideoResolutionChanged videoW: " + videoW
                + ", videoH: " + videoH + ", rotation: " + rotation);
        LogBean.setResponseResolution(videoW + " x " + videoH);
        if (mListener != null) {
            mListener.onVideoSizeChanged(videoW, videoH);
        }
    }

    @Override
    public void onWebRtcCallBack(String type, String info) {
        // Connection and answer events are handled on the calling thread, while
        // VideoReceiveStream, RTCStats and CRWI texts go to WebrtcEventHandler; any other type is
        // ignored.
        switch (type) {
            case "iceConnectState":
                if ("iceConnectConnected".equals(info)) {
                    if (baseInfo != null) {
                        baseInfo.setWebrtcLinkConnectResult(0);
                        // Link connect time is measured from the start of play, e.g. connecting at
                        // 5300 after a start at 5000 records 300.
                        long currentTimeMillis = System.currentTimeMillis();
                        baseInfo.setWebrtcLinkConnectTime(currentTimeMillis - baseInfo.getStartPlayTime());
                    }
                    isIceConnected = true;
                    onGetWebrtcState();
                }
                break;
            case "VideoReceiveStream":
                sendWebRtcCallbackEvent(HANDLE_VIDEO_RECEIVE_INFO, info);
                break;
            case "RTCStats":
                sendWebRtcCallbackEvent(HANDLE_RTC_STATS, info);
                break;
            case "answerSdp":
                // When mApiLevel is 4, each CR and LF in the answer is written as the
                // two-character text \r or \n, so the SDP leaves as a single line of text.
                if (mApiLevel == 4) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < info.length(); i++) {
                        char ch = info.charAt(i);
                        if (ch == '\r') {
                            sb.append("\\r");
                        } else if (ch == '\n') {
                            sb.append("\\n");
                        } else {
                            sb.append(ch);
                        }
                    }
                    info = sb.toString();
                }
                SWLog.d(TAG, "onWebRtcCallBack type: " + type
                        + ", msg:length: " + info.length());
                sendWebrtcSdp(info);
                break;
            case "CRWI":
                sendWebRtcCallbackEvent(HANDLE_CRWI_INFO, info);
                break;
        }
    }

    /**
     * Keeps the candidate until a client exists; once a client exists it is applied at once and
     * the buffer is cleared. A missing sdpMid or sdpMLineIndex defaults to null or -1, and when
     * mApiLevel is 3 the candidate's address is rewritten to the current control line. On a parse
     * error the candidate is printed and lost.
     */
    @Override
    public synchronized void onWebrtcCandidate(String msg) {
        SWLog.d(TAG, "onWebrtcCandidate candidate: " + msg);
        candidate = msg;
        if (!TextUtils.isEmpty(msg)) {
            if (mWebRtcClient != null) {
                candidate = null;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String sdpMid = null;
                    if (jsonObject.has("sdpMid")) {
                        sdpMid = jsonObject.getString("sdpMid");
                    }
                    int sdpMLineIndex = -1;
                    if (jsonObject.has("sdpMLineIndex")) {
                        sdpMLineIndex = jsonObject.getInt("sdpMLineIndex");
                    }
                    // This local shadows the field, which was already cleared above.
                    String candidate = null;
                    if (jsonObject.has("candidate")) {
                        candidate = jsonObject.getString("candidate");
                        if (mApiLevel == 3) {
                            candidate = changeRemoteCandidate(candidate);
                        }
                    }
                    IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, candidate);
                    mWebRtcClient.addIceCandidate(iceCandidate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the offer until a client exists; once a client exists the answer is created at once
     * and the buffer is cleared.
     */
    @Override
    public synchronized void onWebrtcSdp(String msg) {
        sdp = msg;
        SWLog.d(TAG, "onWebrtcSdp len: " + msg.length() + ", sdp: " + msg);
        if (!TextUtils.isEmpty(msg)) {
            if (mWebRtcClient != null) {
                sdp = null;
                mWebRtcClient.createAnswer(msg);
            }
        }
    }

    @Override
    public void pause() {
        if (mWebRtcClient != null) {
            mWebRtcClient.setPauseAv(false, false);
        }
    }

    @Override
    public void resume() {
        if (mWebRtcClient != null) {
            mWebRtcClient.setPauseAv(isAudioPause, true);
        }
        // Resetting the last frame time keeps the pause gap out of the frame-delay samples.
        lastReceiveFrameTime = -1;
    }

    @Override
    public void setSwPlayInfo(SWPlayInfo swPlayInfo) {
        mSwPlayInfo = swPlayInfo;
    }

    /**
     * Tears down in order: client, pending stats messages and handler, handler thread, then play
     * info and error state before the base stop. With the handler null, stats callbacks that
     * arrive later are dropped.
     */
    @Override
    public synchronized void stop() {
        SWLog.i(TAG, "stop");
        stopWebrtcClient();
        if (mWebrtcEventHandler != null) {
            mWebrtcEventHandler.removeCallbacksAndMessages(null);
            mWebrtcEventHandler = null;
        }
        if (mWebrtcHandlerThread != null) {
            mWebrtcHandlerThread.quitSafely();
            mWebrtcHandlerThread = null;
        }
        mSwPlayInfo = null;
        iceReconnectNum = 0;
        isErrCodeReport = false;
        super.stop();
    }

    /**
     * Logs the first pointer, so x and y must hold at least one element, then calls
     * resetTime(true) and forwards the touch.
     */
    @Override
    public void onTouchEvent(int eventAction, int pointerCount, int[] x, int[] y, float[] pointerPressure) {
        SWLog.d(16, "webrtc eventAction: " + eventAction + ", x: " + x[0] + ", y: " + y[0]);
        resetTime(true);
        sendTouchEvent(eventAction, pointerCount, x, y, pointerPressure);
    }
}
