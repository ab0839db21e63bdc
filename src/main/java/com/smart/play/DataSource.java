/*
 * Base type for a stream connection. Its methods cover starting and stopping a session, sending
 * audio and video frames, and forwarding touches, keys, text, location, sensor data, transparent
 * messages and WebRTC signalling. In this class nearly every operation has an empty body or
 * returns a fixed code (-1, -3 or -5), so any behaviour beyond these defaults needs an overriding
 * subclass. The class itself holds shared state set through setters: stream formats, listeners,
 * tracking data, the common state object, and flags for WebSocket use, automatic TCP and
 * decode-type change.
 */
package com.smart.play;

import android.view.MotionEvent;

import com.smart.base.ConnectParams;
import com.smart.base.InternalListener;
import com.smart.base.VideoLevel;

import state.CommonStates;
import tracking.BaseInfo;
import tracking.SdkTrackingData;
import format.TcpVideoFormat;

/**
 * data source and receive data of media
 * 发送音视频到服务器的接口
 * 通知服务器各类用户操作：touch、key、copypaste、locateinfo，传感器数据等
 */
public class DataSource {

    /**
     * Bit flags for a stream mask: audio is 1 and video is 2, and STREAM_MASK_AV ORs them to 3.
     */
    public static final int STREAM_MASK_AUDIO = 1;
    public static final int STREAM_MASK_VIDEO = 1 << 1;
    public static final int STREAM_MASK_AV = STREAM_MASK_AUDIO | STREAM_MASK_VIDEO;

    /**
     * Touch action codes run from 0 to 4, while the key actions below start at 1.
     */
    public static final int TOUCH_DOWN = 0;
    public static final int TOUCH_UP = 1;
    public static final int TOUCH_MOVE = 2;
    public static final int TOUCH_CANCEL = 3;
    public static final int TOUCH_ROLLER = 4;

    /**
     * With key actions starting at 1, a code of 0 is neither down nor up.
     */
    public static final int ACTION_KEY_DOWN = 1;
    public static final int ACTION_KEY_UP = 2;

    /**
     * Sensor type ids run from 1 to 14, and each id is distinct.
     */
    public static final int P_SENSOR_ACCELEROMETER = 1; //加速度
    public static final int P_SENSOR_MAGNETICFIELD = 2; //电磁场
    public static final int P_SENSOR_COMPASS = 3; //指南针
    public static final int P_SENSOR_GRAVITY = 4; //重力
    public static final int P_SENSOR_STEPCOUNTER = 5; //计步器
    public static final int P_SENSOR_STEPDETECTOR = 6; //步伐检测器
    public static final int P_SENSOR_GYROSCOPE = 7; //陀螺仪
    public static final int P_SENSOR_LIGHT = 8; //光
    public static final int P_SENSOR_PROXIMITY = 9; //接近传感器
    public static final int P_SENSOR_PRESSURE = 10; //气压计
    public static final int P_SENSOR_TEMPERATURE = 11; //温度传感器
    public static final int P_SENSOR_LOCATION = 12; //地理位置
    public static final int P_SENSOR_MIC = 13; //MIC
    public static final int P_SENSOR_CAMERA = 14; //摄像头

    public static final int TYPE_BACKGROUND  = 1;
    public static final int TYPE_FOREGROUND = 2;
    protected String mProtocolType;

    protected InternalListener internalListener;

    /**
     * videoFormat is protected while audioFormat is private, so subclasses reach the audio format
     * only through its getter and setter.
     */
    protected StreamFormat videoFormat;

    private StreamFormat audioFormat;

    protected TcpVideoFormat tcpVideoFormat;

    public CommonStates commonStates;

    /**
     * Both listeners are stored by their setters, and nothing in this class calls them.
     */
    protected AudioStreamListener mOnAudioStreamChangedListener;
    protected VideoStreamListener mOnVideoStreamChangedListener;
    /**
     * Public, and never written in this class, so they stay 0 unless code elsewhere sets them.
     */
    public int videoWidth;
    public int videoHeight;
    private VideoLevel[] videoLevels;
    protected byte[] lock = new byte[0];
    protected boolean started = false;
    protected int mId = 0;
    protected boolean mUseWs = false;

    public SdkTrackingData sdkTrackingData;
    public BaseInfo baseInfo;
    protected boolean autoTcp = true;
    protected boolean isChangeVideoDecodeType = false;
    /**
     * Declared volatile, so a write on one thread becomes visible to reads on other threads
     * without locking.
     */
    protected volatile boolean isErrCodeReport = false;

    //任务启停
    public int start() { return -1; }
    public int reStart() { return -1; }
    public boolean started() { return false; }
    public void stop() {

    }
    public void pause() {

    }
    public void resume() {

    }
    /**
     * Only drops the commonStates reference; it stays null until setCommonStates is called again,
     * so later readers must handle null.
     */
    public void release() { commonStates = null;}
    public int avPlay(int streamMask) { return -1; }

    public int avConf(int id, int w, int h, int fps)  { return -1; }
    public int sendVideoHead(int codec, int width, int height, byte[] sps, byte[] pps) { return -1; }
    public int sendVideo(int frameType, byte[] data) { return -1; }
    public int sendAudioHead(int codec, int sampleRate, int channelCount) { return -1; }
    public int sendAudio(int frameType, byte[] data) { return -1; }

    public int sendControlGrant(boolean grant) { return -1; }

    /**
     * The base returns -5 here, a different code from the -1 that most other calls return.
     */
    public int setSessionId(String sessionId) { return -5; }
    public int requestReconnect() { return -1; }
    public int keepLive() {
        return -1;
    }
    public int currentControlMode() { return -1; }

    public void resetTime(boolean active){

    }

    public int sendInputLocation(float longitude,float latitude ,float altitude ,float speed,float bearing,float accuracy,float horizontalAccuracy,float verticalAccuracy,String provider) { return -1;}
    /**
     * In the base, sendString and the transparent-message requests return -3 instead of -1.
     */
    public int sendString(String str) {return -3;}
    public int sendCopy(String text) {
        return -1;
    }

    public void onTouchEvent(int action, int pointerCount, int[] xs,
                             int[] ys, float[] forces, int[] extras, MotionEvent event){

    }


    public int sendTransparentMsgReq(int type, String data, String msgType){return -3;}
    public int sendTransparentMsgReq(int type, byte[] data, String msgType){return -3;}
    public int aAVTransReq(int type) { return -1; }
    public int sendTransparentMsgRes(int requestId, int result, String data){return -3;}

    public void setDiscardVideoFrameNum(int discardVideoFrameNum) { }
    public void collectDecodeTime(int decodeTime) { }
    public void setTcpVideoFormat(TcpVideoFormat tcpVideoFormat) { this.tcpVideoFormat = tcpVideoFormat;}
    public TcpVideoFormat getTcpVideoFormat() { return tcpVideoFormat;}
    public StreamFormat getVideoFormat() { return videoFormat;}
    public void setVideoFormat(StreamFormat videoFormat) { this.videoFormat = videoFormat;}
    public StreamFormat getAudioFormat() { return audioFormat;}
    public void setAudioFormat(StreamFormat audioFormat) { this.audioFormat = audioFormat;}
    public void collectVideoRenderer() { }
    public void setYSPlayInfo(ConnectParams connectParams){ }
    public int writeSensor(int id, float x, float y, float z) { return -1; }
    /**
     * baseInfo follows sdkTrackingData.baseInfo only for a non-null argument; passing null clears
     * sdkTrackingData but keeps the previous baseInfo.
     */
    public void setSdkTrackingData(SdkTrackingData sdkTrackingData){
        this.sdkTrackingData = sdkTrackingData;
        if (sdkTrackingData!=null){this.baseInfo = sdkTrackingData.baseInfo;}
    }

    public void handleDisconnect(int reason, String errMessage){

    }

    public int getVideoLevel() { return -1; }
    public void setChangeVideoDecodeType(boolean changeVideoDecodeType) { isChangeVideoDecodeType = changeVideoDecodeType;}

    public long getRef() { return 0L;}

    public void setInternalListener(InternalListener listener) {
        this.internalListener = listener;
    }

    /**
     * The base version ignores all eight arguments and returns -1.
     */
    public int setStreamParams(int rs, int modeId, int i, int sps, int height, int gop, String name, String desc) {
        return -1; }
    public void setUseWs(boolean useWs) { this.mUseWs = useWs; }
    public void setAutoTcp(boolean autoTcp) { this.autoTcp = autoTcp; }

    public void audioPauseOrResume(boolean audioPauseOrResume){
    }

    public void setObserver(PlayerObserver observer){}
    public void setCommonStates(CommonStates states){this.commonStates = states;}
    public int getId(){return -1;}
    public void setId(int id){ mId = id; }

    public void onReconnect(int reconnectNum, int state){}


    public int screenCast(int displayType){return -1;}

    public int screenSharing(int displayType){return -1;}

    /**
     * Accepts both timeouts and does nothing; the explicit return has no effect.
     */
    public void setNoOpsTimeOut(long foregroundSeconds,long backgroundSeconds){return ;}

    public void setFixedResolution(boolean isFixed){}

    public int requestBack(){return -1;}

    public int requestHome(){return -1;}

    public int requestMenu(){return -1;}

    public int sendKeyEvent(int action, int keyCode){return -1;}

    public void setGateWayControlInfo(String host,int port){}

    /**
     * useWs is an int here, while setUseWs takes a boolean; the base ignores every argument and
     * returns -1.
     */
    public int setConnectParams(String controlIp, String instanceNo, String clientTicket, String token, String sessionId, int width, int height, int useWs){return -1;}


    /**
     * Replaces any earlier listener, and a null argument is stored as given.
     */
    public void setOnAudioStreamChangedListener(AudioStreamListener onAudioStreamChangedListener) {
        mOnAudioStreamChangedListener = onAudioStreamChangedListener;
    }

    public void setOnVideoStreamChangedListener(VideoStreamListener onVideoStreamChangedListener) {
        mOnVideoStreamChangedListener = onVideoStreamChangedListener;
    }

    /**
     * WebRTC signalling hooks; every one of them is empty in the base.
     */
    public void onCreateWebrtcClient(int code){}//webrtc

    public void onReCreateWebrtcClient() {}//webrtc

    public void onGetWebrtcState(){}//webrtc

    public void onGetWebrtcPlayInfo(String nodeInfo){}

    public void sendWebrtcCandidate(String candidate, int sdpMLineIndex, String sdpMid){}//webrtc

    public void sendWebrtcSdp(String sdp){}//webrtc

    public void onWebrtcSdp(String sdp){}

    public void onWebrtcCandidate(String candidate){}//webrtc

    public void setReconnectable(boolean isReconnectable){}

    public int sendAnswer(String answer) { return -1;}

    /**
     * Returns -1 in the base, like sendAnswer.
     */
    public int sendCandidate(String mid, String sdp, int index) { return -1; }

}
