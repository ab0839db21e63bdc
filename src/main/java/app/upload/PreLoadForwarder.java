/*
 * Passes each preload result, error code and info text, unchanged to
 * mAppData.onBaiduPreLoadResult.
 */
package app.upload;

import com.vallenix.cloudphone.helper.mAppData;
import com.nortetec.commonplaysdk.PreLoadListener;

public final class PreLoadForwarder implements PreLoadListener {
    @Override
    public final void onLoad(int error, String info) {
        mAppData.onBaiduPreLoadResult(error, info);
    }
}
