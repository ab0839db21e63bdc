/*
 * Posted to the SDK view by SdkDataSourceListener. When run, it turns on local input of the view
 * of the listener's sdk, skips a null view, and logs any exception instead of letting it leave
 * run.
 */
package com.nortetec.coresdk;

import com.baidu.armvm.log.SWLog;

class LocalInputRunnable implements Runnable {

    private final SdkDataSourceListener listener;

    public LocalInputRunnable(SdkDataSourceListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (listener.sdk.getMCISdkView() != null) {
                listener.sdk.getMCISdkView().setLocalInputActive(true);
            }
        } catch (Exception e) {
            SWLog.ex("onRemoteEditModeActive inner", e);
        }
    }

}
