package com.smart.videorender.size;

/**
 * The size of the last video frame and of the view showing it, shared by the WebRTC view and its
 * touch mapping.
 */
public class FrameSizeHolder {
    /**
     * One shared instance for the view and its touch mapping.
     */
    private static final FrameSizeHolder instance = new FrameSizeHolder();
    /**
     * Each field is volatile on its own; a reader between the two writes of a setter can see a new
     * width with an old height.
     */
    private volatile int frameWidth;
    private volatile int frameHeight;
    private volatile int viewWidth;
    private volatile int viewHeight;

    public static FrameSizeHolder getInstance() {
        return instance;
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }
}
