/*
 * Thin CoreSdk subclass whose preLoad fills in one default option before delegating to CoreSdk.
 */
package com.nortetec.commonplaysdk;

import android.app.Activity;
import android.app.Application;

import com.nortetec.coresdk.CoreSdk;

import java.util.HashMap;

public class PlayMCISdkManagerV2 extends CoreSdk {

    public PlayMCISdkManagerV2(Activity act) {
        super(act);
    }

    /**
     * MCI Android 云平台SDK预加载接口
     *
     * @param application sdk运行环境
     * @param extendParams 扩展参数；未设置 autoCheckH265 时默认设为 true
     */
    public static void preLoad(Application application, HashMap extendParams){
        // A value the caller already set for autoCheckH265, even false, is kept; the caller's own
        // map is modified, and a null map is passed on unchanged.
        if (extendParams != null && !extendParams.containsKey("autoCheckH265")) {
            extendParams.put("autoCheckH265", true);
        }
        CoreSdk.preLoad(application, extendParams);
    }
}
