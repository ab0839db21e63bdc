/*
 * Runs a camera2 video capture that feeds the input Surface of a VideoEncode encoder and, when the
 * TextureView has a SurfaceTexture, a preview as well. setupCamera chooses a camera id, a YUV
 * output size and the AE fps ranges, and openCamera starts a handler thread and opens the device.
 * The device callback then runs startPreview, which creates the encoder and a record request and
 * calls createCaptureSession. When that session is configured, its callback starts the repeating
 * request and, for the first session only, the encoder. pause closes the session, resume rebuilds
 * it from the same request builder, and stopCamera releases everything and clears the setup state.
 */
package com.baidu.armvm.av.camera2;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;

import com.baidu.armvm.av.AVCallback;
import com.baidu.armvm.av.AVState;
import com.baidu.armvm.av.AVUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * camera2Handler controller
 */
public class Camera2Handler {

    private static final String TAG = "Camera2Handler";
    /**
     * Delay in milliseconds between startPreview retries in onOpened.
     */
    private static final long SLEEP_TIME = 500;

    /**
     * Created at most once between stopCamera calls, in startPreview; its input Surface is stored
     * in mPreviewSurface.
     */
    VideoEncode mVideoEncode;
    private HandlerThread mCameraThread;
    /**
     * Camera callbacks and repeating-request callbacks are delivered on this handler's thread, not
     * on the caller's.
     */
    Handler mCameraHandler;
    CaptureRequest mCaptureRequest;
    CameraCaptureSession mCameraCaptureSession;
    /**
     * Kept across sessions, so resume reuses it, and createCaptureSession adds and removes texture
     * targets on it.
     */
    CaptureRequest.Builder mCaptureRequestBuilder;

    CameraDevice mCameraDevice;
    private String mCameraId;
    //适配Surface
    private Size mCaptureSize;
    private Size previewSize;
    TextureView previewTextureView;
    /**
     * The encoder's input Surface; it is a target of the request and an output of every session.
     */
    private Surface mPreviewSurface;
    /**
     * The TextureView's Surface of the current session, in its outputs and its request's targets.
     */
    private Surface mTextureSurface;

    private Camera2ParamsBean mParamsBean;
    private CameraManager mManager;

    private AVCallback mAvCallback;
    /**
     * Static, so every instance shares it; setupCamera writes it and getFps reads it.
     */
    private static Range[] mFpsRanges;
    /**
     * Set only after pause has closed an existing session; resume rebuilds a session only while it
     * is true.
     */
    private volatile boolean mIsPause;

    private static final SparseIntArray ORIENTATION = new SparseIntArray();

    static {
        ORIENTATION.append(Surface.ROTATION_0, 90);
        ORIENTATION.append(Surface.ROTATION_90, 0);
        ORIENTATION.append(Surface.ROTATION_180, 270);
        ORIENTATION.append(Surface.ROTATION_270, 180);
    }


    /**
     * 改变编码方式标志位
     */
    private boolean mChangedEncodeType = false;

    public Camera2Handler(boolean changedEncodeType, TextureView textureView) {
        this.mChangedEncodeType = changedEncodeType;
        this.previewTextureView = textureView;
    }


    /**
     * Outputs are the texture Surface, when there is one, plus the encoder Surface. isCreate is
     * passed to the configured callback, where it decides whether the encoder is started.
     */
    private void createCaptureSession(boolean isCreate) {
        try {
            final TextureView textureView = previewTextureView;
            // The previous session's texture Surface leaves the persistent request builder and is
            // released, so each session has one at most.
            if (mTextureSurface != null) {
                mCaptureRequestBuilder.removeTarget(mTextureSurface);
                mTextureSurface.release();
                mTextureSurface = null;
            }
            List<Surface> surfaces;
            // With no view, or a view whose SurfaceTexture is not yet available, the session
            // outputs only the encoder Surface.
            if (textureView != null && textureView.getSurfaceTexture() != null) {
                mTextureSurface = new Surface(textureView.getSurfaceTexture());
                surfaces = new ArrayList<Surface>(2);
                surfaces.add(mTextureSurface);
                surfaces.add(mPreviewSurface);
            } else {
                surfaces = Collections.singletonList(mPreviewSurface);
            }
            // This final copy is captured by the callback, so a later call that replaces
            // mTextureSurface cannot change the target this session's request adds.
            final Surface textureSurface = mTextureSurface;
            mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    try {
                        //连续自动对焦
                        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                        // The request targets this session's texture Surface, the one in its outputs.
                        if (textureSurface != null) {
                            mCaptureRequestBuilder.addTarget(textureSurface);
                        }
                        // The built request is a snapshot of the builder, including the fps range
                        // set in startPreview and the AF mode set above.
                        mCaptureRequest = mCaptureRequestBuilder.build();
                        mCameraCaptureSession = cameraCaptureSession;
                        mCameraCaptureSession.setRepeatingRequest(mCaptureRequest, null, mCameraHandler);
                        // Sessions rebuilt by resume pass false, so the encoder is started only
                        // after the first session is configured.
                        if (isCreate) {
                            try {
                                mVideoEncode.startVideoEncode();
                            } catch (Exception e) {
                                e.printStackTrace();
                                AVUtils.handlerLog(e, "mediacodec start exception, need change encode type");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AVUtils.handlerLog(e, "onConfigured");
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                    try {
                        // A failed session is closed and mCameraCaptureSession keeps its previous
                        // value.
                        cameraCaptureSession.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AVUtils.handlerLog(e, "onConfigureFailed");
                    }
                    AVUtils.handlerLog(null, "onConfigureFailed");
                }
            }, mCameraHandler);
        } catch (Exception e) {
            e.printStackTrace();
            AVUtils.handlerLog(e, "createCaptureSession");
        }
    }


    /**
     * Starts from the fixed range [fps, fps]; if the device listed ranges, it returns the last
     * listed range whose upper bound is at most fps. Example with the list [15,15], [7,30],
     * [24,24], [30,30] and fps 25: [15,15] and [24,24] qualify, so [24,24] is returned. With fps
     * 10 nothing qualifies and [10,10] is returned.
     */
    private Range getFps(int fps) {
        Range range = new Range(fps, fps);
        if (mFpsRanges == null || mFpsRanges.length <= 0) {
            return range;
        }
        ArrayList<Range> rangeArrayList = new ArrayList<Range>();
        for (Range fpsRange : mFpsRanges) {
            int upper = (int) fpsRange.getUpper();
            if (upper <= fps) {
                rangeArrayList.add(fpsRange);
            }
        }
        if (rangeArrayList.size() > 0) {
            range = rangeArrayList.get(rangeArrayList.size() - 1);
            rangeArrayList.clear();
        }
        return range;
    }

    /**
     * The requested sides are matched either way round, and the smallest qualifying area wins.
     * Example: for a request of 720 x 1280, a size needs width >= 1280 and height >= 720; from
     * 1280x720 and 1920x1080 it picks 1280x720. If nothing qualifies it falls back to sizes[0],
     * and an empty array throws there.
     */
    private Size getVideoSize(Size[] sizes, int width, int height) {
        List<Size> suitableSizes = new ArrayList<>();
        for (Size size : sizes) {
            AVUtils.handlerLog(TAG + " getVideoSize support "
                    + " resolution: " + size.getWidth() + " x " + size.getHeight());
            //获取符合条件的最小尺寸
            if (width > height) {
                if ((size.getWidth() >= width) && (size.getHeight() >= height)) {
                    suitableSizes.add(size);
                }
            } else {
                if ((size.getWidth() >= height) && (size.getHeight() >= width)) {
                    suitableSizes.add(size);
                }
            }

        }

        if (suitableSizes.size() > 0) {
            return Collections.min(suitableSizes, new Comparator<Size>() {
                @Override
                public int compare(Size size1, Size size2) {
                    // The sign of the area difference orders the sizes for Collections.min.
                    return Long.signum(size1.getWidth() * size1.getHeight()
                            - size2.getWidth() * size2.getHeight());
                }
            });
        } else {
            return sizes[0];
        }
    }

    /**
     * A new thread is created on every openCamera call; stopCamera quits it.
     */
    private void startCameraThread() {
        mCameraThread = new HandlerThread("CameraThread");
        mCameraThread.start();
        mCameraHandler = new Handler(mCameraThread.getLooper());
    }

    /**
     * The encoder and its input surface are created only once. isCreate is true until a request
     * builder exists, so a retry after createCaptureRequest threw still starts the encoder; it is
     * started once, after the first session is configured.
     */
    final void startPreview() throws CameraAccessException {
        boolean isCreate = mCaptureRequestBuilder == null;
        if (mVideoEncode == null) {
            mVideoEncode = new VideoEncode(mParamsBean);
            try {
                mPreviewSurface = mVideoEncode.createVideoEncode(mCaptureSize, mChangedEncodeType);
                isCreate = true;
            } catch (Exception e) {
                e.printStackTrace();
                AVUtils.handlerLog(e, "mediacodec configure exception, need change encode type");
                return;
            }
        }

        // If the encoder returns no input Surface, video state 3 is recorded and no request or
        // session is built.
        if (null == mPreviewSurface) {
            AVState.setsVideoState(3);
            return;
        }

        mVideoEncode.setAvCallcack(mAvCallback);
        // A fresh builder is made on each call, so a retry from onOpened replaces any earlier one.
        mCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
        // The fps range comes from getFps, which uses the ranges read by setupCamera.
        mCaptureRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, getFps(mParamsBean.fps));
        mCaptureRequestBuilder.addTarget(mPreviewSurface);
        createCaptureSession(isCreate);
    }


    public void openCamera() {
        // Both fields are set only when setupCamera found a camera, so the camera cannot be opened
        // before that succeeds.
        if (mManager == null || TextUtils.isEmpty(mCameraId)) {
            return;
        }
        startCameraThread();
        try {
            mManager.openCamera(mCameraId, mStateCallback, mCameraHandler);
        } catch (Exception e) {
            e.printStackTrace();
            AVUtils.handlerLog(e, "openCamera");
        }
    }

    // 暂停
    public void pause() {
        if (mVideoEncode != null) {
            mVideoEncode.pause();
        }
        // The encoder is paused first. mIsPause is set only if a session existed and closed
        // without throwing, so a pause before any session leaves resume with nothing to rebuild.
        if (mCameraCaptureSession != null) {
            try {
                mCameraCaptureSession.close();
                mCameraCaptureSession = null;
                mIsPause = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 继续
    public void resume() {
        AVUtils.handlerLog("camera resume start");
        if (mIsPause) {
            if (mVideoEncode != null) {
                mVideoEncode.resume();
            }
            // Reuses mCaptureRequestBuilder from startPreview; false keeps the encoder from being
            // started a second time.
            createCaptureSession(false);
        }
        // Cleared on every call, whether or not a session was rebuilt.
        mIsPause = false;
        AVUtils.handlerLog("camera resume end");
    }


    public void setAvCallcack(AVCallback callback) {
        this.mAvCallback = callback;
    }


    //request  camera
    public void setupCamera(CameraManager cameraManager, Camera2ParamsBean paramsBean) {
        // With a null argument the previous setup is left as it is.
        if (cameraManager == null || paramsBean == null) {
            return;
        }
        mParamsBean = paramsBean;
        int cameraFacing = (paramsBean.isFacingFront) ? CameraCharacteristics.LENS_FACING_FRONT
                : CameraCharacteristics.LENS_FACING_BACK;
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);

                // A camera whose LENS_FACING equals cameraFacing is skipped, and the first other
                // camera is taken; a camera that reports no facing is accepted.
                if (facing != null && facing == cameraFacing) {
                    continue;
                }
                //配置
                StreamConfigurationMap configurationMap = characteristics
                        .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                AVUtils.handlerLog(TAG + " request size : " + paramsBean.width + " x " + paramsBean.height);
                // Sizes are those offered for YUV_420_888. A missing configuration map throws, the
                // exception is caught below, and mCameraId stays unset.
                mCaptureSize = getVideoSize(configurationMap.getOutputSizes(ImageFormat.YUV_420_888),
                        paramsBean.width, paramsBean.height);

                mFpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                AVUtils.handlerLog(TAG + " SYNC_MAX_LATENCY_PER_FRAME_CONTROL: " + Arrays.toString(mFpsRanges));

                // mCameraId and mManager are set together, only for the chosen camera, and the
                // loop stops at the first match.
                mCameraId = cameraId;
                mManager = cameraManager;
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AVUtils.handlerLog(e, "setupCamera");
        }
    }

    public void stopCamera() {
        AVUtils.handlerLog("stopCamera start mVideoEncode = " + mVideoEncode);
        // The session and the device are closed before the encoder is released, so the camera
        // stops writing into the encoder's Surface before that Surface goes away.
        if (mCameraCaptureSession != null) {
            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mVideoEncode != null) {
            mVideoEncode.releaseVideoEncode();
            mVideoEncode = null;
        }
        if (mCameraThread != null) {
            mCameraThread.quit();
            mCameraThread = null;
        }
        if (mCameraHandler != null) {
            mCameraHandler.removeCallbacksAndMessages(null);
            mCameraHandler = null;
        }
        if (mCaptureRequestBuilder != null) {
            // The encoder Surface leaves the builder before the builder is dropped; the texture
            // Surface is released below.
            mCaptureRequestBuilder.removeTarget(mPreviewSurface);
            mCaptureRequestBuilder = null;
        }
        if (mTextureSurface != null) {
            mTextureSurface.release();
            mTextureSurface = null;
        }
        // These resets mean that setupCamera, and then openCamera, must run again before any new
        // capture.
        mParamsBean = null;
        mManager = null;
        mAvCallback = null;
        mPreviewSurface = null;
        mIsPause = false;
        previewTextureView = null;
        AVUtils.handlerLog("stopCamera end mVideoEncode = " + mVideoEncode);
    }

    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // startPreview gets up to three attempts, 500 ms apart, and each sleep blocks the
            // camera thread; only the last failure is logged.
            int retryCount = 3;
            mCameraDevice = camera;
            while (retryCount > 0) {
                try {
                    startPreview();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    retryCount--;
                    if (retryCount == 0) {
                        AVUtils.handlerLog(e, "startPreview");
                        break;
                    }
                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            AVUtils.handlerLog("camera onDisconnected");
            // The device is closed and cleared, but the session, the encoder and the thread stay
            // until stopCamera.
            camera.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            AVUtils.handlerLog("camera onError");
            // Handled like a disconnect; the error code is not used.
            camera.close();
            mCameraDevice = null;
        }
    };

}
