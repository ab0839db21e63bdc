/*
 * Encodes camera preview frames to H.264 (AVC) with MediaCodec and passes each encoded chunk to an
 * AVCallback. VideoRecorder's thread calls yuv420RotateDegrees to rotate a frame into its buffer,
 * then encodeFrame, which converts the NV21 data into the color format prepare picked, queues it
 * and drains the encoder's output. prepare selects the codec and builds the format, then starts
 * the codec through startMediaCodec, which also marks the recorder started and wakes its thread;
 * stopMediaCodec undoes both. When rotation changes the frame size, encodeReset stops the codec
 * and runs prepare again at the new size.
 */
package com.baidu.armvm.av.camera;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.baidu.armvm.av.AVCallback;
import com.baidu.armvm.av.AVUtils;

import java.nio.ByteBuffer;

public class VideoEncoder {

    /**
     * Set while encodeFrame runs; encodeReset polls it before it touches the codec.
     */
    private boolean mIsEncoding = false;
    /**
     * Starts at 0 and is kept below 360 by videoRotate90; it is passed to EncodeUtil on every
     * frame.
     */
    private int mVideoRotateDegrees = 0; // 需要旋转的角度
    /**
     * Holds one converted frame of mWidth * mHeight * 3 / 2 bytes. prepare allocates it and
     * stopMediaCodec drops it; in encodeFrame's default branch it is replaced by the caller's
     * array.
     */
    private byte[] mFrameData;
    private MediaFormat mediaFormat;
    private int bitRate;//比特率
    private MediaCodec mMediaCodec;
    private AVCallback mAvCallback;
    private int mWidth;
    private int mHeight;
    /**
     * Size of the camera frames, before rotation. mWidth and mHeight follow the rotated size.
     */
    private final int mInputWidth;
    private final int mInputHeight;
    private MediaCodecInfo mCodecInfo;
    /**
     * One of the two YUV420 constants chosen in prepare, or 0 after stopMediaCodec; it selects the
     * conversion in encodeFrame.
     */
    private int mUseColorFormat;
    private volatile boolean mIsStopped;
    private MediaCodec.BufferInfo mBufferInfo;

    private VideoRecorder videoRecorder;

    public VideoEncoder(VideoRecorder videoRecorder, int width, int height, int frameRate) {
        this.videoRecorder = videoRecorder;
        mWidth = width;
        mHeight = height;
        mInputWidth = width;
        mInputHeight = height;
        // Integer formula 24 * w * h * fps / 512. For example, 1280 x 720 at 20 fps gives
        // 442,368,000 / 512 = 864,000 bits per second. The product is formed in int before the
        // division. The frame rate only feeds this value; prepare writes 20 as KEY_FRAME_RATE.
        bitRate = 3 * 8 * mWidth * mHeight * frameRate / 512;
    }

    /**
     * 分辨率发生变化，重置 MediaCodec
     */
    private boolean encodeReset(int width, int height) {
        // A restart happens only when a codec exists and the size has changed. It returns true
        // when it restarted, so yuv420RotateDegrees can report that. For example, 1280 x 720
        // rotated to 720 x 1280 rebuilds the codec once, and later frames at 720 x 1280 pass
        // straight through.
        if (mMediaCodec != null && (mWidth != width || mHeight != height)) {
            // 需要等待 mIsEncoding 结束,然后在操作 MediaCodec
            while (mIsEncoding) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    AVUtils.handlerLog(e, "VideoEncoder encodeReset exception");
                }
            }
            // Set before prepare, which sizes the buffer and the MediaFormat from these fields.
            mWidth = width;
            mHeight = height;
            // Marks the recorder not started, which is what lets prepare()'s startMediaCodec run
            // again. The callback that stopMediaCodec clears is set again for the new codec.
            AVCallback avCallback = mAvCallback;
            stopMediaCodec();
            mAvCallback = avCallback;
            prepare();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates, configures and starts the codec chosen in prepare, and does nothing while the
     * recorder is already marked started. On success it marks the recorder started and wakes its
     * thread, which waits in run until then. On any exception the recorder stays unstarted, so its
     * queued frames are not taken.
     */
    private void startMediaCodec() {
        if (videoRecorder == null || videoRecorder.isStarted()) {
            return;
        }
        try {
            mIsStopped = false;
            mMediaCodec = MediaCodec.createByCodecName(mCodecInfo.getName());
            mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();
            videoRecorder.setStart(true);
            videoRecorder.unlock();
        } catch (Exception e) {
            videoRecorder.setStart(false);
            AVUtils.handlerLog(e, "VideoEncoder startMediaCodec exception");
        }
    }

    /**
     * 编码一帧数据
     *
     * @param input
     */
    public synchronized void encodeFrame(byte[] input) {
        // Frames arriving after stopMediaCodec are logged and dropped here.
        if (mIsStopped) {
            AVUtils.handlerLog("mIsStopped:" + mIsStopped);
            return;
        }
        mIsEncoding = true;
        // Converts the NV21 preview data into the layout declared as KEY_COLOR_FORMAT in prepare,
        // at the current, possibly rotated, size.
        switch (mUseColorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                EncodeUtil.nv21Toi420Semiplanar(input, mFrameData, mWidth, mHeight);
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                EncodeUtil.nv21ToI420(input, mFrameData, mWidth, mHeight);
                break;
            default:
                // Reached only when mUseColorFormat is neither YUV420 constant, which prepare
                // never sets; the input is then queued as is.
                mFrameData = input;
        }
        // Rechecked before each codec call. stopMediaCodec, synchronized like this method, waits
        // for a frame in progress before it nulls the codec.
        if (mMediaCodec == null) {
            return;
        }
        ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
        if (mMediaCodec == null) {
            return;
        }
        ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
        if (mMediaCodec == null) {
            return;
        }
        // Waits up to 10,000 microseconds (10 ms) for a free input buffer. If none frees up, this
        // frame is not queued, but the output is still drained.
        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(10000);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            inputBuffer.put(mFrameData);
            if (mMediaCodec == null) {
                return;
            }
            // The presentation time is the monotonic clock converted to microseconds, the unit
            // MediaCodec expects.
            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, mFrameData.length, System.nanoTime() / 1000, 0);
        }

        if (mMediaCodec == null) {
            return;
        }
        // Uses the same 10 ms wait for encoded output; a negative result is one of the INFO_
        // status codes handled below.
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 10000);
        int retryCount = 0;
        do {
            switch (outputBufferIndex) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    // no output available yet
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    break;
                // After this code the old array no longer matches the codec's buffers, so later
                // indexes must be read from the new one.
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    if (mMediaCodec != null) {
                        outputBuffers = mMediaCodec.getOutputBuffers();
                    }
                    break;
                default:
                    if (outputBufferIndex >= 0) {
                        ByteBuffer encoderOutputBuffer = outputBuffers[outputBufferIndex];
                        if (encoderOutputBuffer == null) {
                            throw new RuntimeException("encoderOutputBuffer " + outputBufferIndex + " was null");
                        }
                        // Empty buffers are released without a callback. Position and limit mark
                        // exactly the encoded bytes. The callback must use or copy them before it
                        // returns, because the buffer goes back to the codec right after.
                        if (mBufferInfo.size != 0) {
                            encoderOutputBuffer.position(mBufferInfo.offset);
                            encoderOutputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                            if (mAvCallback != null && !mIsStopped) {
                                // Type code 1 is passed together with the chunk's offset and size.
                                mAvCallback.handleAVData(1, encoderOutputBuffer, mBufferInfo.offset, mBufferInfo.size);
                            }
                        }
                        if (mMediaCodec != null) {
                            mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                        }
                    }
                    break;
            }
            if (mMediaCodec != null) {
                outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 10000);
            }
            retryCount++;
        } while ((outputBufferIndex >= 0 || retryCount < 3) && outputBufferIndex >= 0 && videoRecorder.isStarted());
        mIsEncoding = false;
    }

    /**
     * Allocates the conversion buffer and BufferInfo, picks an AVC encoder and color format,
     * builds the MediaFormat at the current size and starts the codec. If EncodeUtil finds no AVC
     * codec, it stops after the allocation, leaving no codec and the recorder unstarted.
     */
    public void prepare() {
        mFrameData = new byte[mWidth * mHeight * 3 / 2];
        mBufferInfo = new MediaCodec.BufferInfo();
        mCodecInfo = EncodeUtil.selectCodec(MediaFormat.MIMETYPE_VIDEO_AVC);
        if (mCodecInfo == null) {
            return;
        }
        // Semi-planar is taken as soon as it appears in the list. Planar is taken only when the
        // list has planar but no semi-planar. Semi-planar is also the fallback when the list has
        // neither or is missing. For example, [Planar, SemiPlanar] gives SemiPlanar and [Planar,
        // other] gives Planar.
        int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        MediaCodecInfo.CodecCapabilities capabilities = mCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
        if (capabilities != null && capabilities.colorFormats != null) {
            for (int i = 0; i < capabilities.colorFormats.length; ++i) {
                int format = capabilities.colorFormats[i];
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                    break;
                }
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                }
            }
        }
        mUseColorFormat = colorFormat;
        mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        // Fixed at 20 whatever frame rate the constructor got. KEY_I_FRAME_INTERVAL is in seconds,
        // so 120 asks for a key frame about every two minutes.
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 120);

        startMediaCodec();
    }

    /**
     * 音视频数据回调
     *
     * @param avCallback
     */
    public void setAvCallback(AVCallback avCallback) {
        mAvCallback = avCallback;
    }

    /**
     * Marks the encoder stopped, tells the recorder to stop and drops its queued frames, then
     * stops and releases the codec and clears all per-codec state. After it, encodeFrame returns
     * at once until startMediaCodec clears mIsStopped again.
     */
    public synchronized void stopMediaCodec() {
        mIsStopped = true;
        if (videoRecorder != null) {
            videoRecorder.setStart(false);
            videoRecorder.clearFrames();
        }
        if (mMediaCodec != null) {
            // MediaCodec requires a started codec to be stopped before it is released.
            mMediaCodec.stop();
            mMediaCodec.release();
        }
        mFrameData = null;
        mCodecInfo = null;
        mMediaCodec = null;
        mBufferInfo = null;
        mediaFormat = null;
        mUseColorFormat = 0;

        // The callback is cleared too, and prepare() does not set it again; encodeReset does.
        mAvCallback = null;
    }

    /**
     * Adds angle to the stored rotation modulo 360; for example, 270 and then 180 gives 450 % 360
     * = 90. Java's % keeps the sign, so a negative angle can leave a negative value. The new angle
     * applies from the next rotated frame.
     */
    public void videoRotate90(int angle) {
        mVideoRotateDegrees = (mVideoRotateDegrees + angle) % 360;
    }

    /**
     * Rotates input into output by the stored angle and restarts the encoder when the rotated size
     * differs from the current one. It returns false for a missing recorder, a null or empty input
     * or a null output, and also when a restart happened; otherwise it returns true.
     */
    public boolean yuv420RotateDegrees(byte[] input, byte[] output) {
        if (videoRecorder == null || input == null || input.length == 0 || output == null) {
            return false;
        }
        //mVideoRotateDegrees 90 和 270 会改变 w,h 顺序  w:640 h:480->w:480 h:640
        int[] wh = EncodeUtil.yuv420RotateDegrees(mInputWidth, mInputHeight, mVideoRotateDegrees, input, output);
        return !encodeReset(wh[0], wh[1]);
    }

}
