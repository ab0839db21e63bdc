/*
 * Tests whether the device can actually decode HEVC and records the result. tryDecodeH265 first
 * reads the largest sizes of the default AVC and HEVC decoders into CommonUtils and the shared
 * checkDecoderResultBean, then decodes the asset clip test1080P at 1080x1920; each DecodeH265
 * instance configures its codec in the constructor and decodes on a new thread through
 * PlayRunnable, which reports once through its callback. The static onDecode1080PResult and
 * onDecode720PResult entry points continue the chain: a 1080P failure starts the 720P test, and a
 * 720P failure settles on H.264. handleResult saves the outcome under "autoEncodeType" and uploads
 * a "checkDecoder" statistic.
 */
package com.nortetec.base.check265;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import com.vallenix.cloudphone.DecodeCallbackRouter;
import com.baidu.armvm.log.SWLog;
import com.nortetec.base.uplog.AesUtils;
import com.nortetec.base.uplog.CheckDecoderResultBean;
import com.nortetec.base.uplog.LogBean;
import com.nortetec.base.uplog.StatisticsHelper;
import com.nortetec.base.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class DecodeH265 {
    /**
     * Shared by every test on every call; the size probes and handleResult write into it before
     * the statistic is uploaded.
     */
    public static CheckDecoderResultBean checkDecoderResultBean = new CheckDecoderResultBean();
    private static final String TAG = "DecodeH265";
    /**
     * Owned by this instance; set to null once released so later cleanup code skips it.
     */
    MediaCodec mediaCodec;

    String videoPath;
    DecodeH265Callback decodeH265Callback;
    /**
     * Starts true and is cleared by any create, configure, start or decode failure; its final
     * value is what the callback reports.
     */
    boolean supportH265 = true;

    public static void tryDecodeH265() {
        // isH265Support(true) ignores decoders named with "google", so a device with only those
        // goes straight to H.264 without a decode test.
        if (CheckH265.isH265Support(true)) {
            getMediaCodecSupportMaxWidthHeight(true);
            decodeHEVC1080P();
        } else {
            getMediaCodecSupportMaxWidthHeight(false);
            handleResult(CommonUtils.VIDEO_DECODE_TYPE_H264,"没有H265解码器");
        }

    }

    /**
     * A null or empty errMsg means H.265 was confirmed; any message marks it unsupported. codeType
     * is saved in both cases and is what later reads of "autoEncodeType" see.
     */
    private static void handleResult(int codeType, String errMsg) {
        CommonUtils.saveEncodeType("autoEncodeType", codeType);
        checkDecoderResultBean.setErrorMsg(errMsg);
        if (TextUtils.isEmpty(errMsg)) {
            SWLog.d(TAG, "Check Result MediaCodec config h265MaxWidth: " + CommonUtils.h265MaxWidth + ", h265MaxHeight: " + CommonUtils.h265MaxHeight);
            checkDecoderResultBean.setSupportH265(true);
        } else {
            checkDecoderResultBean.setSupportH265(false);
            SWLog.d(TAG, "not support h265: " + errMsg);
        }
        LogBean.setServerToken(AesUtils.getRandomPass(8));
        StatisticsHelper.upStatInfo("checkDecoder");
    }

    /**
     * Returns the first index at or after start where the 4-byte start code 00 00 00 01 begins, or
     * -1; positions from start up to totalSize-5 are checked. Example: for 00 00 00 01 AA 00 00 00
     * 01 BB (size 10) and start 1, i=5 matches and 5 is returned. Three-byte start codes are not
     * recognized.
     */
    final int findByFrame(byte[] frame, int start, int totalSize) {
        for (int i = start; i < totalSize - 4; i++) {
            if (0 == frame[i] && 0 == frame[i + 1] && 0 == frame[i + 2] && 1 == frame[i + 3])
                return i;
        }
        return -1;
    }

    /**
     * Reads a whole asset into memory.
     */
    final byte[] getBytes(String path) throws IOException {
        // Needs CommonUtils.sApplication set; a missing asset throws IOException, which
        // PlayRunnable turns into a failed result.
        try (InputStream inputStream = CommonUtils.sApplication.getAssets().open(path)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int rc = 0;
            while ((rc = inputStream.read(buffer, 0, buffer.length)) != -1) {
                byteArrayOutputStream.write(buffer, 0, rc);
            }
            return byteArrayOutputStream.toByteArray();
        }
    }

    /**
     * Entry point for the 1080P outcome; a failure here starts the 720P test rather than ending
     * the check.
     */
    public static void onDecode1080PResult(boolean success) {
        handle1080PResult(success);
    }

    public static void onDecode720PResult(boolean success) {
        handle720PResult(success);
    }

    /**
     * 解码器可以支持的宽对应的最大高
     */
    private static int getMediaCodecSupportMaxHeight(MediaCodecInfo codecInfo, String mimeType, int width) {
        // getSupportedHeightsFor throws IllegalArgumentException for an unsupported width; here it
        // is always given the codec's own maximum width.
        return codecInfo.getCapabilitiesForType(mimeType)
                .getVideoCapabilities().getSupportedHeightsFor(width).getUpper();
    }

    /**
     * 获取解码器支持的最大宽度
     */
    private static int getMediaCodecSupportMaxWidth(MediaCodecInfo codecInfo, String mimeType) {
        return codecInfo.getCapabilitiesForType(mimeType)
                .getVideoCapabilities().getSupportedWidths().getUpper();
    }

    /**
     * 分别获取h264与h265 最大宽高
     */
    private static void  getMediaCodecSupportMaxWidthHeight(boolean checkH265) {
        // Any exception in here is logged and swallowed, leaving the remaining sizes at their
        // previous values and letting tryDecodeH265 carry on.
        try {
            MediaCodec mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaCodecInfo codecInfo = mediaCodec.getCodecInfo();
            SWLog.d(TAG, "getSupportH264module name: " +  codecInfo.getName());

            // 过滤掉系统自带的
            boolean isH264Landscape = false;
            // Decoders named with "google" are skipped, so their sizes are never recorded and
            // isH264Landscape stays false for the HEVC step.
            if (!codecInfo.getName().contains("google")) {
                int maxWidth = getMediaCodecSupportMaxWidth(codecInfo, MediaFormat.MIMETYPE_VIDEO_AVC);
                int maxHeight = getMediaCodecSupportMaxHeight(codecInfo, MediaFormat.MIMETYPE_VIDEO_AVC, maxWidth);

                // The limits are raised to at least 1920 on the long side and 1080 on the short
                // side, then stored with the shorter side as width. Example: a 1280x720 limit is
                // landscape, becomes 1920x1080 and is stored as width 1080, height 1920; 4096x2304
                // is stored as 2304 by 4096.
                isH264Landscape = maxWidth > maxHeight;
                if (isH264Landscape) {
                    if (maxHeight < 1080) maxHeight = 1080;
                    if (maxWidth < 1920) maxWidth = 1920;
                }  else {
                    if (maxWidth < 1080) maxWidth = 1080;
                    if (maxHeight < 1920) maxHeight = 1920;
                }
                checkDecoderResultBean.setH264DecoderName(codecInfo.getName());
                checkDecoderResultBean.setH264MaxWidth(isH264Landscape ? maxHeight : maxWidth);
                checkDecoderResultBean.setH264MaxHeight(isH264Landscape ? maxWidth : maxHeight);

                CommonUtils.h264MaxWidth = isH264Landscape ? maxHeight : maxWidth;
                CommonUtils.h264MaxHeight = isH264Landscape ? maxWidth : maxHeight;
            }
            mediaCodec.release();

            SWLog.d(TAG, "MediaCodec config h264MaxWidth: " +  CommonUtils.h264MaxWidth + ", h264MaxHeight: " + CommonUtils.h264MaxHeight);

            if (checkH265) {
                mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC);
                codecInfo = mediaCodec.getCodecInfo();
                SWLog.d(TAG, "getSupportH265module name: " +  codecInfo.getName());
                // 过滤掉系统自带的
                if (!codecInfo.getName().contains("google")) {
                    int maxWidth = getMediaCodecSupportMaxWidth(codecInfo, MediaFormat.MIMETYPE_VIDEO_HEVC);
                    int maxHeight = getMediaCodecSupportMaxHeight(codecInfo, MediaFormat.MIMETYPE_VIDEO_HEVC, maxWidth);

                    // 宽不大于高时沿用h264的横竖判断
                    boolean isH265Landscape = maxWidth > maxHeight || isH264Landscape;
                    CommonUtils.h265MaxWidth = isH265Landscape ? maxHeight : maxWidth;
                    CommonUtils.h265MaxHeight = isH265Landscape ? maxWidth : maxHeight;
                    checkDecoderResultBean.setH265DecoderName(codecInfo.getName());
                    checkDecoderResultBean.setH265MaxWidth(isH265Landscape ? maxHeight : maxWidth);
                    checkDecoderResultBean.setH265MaxHeight(isH265Landscape ? maxWidth : maxHeight);
                }
            // Inside the checkH265 branch, so the HEVC decoder is only created and released when
            // an HEVC check was asked for.
            mediaCodec.release();
            SWLog.d(TAG, "MediaCodec config h265MaxWidth: " +  CommonUtils.h265MaxWidth + ", h265MaxHeight: " + CommonUtils.h265MaxHeight);
            }

        } catch (Exception e) {
            e.printStackTrace();
            SWLog.ex("获取解码器支持最大宽高异常", e);
        }
    }

    /**
     * Constructing the instance starts the test; the work continues on the decode thread and the
     * result arrives through the callback, not through this method.
     */
    private static void decodeHEVC1080P() {

        String path = "test1080P";
        DecodeCallbackRouter decodeH265Callback1080P = new DecodeCallbackRouter(1);

        DecodeH265 decodeH265 = new DecodeH265(1080, 1920, path, decodeH265Callback1080P);
    }

    private static void decodeHEVC720P() {
        String path = "test720P";
        DecodeCallbackRouter decodeH265Callback720P = new DecodeCallbackRouter(2);

        DecodeH265 decodeH265 = new DecodeH265(720, 1280, path, decodeH265Callback720P);

    }

    private static void handle1080PResult(boolean success) {
        if (success) {
            Log.d(TAG, "decodeHEVC1080P: success");
            // After a successful 1080P decode the HEVC limits are raised to at least 1080x1920,
            // leaving larger probed values alone.
            if (CommonUtils.h265MaxWidth < 1080)
                CommonUtils.h265MaxWidth = 1080;
            if (CommonUtils.h265MaxHeight < 1920)
                CommonUtils.h265MaxHeight = 1920;
            handleResult(CommonUtils.VIDEO_DECODE_TYPE_H265, null);

        } else {
            Log.d(TAG, "decodeHEVC1080P: failed");
            // Falls back to the smaller clip before giving up on H.265.
            decodeHEVC720P();
        }
    }

    private static void handle720PResult(boolean success) {
        if (success) {
            Log.d(TAG, "decodeHEVC720P: success");
            // 判断后如果支持分辨率低，则设置相关参数
            CommonUtils.h265MaxWidth = 720;
            CommonUtils.h265MaxHeight = 1280;
            handleResult(CommonUtils.VIDEO_DECODE_TYPE_H265, null);


        } else {
            Log.d(TAG, "decodeHEVC720P: failed");
            // Only this path and a missing HEVC decoder end with H.264 and an error message.
            handleResult(CommonUtils.VIDEO_DECODE_TYPE_H264,"H265解码器解码720P视频失败");
        }
    }

    /**
     * width and height configure the decoder format, and path names an asset clip. A create or
     * configure failure skips decoding, releases the codec and reports failure to the callback.
     */
    public DecodeH265(int width, int height, String path, DecodeH265Callback decodeH265Callback) {
        // Both fields are set before initMediaCodec because its failure path calls the callback at
        // once, still inside the constructor.
        this.videoPath = path;
        this.decodeH265Callback = decodeH265Callback;

        initMediaCodec(width, height);
    }

    private void initMediaCodec(int width, int height) {


        // 初始化解码器
        try {
            mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, width, height);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            // configure gets no output surface, so decoded frames are released without being
            // shown.
            mediaCodec.configure(mediaFormat, null, null, 0);

        } catch (Exception e) {
            e.printStackTrace();
            SWLog.e(TAG, "创建解码失败");
            supportH265 = false;
            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
            if (decodeH265Callback != null) {
                decodeH265Callback.onDecode(supportH265);
                decodeH265Callback = null;
            }
            return;
        } finally {
            // The finally also runs after the catch's return, but then supportH265 is false, so
            // decodePlay runs only when create and configure both succeeded.
            if (supportH265)
                decodePlay();
        }
    }

    public  void  decodePlay() {
        try {
            // start runs on the caller's thread; the feed-and-drain loop runs on the new thread so
            // the constructor returns at once.
            mediaCodec.start();
            new Thread(new PlayRunnable(this)).start();
        } catch ( Exception e) {
            supportH265 = false;
            try {
                if (mediaCodec != null) {
                    mediaCodec.stop();
                    mediaCodec.release();
                    mediaCodec = null;
                }

            } catch ( Exception e2) {
                SWLog.e(TAG, "解码H265释放失败");
            }
            // The callback is nulled after use so no later path can report a second time.
            if (decodeH265Callback != null) {
                decodeH265Callback.onDecode(supportH265);
                decodeH265Callback = null;
            }
        }
    }

    /**
     * Feeds the asset to decoder's codec and drains its output; its finally releases the codec and
     * reports supportH265 once, whether decoding ended normally or threw.
     */
    class PlayRunnable implements Runnable {
        DecodeH265 decoder;

        PlayRunnable(DecodeH265 decoder) {
            this.decoder = decoder;
        }

        @Override
        public void run() {
            try {
                byte[] sourceBytes = decoder.getBytes(decoder.videoPath);
                ByteBuffer[] byteBuffers = decoder.mediaCodec.getInputBuffers();

                int sourceLength = sourceBytes.length;
                int index = 0;
                boolean isEnd = false;

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int frameIndex = 0;


                while (true) {
                    if (sourceLength == 0)
                        break;
                    if (index >= sourceLength) {
                        break;
                    }
                    if (!isEnd) {
                        // Searching from index + 1 skips the start code at index itself, so each
                        // input runs from one start code up to the next.
                        int nextStart = decoder.findByFrame(sourceBytes, index + 1, sourceLength);

                        int inputBufferIndex = decoder.mediaCodec.dequeueInputBuffer(10000);
                        // If no input buffer frees up within 10 ms, index is unchanged and the
                        // same unit is retried on the next pass, after output is drained.
                        if (inputBufferIndex >= 0) {

                            int frameSize;
                            // With no later start code, a zero-length buffer carrying the
                            // end-of-stream flag is queued, and isEnd stops further input.
                            if (nextStart == -1) {
                                frameSize = 0;
                                isEnd = true;
                            } else {
                                frameSize = nextStart - index;
                            }

                            ByteBuffer buffer = byteBuffers[inputBufferIndex];
                            buffer.clear();
                            buffer.put(sourceBytes, index, frameSize);

                            // Timestamps step by 50,000 microseconds as if at 20 frames per
                            // second, e.g. frame 3 gets 150,000; the product is computed in int
                            // before widening to long.
                            long time = 1000000 * frameIndex / 20;
                            decoder.mediaCodec.queueInputBuffer(inputBufferIndex, 0, frameSize, time, isEnd ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);

                            frameIndex++;

                            // After end of stream index becomes -1, and the loop keeps running
                            // only to drain output.
                            index = nextStart;
                        }
                    }
                    // Output is drained on every pass with a 10 ms timeout and each buffer is
                    // released straight away, since only the ability to decode is tested.
                    int outIndex = decoder.mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
                    if (outIndex >= 0) {
                        Log.d(TAG, "outIndex " + outIndex);
                        Log.d(TAG, "FLAG " + bufferInfo.flags);
                        decoder.mediaCodec.releaseOutputBuffer(outIndex, true);
                    }
                    // 收到结束标志后退出
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SWLog.e(TAG, "视频解码失败");
                // Any exception, including a missing asset, marks the test failed; the finally
                // still releases and reports.
                decoder.supportH265 = false;

            } finally {
                try {
                    if ( decoder.mediaCodec != null) {
                        // stop and release share one try, so a failing stop is logged and the
                        // callback below still runs.
                        decoder.mediaCodec.stop();
                        decoder.mediaCodec.release();
                        decoder.mediaCodec = null;
                    }
                } catch (Exception e) {
                    SWLog.e(TAG, "解码H265释放失败");
                }

                if (decoder.decodeH265Callback != null) {
                    // Reports once per instance, since decodePlay's failure path and this one both
                    // null the callback after calling it.
                    decoder.decodeH265Callback.onDecode(decoder.supportH265);
                    decoder.decodeH265Callback = null;
                }
            }

        }
    }

    /**
     * Receives the single outcome of one decode test: true unless creating, configuring, starting
     * or decoding failed.
     */
    public interface DecodeH265Callback {
        void onDecode(boolean success);
    }

}
