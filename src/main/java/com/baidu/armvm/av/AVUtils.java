package com.baidu.armvm.av;

import android.content.Context;
import android.view.TextureView;

import com.baidu.armvm.av.audio.AudioParamsBean;
import com.baidu.armvm.av.camera2.Camera2ParamsBean;
import com.baidu.armvm.log.SWLog;

/**
 * Camera and microphone capture for the cloud phone. This build has no capture encoder (the
 * camera2 handler stays out of the build), so an open request is answered with an error.
 */
public class AVUtils {
    private static final String TAG = "AVUtils";
    private static int sReStartNum;

    public static void setReStartNum(int num) {
        sReStartNum = num;
    }

    /**
     * Always answers through onErr. No capture starts, so pause, resume and the stop calls only
     * log.
     */
    public static void openCamera(Context context, Camera2ParamsBean params, TextureView preview, IAVcallback callback) {
        callback.onErr("camera capture " + params.width + "x" + params.height + " is not available, restart " + sReStartNum);
    }

    public static void startAudio(Context context, AudioParamsBean params, IAVcallback callback) {
        // The requested sample rate appears only in the error text.
        callback.onErr("audio capture " + params.sampleRate + " Hz is not available");
    }

    public static void pause() {
        SWLog.i(TAG, "pause");
    }

    public static void resume() {
        SWLog.i(TAG, "resume");
    }

    public static void stopCamera() {
        SWLog.i(TAG, "stopCamera");
    }

    public static void stopAudio() {
        SWLog.i(TAG, "stopAudio");
    }

    public static void releaseAV() {
        // releaseAV and clearState both only reset the restart count to 0.
        sReStartNum = 0;
    }

    public static void clearState() {
        sReStartNum = 0;
    }
}
