package com.vallenix.cloudphone.helper;

import android.app.Application;
import android.content.pm.PackageManager;

import com.smart.sdk.BaseSdk;

/**
 * The app's data: its settings and what is read from them.
 */
public class mAppData {
    public static PackageManager packageManager;
    public static Setting setting;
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
    }
}
