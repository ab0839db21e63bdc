package com.nortetec.base.so;

import android.app.Application;

import com.baidu.armvm.log.SWLog;
import com.nortetec.base.PlayInitListener;

/**
 * Loading the native libraries from the maker's download service (the "cloudLoadSo" preload
 * parameter). That service is not reachable from this build, so the check answers 10005 at once;
 * the libraries load from the app itself.
 */
public class HandlerNetworkRequest {
    private volatile boolean released;

    public void checkLib(String url, String appId, String appSk, Boolean use64BitSo, boolean isNeedSign, int soType,
                         Application application, PlayInitListener listener) {
        SWLog.e("HandlerNetworkRequest", "checkLib type " + soType + " from " + url + ": not available");
        if (!released && listener != null) {
            listener.initCallBack(10005, "errCode: -13, info: so download is not available");
        }
    }

    public void release() {
        released = true;
    }
}
