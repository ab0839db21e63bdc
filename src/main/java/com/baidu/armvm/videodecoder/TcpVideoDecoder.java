package com.baidu.armvm.videodecoder;

import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Hardware decoder of the TCP stream: the stream's format, its codec config data (csd) set on the
 * codec, frames decoded onto the display's surface.
 */
public class TcpVideoDecoder extends AVideoDecoder {
    private static final String TAG = "TcpVideoDecoder";
    private final VideoFormat format;

    public TcpVideoDecoder(VideoFormat format, IVideoDecoderCallBack callBack) {
        super(null, format.mimeType, -1, callBack);
        this.format = format;
    }

    /**
     * Entry i of csds becomes csd-i. With SPS and PPS, that gives csd-0 and csd-1. A null list
     * sets no csd keys.
     */
    @Override
    public MediaFormat createVideoFormat(String codecType, int width, int height) {
        MediaFormat mediaFormat = super.createVideoFormat(codecType, width, height);
        if (format.csds != null) {
            for (int i = 0; i < format.csds.size(); i++) {
                // Every entry must be a byte[], or the cast throws ClassCastException.
                mediaFormat.setByteBuffer("csd-" + i, ByteBuffer.wrap((byte[]) format.csds.get(i)));
            }
        }
        return mediaFormat;
    }

    /**
     * An init failure is reported to the callback as DECODER_INIT_ABNORMAL and returned as ERROR,
     * never thrown.
     */
    @Override
    public VideoDecodeStatus initDecode(Surface surface) {
        try {
            return initDecode(surface, format.width, format.height);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "initDecode failed", e);
            if (videoDecoderCallBack != null) {
                videoDecoderCallBack.onError(DECODER_INIT_ABNORMAL, e);
            }
            return VideoDecodeStatus.ERROR;
        }
    }

    /**
     * The stream's mime type, size and codec config data (SPS and PPS, or VPS+SPS and PPS).
     */
    public static class VideoFormat {
        final String mimeType;
        final int width;
        final int height;
        /**
         * This is a raw list, so nothing checks the element type until createVideoFormat.
         */
        final List csds;

        public VideoFormat(String mimeType, int width, int height, List csds) {
            this.mimeType = mimeType;
            this.width = width;
            this.height = height;
            this.csds = csds;
        }
    }
}
