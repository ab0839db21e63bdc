/*
 * A Runnable that turns off local text input on the manager's SDK view when one is set. It logs
 * any exception from that call instead of throwing it.
 */
package com.nortetec.play;

import com.baidu.armvm.log.SWLog;

class PlaySdkManagerHideKeyboardTask implements Runnable {
    final PlaySdkManager manager;

    public PlaySdkManagerHideKeyboardTask(PlaySdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            if (manager.mSdkView != null) {
                manager.mSdkView.setLocalInputActive(false);
            }

        } catch (Exception e) {
            SWLog.ex("hideLocalKeyboard inner", e);
        }
    }
}
