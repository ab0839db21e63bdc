/*
 * Turns the stream's status callbacks into single info lines under one log tag; nothing is stored
 * and nothing is passed on.
 */
package com.smart.play;

import com.smart.log.YSLog;

/**
 * Logs what the stream reports about itself: play result, webrtc offer and answer, microphone,
 * camera and screen state.
 */
class StreamObserver {
    private static final String TAG = "StreamObserver";

    void onPlayResult(int result, int vCodec, int bitrate, int fps, int width, int height, int aCodec, int sampleRate, int channel) {
        // The video and audio parts share one line, as in "video 1 1280x720 30fps 4096kbps, audio
        // 2 48000Hz 2ch".
        YSLog.i(TAG, "play result " + result + ": video " + vCodec + " " + width + "x" + height + " " + fps + "fps " + bitrate
                + "kbps, audio " + aCodec + " " + sampleRate + "Hz " + channel + "ch");
    }

    void onOfferResult(int result, String sdp) {
        // The sdp itself is not logged, only the result.
        YSLog.i(TAG, "offer result " + result);
    }

    void onAnswerResult(int result) {
        YSLog.i(TAG, "answer result " + result);
    }

    void onMicState(int type, int state, int sampleRate) {
        YSLog.i(TAG, "mic type " + type + " state " + state + " " + sampleRate + "Hz");
    }

    void onCameraState(int type, int state, int width, int height) {
        YSLog.i(TAG, "camera type " + type + " state " + state + " " + width + "x" + height);
    }

    void onScreenStatus(int rotation, int fps, int bitrate, int width, int height) {
        YSLog.i(TAG, "screen rotation " + rotation + " " + width + "x" + height + " " + fps + "fps " + bitrate + "kbps");
    }
}
