/*
 * Plays a phone through CloudLingYi against a local CloudServer on which SmartPlayServer acts as
 * the platform, recording each input it receives in platform.received. Screen replaces the control
 * activity's delay display and restart with fields the tests read. setUp starts the server,
 * registers phone1 with token1 and key1, builds the screen and moves the static lastInitTime out
 * of the reconnect window; open then builds a Device for phone1 with the given key and starts
 * video on a new SdkView. Progress is read from ShadowLog messages under the CloudLingYi tag,
 * which add up over a test, so later waits count higher.
 */
package com.vallenix.cloudphone.entity;

import static com.vallenix.cloudphone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.smart.play.api.SdkView;
import com.vallenix.cloudphone.ControlActivity;
import com.vallenix.cloudphone.TestSupport;

import cloudserver.CloudServer;
import cloudserver.SmartPlayServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.AppGlobals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A cloud phone played through CloudLingYi and CloudPhoneSdk, as the control screen drives them. */
@RunWith(RobolectricTestRunner.class)
public class CloudLingYiTest {
    /** The control screen as CloudLingYi uses it, keeping the delay it shows and its restarts. */
    public static class Screen extends ControlActivity {
        /**
         * Last value passed to updateDelay; volatile because the waitFor polls read it while the
         * cloud writes it.
         */
        volatile int delay;
        final AtomicInteger restarts = new AtomicInteger();

        @Override
        public void updateDelay(int delay) {
            this.delay = delay;
        }

        @Override
        public void restartControl() {
            // Counts without calling super, so no real restart happens; the tests call open again
            // to play once more.
            restarts.incrementAndGet();
        }
    }

    private CloudServer server;
    private SmartPlayServer platform;
    private Screen screen;
    private CloudLingYi cloud;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        platform = SmartPlayServer.of(server);
        // open("key1") matches this key, and any other key is refused.
        platform.addPhone("phone1", "token1", "key1");
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The reconnect limit is shared by all instances: each test starts out of the last one's two minutes.
        Field lastInitTime = CloudLingYi.class.getDeclaredField("lastInitTime");
        lastInitTime.setAccessible(true);
        // 0 puts the last init at the epoch, far outside any two-minute window.
        lastInitTime.setLong(null, 0);
    }

    @After
    public void tearDown() {
        // A test that stopped its cloud sets the field to null, so stopVideo is not called twice.
        if (cloud != null) cloud.stopVideo();
        server.stop();
    }

    /**
     * Kept so playsAndControlsThePhone can lay the view out and send touches to its TCP view.
     */
    private SdkView sdkView;

    private CloudLingYi open(String controlTokenKey) throws Exception {
        Device device = new Device(new JSONObject().put("uuid", "user1").put("DeviceCode", "phone1")
                .put("ControlToken", "token1").put("ControlTokenKey", controlTokenKey).put("ManufacturerType", 1));
        CloudLingYi cloud = new CloudLingYi(0);
        cloud.init(screen);
        sdkView = new SdkView(screen);
        cloud.startVideo(sdkView, device, 0, true);
        return cloud;
    }

    private static long logged(String tag, String msg) {
        // Matches the whole message, and ShadowLog keeps every log of the test, so counts grow
        // with each open.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(msg)).count();
    }

    @Test
    public void playsAndControlsThePhone() throws Exception {
        cloud = open("key1");
        waitFor("first frame", () -> logged("CloudLingYi", "渲染第一帧") == 1);
        waitFor("audio", () -> !ShadowLog.getLogsForTag("AudioHandler").isEmpty());
        cloud.inputBack();
        cloud.inputHome();
        cloud.inputSwitch();
        cloud.volumeUp();
        cloud.volumeDown();
        cloud.setAudio(false);
        // The newline reaches the platform escaped, as a backslash and n in the TEXT entry.
        cloud.inputString("你好\nworld");
        cloud.pauseVideo();
        cloud.resumeVideo();
        // The view is 360x640 against a 720x1280 stream, so a touch at 90,160 maps to 90*720/360 =
        // 180 and 160*1280/640 = 320, the "TOUCH 0 1 180,320" entry; the up event is sent as
        // -1,-1.
        sdkView.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        sdkView.layout(0, 0, 360, 640);
        sdkView.getTcpView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 90, 160, 0));
        sdkView.getTcpView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 160, 0));
        // Puts text on the phone's clipboard; the wait below expects it on the app's clipboard.
        platform.copyOnPhone("phone1", "copied on the phone");
        // The quality chosen (level 0) is the stream asked for; touches are mapped onto the video's size.
        List<String> sent = List.of("STREAM 720 1280 30 8192", "TOUCH 0 1 180,320", "TOUCH 1 1 -1,-1", "KEY 1 158", "KEY 2 158", "KEY 1 172", "KEY 2 172", "KEY 1 139", "KEY 2 139",
                "KEY 1 115", "KEY 2 115", "KEY 1 114", "KEY 2 114", "TEXT 你好\\nworld", "AV 0", "AV 3");
        // containsAll ignores order and extra entries; delay > 0 shows at least one delay reached
        // the screen.
        waitFor("inputs, delay and copy-out", () -> platform.received.containsAll(sent) && screen.delay > 0
                && AppGlobals.clipboardManager.hasPrimaryClip()
                && "copied on the phone".contentEquals(AppGlobals.clipboardManager.getPrimaryClip().getItemAt(0).getText()));
        assertTrue(ShadowLog.getLogsForTag("AudioHandler").stream().anyMatch(log -> log.msg.endsWith("audio paused")));
        cloud.stopVideo();
        // Cleared so tearDown does not stop it again.
        cloud = null;
        // STOP reaches the platform after stopVideo returns, so it is waited for.
        waitFor("stop", () -> platform.received.contains("STOP"));
    }

    @Test
    public void reconnectsOnDisconnectWithinItsLimit() throws Exception {
        cloud = open("key1");
        waitFor("first frame", () -> logged("CloudLingYi", "渲染第一帧") == 1);
        // 1234 is an ordinary disconnect code, unlike the take-over code used below.
        platform.disconnect("phone1", 1234);
        // One disconnect reaches the callback twice (PlaySdkListener), taking both restarts allowed.
        waitFor("restart", () -> screen.restarts.get() == 2);
        // The restarted screen plays again; its disconnect within two minutes is not reconnected.
        cloud = open("key1");
        // This is the second first-frame log of the test, as counts grow over it.
        waitFor("first frame again", () -> logged("CloudLingYi", "渲染第一帧") == 2);
        platform.disconnect("phone1", 1234);
        // Two disconnects of two callbacks each give four logs of the disconnect message.
        waitFor("second disconnect", () -> logged("CloudLingYi", "连接断开,1234") >= 4);
        // Still 2: the restarts just made keep this disconnect inside the two minutes.
        assertEquals(2, screen.restarts.get());
        // Another login taking the phone over is never reconnected.
        cloud = open("key1");
        waitFor("first frame once more", () -> logged("CloudLingYi", "渲染第一帧") == 3);
        // 196613 is the take-over code; it is logged as such and never restarts.
        platform.disconnect("phone1", 196613);
        waitFor("taken over", () -> logged("CloudLingYi", "多账户登录，本端已断开") > 0);
        assertEquals(2, screen.restarts.get());
    }

    @Test
    public void failedConnectsAreReported() throws Exception {
        // The key differs from key1, so the platform refuses it, which is logged both as refused
        // authorization and as a failed connect.
        cloud = open("wrong key");
        waitFor("refused keys", () -> logged("CloudLingYi", "设备连接授权失败或过期") == 1
                && logged("CloudLingYi", "设备连接失败") == 1);
        cloud.stopVideo();
        // The platform now fails connects, so with the right key the second failure shows only as
        // a failed connect, not as refused authorization.
        platform.outOfService = true;
        cloud = open("key1");
        waitFor("server error", () -> logged("CloudLingYi", "设备连接失败") == 2);
        assertEquals(1, logged("CloudLingYi", "设备连接授权失败或过期"));
        // Neither failed connect restarts the screen.
        assertEquals(0, screen.restarts.get());
    }
}
