package com.nortetec.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import app.upload.PreLoadForwarder;

import com.nortetec.base.util.CommonUtils;
import com.nortetec.commonplaysdk.BgsSdk;
import com.vallenix.cloudphone.TestSupport;
import com.vallenix.cloudphone.helper.mAppData;

import cloudserver.BgsPlatform;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The play SDK's preload at the app's start: the native library, the H.265 check, the load error. */
@RunWith(RobolectricTestRunner.class)
public class PreLoadTest {

    @Test
    public void preloadsAtStartOrShowsTheLoadError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BgsPlatform platform = BgsPlatform.of(TestSupport.startServer());
        platform.h265Models.add(Build.MODEL);
        // A fresh process: the library is not loaded yet.
        PlaySdkManager.sIsInited = false;
        mAppData.mInit(app);
        TestSupport.waitFor("H.265 verdict", () -> CommonUtils.getEncodeType("keyEncodeType") == 10);
        assertTrue(PlaySdkManager.sIsInited);
        assertEquals(0, ShadowToast.shownToastCount());

        PlaySdkManager.sIsInited = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("cloudLoadSo", true);
        params.put("soFile", app.getFilesDir() + "/missing/libmci.so");
        params.put("preLoadListener", new PreLoadForwarder());
        BgsSdk.preLoad(app, params);
        TestSupport.waitFor("load error", () -> ShadowToast.showedCustomToast("云手机组件加载失败，请重启应用",
                com.vallenix.cloudphone.R.id.text));
    }
}
