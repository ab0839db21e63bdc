/*
 * Completion callback for SDK initialisation that keeps every argument of the original
 * PlaySdkManager.init call so it can repeat it. A 10005 failure whose message contains "-11" is
 * retried with retryCount + 1 while fewer than three retries have run, and the listener is not
 * told. Any other outcome is final. Success runs SWRuntime init and sets PlaySdkManager.sIsInited,
 * failure uploads an error log, and both report to the listener and release networkRequest.
 */
package com.nortetec.play;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.armvm.log.SWLog;
import com.nortetec.base.PlayInitListener;
import com.nortetec.base.so.HandlerNetworkRequest;
import com.nortetec.base.uplog.StatisticsHelper;

class PlaySdkManagerInitCallback implements PlayInitListener {
    final Application application;
    final String soFile;
    final int logLevel;
    final Boolean writeLogToFile;
    final String logDir;
    final int retryCount;
    final Boolean using64BitDLib;
    final PlayInitListener listener;
    final String hostUrl;
    final String dc;
    final String sc;
    final boolean isNeedSign;
    final HandlerNetworkRequest networkRequest;

    public PlaySdkManagerInitCallback(Application application, String soFile, int logLevel, Boolean writeLogToFile,
                                      String logDir, int retryCount, Boolean using64BitDLib
        , PlayInitListener listener, String hostUrl, String dc, String sc, boolean isNeedSign, HandlerNetworkRequest networkRequest) {
        this.application = application;
        this.soFile = soFile;
        this.logLevel = logLevel;
        this.writeLogToFile = writeLogToFile;
        this.logDir = logDir;
        this.retryCount = retryCount;
        this.using64BitDLib = using64BitDLib;
        this.listener = listener;
        this.hostUrl = hostUrl;
        this.dc = dc;
        this.sc = sc;
        this.isNeedSign = isNeedSign;
        this.networkRequest = networkRequest;
    }

    @Override
    public void initCallBack(int resultCode, final String msg) {
        SWLog.e(15, "initCallBack resultCode: " + resultCode + ", msg: " + msg);
        // Runtime init runs before the final branch, so it is done by the time the listener hears
        // of success.
        if (resultCode == 0) {
            SWRuntime.getInstance().init(application, soFile, logLevel, writeLogToFile, logDir);
        }
        // Retry counts run 0, 1 and 2, so at most three retries follow the first attempt; a call
        // with retryCount 3 is final.
        if (resultCode == 10005
                && !TextUtils.isEmpty(msg)
                && msg.contains("-11")
                && retryCount < 3) {
            boolean using64Bitso = using64BitDLib;
            // A message naming a 64-bit library in place of a 32-bit one turns using64Bitso off
            // for the retry.
            if (msg.contains("64-bit instead of 32-bit")) {
                using64Bitso = false;
            }
            SWLog.e(15, "using64Bitso : " + using64Bitso);
            PlaySdkManager.init(application, soFile, logLevel, writeLogToFile, listener, hostUrl, dc, sc,
                    using64Bitso, logDir, retryCount + 1, isNeedSign);

        } else {
            if (resultCode != 0) {
                StatisticsHelper.upErrLog(10005, msg);
            } else {
                PlaySdkManager.sIsInited = true;
            }

            if (listener != null) {
                listener.initCallBack(resultCode, msg);
            }
            networkRequest.release();
        }
    }
}
