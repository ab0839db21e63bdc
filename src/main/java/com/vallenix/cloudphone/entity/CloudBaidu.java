/*
 * Runs a remote phone session through BgsSdk for ControlActivity. init stores the activity and
 * creates the loading dialog and SDK; startVideo builds the stream parameters and calls initPhone.
 * The SDK then calls back here: onInitSuccess starts the phone with the device token, and
 * onRenderedFirstFrame checks the frame size. Keys, text, sensors, audio and line choice go to the
 * same SDK object, and restarts after a disconnect or a size mismatch share one rate limit.
 */
package com.vallenix.cloudphone.entity;

import android.content.ClipData;
import android.content.res.Configuration;
import android.util.Pair;
import android.view.View;

import ui.LoadingDialog;
import views.LoadingFactory;

import com.vallenix.cloudphone.ControlActivity;
import com.vallenix.cloudphone.helper.mAppData;
import com.nortetec.commonplaysdk.BgsSdk;
import com.nortetec.commonplaysdk.BgsSdkCallback;
import com.nortetec.play.PlaySdkManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import net.AppGlobals;
import net.LogUtils;
import net.Loading;

public class CloudBaidu extends BgsSdkCallback implements CloudInterface {
    // 源视频分辨率 720*1280
    private static final Pair<Integer, Integer> sourceVideoSize = new Pair<>(720, 1280);

    // 清晰度等级，依次为：比率，码率，帧率
    private static final int[][] qualityLevels = new int[][]{
            {100, 8192, 30},
            {80, 4096, 30},
            {50, 2048, 20}
    };

    /**
     * Created in init and used by the input, stream, sensor and line methods, so init has to run
     * before them.
     */
    private BgsSdk bgsSdk;
    /**
     * Maps each line label to whether it is selected; the LinkedHashMap keeps labels in the order
     * they were put, and getBackServer hands out this same map rather than a copy.
     */
    private final HashMap<String, Boolean> backServer = new LinkedHashMap<>();
    private Loading loading;

    /**
     * Time of the last delay update posted to the activity; resetting it to 0 lets the first
     * playInfo after a connect through at once.
     */
    private long lastUpdateTime = 0;
    private Device device;
    private int qualitySelect;
    private final int displayMode;
    private ControlActivity activity;

    private static int initCount = 0;
    private static long lastInitTime = 0;

    public CloudBaidu(int displayMode){
        this.displayMode = displayMode;
    }

    /**
     * The counters are static, so the limit is shared by every instance. A gap of over 120000 ms
     * since the last allowed call resets the count; calls one and two count up and return false,
     * and a third returns true without moving lastInitTime, so the window still runs from the
     * second call.
     */
    private boolean isNeedLimitInit() {
        long currentTime = System.currentTimeMillis();
        if(currentTime-lastInitTime>120*1000) initCount = 0;
        if(initCount>=2) return true;
        initCount++;
        lastInitTime = currentTime;
        return false;
    }

    private boolean isPortrait(){
        return activity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public HashMap<String, Boolean> getBackServer() {
        // With no line list from the server yet, a lone selected default label is put in, so
        // callers never get an empty map.
        if(backServer.isEmpty()) backServer.put("自动", true);
        return backServer;
    }

    @Override
    public Pair<Integer, Integer> getVideoSize() {
        return sourceVideoSize;
    }

    @Override
    public void init(ControlActivity activity) {
        this.activity = activity;
        loading = LoadingFactory.create(activity);
        bgsSdk = new BgsSdk(activity);
    }

    @Override
    public void inputBack() {
        inputKeyEvent(158);
    }

    @Override
    public void inputHome() {
        inputKeyEvent(172);
    }

    /**
     * Each key is sent as two SDK calls, with 0 and then 1 as the first argument; the Back, Home,
     * switch and volume methods differ only in the code they pass.
     */
    public void inputKeyEvent(int keyCode) {
        bgsSdk.sendKeyEvent(0, keyCode);
        bgsSdk.sendKeyEvent(1, keyCode);
    }

    @Override
    public void inputString(String text) {
        // The SDK gets the UTF-8 bytes plus a trailing zero byte: "ab" becomes 61 62 00, and an
        // empty string becomes the single byte 0.
        byte[] src = text.getBytes(StandardCharsets.UTF_8);
        byte[] res = new byte[src.length + 1];
        System.arraycopy(src, 0, res, 0, src.length);
        res[src.length] = 0;
        bgsSdk.sendInputString(res);
    }

    @Override
    public void inputSwitch() {
        inputKeyEvent(139);
    }

    @Override
    public void volumeDown() {
        inputKeyEvent(114);
    }

    @Override
    public void volumeUp() {
        inputKeyEvent(115);
    }

    @Override
    public void onBackupServer(String res) {
        super.onBackupServer(res);
        try {
            JSONObject data = new JSONObject(res);
            // The map is cleared only after the JSON parses, then refilled with the lines present;
            // {"default":1,"cuLine":0} leaves the default label selected and the cuLine label
            // unselected, and an absent key drops that line.
            backServer.clear();
            if (data.has("default")) backServer.put("自动", data.getInt("default") == 1);
            if (data.has("cuLine")) backServer.put("联通", data.getInt("cuLine") == 1);
            if (data.has("ctLine")) backServer.put("电信", data.getInt("ctLine") == 1);
            if (data.has("cmccLine")) backServer.put("移动", data.getInt("cmccLine") == 1);
        } catch (Exception e) {
            LogUtils.logToast("CloudBaidu", e.toString(), false);
        }
    }

    @Override
    public void onConnectFail(int code, String msg) {
        ((LoadingDialog) loading).setVisible(false);
        LogUtils.logToast("CloudBaidu", "设备连接失败", true);
    }

    @Override
    public void onConnectSuccess() {
        LogUtils.logToast("CloudBaidu", "连接成功", false);
        lastUpdateTime = 0;
    }

    @Override
    public void onDisconnected(int code) {
        ((LoadingDialog) loading).setVisible(false);
        super.onDisconnected(code);
        LogUtils.logToast("CloudBaidu", "连接断开," + code, false);
        // Code 196613 only shows its message; any other code reconnects through restartControl
        // unless isNeedLimitInit reports the limit reached, in which case it returns after the
        // first toast.
        if(code==196613) LogUtils.logToast("CloudBaidu", "多账户登录，本端已断开", true);
        else {
            if (this.isNeedLimitInit()) return;
            LogUtils.logToast("CloudBaidu", "连接断开，正在重连", true);
            ControlActivity.isRetry = true;
            activity.restartControl();
        }
    }

    @Override
    public void onInitFail(int code, String msg) {
        ((LoadingDialog) loading).setVisible(false);
        LogUtils.logToast("CloudBaidu", "初始化设备失败", true);
    }

    @Override
    public void onInitSuccess() {
        // device is set by startVideo, which must run before the SDK reports init success.
        bgsSdk.startPhone(device.controlToken);
    }

    @Override
    public void onOutputClipper(String clip) {
        super.onOutputClipper(clip);
        if (mAppData.setting.getRemoteCliboard()) {
            AppGlobals.clipboardManager.setPrimaryClip(ClipData.newPlainText("text/plain", clip));
        }
    }

    @Override
    public void onPlayInfo(String playInfo) {
        long currentTime = System.currentTimeMillis();
        // 每1.5s
        if (currentTime - lastUpdateTime > 1500) {
            lastUpdateTime = currentTime;
            AppGlobals.uiHandler.post(() -> {
                try {
                    int delayTime = new JSONObject(playInfo).getInt("delayTime");
                    if (delayTime <= 0) return;
                    activity.updateDelay(delayTime);
                } catch (JSONException ignored) {
                }
            });
        }
        super.onPlayInfo(playInfo);
    }

    @Override
    public void onRenderedFirstFrame(int width, int height) {
        ((LoadingDialog) loading).setVisible(false);
        super.onRenderedFirstFrame(width, height);
        int[] quality = qualityLevels[qualitySelect];
        Pair<Integer, Integer> videoSize = isPortrait()?sourceVideoSize:new Pair<>(sourceVideoSize.second, sourceVideoSize.first);
        int realWidth = videoSize.first * quality[0] / 100;
        int realHeight = videoSize.second * quality[0] / 100;
        // Example: portrait at level 1 expects 576x1024, a sum of 1600; a 480x854 frame sums 1334,
        // 266 short, so the session restarts. The limit check runs only on a mismatch, and once
        // the limit is hit the frame is accepted and keyboard mode applied.
        if (width + height - realWidth - realHeight < -200 && !isNeedLimitInit()) {
            LogUtils.logToast("CloudBaidu", "视频大小不符，重置连接" + width + ":" + height + "," + realWidth + ":" + realHeight, false);
            activity.restartControl();
        } else {
            LogUtils.logToast("CloudBaidu", "渲染第一帧", false);
            setKeyboardMode(mAppData.setting.getLocalInput());
        }
    }

    @Override
    public void onStopped() {
        ((LoadingDialog) loading).setVisible(false);
    }

    @Override
    public void pauseVideo() {
        ((LoadingDialog) loading).setVisible(false);
        bgsSdk.pause();
    }

    @Override
    public void resumeVideo() {
        ((LoadingDialog) loading).setVisible(false);
        bgsSdk.resume();
    }

    @Override
    public void sendAccelerometerGravityData(float[] gravity) {
        bgsSdk.sendSensorData(PlaySdkManager.SENSOR_TYPE_GRAVITY, gravity);
    }

    @Override
    public void sendAccelerometerSensorData(float[] acceleration) {
        bgsSdk.sendSensorData(PlaySdkManager.SENSOR_TYPE_ACCELEROMETER, acceleration);
    }

    @Override
    public void sendGyroSensorData(float[] gyro) {
        bgsSdk.sendSensorData(PlaySdkManager.SENSOR_TYPE_GYRO, gyro);
    }

    @Override
    public void setAudio(boolean audio) {
        bgsSdk.audioPauseOrResume(audio);
    }

    @Override
    public void setBackServer(String line) {
        // Every line is unselected first, then the chosen one is marked; an unknown label falls
        // through to the default label and mode "default", and a label the server never listed is
        // added to the map.
        for (String key : backServer.keySet()) backServer.put(key, false);
        String mode;
        switch (line) {
            case "联通":
                backServer.put("联通", true);
                mode = "cuLine";
                break;
            case "电信":
                backServer.put("电信", true);
                mode = "ctLine";
                break;
            case "移动":
                backServer.put("移动", true);
                mode = "cmccLine";
                break;
            default:
                backServer.put("自动", true);
                mode = "default";
        }
        bgsSdk.switchBackupServer(mode);
    }

    @Override
    public void setKeyboardMode(boolean localInput) {
        // The SDK flag is the inverse of local input: turning local input on turns the remote
        // keyboard off.
        bgsSdk.setRemoteKeyboardActive(!localInput);
    }

    @Override
    public void startVideo(View view, Device device, int qualitySelect, boolean audio) {
        ((LoadingDialog) loading).setVisible(true);
        // The loading dialog is hidden after 5 s even if no frame has arrived yet.
        view.postDelayed(() -> ((LoadingDialog) loading).setVisible(false), 5000);
        this.device = device;
        this.qualitySelect = qualitySelect;
        HashMap<String, Object> params = new HashMap<>();
        // 渲染用的视图
        params.put("sdkView", view);
        // 设备的userId
        params.put("uuid", device.userId);

        // qualitySelect indexes qualityLevels, so it must be 0 to 2; in landscape the source size
        // is swapped, so level 2 gives 640x360 at bitrate 2048 and 20 fps.
        int[] quality = qualityLevels[qualitySelect];
        Pair<Integer, Integer> videoSize = isPortrait()?sourceVideoSize:new Pair<>(sourceVideoSize.second, sourceVideoSize.first);
        params.put("width", videoSize.first * quality[0] / 100);
        params.put("height", videoSize.second * quality[0] / 100);
        params.put("bitrate", quality[1]);
        params.put("fps", quality[2]);
        // 是否播放声音
        params.put("isAudioPlay", mAppData.setting.getAudio());

        // 设备回调
        params.put("sdkCallback", this);
        // 是否自动切换软解和硬解
        params.put("autoSwitchDecodeMode", true);
        params.put("useSdkCollectVideo", true);
        // 约束视频默认方向
        params.put("defaultRotation", !isPortrait());
        params.put("useSdkCollectAudio", true);
        // 显示模式为3或4时不旋转屏幕
        params.put("notScreenRotation", displayMode == 3 || displayMode == 4);
        bgsSdk.initPhone(params);
    }

    @Override
    public void stopVideo() {
        ((LoadingDialog) loading).setVisible(false);
        bgsSdk.stopPhone();
    }
}
