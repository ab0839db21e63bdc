/*
 * Loads the saved settings once at app start and publishes them as static fields: the user token,
 * the channel and each server endpoint, built by appending a fixed path to the saved server
 * address. mInit must run before any of these fields is read; until then the urls are null and the
 * token and channel are empty. It also points both play SDKs at that same server and starts the
 * play SDK's preload.
 */
package com.vallenix.cloudphone.helper;

import android.app.Application;
import android.content.pm.PackageManager;

import app.upload.InitRunnable;
import app.upload.PreLoadForwarder;

import com.nortetec.commonplaysdk.BgsSdk;
import com.smart.sdk.BaseSdk;

import java.util.HashMap;

import net.AppGlobals;
import net.LogUtils;

/**
 * The app's data: its settings and what is read from them.
 */
public class mAppData {
    public static PackageManager packageManager;
    public static Setting setting;
    /**
     * Read once by mInit; Setting.setUserToken on its own does not change this copy.
     */
    public static String userToken = "";
    public static String channelName = "";
    public static String urlHomePage;
    public static String urlPrivacy;
    public static String urlAgreement;
    public static String urlSoftwareInfo;
    public static String urlUploadToken;
    public static String urlUploadToMobile;
    public static String urlTaskStatus;
    public static String urlReboot;
    public static String urlScreenshot;
    public static String urlScreenshotStatus;

    public static void mInit(Application application) {
        packageManager = application.getPackageManager();
        setting = new Setting(application);
        userToken = setting.getUserToken();
        channelName = setting.getChannel();
        String server = setting.getServerUrl();
        urlHomePage = server + "/";
        urlPrivacy = server + "/privacy.html";
        urlAgreement = server + "/agreement.html";
        urlSoftwareInfo = server + "/api/software/info";
        urlUploadToken = server + "/api/upload/token";
        urlUploadToMobile = server + "/api/upload/push";
        urlTaskStatus = server + "/api/upload/status";
        urlReboot = server + "/api/phone/reboot";
        urlScreenshot = server + "/api/phone/screenshot";
        urlScreenshotStatus = server + "/api/phone/screenshot/status";
        // CloudPhoneSdk's connect requests go to the same platform.
        BaseSdk.sDebugConnectDeviceUrl = server;
        // So do BgsSdk's; its preload at start reports through PreLoadForwarder.
        BgsSdk.sDebugConnectDeviceUrl = server;
        // Preload options are passed by key; only the listener is given here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("preLoadListener", new PreLoadForwarder());
        BgsSdk.preLoad(application, params);
    }

    /** The play SDK's preload result; an error is shown to the user. */
    public static void onBaiduPreLoadResult(int err, String info) {
        // Every result is logged without a toast, whether it succeeded or not.
        LogUtils.logToast("mAppData", "BgsSdk preLoad " + err + ": " + info, false);
        // Zero counts as success; any other value posts InitRunnable(0) to the main thread.
        if (err != 0) {
            AppGlobals.uiHandler.post(new InitRunnable(0));
        }
    }

    /**
     * Logs the load error and also shows it as a toast asking the user to restart the app;
     * PreLoadTest waits for this exact text.
     */
    public static void showBaiduSdkLoadError() {
        LogUtils.logToast("mAppData", "云手机组件加载失败，请重启应用", true);
    }
}
