/*
 * Drives an Android MediaCodec decoder that renders straight to a Surface. The constructor
 * resolves the codec name and color format, using MediaCodecUtils when only a MIME type is given.
 * initDecode creates, configures and starts the codec and launches an output thread. Callers then
 * push encoded frames with feedVideoData while that thread loops on deliverDecodedFrame, rendering
 * output buffers and reporting through IVideoDecoderCallBack. The volatile flags running and
 * rendering are shared across threads: running keeps the output thread alive, and rendering gates
 * both feeding and draining. release clears running and waits while the output thread stops and
 * releases the codec itself.
 */
package com.baidu.armvm.videodecoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class AVideoDecoder {
  /**
   * 解码名称
   */
    private String codecName;
    /**
     * 解码类型
     */    
    private final String codecType;
    /**
     * google提供的解码器类
     */
    protected MediaCodec codec;
    /**
     * 解码用的surface引用
     */
    private Surface surface;    
    /**
     * 视频格式
     */
    private int colorFormat = -1;

    /**
     * Non-null from a successful initDecode until releaseInternal. initDecode and releaseInternal
     * both use it as the "already started" marker.
     */
    private Thread outputThread;
    /**
     * Created on the output thread when it starts and set to null there after the codec is
     * released.
     */
    MCIThreadUtils.ThreadChecker outputThreadChecker;
    // 是否运行进行解码，初始化成功后为true, release和渲染异常时置为false
    protected volatile boolean running;
    //是否正在解码，pause和release置为false, resume和initDecode置为true
    volatile boolean rendering = false;
    //回调对象
    protected IVideoDecoderCallBack videoDecoderCallBack;
    /**
     * Set by the output thread when stop or release throws. releaseInternal reads and clears it
     * after joining, which turns its status into ERROR.
     */
    private volatile Exception shutdownException;
    /**
     * 解码异常
     */
    private volatile boolean isDecodeErr = false;
    /**
     * 是否渲染了第一帧
     */
    private boolean isFirstFrame=false;

    /**
     * dequeueInputBuffer最大延迟时间
     */
    private static final int DEQUEUE_INPUT_TIMEOUT_US = 500000;
    /**
     * dequeueOutputBuffer最大延迟时间
     */
    private static final int DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 100000;
    /**
     * MediaCodec释放超时时间
     */
    private static final int MEDIA_CODEC_RELEASE_TIMEOUT_MS = 5000;
    private static final String TAG = "AVideoDecoder";

    public static final int DECODER_INIT_ABNORMAL = 100041;
    public static final int DECODE_DECODING_ABNORMAL = 100042;
    public static final int DECODE_RENDER_ABNORMAL = 100043;
    public static final int DECODE_STOP_ABNORMAL = 100044;
    public static int sTestErrorCode = -1;
    /**
     * super构造函数
     * @param codecName
     * @param mimeType
     * @param colorFormat
     * @param videoDecoderCallBack
     */
    public AVideoDecoder(String codecName, String mimeType, int colorFormat, IVideoDecoderCallBack videoDecoderCallBack) {
        this.codecName = codecName;
        this.codecType = mimeType;
        this.colorFormat = colorFormat;
        this.videoDecoderCallBack = videoDecoderCallBack;
        // When only a MIME type is given, the first decoder supporting the type and one of
        // DECODER_COLOR_FORMATS is chosen, and its color format replaces the passed one. If none
        // is found, codecName stays empty and initDecode creates a codec by type instead.
        if (TextUtils.isEmpty(codecName) && !TextUtils.isEmpty(mimeType)) {
            MediaCodecInfo codecInfo = MediaCodecUtils.findCodecForType(mimeType);
            if (codecInfo != null) {
                this.codecName = codecInfo.getName();
                MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
                MediaCodecInfo.VideoCapabilities caps = capabilities.getVideoCapabilities();
                caps.getSupportedHeights();
                this.colorFormat = MediaCodecUtils.selectColorFormat(MediaCodecUtils.DECODER_COLOR_FORMATS, capabilities);
            }
        }
        running = false;
        rendering=false;
    }

    /**
     * 创建输出线程
     * @return
     */
    private Thread createOutputThread() {
        // While paused the loop polls every 200 ms, and while rendering it drains one output
        // buffer per pass, each wait lasting up to 100 ms. Once running turns false, through
        // release or a render error, the loop ends and the codec is stopped and released on this
        // same thread. The codec is therefore never released in the middle of a
        // dequeueOutputBuffer on this thread.
        return new Thread("AndroidVideoDecoder.outputThread") {
            @Override
            public void run() {
                outputThreadChecker = new MCIThreadUtils.ThreadChecker();
                while (running) {
                  if (!rendering) {
                    try {
                      Thread.sleep(200);
                    } catch (InterruptedException e) {
                      e.printStackTrace();
                    }
                  } else {
                    deliverDecodedFrame();
                  }
                }
                releaseCodecOnOutputThread();
            }
        };
    }

    final void releaseCodecOnOutputThread() {
        outputThreadChecker.checkIsOnValidThread();
        Log.d(TAG, "Releasing MediaCodec on output thread");
        try {
            // Stop comes before release. A failure in either is kept for releaseInternal and
            // reported as DECODE_STOP_ABNORMAL.
            codec.stop();
            codec.release();
        } catch (Exception e) {
           shutdownException = e;
           if (videoDecoderCallBack!=null){
               videoDecoderCallBack.onError(DECODE_STOP_ABNORMAL,e);
           }
        }finally {
            outputThreadChecker.detachThread();
            outputThreadChecker = null;
        }

        Log.d(TAG, "Release on output thread done");
    }

    private VideoDecodeStatus releaseInternal() {
        // Calling release twice, or before init, is a no-op returning OK. After an output error
        // running is already false, but the output thread and codec are still to be cleared.
        if (outputThread == null) {
            Log.d(TAG, "release: Decoder is not running.");
            return VideoDecodeStatus.OK;
        }
        try {
            running = false;
            // Waits up to 5000 ms for the output thread to finish releasing the codec. On timeout,
            // TIMEOUT is returned, but the finally block still clears codec and outputThread.
            if (!MCIThreadUtils.joinUninterruptibly(outputThread, MEDIA_CODEC_RELEASE_TIMEOUT_MS)) {
                Log.e(TAG, "Media decoder release timeout", new RuntimeException());
                return VideoDecodeStatus.TIMEOUT;
            }
            // Read only after the join, once the output thread has finished writing it. It is
            // cleared so a later release does not report it again.
            if (shutdownException != null) {
                  Log.e(TAG, "Media decoder release error", new RuntimeException(shutdownException));
                  shutdownException = null;
                return VideoDecodeStatus.ERROR;
            }
        }finally {
            codec = null;
            outputThread = null;
        }

        return VideoDecodeStatus.OK;
    }

    /**
     * 设置视频格式，给子类使用
     * @param codecType
     * @param width
     * @param height
     * @return
     */
    public MediaFormat createVideoFormat(String codecType, int width, int height) {
        MediaFormat format = MediaFormat.createVideoFormat(codecType, width, height);
        // A colorFormat of -1, meaning none was resolved, leaves the key unset.
        if (colorFormat >= 0) {
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        }
        return format;
    }

    /**
     * 渲染视频帧
     */
    public void deliverDecodedFrame() {
        outputThreadChecker.checkIsOnValidThread();
        try {
            // onFirstFrame always receives these fixed 720 by 1280 values; the stream's real
            // format arrives through onFrameChanged.
            int width = 720;
            int height = 1280;
            MediaCodec.BufferInfo info=new MediaCodec.BufferInfo();
            int index = codec.dequeueOutputBuffer(info, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US); // 延迟100ms

            // A format change is reported with the new output format. Other negative indexes, such
            // as a timeout with no buffer ready, are only logged.
            if (index==MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                if (videoDecoderCallBack!=null){
                    videoDecoderCallBack.onFrameChanged(codec.getOutputFormat());
                }
            }else if (index<0){
                Log.v(TAG, "dequeueOutputBuffer returned " + index);
            }else {
                    // isFirstFrame is never reset, so a second initDecode on the same object
                    // reports no first frame.
                    if (!isFirstFrame&&videoDecoderCallBack!=null){
                        videoDecoderCallBack.onFirstFrame(width, height);
                        isFirstFrame=true;
                    }
                    // true renders the buffer to the configured surface and hands it back to the
                    // codec.
                    codec.releaseOutputBuffer(index, true);
                    // The result is in ms only if feedVideoData got wall-clock ms as timeStamp: a
                    // frame fed at 1000 and rendered at 1035 gives 35.
                    int decodeTime = (int) (System.currentTimeMillis() - info.presentationTimeUs);
                    if (videoDecoderCallBack!=null){
                        videoDecoderCallBack.collectDecodeTime(decodeTime);
                    }
            }

        } catch (Exception e) {
            // Any failure ends the output loop, which then releases the codec. After that,
            // feedVideoData returns ERROR until a new initDecode.
            running=false;
            if (videoDecoderCallBack!=null){
                videoDecoderCallBack.onError(DECODE_RENDER_ABNORMAL,e);
            }
        }

    }

    /**
     * 解码数据编码
     * @param data：数据
     * @param timeStamp：原始pts
     */
    public VideoDecodeStatus feedVideoData(byte[] data, long timeStamp) {
        // While paused, frames are dropped with PAUSE before the codec is touched.
        if (!rendering) {
            return VideoDecodeStatus.PAUSE;
        }
        // After an output error or a release the codec is released or gone; one released while
        // this call waits makes it throw IllegalStateException.
        MediaCodec codec = this.codec;
        if (!running || codec == null) {
            return VideoDecodeStatus.ERROR;
        }
        try {
            // Waits up to 500 ms for a free input buffer. If none frees up, the frame is dropped
            // with ERROR.
            int index = codec.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT_US);
            if (index < 0) {
                Log.e(TAG, "decode() - no HW buffers available; decoder falling behind");
                return VideoDecodeStatus.ERROR;
            }
            ByteBuffer buffer = codec.getInputBuffers()[index];
            // Frames larger than the buffer are rejected whole, never split; the buffer goes back
            // to the codec empty.
            if (buffer.capacity() < data.length) {
                Log.e(TAG, "decode() - HW buffer too small");
                codec.queueInputBuffer(index, 0, 0, timeStamp, 0);
                return VideoDecodeStatus.ERROR;
            }

            buffer.put(data);
            // timeStamp becomes the presentation time, which deliverDecodedFrame reads back as
            // info.presentationTimeUs.
            codec.queueInputBuffer(index, 0, data.length, timeStamp, 0);
        } catch (IllegalStateException e) {
            Log.e(TAG, "decode() - codec released", e);
            return VideoDecodeStatus.ERROR;
        }
        return VideoDecodeStatus.OK;

    }

    /**
     * 解码初始化
     * @param surface
     * @param width
     * @param height
     */
    public VideoDecodeStatus initDecode(Surface surface, int width, int height) throws IOException {
        if (surface==null){
            Log.e(TAG, "initDecode called while the surface is null");
            return VideoDecodeStatus.ERR_SURFACE_NULL;
        }
        // The surface is stored even when the call then returns FALLBACK_SOFTWARE because a codec
        // is already running.
        this.surface=surface;
        if (outputThread != null) {
            Log.e(TAG, "initDecode called while the codec is already running");
            return VideoDecodeStatus.FALLBACK_SOFTWARE;
        }
        // A named codec is preferred over one created by MIME type. If creation fails, the
        // IOException reaches the caller.
        if (!TextUtils.isEmpty(codecName)) {
            codec=MediaCodec.createByCodecName(codecName);
        }else
        if (!TextUtils.isEmpty(codecType)) {
            codec = MediaCodec.createDecoderByType(codecType);
        }
        if (videoDecoderCallBack!=null){
            videoDecoderCallBack.onDecodeName(codec.getName());
        }
        MediaFormat mediaFormat = createVideoFormat(codecType, width, height);
        try {
            codec.configure(mediaFormat, surface, null, 0);
            codec.start();
        } catch (RuntimeException e) {
            // A codec that cannot run is released, so the next initDecode starts from none.
            codec.release();
            codec = null;
            throw e;
        }
        // The flags are set only after start succeeds and before the thread starts, so its loop
        // doesn't exit at once.
        running = true;
        rendering = true;
        outputThread = createOutputThread();
        outputThread.start();

        Log.d(TAG, "initDecodeInternal done");
        return VideoDecodeStatus.OK;
    }

    public abstract VideoDecodeStatus initDecode(Surface surface);

    /**
     * 解码暂停
     */
    public void pause() {
        // Only draining stops and feedVideoData starts returning PAUSE; the codec itself keeps
        // running.
        rendering=false;
    }

    /**
     * 解码释放
     */
    public VideoDecodeStatus release(){
        // releaseInternal runs first, while the callback is still set, so a stop error from the
        // output thread can still be reported. The callback is dropped only afterwards.
        VideoDecodeStatus status=releaseInternal();
        if (surface!=null){
            surface=null;
        }
        videoDecoderCallBack=null;
        rendering=false;
        return status;
    }

    /**
     * 解码恢复
     */
    public void resume(){
        // After release this has no effect on decoding, because running stays false and
        // feedVideoData returns ERROR.
        rendering=true;
    }
}
