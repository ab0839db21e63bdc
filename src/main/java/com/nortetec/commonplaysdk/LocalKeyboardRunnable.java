/*
 * Runs when BgsSdk.showLocalKeyboard posts it, turning the view's local input on or off to match
 * the captured flag and logging any exception.
 */
package com.nortetec.commonplaysdk;

import com.baidu.armvm.log.SWLog;

class LocalKeyboardRunnable implements Runnable {
    final BgsSdk sdk;
    private final boolean visible;

    public LocalKeyboardRunnable(BgsSdk bgsSdk, boolean isVisible) {
        sdk = bgsSdk;
        visible = isVisible;
    }

    @Override
    public void run() {
        try {
            // The view is read at run time, so a view set by a later init is the one changed, and
            // a null view is skipped.
            if (BgsSdk.getSdkView(sdk) != null) {
                BgsSdk.getSdkView(sdk).setLocalInputActive(visible);
            }
        } catch (Exception e) {
            SWLog.ex("showLocalKeyboard inner", e);
        }
    }
}
