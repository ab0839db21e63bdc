/*
 * Holds all camera and microphone capture state in static fields and turns sensor commands into
 * capture starts and stops through AVUtils. handlerOutput switches on the sensor type. For state 0
 * it stops that sensor and clears its stored callback and parameters. For any other state it
 * builds parameters from the encode settings plus overrides taken from the response, stores them
 * with the callback, then checks permission. It then either calls openCamera/openMic or asks the
 * callback to request the permission. When the camera opens, the system brightness is saved and
 * the cloud brightness applied, and closing the camera restores the saved value.
 */
package com.nortetec.base.av;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.TextureView;
import android.view.Window;

import com.baidu.armvm.av.AVUtils;
import com.baidu.armvm.av.IAVcallback;
import com.baidu.armvm.av.audio.AudioParamsBean;
import com.baidu.armvm.av.camera2.Camera2ParamsBean;
import com.baidu.armvm.log.SWLog;
import com.nortetec.base.bean.AVEncodeParamsBean;
import com.nortetec.base.bean.AVResponseBean;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.base.util.PermissionUtils;

/**
 * 音视频处理类
 */
public class HandlerAV {
    /**
     * Type codes matched by handlerOutput (199, 212 and 211); any other type makes it return
     * false.
     */
    public static final int SENSOR_TYPE_FRONT_VIDEO = 199;//前置采集
    public static final int SENSOR_TYPE_BACK_VIDEO = 212;//后置采集
    public static final int SENSOR_TYPE_AUDIO = 211;//音频采集
    private static final String TAG = HandlerAV.class.getSimpleName();
    /**
     * Brightness values at or below this are ignored by setBright(float), so the -1 "unset" value
     * is never applied to the screen.
     */
    private static final float BRIGHT_MIN = 0.001f;//最小亮度更新范围
    /**
     * Divisor that turns the system brightness setting into a fraction, e.g. a setting of 204
     * becomes 204 / 255 = 0.8.
     */
    private static final float BRIGHT_MAX = 255f;//最大亮度更新范围

    /**
     * Set true as soon as an open command is accepted, even while permission is still missing;
     * openCamera and openMic do nothing while their flag is false.
     */
    private static boolean sIsOpenCamera;// 摄像头是否打开(默认未打开)
    private static boolean sIsOpenAudio;// mic是否打开(默认未打开)
    /**
     * Gates handlerOutput: while false, every command for that sensor returns false and changes
     * nothing.
     */
    private static boolean isSdkCollectVideo;
    private static boolean isSdkCollectAudio;
    /**
     * When true, forces isSaveVideoData / isSaveAudioData on, whatever the encode parameters say.
     */
    private static boolean sSaveEAV;//是否录制编码后直播音视频

    /**
     * -1 means "not captured yet"; closing the camera then restores nothing, because
     * setBright(float) skips values at or below BRIGHT_MIN.
     */
    private static float sLocalBright = -1;// 本地亮度,用于判断进入全屏之前的亮度
    private static float sCloudBright = -1;// 云亮度

    /**
     * Stored as Object and checked with instanceof IAVcallback before every use; set by an open
     * command, cleared by a close command or release.
     */
    private static Object sCameraIAVcallback;//摄像头采集服务回调
    private static Object sMicIAVcallback;//录音采集服务回调

    /**
     * Built fresh by each open command and cast back to its concrete type in openCamera/openMic.
     */
    private static Object sCamera2ParamsBean;//摄像头采集服务参数
    private static Object sAudioParamsBean;//录音采集服务参数
    // 编码参数
    private static AVEncodeParamsBean sAvEncodeParamsBean;

    private static Context sContext;
    /**
     * When set, setBright(float) applies brightness through the window instead of sContext.
     */
    private static Window sWindow;
    private static TextureView sPreviewTextureView;

    /**
     * 默认AudioParamsBean
     *
     * @return AudioParamsBean
     */
    private static Object getAudioParamsBean() {
        // Starts from AudioParamsBean's own defaults and copies only the fields the encode
        // parameters define; with no encode parameters set, the defaults stay.
        AudioParamsBean audioParamsBean = new AudioParamsBean();
        if (sAvEncodeParamsBean != null) {
            audioParamsBean.bitRate = sAvEncodeParamsBean.audioBitrate;
            audioParamsBean.sampleRate = sAvEncodeParamsBean.sampleRate;
            audioParamsBean.channelCount = sAvEncodeParamsBean.channelCount;
            audioParamsBean.isSaveAudioData = sAvEncodeParamsBean.isSaveAudioData;
        }

        return audioParamsBean;
    }

    /**
     * 默认Camera2ParamsBean
     *
     * @return Camera2ParamsBean
     */
    private static Object getCamera2ParamsBean() {
        // Same pattern as getAudioParamsBean: a new bean each call, filled from the encode
        // parameters only when they exist.
        Camera2ParamsBean camera2ParamsBean = new Camera2ParamsBean();
        if (sAvEncodeParamsBean != null) {
            camera2ParamsBean.width = sAvEncodeParamsBean.width;
            camera2ParamsBean.height = sAvEncodeParamsBean.height;
            camera2ParamsBean.bitrate = sAvEncodeParamsBean.videoBitrate;
            camera2ParamsBean.fps = sAvEncodeParamsBean.fps;
            camera2ParamsBean.iFrameInterval = sAvEncodeParamsBean.iFrameInterval;
            camera2ParamsBean.repeatPreviousFrameAfter = sAvEncodeParamsBean.repeatPreviousFrameAfter;
            camera2ParamsBean.isSaveVideoData=sAvEncodeParamsBean.isSaveVideoData;
        }

        return camera2ParamsBean;
    }

    public static float getScreenBrightness(Context context) {
        // Falls back to 125 when the system setting is absent.
        return Settings.System.getFloat(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /**
     * 指令处理
     *
     * @return false 命令未执行
     */
    public static boolean handlerOutput(int type, int state, String dataContent, Object avCallback) {
        // Only parses the text; the overload below returns false for open commands when the parsed
        // bean is null.
        return handlerOutput(type, state, AVResponseBean.parse(dataContent), avCallback);
    }

    public static boolean isSdkCollectAudio() {
        return isSdkCollectAudio;
    }

    public static boolean isSdkCollectVideo() {
        return isSdkCollectVideo;
    }

    /**
     * 启动摄像头
     */
    public static void openCamera() {
        // Does nothing unless an open command was accepted and both the camera parameters and an
        // IAVcallback are stored, so it can be called again to retry with the stored values.
        if (sIsOpenCamera) {
            if (sCamera2ParamsBean != null && sCameraIAVcallback != null && sCameraIAVcallback instanceof IAVcallback) {
                IAVcallback iavCallback = (IAVcallback) sCameraIAVcallback;
                setBright();
                // Resets the AVUtils restart count to 0 before every start.
                AVUtils.setReStartNum(0);
                AVUtils.openCamera(CommonUtils.sApplication,
                        (Camera2ParamsBean) sCamera2ParamsBean, sPreviewTextureView, iavCallback);
            }
        }
    }

    /**
     * 启动录音
     */
    public static void openMic() {
        // Mirrors openCamera: needs the open flag, stored audio parameters and an IAVcallback,
        // otherwise it is a no-op.
        if (sIsOpenAudio) {
            if (sAudioParamsBean != null && sMicIAVcallback != null && sMicIAVcallback instanceof IAVcallback) {
                IAVcallback iavCallback = (IAVcallback) sMicIAVcallback;
                AVUtils.startAudio(CommonUtils.sApplication, (AudioParamsBean) sAudioParamsBean, iavCallback);
            }
        }
    }

    public static void pause() {
        AVUtils.pause();
    }

    public static void release() {
        // Stops capture before releasing AVUtils, then resets every field to its default. The save
        // flag and the collect flags are kept.
        stop();
        AVUtils.releaseAV();
        sCameraIAVcallback = null;
        sMicIAVcallback = null;
        sAvEncodeParamsBean = null;
        sLocalBright = -1;
        sCloudBright = -1;
        sIsOpenCamera = false;
        sIsOpenAudio = false;
        sContext = null;
        sWindow = null;
        sCamera2ParamsBean = null;
        sAudioParamsBean = null;
        sPreviewTextureView = null;
    }

    public static void resume() {
        AVUtils.resume();
    }

    /**
     * 设置编码参数
     *
     * @param avEncodeParamsBean 编码参数
     */
    public static void setAVEncodeParams(AVEncodeParamsBean avEncodeParamsBean) {
        // Read only when the next open command builds its parameters; capture that is already
        // running is not changed.
        sAvEncodeParamsBean = avEncodeParamsBean;
    }

    private static void setBright(float bright) {
        // e.g. -1 is skipped while 0.5 is applied.
        if (bright > BRIGHT_MIN) {
            SWLog.i(12, "setAppScreenBrightness birghtessValue: " + bright);
            if (sWindow != null) {
                CommonUtils.setAppScreenBrightness(sWindow, bright);
            } else {
                CommonUtils.setAppScreenBrightness(sContext, bright);
            }
        }
    }

    /**
     * 设置云亮度
     *
     * @param bright 云亮度
     */
    public static void setCloudBright(float bright) {
        // Stored for later reuse by setBright() and applied immediately when above BRIGHT_MIN,
        // whether or not the camera is open.
        sCloudBright = bright;
        setBright(sCloudBright);
    }

    public static void setContext(Context context) {
        HandlerAV.sContext = context;
        // Each new context also clears the AVUtils state.
        AVUtils.clearState();
    }

    public static void setPreviewTextureView(TextureView previewTextureView) {
        sPreviewTextureView = previewTextureView;
    }

    /**
     * 是否保存编码后的直播音视频
     *
     * @param isSave true保存
     */
    public static void setSaveEncodeAV(boolean isSave) {
        sSaveEAV = isSave;
    }

    public static void setSdkCollectAudio(boolean sdkCollectAudio) {
        isSdkCollectAudio = sdkCollectAudio;
    }

    public static void setSdkCollectVideo(boolean sdkCollectVideo) {
        isSdkCollectVideo = sdkCollectVideo;
    }

    public static void setWindow(Window window) {
        sWindow = window;
    }

    /**
     * 停止录音
     * 停止摄像头
     */
    public static void stop() {
        // Resets the restart count before stopping, as openCamera does before starting.
        AVUtils.setReStartNum(0);
        AVUtils.stopAudio();
        AVUtils.stopCamera();
        AVUtils.stopAudio();
    }

    /**
     * 指令处理
     *
     * @return false 指令未执行
     */
    public static boolean handlerOutput(int type, int state, AVResponseBean avResponseBean, Object avCallback) {
        // Returns true only when the command was handled, including when capture is left waiting
        // for a permission.
        SWLog.i(12, "handlerOutput isSdkCollectVideo: " + isSdkCollectVideo() +
                ", isSdkCollectAudio: " + isSdkCollectAudio() + ", type: " + type + ", state: " + state);
        switch (type) {
            case HandlerAV.SENSOR_TYPE_FRONT_VIDEO:
            case HandlerAV.SENSOR_TYPE_BACK_VIDEO:
                //是否接收视频
                if (isSdkCollectVideo()) {
                    // Clears the parameters and callback first, so a later openCamera call is a
                    // no-op, then restores the brightness saved when the camera opened.
                    if (state == 0) {// 关闭摄像头
                        sCamera2ParamsBean = null;
                        sCameraIAVcallback = null;
                        AVUtils.setReStartNum(0);
                        AVUtils.stopCamera();
                        setBright(sLocalBright);
                        sIsOpenCamera = false;
                    } else {// 打开摄像头
                        // A null response bean means parsing failed; the open flag and callback
                        // stay untouched and false is returned.
                        if (avResponseBean != null) {
                            // The callback and open flag are stored before the permission check,
                            // so openCamera can later start with them.
                            sCameraIAVcallback = avCallback;
                            sIsOpenCamera = true;
                            Camera2ParamsBean camera2ParamsBean = (Camera2ParamsBean) getCamera2ParamsBean();
                            // The response size replaces the encode size only when both sides are
                            // positive, e.g. 1280x720 replaces it, while 0x720 keeps the encode
                            // size.
                            if (avResponseBean.getWidth() > 0 && avResponseBean.getHeight() > 0) {
                                camera2ParamsBean.width = avResponseBean.getWidth();
                                camera2ParamsBean.height = avResponseBean.getHeight();
                            }
                            if (type == HandlerAV.SENSOR_TYPE_FRONT_VIDEO) {
                                camera2ParamsBean.isFacingFront = false;
                            }
                            if (sSaveEAV) {
                                camera2ParamsBean.isSaveVideoData=true;
                            }
                            sCamera2ParamsBean = camera2ParamsBean;
                            int flag = 0;
                            // Below API 23 the flag stays 0 and permission is treated as granted;
                            // a non-zero result sends a permission request through the callback
                            // and starts nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                flag = PermissionUtils.checkCameraPermission(CommonUtils.sApplication);
                            }
                            if (flag == 0) {
                                openCamera();
                            } else {
                                if (sCameraIAVcallback != null && sCameraIAVcallback instanceof IAVcallback) {
                                    ((IAVcallback) sCameraIAVcallback)
                                            .onRequestPermission(Manifest.permission.CAMERA);
                                }
                            }
                        } else {
                            SWLog.i(12, "AVResponseBean parse fail");
                            return false;
                        }
                    }
                } else {
                    return false;
                }
                break;
            case HandlerAV.SENSOR_TYPE_AUDIO://是否接收音频
                // Audio follows the same shape as video, minus the brightness handling.
                if (isSdkCollectAudio()) {
                    if (state == 0) {// 关闭录音
                        sAudioParamsBean = null;
                        sMicIAVcallback = null;
                        AVUtils.stopAudio();
                        sIsOpenAudio = false;
                    } else {// 打开录音
                        if (avResponseBean != null) {
                            sIsOpenAudio = true;
                            sMicIAVcallback = avCallback;
                            AudioParamsBean audioParamsBean = (AudioParamsBean) getAudioParamsBean();
                            // A positive sample count overrides the encode sample rate, e.g.
                            // 48000; zero or negative keeps it.
                            if (avResponseBean.getSamples() > 0) {
                                //设置采样率
                                audioParamsBean.sampleRate = avResponseBean.getSamples();
                            }
                            if (sSaveEAV) {
                                audioParamsBean.isSaveAudioData=true;
                            }
                            sAudioParamsBean = audioParamsBean;
                            int flag = 0;
                            // Same permission gate as video, asking for RECORD_AUDIO instead of
                            // CAMERA.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                flag = PermissionUtils.checkAudioPermission(CommonUtils.sApplication);
                            }
                            if (flag == 0) {
                                openMic();
                            } else {
                                if (sMicIAVcallback != null && sMicIAVcallback instanceof IAVcallback) {
                                    ((IAVcallback) sMicIAVcallback)
                                            .onRequestPermission(Manifest.permission.RECORD_AUDIO);
                                }
                            }
                        } else {
                            SWLog.i(12, "AVResponseBean parse fail");
                            return false;
                        }
                    }
                } else {
                    return false;
                }
                break;
            // Unknown sensor types are reported as not handled.
            default://默认未处理
                return false;
        }
        return true;
    }

    /**
     * Told when the cloud phone's sensor request has been handled, so its listener can follow.
     */
    public interface WaitPlay {
        void waitPlay();
    }

    /**
     * 设置亮度
     */
    private static void setBright() {
        // Acts only when a cloud brightness was set and the camera is open. It saves the current
        // system brightness as a fraction before overriding it, so a close command can restore it.
        // With no context, the previously saved value is kept.
        if (sCloudBright > BRIGHT_MIN && sIsOpenCamera) {
            if (sContext != null) {
                sLocalBright = getScreenBrightness(sContext) / BRIGHT_MAX;
            }
            SWLog.i(12, "setBright sLocalBright: " + sLocalBright +
                    ", sCloudBright: " + sCloudBright);
            setBright(sCloudBright);
        }
    }
}
