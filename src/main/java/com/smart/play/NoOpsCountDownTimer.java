package com.smart.play;

import android.os.CountDownTimer;

import com.smart.log.YSLog;

/**
 * Counts down one no-ops timeout with 1 s ticks; its type is TYPE_BACKGROUND or TYPE_FOREGROUND.
 */
final class NoOpsCountDownTimer extends CountDownTimer {
    private int timeoutType;
    final YSDataSource source;

    public NoOpsCountDownTimer(YSDataSource ysDs,int typeVal,long waitMillis, long intervalMillis) {
        super(waitMillis, intervalMillis);
        source = ysDs;
        timeoutType = typeVal;
    }

    @Override
    public void onFinish() {
        // The source is stopped only when a listener is set. The listener is told only when the
        // session has not already exited.
        if (source.mListener != null) {
            long milliSecond = source.mForeGroundTimeOut;
            // The duration reported is the background timeout for TYPE_BACKGROUND and the
            // foreground timeout otherwise.
            if (timeoutType == DataSource.TYPE_BACKGROUND) {
                milliSecond = source.mBackgroundTimeOut;
            }

            YSLog.d(14, "MyCountDownTimer onFinish mType: " + timeoutType + ", milliSecond: " + milliSecond);
            source.stop();
            if (source.commonStates != null && !source.commonStates.exited) {
                source.commonStates.setStopReason(timeoutType);
                source.mListener.onNoOpsTimeout(timeoutType, milliSecond);
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        YSLog.d(14, "MyCountDownTimer onTick mType: " + timeoutType + ", millisUntilFinished: " + millisUntilFinished);
    }

}
