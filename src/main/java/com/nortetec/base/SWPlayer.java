package com.nortetec.base;

/**
 * Listener types for player errors, video size and hard-decode errors.
 */
public abstract class SWPlayer {
    /**
     * 播放器错误/信息监听器
     */
    public interface OnPlayerErrorListener {
        /**
         * 播放器或者解码器出现了错误会回调此接口
         * @param player 回调错误播放器
         * @param code 错误码
         * @param message 错误信息
         */
        void onPlayError(SWPlayer player, int code, String message);
    }

    /**
     * 视频尺寸变化监听器
     */
    public interface OnVideoSizeChangedListener {
        /**
         * width and height are the new video size in pixels.
         */
        void onVideoSizeChanged(SWPlayer player, int width, int height);
        void onRenderedFirstFrame(SWPlayer player, int width, int height);
        /**
         * direction is passed through unchanged.
         */
        void onScreenRotation(SWPlayer player, int direction);
    }

    /**
     * 硬解码错误监听器
     */
    public interface OnHardDecodeErrorListener {
        /**
         * 硬解码出错会推送onHardDecodeError断开错误
         * @param code 断开时的错误码
         * @param message 错误消息
         */
        void onHardDecodeError(int code, String message);
    }
}
