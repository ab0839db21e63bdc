/*
 * Relays the SDK view's local keyboard to the manager. Key codes go to sendKeyEvent with -1 as the
 * first argument, and changed text is sent as UTF-8 bytes.
 */
package com.nortetec.play;

import com.baidu.armvm.api.SdkView;
import com.baidu.armvm.log.BLog;
import com.baidu.armvm.log.SWLog;

import java.io.UnsupportedEncodingException;

class PlaySdkManagerViewCallback implements SdkView.SdkViewCallback {
    final PlaySdkManager manager;

    public PlaySdkManagerViewCallback(PlaySdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onKeyDown(int keyCode) {
        manager.sendKeyEvent(-1, keyCode);
    }

    @Override
    public void onTextChanged(String text) {
        try {
            BLog.d("local_keyboard", text);
            // UTF-8 is always supported, so the catch only satisfies the checked exception.
            manager.sendInputString(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            SWLog.ex("PlaySdkManager", e);
        }
    }
}
