/*
 * Passes the native init result from CoreSdk.preLoad to the static preload listener, if one is
 * set. On code 0 it swaps msg for the first recorded preload parameter error, if there is one.
 */
package com.nortetec.coresdk;

import android.text.TextUtils;
import android.util.Log;

import com.nortetec.base.PlayInitListener;

class PreLoadInitCallback implements PlayInitListener {
    @Override
    public void initCallBack(int code, String msg) {
        Log.d("CoreSdk", "preLoad result code : " + code + ", msg : " + msg);
        if (CoreSdk.getPreLoadListener() != null) {
            if (code == 0) {
                if (!TextUtils.isEmpty(CoreSdk.getPreLoadMessage())) {
                    msg = CoreSdk.getPreLoadMessage();
                }
            }
            CoreSdk.getPreLoadListener().onLoad(code, msg);
        }
    }
}
