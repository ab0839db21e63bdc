/*
 * Exercises CloudBaidu and the Baidu SDK classes it plays through, under Robolectric. The tests
 * cover how many disconnects lead to a restart, how failed connects are reported with their codes,
 * how BgsSdk rejects a bad openApiHost, that a detached SdkView takes orientation and size calls,
 * and how the audio and video decoders treat frames bigger than their input buffers. setUp runs
 * before each test and resets the static restart counter before it builds the activity and the
 * CloudBaidu that the tests share. Connect failures come back through the overridden
 * onConnectFail, so the tests poll with TestSupport.waitFor instead of asserting at once.
 */
package com.vallenix.cloudphone.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;
import android.view.ViewGroup;

import com.baidu.armvm.api.SdkView;
import com.baidu.armvm.audiodecode.AudioFormat;
import com.baidu.armvm.audiodecode.TcpAudioDecode;
import com.baidu.armvm.videodecoder.TcpVideoDecoder;
import com.baidu.armvm.videodecoder.VideoDecodeStatus;
import com.nortetec.base.util.CommonUtils;
import com.vallenix.cloudphone.ControlActivity;
import com.vallenix.cloudphone.TestSupport;
import com.vallenix.cloudphone.helper.Setting;
import com.vallenix.cloudphone.helper.mAppData;
import com.nortetec.commonplaysdk.BgsSdk;
import com.nortetec.commonplaysdk.BgsSdkCallback;

import cloudserver.CloudServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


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
    /**
     * Last code passed to onConnectFail, where 0 means none yet; volatile so a write from the
     * thread that reports the failure is seen by the waitFor polls.
     */
    private volatile int connectFail;
    private CloudBaidu cloud;

    @Before
    public void setUp() throws Exception {
        // The restart limit is shared by all instances; each test starts with a fresh window.
        Field count = CloudBaidu.class.getDeclaredField("initCount");
        count.setAccessible(true);
        // The null target works because initCount is static; a count left by an earlier test would
        // use up restarts and make restartsAtMostTwiceInTwoMinutes fail early.
        count.setInt(null, 0);
        // isRetry is static too and is what the restart test reads, so every test starts with it
        // false.
        ControlActivity.isRetry = false;
        activity = Robolectric.buildActivity(ControlActivity.class).setup().get();
        // The subclass records the code, then calls super so CloudBaidu's own failure handling
        // still runs.
        cloud = new CloudBaidu(0) {
            @Override
            public void onConnectFail(int code, String res) {
                connectFail = code;
                super.onConnectFail(code, res);
            }
        };
        cloud.init(activity);
    }

    @Test
    public void restartsAtMostTwiceInTwoMinutes() {
        // The take-over code sets no retry; the two retries that follow show it also uses up none
        // of the allowed restarts.
        cloud.onDisconnected(196613);
        assertFalse("another login took over", ControlActivity.isRetry);
        // Two ordinary disconnects each set isRetry; clearing it after each makes the next check
        // see only the next call.
        for (int i = 0; i < 2; i++) {
            cloud.onDisconnected(65539);
            assertTrue(ControlActivity.isRetry);
            ControlActivity.isRetry = false;
        }
        // A third disconnect in the same window is refused, so with initCount at 0 the limit is
        // two.
        cloud.onDisconnected(65539);
        assertFalse(ControlActivity.isRetry);
    }

    @Test
    public void givesUpConnectingAfterThreeAttempts() throws Exception {
        int closedPort;
        // Binding port 0 on loopback takes a free port, and closing the socket at once leaves it
        // with no listener, so connects to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        new Setting(activity).setServerUrl("http://127.0.0.1:" + closedPort);
        mAppData.mInit(activity.getApplication());
        SdkView view = new SdkView(activity);
        cloud.startVideo(view, device(), 0, true);
        TestSupport.waitFor("connect failure", () -> connectFail != 0);
        // 330201 is the code expected once the refused connects are given up.
        assertEquals(330201, connectFail);
        // bgsSdk is private, so reflection reads it to check that exactly three attempts were made
        // before the failure was reported.
        Field sdk = CloudBaidu.class.getDeclaredField("bgsSdk");
        sdk.setAccessible(true);
        assertEquals(3, BgsSdk.getConnectCount((BgsSdk) sdk.get(cloud)));
    }

    @Test
    public void reportsTheStatusOfAConnectAnswerWithoutBody() throws Exception {
        CloudServer server = TestSupport.startServer();
        // A 503 with an empty body must give 330204, a code other than the refused connection's,
        // so an answer without body is told apart by its status.
        server.handle("/busy", ex -> CloudServer.reply(ex, 503, "text/plain", new byte[0]));
        // The URL carries the /busy path the handler is registered on.
        new Setting(activity).setServerUrl(server.url + "/busy");
        mAppData.mInit(activity.getApplication());
        cloud.startVideo(new SdkView(activity), device(), 0, true);
        TestSupport.waitFor("connect failure", () -> connectFail != 0);
        assertEquals(330204, connectFail);
    }

    @Test
    public void failsInitOnAnOpenApiHostThatIsNoDomain() {
        // Callbacks are appended in order, so "[fail 330111]" shows exactly one call, a failure,
        // and no success.
        List<String> results = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sdkView", new SdkView(activity));
        params.put("uuid", "user-1");
        params.put("width", 720);
        params.put("height", 1280);
        params.put("bitrate", 2048);
        params.put("fps", 30);
        // An underscore is not allowed in a host name, so this host is no domain; the other
        // parameters are ordinary values.
        params.put("openApiHost", "https://cloud_platform.example");
        params.put("sdkCallback", new BgsSdkCallback() {
            @Override
            public void onInitSuccess() {
                results.add("success");
            }

            @Override
            public void onInitFail(int errorCode, String errorMsg) {
                results.add("fail " + errorCode);
            }

            @Override
            public void onConnectSuccess() {
            }

            @Override
            public void onConnectFail(int errorCode, String errorMsg) {
            }

            @Override
            public void onStopped() {
            }
        });
        // The assertion follows with no wait, so the init callback is expected to run before
        // initPhone returns.
        new BgsSdk(activity).initPhone(params);
        assertEquals("[fail 330111]", results.toString());
    }

    @Test
    public void forcedPortraitViewIgnoresVideoSizesAfterItsDetached() {
        // The view reads the screen size from its shown render view once laid out.
        SdkView view = new SdkView(activity);
        view.setUsingSoftDecode(SdkView.TCP_RENDER_SET);
        // Runs the tasks pending on the main looper before the view is attached.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Attached and laid out, then removed, so the calls below reach a view that was laid out
        // once and is now detached.
        content.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        content.removeView(view);
        // Force portrait is global, so finally turns it off whatever the calls do; the test has no
        // assertion and passes as long as they don't throw.
        CommonUtils.setForcePortrait(true);
        try {
            view.setVideoOrientation(0);
            view.setVideoSize(720, 1280);
        } finally {
            CommonUtils.setForcePortrait(false);
        }
    }

    @Test
    public void decodersKeepTheirInputBuffersThroughOversizedFrames() {
        // Robolectric's codecs have 10 input buffers of 512 bytes.
        TcpAudioDecode audio = new TcpAudioDecode();
        audio.configure(new AudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 2, 44100, new ArrayList()));
        audio.start();
        TcpVideoDecoder video = new TcpVideoDecoder(new TcpVideoDecoder.VideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280, null), null);
        assertEquals(VideoDecodeStatus.OK, video.initDecode(new Surface(new SurfaceTexture(false))));
        try {
            for (int i = 0; i < 10; i++) {
                // Each 1024-byte frame is twice a 512-byte buffer, so all ten feeds are refused.
                assertFalse(audio.feedAudioData(new byte[1024], i));
                assertEquals(VideoDecodeStatus.ERROR, video.feedVideoData(new byte[1024], i));
            }
            // A 48-byte frame still goes in after ten refusals, which shows the refused frames did
            // not use up the ten buffers.
            assertTrue(audio.feedAudioData(new byte[48], 10));
            assertEquals(VideoDecodeStatus.OK, video.feedVideoData(new byte[48], 10));
        } finally {
            // Released in finally so the codecs are freed even when an assertion fails.
            audio.release();
            video.release();
        }
    }

    private static Device device() throws Exception {
        return new Device(new JSONObject().put("uuid", "user-1").put("DeviceCode", "D1")
                .put("ControlToken", "0123456789abcdef0123456789abcdefM42"));
    }
}
