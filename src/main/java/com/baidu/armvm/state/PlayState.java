/*
 * Tracks the lifecycle of one streaming session as separate tri-state fields (invalid, started,
 * ended) for boot, playback, shutdown, release, reconnect, pause and resume, plus an error code
 * and a first-frame flag. Each field is volatile, so a write from one thread is visible to others,
 * but the class never checks transitions and any value may be set in any order.
 */
package com.baidu.armvm.state;

public class PlayState {

    /**
     * These are the shared values for every state field below, and 0 is the default, so a fresh or
     * cleared object reads as invalid throughout.
     */
    public static final int STATE_INVALID = 0;
    public static final int STATE_START = 1;
    public static final int STATE_END = 2;

    private volatile int startedState= STATE_INVALID;//开机状态
    private volatile int playingState= STATE_INVALID;//开始播放(数据流开始解码并渲染)状态
    private volatile int stoppingState = STATE_INVALID;//关机状态
    private volatile int releaseState = STATE_INVALID;//容器销毁状态
    private volatile int reConnectingState = STATE_INVALID;//重连状态
    private volatile int pauseState = STATE_INVALID;//暂停状态
    private volatile int resumeState = STATE_INVALID;//重新开始状态
    /**
     * -1 means no error, which is also the value clear restores.
     */
    private volatile int errorCode = -1;
    private volatile boolean receiveFirstFrame;//获得第一帧

    public PlayState() {
    }

    /**
     * Resets the phase fields and errorCode for a new session, but leaves releaseState and
     * receiveFirstFrame untouched, so those carry over until they are set explicitly.
     */
    public void clear() {
        startedState = STATE_INVALID;
        playingState = STATE_INVALID;
        stoppingState = STATE_INVALID;
        reConnectingState = STATE_INVALID;
        pauseState = STATE_INVALID;
        resumeState = STATE_INVALID;
        errorCode = -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getPauseState() {
        return pauseState;
    }

    public int getPlayingState() {
        return playingState;
    }

    public int getReConnectingState() {
        return reConnectingState;
    }

    public int getReleaseState() {
        return releaseState;
    }

    public int getResumeState() {
        return resumeState;
    }

    public int getStartedState() {
        return startedState;
    }

    public int getStoppingState() {
        return stoppingState;
    }

    public boolean isReceiveFirstFrame() {
        return receiveFirstFrame;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setPauseState(int pauseState) {
        this.pauseState = pauseState;
    }

    public void setPlayingState(int playingState) {
        this.playingState = playingState;
    }

    public void setReConnectingState(int reConnectingState) {
        this.reConnectingState = reConnectingState;
    }

    public void setReceiveFirstFrame(boolean receiveFirstFrame) {
        this.receiveFirstFrame = receiveFirstFrame;
    }

    public void setReleaseState(int releaseState) {
        this.releaseState = releaseState;
    }

    public void setResumeState(int resumeState) {
        this.resumeState = resumeState;
    }

    public void setStartedState(int startedState) {
        this.startedState = startedState;
    }

    public void setStoppingState(int stoppingState) {
        this.stoppingState = stoppingState;
    }
}
