package com.vallenix.cloudphone.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.armvm.api.SdkView;
import com.vallenix.cloudphone.ControlActivity;
import com.vallenix.cloudphone.TestSupport;
import com.vallenix.cloudphone.helper.Setting;
import com.vallenix.cloudphone.helper.mAppData;
import com.nortetec.commonplaysdk.BgsSdk;
import com.nortetec.base.uplog.UploadUtils;

import cloudserver.BgsPlatform;
import cloudserver.CloudServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import net.AppGlobals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CloudBaidu as the control screen drives it, over BgsSdk, the mci stand-in and the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class CloudBaiduTest {
    private ControlActivity activity;
    private final int[] firstFrame = new int[2];
    private volatile int delay;
    private volatile int connectFail;
    private CloudBaidu cloud;

    @Before
    public void setUp() throws Exception {
        // The restart limit is shared by all instances; each test starts with a fresh window.
        Field count = CloudBaidu.class.getDeclaredField("initCount");
        count.setAccessible(true);
        count.setInt(null, 0);
        ControlActivity.isRetry = false;
        activity = Robolectric.buildActivity(ControlActivity.class).setup().get();
        cloud = new CloudBaidu(0) {
            @Override
            public void onRenderedFirstFrame(int width, int height) {
                firstFrame[0] = width;
                firstFrame[1] = height;
                super.onRenderedFirstFrame(width, height);
            }

            @Override
            public void onConnectFail(int code, String res) {
                connectFail = code;
                super.onConnectFail(code, res);
            }

            @Override
            public void onPlayInfo(String playInfo) {
                delay = UploadUtils.getNetDelay(playInfo);
                super.onPlayInfo(playInfo);
            }
        };
        cloud.init(activity);
    }

    @Test
    public void playsACloudPhone() throws Exception {
        BgsPlatform platform = BgsPlatform.of(TestSupport.startServer());
        SdkView view = new SdkView(activity);
        activity.setContentView(view);
        cloud.startVideo(view, device(), 1, true);
        TestSupport.waitFor("first frame", () -> firstFrame[0] > 0);
        // Quality 1 is 80 % of 720x1280 in portrait.
        assertEquals(576, firstFrame[0]);
        assertEquals(1024, firstFrame[1]);
        BgsPlatform.Session line = platform.sessions.get(0);
        assertEquals("default", line.line);
        TestSupport.waitFor("delay", () -> delay > 0);

        cloud.inputBack();
        cloud.inputHome();
        cloud.inputSwitch();
        cloud.volumeUp();
        cloud.volumeDown();
        cloud.inputString("云手机");
        cloud.setAudio(false);
        cloud.sendAccelerometerSensorData(new float[]{1, 2, 3});
        cloud.sendGyroSensorData(new float[]{4, 5, 6});
        cloud.sendAccelerometerGravityData(new float[]{7, 8, 9});
        cloud.setKeyboardMode(true);
        cloud.pauseVideo();
        cloud.resumeVideo();
        expect(line, "key 1 158", "key 2 158", "key 1 172", "key 2 172", "key 1 139", "key 2 139", "key 1 115",
                "key 2 115", "key 1 114", "key 2 114", "text " + hex("云手机\0"), "audio 0", "accelerometer 1 2 3",
                "gyro 4 5 6", "gravity 7 8 9", "remoteKeyboard 0", "avTrans 0", "avTrans 3");

        line.send("clip " + "来自云手机");
        TestSupport.waitFor("clipboard", () -> AppGlobals.clipboardManager.hasPrimaryClip()
                && "来自云手机".contentEquals(AppGlobals.clipboardManager.getPrimaryClip().getItemAt(0).getText()));

        HashMap<String, Boolean> lines = cloud.getBackServer();
        assertEquals("[自动, 联通, 电信, 移动]", lines.keySet().toString());
        assertTrue(lines.get("自动"));
        cloud.setBackServer("联通");
        TestSupport.waitFor("the cu line", () -> platform.sessions.size() == 2);
        BgsPlatform.Session cuLine = platform.sessions.get(1);
        assertEquals("cuLine", cuLine.line);
        TestSupport.waitFor("old line closed", () -> line.closed);

        cuLine.kick(196628);
        TestSupport.waitFor("restart", () -> ControlActivity.isRetry);

        cloud.stopVideo();
        TestSupport.waitFor("stopped", () -> cuLine.closed);
    }

    @Test
    public void restartsAtMostTwiceInTwoMinutes() {
        cloud.onDisconnected(196613);
        assertFalse("another login took over", ControlActivity.isRetry);
        for (int i = 0; i < 2; i++) {
            cloud.onDisconnected(65539);
            assertTrue(ControlActivity.isRetry);
            ControlActivity.isRetry = false;
        }
        cloud.onDisconnected(65539);
        assertFalse(ControlActivity.isRetry);
    }

    @Test
    public void givesUpConnectingAfterThreeAttempts() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        new Setting(activity).setServerUrl("http://127.0.0.1:" + closedPort);
        mAppData.mInit(activity.getApplication());
        SdkView view = new SdkView(activity);
        cloud.startVideo(view, device(), 0, true);
        TestSupport.waitFor("connect failure", () -> connectFail != 0);
        assertEquals(330201, connectFail);
        Field sdk = CloudBaidu.class.getDeclaredField("bgsSdk");
        sdk.setAccessible(true);
        assertEquals(3, BgsSdk.getConnectCount((BgsSdk) sdk.get(cloud)));
    }

    private static Device device() throws Exception {
        return new Device(new JSONObject().put("uuid", "user-1").put("DeviceCode", "D1")
                .put("ControlToken", "0123456789abcdef0123456789abcdefM42"));
    }

    private static String hex(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    /** Waits until the line has received these lines, in this order. */
    private static void expect(BgsPlatform.Session line, String... lines) {
        TestSupport.waitFor(String.join(", ", lines), () -> {
            int at = 0;
            for (String received : line.received) {
                if (at < lines.length && received.equals(lines[at])) {
                    at++;
                }
            }
            return at == lines.length;
        });
    }
}
