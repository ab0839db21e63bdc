/*
 * Handles the two message kinds that YSViewDisplay posts to its event thread. A screen-rotation
 * message passes arg1 as the orientation to the rotation listener. The no-video watchdog checks
 * how much time has passed since mLastDecodeVideoTime against RenderTimer's timeout. Once the
 * timeout has expired and no video was received, it sets and reports error 60504001 and then tells
 * the rotation listener. While time remains, it reposts itself for exactly the remaining time.
 */
package com.smart.play;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.smart.base.report.ErrorReporter;
import com.smart.log.YSLog;

import com.baidu.armvm.util.HandlerUtils;

class DisplayEventHandler extends Handler {
    private YSViewDisplay displayRef;
    /**
     * YSViewDisplay's constructor passes itself as both arguments. display supplies the data
     * source and the handler used for reposting, and displayRef supplies the rotation listener.
     */
    final YSViewDisplay display;

    public DisplayEventHandler(YSViewDisplay display, YSViewDisplay displayRef, Looper looper) {
        super(looper);
        this.display = display;
        this.displayRef = displayRef;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case YSViewDisplay.YSDISPLAY_ON_SCREENROTATION: {
                if (displayRef.mOnScreenRotationChangedListener != null) {
                    displayRef.mOnScreenRotationChangedListener.onPhoneRotation(msg.arg1);
                }
            }
            break;
            case YSViewDisplay.YSDISPLAY_CHECK_NO_VIDEO: {
                long dur = System.currentTimeMillis() - YSViewDisplay.mLastDecodeVideoTime;
                long timeout = RenderTimer.getNoVideoTimeout();
                // Every condition must hold: the timeout is reached, the static listener is set, a
                // data source with common states exists and has not received video, and
                // RenderTimer is not skipping the check.
                if (dur >= timeout && YSViewDisplay.mYSDataSourceListener != null
                        && display.ysDataSource != null && display.ysDataSource.commonStates != null
                        && !display.ysDataSource.commonStates.videoReceived && !RenderTimer.isNoVideoCheckSkipped()) {
                    display.ysDataSource.commonStates.setErrorCode(60504001);    //一直没有流
                    YSLog.i("YSViewDisplay", "no video data timeout: " + timeout);
                    int debugLevel = 0;
                    if ((display.ysDataSource != null) && (display.ysDataSource.commonStates != null) && (display.ysDataSource.commonStates.settings != null)) {
                        debugLevel = display.ysDataSource.commonStates.settings.debugLevel;
                    }
                    // A debugLevel of 1 suppresses the error report, the internal onError and the
                    // status callback. The error code is still set and onNoVideoTimeout still
                    // fires.
                    if (debugLevel != 1) {
                        ErrorReporter.reportError(60504001);
                        if (display.ysDataSource != null && display.ysDataSource.internalListener != null) {
                            display.ysDataSource.internalListener.onError(60504001);
                        }
                        YSViewDisplay.mYSDataSourceListener.onStatusChanged(false, 60504001);
                    }
                    if (displayRef.mOnScreenRotationChangedListener != null) {
                        displayRef.mOnScreenRotationChangedListener.onNoVideoTimeout(60504001);
                    }
                } else if (timeout > dur && display.mEventHandler != null && !RenderTimer.isNoVideoCheckSkipped()) { //如果时间未到，在剩余时间后再检查一次
                    HandlerUtils.sendEmptyMessageDelayed(display.mEventHandler, YSViewDisplay.YSDISPLAY_CHECK_NO_VIDEO, timeout - dur);
                }
            }
            break;
        }
    }
}
