/*
 * Runs a remote cloud-phone session through CloudPhoneSdk for ControlActivity, serving both as the
 * CloudInterface the activity calls and as the SdkCallback the SDK reports to. init must run
 * first, because it creates the loading dialog and the SDK. startVideo shows the loading dialog,
 * builds size, bitrate and fps from the chosen quality level, and calls initPhone; onInitSuccess
 * then starts the phone using the device's control tokens. The callbacks hide the loading dialog
 * and show toast messages, pass delay readings to the activity, and, after a disconnect or an
 * undersized first frame, ask the activity to restart control, limited by static counters shared
 * by all instances.
 */
package com.vallenix.cloudphone.entity;

import net.AppGlobals;
import net.Loading;
import net.LogUtils;
import ui.LoadingDialog;

import android.content.ClipData;
import android.content.res.Configuration;
import android.util.Pair;
import android.view.View;

import com.vallenix.cloudphone.ControlActivity;
import com.vallenix.cloudphone.helper.mAppData;
import com.smart.sdk.CloudPhoneSdk;
import com.smart.sdk.SdkCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import views.LoadingFactory;

public class CloudLingYi extends SdkCallback implements CloudInterface {
    private ControlActivity activity;
    private CloudPhoneSdk cloudPhoneSdk;
    private Device device;
    private Loading loading;
    private int qualitySelect;
    private final int displayMode;
    /**
     * Throttles onInfo. It is reset to 0 on connect so the first info after connecting always
     * passes.
     */
    private long lastUpdateTime = 0;
    /**
     * Static, so the reconnect limit holds across every instance, including ones recreated by
     * restartControl.
     */
    private static int initCount = 0;
    private static long lastInitTime = 0;
    private HashMap backServer = new HashMap();
    /**
     * Base size in portrait; width and height are swapped when the screen is landscape.
     */
    private static final Pair<Integer, Integer> sourceVideoSize = new Pair<>(720, 1280);
    // scale percent, bitrate, fps
    private static final int[][] qualityLevels = {new int[]{100, 8192, 30}, new int[]{80, 4096, 30}, new int[]{50, 2048, 20}};

    // Allows at most two reconnects within two minutes
    private boolean isNeedLimitInit() {
        long time = System.currentTimeMillis();
        // The window runs from the last permitted attempt. Two calls within 120 s return false and
        // raise the count to 2; a third returns true and does not move lastInitTime, so attempts
        // resume only 120 s after the second one.
        if (time - CloudLingYi.lastInitTime > 120000) {
            CloudLingYi.initCount = 0;
        }
        if (CloudLingYi.initCount >= 2) {
            return true;
        }
        CloudLingYi.initCount++;
        CloudLingYi.lastInitTime = time;
        return false;
    }

    private boolean isPortrait() {
        return this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public CloudLingYi(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void init(ControlActivity controlActivity) {
        this.activity = controlActivity;
        this.loading = LoadingFactory.create(controlActivity);
        this.cloudPhoneSdk = new CloudPhoneSdk(controlActivity);
    }

    @Override
    public HashMap getBackServer() {
        // Lazily fills the map with a single default entry, so it is never empty when returned.
        if (this.backServer.isEmpty()) {
            this.backServer.put("自动", true);
        }
        return this.backServer;
    }

    @Override
    public void setBackServer(String line) {
    }

    @Override
    public void startVideo(View sdkView, Device device, int qualitySelect, boolean audio) {
        ((LoadingDialog) this.loading).setVisible(true);
        // Fallback that hides the loading dialog after 5 s even if no first-frame or failure
        // callback arrives.
        sdkView.postDelayed(() -> hideLoadingOnTimeout(), 5000L);
        this.device = device;
        this.qualitySelect = qualitySelect;
        HashMap map = new HashMap();
        map.put("sdkView", sdkView);
        // The same user ID is sent under both the "userId" and "uid" keys.
        map.put("userId", device.userId);
        map.put("uid", device.userId);
        // qualitySelect must be 0 to 2, or this indexing throws. For example, level 2 in landscape
        // swaps to 1280×720 and requests 640×360 at 2048 bitrate and 20 fps.
        int[] level = qualityLevels[qualitySelect];
        Pair<Integer, Integer> pair = sourceVideoSize;
        if (!isPortrait()) {
            pair = new Pair<>(pair.second, pair.first);
        }
        map.put("width", pair.first * level[0] / 100);
        map.put("height", pair.second * level[0] / 100);
        map.put("bitrate", level[1]);
        map.put("fps", level[2]);
        map.put("sdkCallback", this);
        map.put("instanceNo", device.deviceId);
        // Display modes 3 and 4 ask the SDK not to rotate the screen.
        map.put("notScreenRotation", this.displayMode == 3 || this.displayMode == 4);
        this.cloudPhoneSdk.initPhone(map);
    }

    @Override
    public Pair<Integer, Integer> getVideoSize() {
        return sourceVideoSize;
    }

    @Override
    public void stopVideo() {
        this.cloudPhoneSdk.stop();
    }

    @Override
    public void pauseVideo() {
        this.cloudPhoneSdk.pause();
    }

    @Override
    public void resumeVideo() {
        this.cloudPhoneSdk.resume();
    }

    @Override
    public void inputBack() {
        this.cloudPhoneSdk.back();
    }

    @Override
    public void inputHome() {
        this.cloudPhoneSdk.home();
    }

    @Override
    public void inputSwitch() {
        this.cloudPhoneSdk.menu();
    }

    @Override
    public void volumeUp() {
        this.cloudPhoneSdk.volumeUp();
    }

    @Override
    public void volumeDown() {
        this.cloudPhoneSdk.volumeDown();
    }

    @Override
    public void setAudio(boolean enabled) {
        if (!enabled) {
            this.cloudPhoneSdk.volumeOff();
        } else {
            this.cloudPhoneSdk.volumeOn();
        }
    }

    @Override
    public void setKeyboardMode(boolean enabled) {
    }

    @Override
    public void inputString(String text) {
        this.cloudPhoneSdk.sendString(text);
    }

    @Override
    public void sendGyroSensorData(float[] values) {
    }

    @Override
    public void sendAccelerometerGravityData(float[] values) {
    }

    @Override
    public void sendAccelerometerSensorData(float[] values) {
    }

    @Override
    public void onInitSuccess() {
        // Depends on device having been set by startVideo before the SDK reports init success.
        this.cloudPhoneSdk.startPhone(this.device.controlToken, this.device.controlTokenKey);
    }

    @Override
    public void onInitFail(int code, String message) {
        ((LoadingDialog) this.loading).setVisible(false);
        LogUtils.logToast("CloudLingYi", "初始化设备失败", true);
    }

    @Override
    public void onConnectSuccess() {
        LogUtils.logToast("CloudLingYi", "连接成功", false);
        this.lastUpdateTime = 0;
    }

    @Override
    public void onConnectFail(int code, String message) {
        ((LoadingDialog) this.loading).setVisible(false);
        LogUtils.logToast("CloudLingYi", "设备连接失败", true);
    }

    @Override
    public void onDisconnect(int code) {
        ((LoadingDialog) this.loading).setVisible(false);
        // The loading dialog is hidden before the base class handles the disconnect.
        super.onDisconnect(code);
        LogUtils.logToast("CloudLingYi", "连接断开," + code, false);
        // One specific code only shows a message and does not reconnect. Any other code restarts
        // control, unless the limiter refuses, in which case it returns after the first toast.
        if (code != 196613) {
            if (isNeedLimitInit()) {
                return;
            }
            LogUtils.logToast("CloudLingYi", "连接断开，正在重连", true);
            // The retry flag is set first, so it is already true when restartControl runs.
            ControlActivity.isRetry = true;
            this.activity.restartControl();
            return;
        }
        LogUtils.logToast("CloudLingYi", "多账户登录，本端已断开", true);
    }

    @Override
    public void onAccessKeyExp(int code, String message) {
        ((LoadingDialog) this.loading).setVisible(false);
        LogUtils.logToast("CloudLingYi", "设备连接授权失败或过期", true);
    }

    @Override
    public void onFirstFrame(int width, int height) {
        ((LoadingDialog) this.loading).setVisible(false);
        super.onFirstFrame(width, height);
        int[] level = qualityLevels[this.qualitySelect];
        Pair<Integer, Integer> pair = sourceVideoSize;
        if (!isPortrait()) {
            pair = new Pair<>(pair.second, pair.first);
        }
        // Uses the same calculation as startVideo. At level 1 in portrait the expected size is
        // 576×1024; a 480×854 frame gives 1334 − 1600 = −266, below −200, so it reconnects. The
        // limiter is checked second, so an attempt is only counted when the size is off.
        int expectedWidth = pair.first * level[0] / 100;
        int expectedHeight = pair.second * level[0] / 100;
        // Reconnect when the received frame is noticeably smaller than requested
        if ((width + height) - expectedWidth - expectedHeight < -200 && !isNeedLimitInit()) {
            LogUtils.logToast("CloudLingYi", "视频大小不符，重置连接" + width + ":" + height + "," + expectedWidth + ":" + expectedHeight, false);
            this.activity.restartControl();
            return;
        }
        LogUtils.logToast("CloudLingYi", "渲染第一帧", false);
        // Camera and microphone are opened only after the first frame passes the size check.
        this.cloudPhoneSdk.openCamera();
        this.cloudPhoneSdk.openMic();
    }

    @Override
    public void onInfo(String info) {
        long currentTime = System.currentTimeMillis();
        // Allows at most one delay update every 1500 ms; the parsing runs later on the UI handler.
        if (currentTime - this.lastUpdateTime > 1500) {
            this.lastUpdateTime = currentTime;
            AppGlobals.uiHandler.post(() -> applyDelayInfo(info));
        }
        super.onInfo(info);
    }

    private void applyDelayInfo(String info) {
        try {
            // Expects JSON with a delayTime field. Malformed input or a missing key throws
            // JSONException, which is dropped, and non-positive delays are ignored.
            int delay = new JSONObject(info).getInt("delayTime");
            if (delay <= 0) {
                return;
            }
            this.activity.updateDelay(delay);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onOutCopy(String text) {
        super.onOutCopy(text);
        // Copies remote text to the local clipboard only when the remote-clipboard setting is on;
        // the base class is notified first either way.
        if (mAppData.setting.getRemoteCliboard()) {
            AppGlobals.clipboardManager.setPrimaryClip(ClipData.newPlainText("text/plain", text));
        }
    }

    @Override
    public void onStop() {
        ((LoadingDialog) this.loading).setVisible(false);
    }

    private void hideLoadingOnTimeout() {
        ((LoadingDialog) this.loading).setVisible(false);
    }
}
