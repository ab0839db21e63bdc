/*
 * Counts down a foreground or background timeout for an SWDataSource. When the countdown expires,
 * it stops the source and tells the listener about the timeout. onTick only logs.
 */
package com.nortetec.play;

import android.os.CountDownTimer;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.state.CommonStates;

final class MyCountDownTimer extends CountDownTimer {

    final SWDataSource dataSource;
    private int mType;

    public MyCountDownTimer(SWDataSource dataSource, int type, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dataSource = dataSource;
        this.mType = type;
    }

    @Override
    public void onFinish() {
        long milliSecond;
        try{
            // Without a listener, the timer expires silently and the source is not stopped.
            if (dataSource.mListener == null) {
                return;
            }

            // Reports the configured timeout for this timer type. The background type uses the
            // background value and any other type uses the foreground value.
            milliSecond = dataSource.mForeGroundTimeOut;
            if (mType == DataSource.TYPE_BACKGROUND) {
                milliSecond = dataSource.mBackgroundTimeOut;
            }
            SWLog.d(14, "MyCountDownTimer onFinish mType: " + mType + ", milliSecond: " + milliSecond);
            // The source is stopped before the error state is checked, so it stops even when no
            // timeout is reported.
            dataSource.stop();

            CommonStates commonStates = dataSource.commonStates;
            // The timer type is stored as the error code, and onTimeOut is called, only while
            // commonStates reports that no error code has been reported yet.
            if (commonStates != null && !commonStates.isReportErrCode()) {
                dataSource.commonStates.setErrCode(mType);
                dataSource.mListener.onTimeOut(mType, milliSecond);
            }
        }catch (Exception e){
            SWLog.ex("SWDataSourcer-j",e);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        SWLog.d(14, "MyCountDownTimer onTick mType: " + mType + ", millisUntilFinished: " + millisUntilFinished);
    }
}
