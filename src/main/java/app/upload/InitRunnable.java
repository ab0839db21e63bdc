/*
 * Runs one of three static tasks chosen by kind: 0 shows the Baidu SDK load error, 1 runs
 * CheckH265's decode check, and any other value processes the log queue.
 */
package app.upload;

import com.vallenix.cloudphone.helper.mAppData;
import com.nortetec.base.check265.CheckH265;

import net.LogUtils;

public final class InitRunnable implements Runnable {
    public final int kind;
    
    public InitRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                mAppData.showBaiduSdkLoadError();
                break;
            case 1:
                CheckH265.runDecodeCheck();
                break;
            default:
                LogUtils.processLogQueue();
                break;
        }
    }
}
