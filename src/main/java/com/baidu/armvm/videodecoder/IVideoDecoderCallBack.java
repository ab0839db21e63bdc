/*
 * Callbacks AVideoDecoder makes for errors, the first frame, per-frame decode time, the chosen
 * codec name and output format changes.
 */
package com.baidu.armvm.videodecoder;

import android.media.MediaFormat;

/**
 * 视频解码外部回调接口
 */
public  interface IVideoDecoderCallBack {
    void onError(int errorCode,Exception error);
    void onFirstFrame(int width, int height);
    void collectDecodeTime(int decodeTime);
    void onDecodeName(String name);
    void onFrameChanged(MediaFormat newFormat);
}
