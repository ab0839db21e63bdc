/*
 * Decodes compressed audio with an Android MediaCodec and hands each decoded buffer to an
 * IAudioDecodeCallBack. Calls run in order: configure creates the decoder for the MIME type and
 * applies a MediaFormat built from AudioFormat; start starts the codec and an AudioPlayThread that
 * loops deliverDecodedFrame; feedAudioData is then called repeatedly from the caller's thread;
 * release ends it all. The caller's thread and the play thread share only mediaCodec, and release
 * stops the thread before it stops and releases the codec.
 */
package com.baidu.armvm.audiodecode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class AAudioDecode {
    private static final String TAG = "AAudioDecode";

    // Time we'll allow for the decoder to return an output buffer before giving up.
    private static final int DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 100000;

    /**
     * feedAudioData blocks up to 0.5 s waiting for a free input buffer; THREAD_JOIN_TIMEOUT is in
     * milliseconds, so release waits at most 2 s for the play thread.
     */
    private static final int DEQUEUE_INPUT_TIMEOUT_US = 500000;
    private static final int THREAD_JOIN_TIMEOUT = 2000;

    protected MediaCodec mediaCodec;
    protected IAudioDecodeCallBack audioDecodeCallBack;

    private AudioPlayThread audioPlayThread; // 音频播放线程

    /**
     * Sets csd-N on the provided format for each non-null entry of the list.
     */
    private static void setCsdBuffers(MediaFormat format, List csds) {
        // Entry i becomes key csd-i, and null entries are skipped without renumbering, so [a,
        // null, c] sets csd-0 and csd-2; a non-byte[] entry makes the cast throw into
        // createMediaFormat's catch.
        for (int i = 0; i < csds.size(); i++) {
            if (csds.get(i) != null) {
                format.setByteBuffer("csd-" + i, ByteBuffer.wrap((byte[]) csds.get(i)));
            }
        }
    }

    /**
     * 配置格式
     *
     * @param audioFormat
     */
    public void configure(AudioFormat audioFormat) {
        // A null format does nothing; if createDecode fails, mediaCodec keeps its prior value, and
        // the configure call is skipped when that value is null.
        if (audioFormat != null) {
            createDecode(audioFormat.getMimeType());
            try {
                MediaFormat mediaFormat = createMediaFormat(audioFormat);
                if (mediaCodec != null && mediaFormat != null)
                    mediaCodec.configure(mediaFormat, null, null, 0);
            } catch (Exception e) {
                Log.e(TAG, "MediaCodec configure failed", e);
            }
        }
    }

    /**
     * 创建mediaCodec
     *
     * @param mimeType MimeType
     */
    public void createDecode(String mimeType) {
        if (!TextUtils.isEmpty(mimeType)) {
            try {
                // On an unsupported type the exception is logged and mediaCodec is left unchanged.
                mediaCodec = MediaCodec.createDecoderByType(mimeType);
            } catch (Exception e) {
                Log.e(TAG, "MediaCodec createDecode failed", e);
            }

        }
    }

    /**
     * 创建MediaFormat
     *
     * @param audioFormat 音频数据格式参数集合
     * @return 编码格式数据集合
     */
    public MediaFormat createMediaFormat(AudioFormat audioFormat) {
        MediaFormat mediaFormat = null;
        if (audioFormat != null) {
            try {
                // If a later setter throws, the catch still returns the format created here,
                // partly filled, rather than null.
                mediaFormat = MediaFormat.createAudioFormat(audioFormat.getMimeType(), audioFormat.getSampleRate(),
                        audioFormat.getChannelCount());
                mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, audioFormat.getIsAdts());
                mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, audioFormat.getAacProfile());
                setCsdBuffers(mediaFormat, audioFormat.getCsds());
            } catch (Exception e) {
                Log.e(TAG, "MediaCodec createMediaFormat failed", e);
            }
        }
        return mediaFormat;
    }

    /**
     * 把解码数据传给AudioTrack
     */
    public void deliverDecodedFrame() {
        try {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // The 100 ms timeout lets the play loop wake regularly and notice when isRunning turns
            // false.
            int index = mediaCodec.dequeueOutputBuffer(info, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);
            // A format change, or a negative index such as the try-again code after the timeout,
            // returns without data; the play loop simply calls again.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                return;
            } else if (index < 0) {
                Log.v(TAG, "dequeueOutputBuffer returned " + index);
                return;
            }
            // Without a callback the decoded buffer is still released, so the codec does not run
            // out of output buffers.
            if (audioDecodeCallBack != null) {
                ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(index);
                // Position and limit bound exactly the valid bytes, so offset 0 and size 4096 give
                // [0, 4096); onOutBuffer must use them before returning, since the buffer goes
                // back to the codec right after.
                outputBuffer.position(info.offset);
                outputBuffer.limit(info.offset + info.size);
                audioDecodeCallBack.onOutBuffer(outputBuffer);
            }
            mediaCodec.releaseOutputBuffer(index, true);

        } catch (Exception e) {
            Log.e(TAG, "deliverDecodedFrame failed", e);
        }
    }

    /**
     * 填充解码数据，并且让解码器解码
     *
     * @param buffer 目标数据
     * @return 是否喂数据成功
     */
    public boolean feedAudioData(byte[] buffer, long timestamp) {
        // The whole frame must fit into one input buffer; larger frames are rejected and not
        // split.
        // No codec when createDecode failed, or after release.
        if (mediaCodec == null) {
            return false;
        }
        int index;
        try {
            index = mediaCodec.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT_US);
        } catch (IllegalStateException e) {
            Log.e(TAG, "dequeueInputBuffer failed", e);
            return false;
        }

        // A negative index means no input buffer freed up within 0.5 s; the frame is dropped and
        // the caller sees false.
        if (index < 0) {
            Log.e(TAG, "decode() - no HW buffers available; decoder falling behind");
            return false;
        }

        ByteBuffer mediaBuffer;
        try {
            mediaBuffer = mediaCodec.getInputBuffer(index);
        } catch (IllegalStateException e) {
            Log.e(TAG, "getInputBuffers failed", e);
            return false;
        }

        if (mediaBuffer.capacity() < buffer.length) {
            Log.e(TAG, "decode() - HW buffer too small");
            // The dequeued buffer goes back to the codec empty, or it would be lost to it.
            try {
                mediaCodec.queueInputBuffer(index, 0, 0, timestamp, 0);
            } catch (IllegalStateException e) {
                Log.e(TAG, "queueInputBuffer failed", e);
            }
            return false;
        }

        // 设值给codec
        mediaBuffer.clear();
        // Clearing, putting and flipping leaves the frame at positions 0 to length, matching the
        // offset and size queued below.
        mediaBuffer.put(buffer);
        mediaBuffer.flip();

        try {
            // timestamp is passed as the presentation time, which MediaCodec reads in
            // microseconds.
            mediaCodec.queueInputBuffer(index, 0, buffer.length, timestamp, 0);
        } catch (IllegalStateException e) {
            Log.e(TAG, "queueInputBuffer failed", e);
            return false;
        }

        return true;
    }

    /**
     * 注册朝AudioTrack写数据的回调接口
     *
     * @param callBack
     */
    public void setAudioDecodeCallBack(IAudioDecodeCallBack callBack) {
        this.audioDecodeCallBack = callBack;
    }

    public void release() {
        // The play thread is stopped first so it is no longer dequeuing when the codec stops; stop
        // and release have separate catches, so a failed stop still releases.
        if (audioPlayThread != null) {
            audioPlayThread.joinThread();
            audioPlayThread = null;
        }

        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
            } catch (Exception e) {
                Log.e(TAG, "Media decoder stop failed", e);
            }
            try {
                mediaCodec.release();
            } catch (Exception e) {
                Log.e(TAG, "Media decoder release failed", e);
            }
            mediaCodec = null;
        }
        audioDecodeCallBack = null;
    }

    public void start() {
        if (mediaCodec != null) {
            try {
                // The play thread starts only when the codec started.
                mediaCodec.start();
            } catch (Exception e) {
                Log.e(TAG, "MediaCodec start failed", e);
                return;
            }
            // 开始写入audiotrack的线程
            audioPlayThread = new AudioPlayThread(this, "audioPlayThread");
            audioPlayThread.start();
        }
    }

    /**
     * 音频播放线程，循环获取mediacodec的解码数据并分发
     */
    static class AudioPlayThread extends Thread {
        final AAudioDecode audioDecode;
        /**
         * Volatile, so the false written by joinThread on another thread is seen by the loop.
         */
        private volatile boolean isRunning = true; // 线程运行标识符

        /**
         * 创建音频播放线程
         *
         * @param threadName 线程名称
         * @param audioDecode
         */
        public AudioPlayThread(AAudioDecode audioDecode, String threadName) {
            super(threadName);
            this.audioDecode = audioDecode;
        }

        /**
         * 线程资源释放
         */
        public void joinThread() {
            isRunning = false;

            try {
                // Waits at most 2 s; an interrupt ends the wait early and is ignored.
                this.join(THREAD_JOIN_TIMEOUT);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void run() {
            // Each pass blocks at most 100 ms in dequeueOutputBuffer, so the stop flag is
            // rechecked after each such wait.
            while (isRunning) {
                audioDecode.deliverDecodedFrame();
            }
        }
    }
}
