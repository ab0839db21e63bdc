/*
 * Exercises CloudPhoneSdk on a Robolectric activity: initPhone reports each bad value in the init
 * map through onInitFail, startPhone retries a connect request that gets no reply before reporting
 * onConnectFail, and the bottom bar narrows the video view in landscape and keeps answering after
 * the view is gone or the SDK stopped. The callback records every call as a string so each test
 * compares the whole sequence.
 */
package com.smart.sdk;

import static com.vallenix.cloudphone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.smart.play.api.SdkView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules under CloudLingYi: the checks of initPhone, the retries of the connect request, and the view's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class CloudPhoneSdkTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every callback appends here, as "init", "<code> <message>" or "connect fail <code>".
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final SdkCallback callback = new SdkCallback() {
        @Override
        public void onInitSuccess() {
            calls.add("init");
        }

        @Override
        public void onInitFail(int code, String msg) {
            calls.add(code + " " + msg);
        }

        @Override
        public void onConnectFail(int code, String msg) {
            calls.add("connect fail " + code);
        }
    };

    @After
    public void tearDown() {
        // Static SDK state outlives a test, so the debug connect URL is cleared after each one.
        BaseSdk.sDebugConnectDeviceUrl = null;
        // A profile set before any connect is kept for the next session's first frame.
        BaseSdk.videoProfileCache = new int[0];
    }

    /** A valid init map as CloudLingYi builds it, with the given keys changed (null removes one). */
    private HashMap<String, Object> initMap(Object... changes) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sdkCallback", callback);
        map.put("sdkView", new SdkView(activity));
        map.put("uid", "user1");
        map.put("instanceNo", "phone1");
        map.put("width", 720);
        map.put("height", 1280);
        map.put("bitrate", 8192);
        map.put("fps", 30);
        // changes are key/value pairs: a null value removes the key, any other value replaces it;
        // e.g. ("fps", 121) puts 121 under fps.
        for (int i = 0; i < changes.length; i += 2) {
            if (changes[i + 1] == null) map.remove((String) changes[i]);
            else map.put((String) changes[i], changes[i + 1]);
        }
        return map;
    }

    @Test
    public void initChecksItsParameters() {
        CloudPhoneSdk sdk = new CloudPhoneSdk(activity);
        // Each bad map below gets code 60501001 with its own message; the last, an instanceNo
        // given as the number 5, still passes and yields init.
        sdk.initPhone(initMap("uid", null));
        sdk.initPhone(initMap("uid", "u".repeat(65)));
        sdk.initPhone(initMap("height", null));
        sdk.initPhone(initMap("fps", 121));
        sdk.initPhone(initMap("sdkView", new View(activity)));
        sdk.initPhone(initMap("instanceNo", 5));
        assertEquals(List.of("60501001 参数uid的值为空", "60501001 参数uid的值长度大于64", "60501001 参数height的值为null",
                "60501001 参数fps的值121大于120", "60501001 参数sdkView的类型不是SdkView", "init"), calls);
    }

    @Test
    public void retriesAConnectThatGetsNoReply() throws Exception {
        AtomicInteger posts = new AtomicInteger();
        // A loopback server on a free port that closes each connection at once without answering,
        // counting the attempts.
        try (ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        try (Socket socket = dropping.accept()) {
                            posts.incrementAndGet();
                        }
                    }
                } catch (Exception e) {
                    // Closed at the end of the test.
                }
            });
            accept.start();
            // Points the SDK's connect request at that server.
            BaseSdk.sDebugConnectDeviceUrl = "http://127.0.0.1:" + dropping.getLocalPort();
            CloudPhoneSdk sdk = new CloudPhoneSdk(activity);
            sdk.initPhone(initMap());
            long start = System.currentTimeMillis();
            sdk.startPhone("token1", "key1");
            // Failure 60502003 comes only after three requests, with at least 4000 ms between
            // startPhone and the check.
            waitFor("connect fail", () -> calls.contains("connect fail 60502003"));
            assertEquals(3, posts.get());
            assertTrue(System.currentTimeMillis() - start >= 4000);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void bottomBarTakesTheSideInLandscape() {
        SdkView view = new SdkView(activity);
        CloudPhoneSdk sdk = new CloudPhoneSdk(activity);
        sdk.initPhone(initMap("sdkView", view));
        // A 640x360 landscape view; the visible bar takes 48 px of width, leaving the video
        // 592x360.
        view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 640, 360);
        sdk.setBottomBarVisibility(View.VISIBLE);
        ViewGroup.LayoutParams video = view.getTcpView().getLayoutParams();
        assertEquals(List.of(640 - 48, 360), List.of(video.width, video.height));
    }

    @Test
    public void bottomBarCallsOutliveTheView() {
        // A view detached, attached again and detached again.
        ViewGroup content = activity.findViewById(android.R.id.content);
        SdkView moved = new SdkView(activity);
        // Attaching and detaching the same view twice must not throw.
        content.addView(moved);
        content.removeView(moved);
        content.addView(moved);
        content.removeView(moved);
        // A view whose renderers are gone, then the SDK once stopped.
        SdkView view = new SdkView(activity);
        view.removeAll();
        CloudPhoneSdk sdk = new CloudPhoneSdk(activity);
        sdk.initPhone(initMap("sdkView", view));
        sdk.setBottomBarVisibility(View.VISIBLE);
        // After stop the setter still works: GONE is both set and read back.
        sdk.stop();
        sdk.setBottomBarVisibility(View.GONE);
        assertEquals(View.GONE, sdk.getBottomBarVisibility());
    }
}
