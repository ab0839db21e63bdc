/*
 * Holds a stream session's state, such as audio and video formats, video size, listeners, tracking
 * and state objects, and the control address, through plain setters and getters. Its many
 * transport, input and control operations do nothing here or return fixed codes. AudioHandler
 * reads getAudioFormat and commonStates and pulls frames with popAudioFrame. Stream and format
 * changes are reported through the two nested listener interfaces.
 */
package com.nortetec.play;

import com.baidu.armvm.state.CommonStates;
import com.baidu.armvm.tracking.BaseInfo;
import com.baidu.armvm.tracking.SdkTrackingData;
import com.baidu.armvm.videodecoder.TcpVideoDecoder;
import com.nortetec.base.InternalListener;
import com.nortetec.base.SWPlayInfo;

import java.util.ArrayList;
import java.util.List;

public class DataSource {

    protected byte[] lock = new byte[0];
    public static final int TYPE_BACKGROUND = 1;
    public static final int TYPE_FOREGROUND = 2;
    /**
     * Filled from sdkTrackingData by setSdkTrackingData and cleared in release.
     */
    public BaseInfo baseInfo;

    /**
     * While this reports a hard decode error, AudioHandler.start builds no worker and the worker
     * drops frames. A null value also makes the worker drop frames, though start allows it.
     */
    public CommonStates commonStates;
    public SdkTrackingData sdkTrackingData;
    protected boolean started = false;
    protected int mId = 0;
    protected Format videoFormat;
    private Format audioFormat;
    protected TcpVideoDecoder.VideoFormat tcpVideoFormat;
    protected InternalListener internalListener;
    protected boolean mUseWs = false;
    protected boolean autoTcp = true;

    /**
     * Public and written directly, with no setter or getter here.
     */
    public int videoWidth;
    public int videoHeight;
    protected boolean isChangeVideoDecodeType = false;

    protected volatile boolean isErrCodeReport = false;

    protected String mProtocolType;
    protected String controlIp;
    protected int controlPort;
    protected List supportEncryptList = new ArrayList<>();

    protected OnAudioStreamChangedListener mOnAudioStreamChangedListener = null;

    protected OnVideoStreamChangedListener mOnVideoStreamChangedListener = null;

    /**
     * A null result makes AudioHandler.start build no decoder thread.
     */
    public Format getAudioFormat() {
        return audioFormat;
    }

    public String getControlIp() {
        return controlIp;
    }

    public int getControlPort() {
        return controlPort;
    }

    public String getProtocolType() {
        return mProtocolType;
    }

    public TcpVideoDecoder.VideoFormat getTcpVideoFormat() {
        return tcpVideoFormat;
    }

    public Format getVideoFormat() {
        return videoFormat;
    }

    /**
     * Clears only the state, listener and tracking references. Formats, video size, control
     * address and the audio and video listeners survive, so getters still answer afterwards.
     */
    public void release() {
        commonStates = null;
        internalListener = null;
        sdkTrackingData = null;
        baseInfo = null;
    }

    /**
     * The base version sends nothing and returns -3, as do the byte[] overload and several other
     * message and keyboard methods.
     */
    public int sendTransparentMsgReq(int msgType, String msgUrl, String data) {
        return -3;
    }

    public void setAudioFormat(Format audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setAutoTcp(boolean autoTcp) {
        this.autoTcp = autoTcp;
    }

    public void setChangeVideoDecodeType(boolean changeVideoDecodeType) {
        isChangeVideoDecodeType = changeVideoDecodeType;
    }

    public void setCommonStates(CommonStates commonStates) {
        this.commonStates = commonStates;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setInternalListener(InternalListener internalListener) {
        this.internalListener = internalListener;
    }

    public void setOnAudioStreamChangedListener(OnAudioStreamChangedListener onAudioStreamChangedListener) {
        mOnAudioStreamChangedListener = onAudioStreamChangedListener;
    }

    public void setOnVideoStreamChangedListener(OnVideoStreamChangedListener onVideoStreamChangedListener) {
        mOnVideoStreamChangedListener = onVideoStreamChangedListener;
    }

    /**
     * baseInfo is refreshed only for non-null input. Passing null clears sdkTrackingData but keeps
     * the previous baseInfo.
     */
    public void setSdkTrackingData(SdkTrackingData sdkTrackingData) {
        this.sdkTrackingData = sdkTrackingData;
        if (null != sdkTrackingData) {
            this.baseInfo = sdkTrackingData.getBaseInfo();
        }
    }

    public void setTcpVideoFormat(TcpVideoDecoder.VideoFormat tcpVideoFormat) {
        this.tcpVideoFormat = tcpVideoFormat;
    }

    public void setUseWs(boolean useWs) {
        this.mUseWs = useWs;
    }

    public void setVideoFormat(Format videoFormat) {
        this.videoFormat = videoFormat;
    }

    /**
     * The base versions of the two setVideoLevel overloads return different codes: -1 here and -3
     * for the seven-argument form.
     */
    public int setVideoLevel(int level) {
        return -1;
    }

    public int sendTransparentMsgReq(int msgType, byte[] data, String msgUrl) {
        return -3;
    }

    public int setVideoLevel(int encodeType, int index, int width, int height, int quality, int bitrate, int fps) {
        return -3;
    }

    public int aAVTransReq(int type) {
        return -1;
    }

    public void audioPauseOrResume(boolean resume) {

    }

    public void collectDecodeTime(int decodeTime) {

    }

    public void collectVideoRenderer() {

    }

    public int copyToRemote(byte[] data, boolean fullClip) {
        return -1;
    }

    public int currentControlMode() {
        return -1;
    }

    /**
     * Both frame counters report 0 here, so callers see an empty queue.
     */
    public int getAudioFrameCount() {
        return 0;
    }

    /**
     * Returns null here, so callers must handle a missing key handler.
     */
    public SWKeyEvent getKeyEventHandler() {
        return null;
    }

    public long getRef() {
        return 0;
    }

    public int getVideoFrameCount() {
        return 0;
    }

    public int getVideoLevel() {
        return -1;
    }

    public void handleDisconnect(int code, String msg) {

    }

    public int keepLive() {
        return -1;
    }

    public void onCreateWebrtcClient(int createNum) {

    }

    public void onGetWebrtcPlayInfo(String data) {

    }

    public void onGetWebrtcState() {

    }

    public void onReCreateWebrtcClient() {

    }

    public void onReconnecting(int count, int maxRetryNum) {

    }

    public void onWebrtcCandidate(String data) {

    }

    public void onWebrtcSdp(String data) {

    }

    public void pause() {

    }

    /**
     * A result above 0 tells AudioHandler's worker that buffer now holds a frame. The base -1
     * gives the worker no frame, so it sleeps 5 ms every pass.
     */
    public int popAudioFrame(DecoderInputBuffer buffer, int timeoutMs) {
        return -1;
    }

    /**
     * Returns -1 here, the same no-frame value as popAudioFrame.
     */
    public int popVideoFrame(DecoderInputBuffer buffer, int timeoutMs) {
        return -1;
    }

    public int reStart() {
        return -1;
    }

    public int recordVideo(String path) {
        return -1;
    }

    public int requestBack() {
        return -1;
    }

    public int requestHome() {
        return -1;
    }

    public int requestMenu() {
        return -1;
    }

    public int requestReconnect() {
        return -1;
    }

    public void requestTimeStamp(boolean audio, boolean video) {

    }

    public void resetTime(boolean foreground) {
    }

    public void resume() {

    }

    public void saveVideo(String path) {

    }

    public int screenCast(int direction) {
        return -1;
    }

    public int screenSharing(int flag) {
        return -1;
    }

    public int sendAudio(int frameType, byte[] data) {
        return -1;
    }

    public int sendControlGrant(boolean grant) {
        return -1;
    }

    public int sendInputAccelerometer(float x, float y, float z) {
        return -1;
    }

    public int sendInputAltimeter(float x, float y) {
        return -1;
    }

    public int sendInputCompass(float x, float y, float z) {
        return -1;
    }

    public int sendInputGameController(int x, int y, int z, int w, int xa, int ya, int za, int wa, int index) {
        return -1;
    }

    public int sendInputGravity(float x, float y, float z) {
        return -1;
    }

    public int sendInputGyro(float x, float y, float z) {
        return -1;
    }

    public int sendInputLight(float x) {
        return -1;
    }

    public int sendInputLocation(float longitude, float latitude, float altitude, float floor, float horizontalAccuracy,
                                 float verticalAccuracy, float speed, float direction, String timestamp) {
        return -1;
    }

    public int sendInputMagnetometer(float x, float y, float z) {
        return -1;
    }

    public int sendInputPressure(float x) {
        return -1;
    }

    public int sendInputProximity(float x) {
        return -1;
    }

    public int sendInputStepCount(float x) {
        return -1;
    }

    public int sendInputStepDetector(float x) {
        return -1;
    }

    public int sendInputString(byte[] data) {
        return -3;
    }

    public int sendInputTemperature(float x) {
        return -1;
    }

    public int sendKeyEvent(int action, int keyCode) {
        return -1;
    }

    public int sendKeyboardType(int keyboard) {
        return -3;
    }

    public int sendTransparentMsgRes(int code, int msgType, String msg) {
        return -3;
    }

    public int sendVideo(int frameType, byte[] data) {
        return -1;
    }

    public void sendWebrtcCandidate(String sdpMid, int sdpMLineIndex, String candidate) {

    }

    public void sendWebrtcSdp(String data) {

    }

    /**
     * The setters from here through setSwPlayInfo store nothing here, so their values are lost
     * unless a subclass overrides them.
     */
    public void setDiscardVideoFrameNum(int num) {
    }

    public void setExtraData(int id, String data) {
    }

    public void setFixedResolution(boolean useFixedSize) {
    }

    public void setGateWayControlInfo(String ip, int port) {
    }

    public int setNavBarState(int state) {
        return -3;
    }

    public void setNoOpsTimeOut(long foreground, long background) {
    }

    public void setReconnectable(boolean reconnectable) {
    }

    /**
     * Returns -5, a code no other base method here uses.
     */
    public int setSessionId(String sessionId) {
        return -5;
    }

    public void setSwPlayInfo(SWPlayInfo swPlayInfo) {
    }

    public int setVideoLevels(SWPlayInfo.VideoLevel[] levels) {
        return -1;
    }

    public int start() {
        return -1;
    }

    public void stop() {
    }

    /**
     * Receives the changed source as an argument, so one listener can tell several sources apart.
     */
    public interface OnAudioStreamChangedListener {
        void onAudioStreamChanged(DataSource dataSource);
    }

    /**
     * Reports a new video size with a bigChange flag, and separately a screen rotation, each
     * alongside the source that produced it.
     */
    public interface OnVideoStreamChangedListener {
        void onVideoStreamChanged(DataSource dataSource, int width, int height, boolean bigChange);
        void onScreenRotation(DataSource dataSource, int rotation);
    }

}
