/*
 * Opens ControlActivity for one device whose platform session is set to a WebRTC stream mode, then
 * checks what the signalling line receives. In mode 1 the test sends touches and keys and switches
 * lines, which moves the media to the new line; in mode 3 it sends keys and expects a reconnect
 * once the ICE path is lost. open runs the shared startup and returns the first line only after
 * the first frame, the keyboard line and the delay have appeared.
 */
package com.vallenix.cloudphone;

import static com.vallenix.cloudphone.ControlActivityTest.expect;
import static com.vallenix.cloudphone.ControlActivityTest.select;
import static com.vallenix.cloudphone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.armvm.videorender.webrtc.PlayInfo;
import com.baidu.armvm.videorender.webrtc.widget.WebRtcViewRender;

import cloudserver.BgsPlatform;
import cloudserver.CloudServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The control screen of a BgsSdk phone whose platform offers a WebRTC stream mode: p2p or gateway. */
@RunWith(RobolectricTestRunner.class)
public class ControlWebRtcTest {
    /**
     * The platform keys its stream mode on this control token.
     */
    private static final String TOKEN = "0123456789abcdef0123456789abcdefW1";
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;
    private BgsPlatform platform;
    private ActivityController<ControlActivity> controller;
    private ControlActivity activity;

    @After
    public void tearDown() {
        // activity is still null if open failed before the screen was built.
        if (activity != null && !activity.isDestroyed()) controller.pause().stop().destroy();
        server.stop();
    }

    /** Opens the phone in the stream mode; returns its signalling line once the first frame and the delay show. */
    private BgsPlatform.Session open(String streamMode) throws Exception {
        // A new server per test, with the stream mode registered for TOKEN before the screen
        // opens.
        server = ControlActivityTest.startForBaidu(app);
        platform = BgsPlatform.of(server);
        platform.streamModes.put(TOKEN, streamMode);
        JSONArray devices = new JSONArray().put(new JSONObject().put("uuid", "user-1").put("DeviceCode", "D1")
                .put("DeviceName", "云手机1").put("ManufacturerType", 0).put("ControlToken", TOKEN));
        controller = Robolectric.buildActivity(ControlActivity.class,
                new Intent(app, ControlActivity.class).putExtra("deviceList", devices.toString())).setup();
        activity = controller.get();
        waitFor("the signalling line", () -> platform.sessions.size() == 1);
        BgsPlatform.Session line = platform.sessions.get(0);
        // CloudBaidu sets the keyboard once the first frame has the requested size (quality 1: 576x1024).
        expect(line, "remoteKeyboard 1");
        // After the first frame the shared PlayInfo holds the stream size 576x1024.
        assertEquals(576 + "x" + 1024, PlayInfo.getInstance().getVideoW() + "x" + PlayInfo.getInstance().getVideoH());
        waitFor("the delay", () -> ((TextView) activity.findViewById(R.id.network_text)).getText().toString().endsWith("ms"));
        // Still one session: reaching the first frame needed no reconnect.
        assertEquals(1, platform.sessions.size());
        return line;
    }

    @Test
    public void p2pPlaysTouchesAndSwitchesLines() throws Exception {
        BgsPlatform.Session line = open("1");
        // Mode 1 ends the first line with 3; mode 3 below ends it with 4.
        assertTrue(line.received.get(0).endsWith(" 3"));
        assertEquals("default", line.mediaLine);

        ViewGroup sdkView = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sdk_view_parent)).getChildAt(0);
        View render = null;
        for (int i = 0; i < sdkView.getChildCount(); i++)
            if (sdkView.getChildAt(i) instanceof WebRtcViewRender) render = sdkView.getChildAt(i);
        // A touch at half the width and a quarter of the height, which on the 576x1024 stream is
        // 288,256.
        float x = render.getWidth() / 2f, y = render.getHeight() / 4f;
        render.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        render.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        activity.findViewById(R.id.button_back).performClick();
        // Down is touch 0 with the point; up is touch 1 with -1,-1,-1.
        expect(line, "touch 0 1 288,256,1", "touch 1 1 -1,-1,-1");
        expect(line, "key 1 158", "key 2 158");

        // The phone's candidate is rewritten to the chosen line's UDP address.
        Spinner lines = activity.findViewById(R.id.button_server);
        waitFor("the lines", () -> lines.getCount() == 4);
        select(lines, "联通");
        waitFor("the new line", () -> platform.sessions.size() == 2);
        BgsPlatform.Session cuLine = platform.sessions.get(1);
        assertEquals("cuLine", cuLine.line);
        // The media follows the new signalling line, and the old line is closed.
        waitFor("the media on that line", () -> "cuLine".equals(cuLine.mediaLine));
        assertTrue(line.closed);

        controller.pause().stop().destroy();
        waitFor("the session stopped", () -> cuLine.closed);
    }

    @Test
    public void gatewayPlaysAndTheLostPathDisconnects() throws Exception {
        BgsPlatform.Session line = open("3");
        assertTrue(line.received.get(0).endsWith(" 4"));
        activity.findViewById(R.id.button_home).performClick();
        expect(line, "key 1 172", "key 2 172");

        // Losing ICE drops the stream; the app reconnects with a second session and closes the
        // first.
        line.loseIce();
        waitFor("the reconnect after the disconnect", () -> platform.sessions.size() == 2);
        waitFor("the old line closed", () -> line.closed);
    }
}
