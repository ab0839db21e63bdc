/*
 * Runs a single process-wide camera capture and encoding session. startVideo opens the camera on a
 * TextureView with a preview callback, then starts a VideoRecorder thread with the same preview
 * size and frame rate. Each preview frame goes to that recorder, whose encoded output reaches the
 * AVCallback set here. stopVideo stops the camera, releases the recorder and restores the default
 * 1280 x 720 at 20 fps. The setters return this for chaining and are ignored while a recorder is
 * running, so settings must be made before startVideo.
 */
package com.baidu.armvm.av.camera;

import android.hardware.Camera;
import android.view.TextureView;

import com.baidu.armvm.av.AVCallback;
import com.baidu.armvm.av.AVUtils;

/**
 * 视频录制相关
 * 录制使用
 */
public class VideoRecordManager {

    private static final String TAG = "VideoRecord";

    /**
     * Package-private and null when no session is running; its isStarted flag is what the setters
     * and startVideo check.
     */
    VideoRecorder mRecorder = null;//视频录制

    private MciCameraManager mMciCameraManager = null;//相机配置
    private Camera1Callback mCameraCallback = null;//相机回调

    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;//0后置 1前置

    private int previewWidth = 1280;
    private int previewHeight = 720;
    private int frameRate = 20;

    private AVCallback avCallback;//视频数据接口

    /**
     * Package-private, so code outside this package goes through instance().
     */
    VideoRecordManager() {

    }

    /**
     * Holder class: the single instance is built when instance() first loads it.
     */
    private static class SingletonHolder {
        static VideoRecordManager instance = new VideoRecordManager();
    }

    /**
     * 管理类实例，所有操作基于实例进行
     *
     * @return 实例
     */
    public static VideoRecordManager instance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化相机
     */
    private boolean initCamera(TextureView textureView) {
        // Called before the camera manager is built, so the callback sees the start of
        // initialization even when that then fails.
        if (mCameraCallback != null) {
            mCameraCallback.beforeCameraInit();
        }
        try {
            // A manager left over from an earlier call is reused. stopCamera nulls it, so each
            // startVideo after stopVideo builds a new one with the current size, facing and
            // callbacks.
            if (mMciCameraManager == null) {
                mMciCameraManager =
                        new MciCameraManager(textureView, mPreviewCallback, mCameraCallback, previewWidth,
                                previewHeight,
                                mCameraFacing);
            }
            mMciCameraManager.start();
            return true;
        } catch (Exception e) {
            AVUtils.handlerLog(e, "initCamera exception:");
        } catch (Error e) {
            AVUtils.handlerLog("initCamera error:" + e.getMessage());
        }

        return false;
    }

    /**
     * 相机预览帧回调
     */
    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {


        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data != null) {
                AVUtils.handlerDebugLog("onPreviewFrame data：" + data.length + ", thread:"
                        + Thread.currentThread().getName());
            }
            // Frames that arrive while no recorder exists, before startRecorder or after
            // stopRecorder, are dropped. A null data array is still queued, and the recorder
            // thread later skips it.
            if (mRecorder != null) {
                mRecorder.addFrame(data);
            }
        }
    };

    /**
     * 启动视频录制线程
     */
    private boolean startRecorder() {
        try {
            // The recorder's constructor builds and starts the encoder; start() then runs its
            // thread, which encodes the queued frames.
            mRecorder = new VideoRecorder(previewWidth, previewHeight, frameRate, avCallback);
            mRecorder.start();
            return true;
        } catch (Exception e) {
            AVUtils.handlerLog(e, "startRecorder exception:");
        } catch (Error e) {
            AVUtils.handlerLog("initCamera error:" + e.getMessage());
        }

        return false;
    }

    /**
     * 关闭相机，释放资源
     */
    private void stopCamera() {
        // An exception while stopping is logged, and the manager is dropped either way.
        if (mMciCameraManager != null) {
            try {
                mMciCameraManager.stopCamera();
            } catch (Exception e) {
                AVUtils.handlerLog(e, "stopCamera exception");
            }

        }
        mMciCameraManager = null;
    }

    private void stopRecorder() {
        // 关闭 视频录像线程
        if (mRecorder != null && mRecorder.isStarted()) {
            try {
                mRecorder.release();
            } catch (Exception e) {
                AVUtils.handlerLog(e, "stopRecorder exception");
            }
        }

        mCameraCallback = null;
        mRecorder = null;
    }


    /**
     * 自动对焦
     */
    public void setAutoFocus() {
        if (mMciCameraManager != null) {
            mMciCameraManager.setCameraAutoFocus();
        }
    }

    /**
     * 音视频数据回调
     *
     * @param callback
     */
    public VideoRecordManager setAvCallback(AVCallback callback) {
        avCallback = callback;
        return this;
    }

    /**
     * 相机回调
     *
     * @param callback
     */
    public VideoRecordManager setCameraCallback(Camera1Callback callback) {
        // Ignored while recording, as in the setters below. The callback is used only when
        // initCamera builds a new camera manager.
        if (mRecorder != null && mRecorder.isStarted()) {
            return this;
        }
        mCameraCallback = callback;
        return this;
    }

    /**
     * 相机面向
     *
     * @param cameraFacing
     */
    public VideoRecordManager setCameraFacing(int cameraFacing) {
        if (mRecorder != null && mRecorder.isStarted()) {
            return this;
        }
        mCameraFacing = cameraFacing;
        return this;
    }

    /**
     * 帧率
     *
     * @param frameRate
     */
    public VideoRecordManager setFrameRate(int frameRate) {
        if (mRecorder != null && mRecorder.isStarted()) {
            return this;
        }
        this.frameRate = frameRate;
        return this;
    }

    /**
     * 设置预览尺寸，不设置默认为1280*720
     */
    public VideoRecordManager setPreviewSize(int width, int height) {
        if (mRecorder != null && mRecorder.isStarted()) {
            return this;
        }
        previewWidth = width;
        previewHeight = height;
        return this;
    }

    /**
     * 启动视频采集和录制
     *
     * @return
     */
    public boolean startVideo(TextureView textureView) {
        // Returns false if already recording, if there is no view, or if either step fails. If the
        // recorder fails to start, the camera started by initCamera keeps running until stopVideo.
        if (mRecorder != null && mRecorder.isStarted()) {
            return false;
        }
        //要先判断是否有预览界面
        if (textureView == null) {
            return false;
        }
        if (!initCamera(textureView)) {
            return false;
        }
        if (!startRecorder()) {
            return false;
        }
        return true;
    }

    /**
     * 关闭视频采集和录制
     */
    public void stopVideo() {
        // Works when nothing is running, since each step checks for null.
        stopCamera();
        stopRecorder();

        //还原默认值
        previewWidth = 1280;
        previewHeight = 720;
        frameRate = 20;
    }

}
