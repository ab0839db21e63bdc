package com.baidu.armvm.av.camera2;

/**
 * Parameters of camera capture. isFacingFront is true unless the front sensor is asked for (see
 * HandlerAV).
 */
public class Camera2ParamsBean {
    /**
     * With the defaults, capture is 640x480 at 30 frames per second.
     */
    public int width = 640;
    public int height = 480;
    public int fps = 30;
    public int bitrate = 2048;
    public int iFrameInterval = 1;
    public long repeatPreviousFrameAfter;
    public boolean isFacingFront = true;
    public boolean isSaveVideoData;
}
