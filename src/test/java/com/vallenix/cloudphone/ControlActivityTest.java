/*
 * Drives ControlActivity under Robolectric against a local cloud server: each test opens the
 * screen with a device list in its intent, waits for the platform's signalling sessions, presses
 * buttons, side bar entries and dialogs, and checks the lines each session receives, the stored
 * settings and the views. Helpers find side bar buttons by label, pick spinner items, hex-encode
 * text and wait for lines in order. startForBaidu resets shared static state and signs in the
 * user, so every test starts from a fresh reconnect count.
 */
package com.vallenix.cloudphone;

import static com.vallenix.cloudphone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.vallenix.cloudphone.entity.CloudBaidu;
import com.vallenix.cloudphone.helper.mAppData;

import cloudserver.BgsPlatform;
import cloudserver.CloudServer;
import cloudserver.SmartPlayServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import net.AppGlobals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** The control screen of two BgsSdk phones, on the stand-in platform and the mci stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;
    private BgsPlatform platform;
    private ActivityController<ControlActivity> controller;
    private ControlActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server; platform lists the sessions opened on it, in order.
        server = startForBaidu(app);
        platform = BgsPlatform.of(server);
    }

    /** The stand-in server for CloudBaidu's sessions: its reconnect limit reset, the user signed in. */
    static CloudServer startForBaidu(Application app) throws Exception {
        // initCount is a private static that survives tests; zeroing it restores CloudBaidu's
        // reconnect allowance.
        Field count = CloudBaidu.class.getDeclaredField("initCount");
        count.setAccessible(true);
        count.setInt(null, 0);
        CloudServer server = TestSupport.startServer();
        mAppData.setting.setUserToken("user-1");
        mAppData.mInit(app);
        return server;
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves, so it is destroyed here only if still alive.
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
        server.stop();
    }

    private void open() throws Exception {
        JSONArray devices = new JSONArray();
        // Two devices, D1 and D2, differing in code, name and the last digit of the token.
        for (int i = 1; i <= 2; i++)
            devices.put(new JSONObject().put("uuid", "user-1").put("DeviceCode", "D" + i).put("DeviceName", "云手机" + i)
                    .put("ProdName", "Pro").put("GroupName", "默认分组").put("ManufacturerType", 0)
                    .put("ControlToken", "0123456789abcdef0123456789abcdefM4" + i));
        // Counts sessions first, so reopening the screen after an earlier one still waits for its
        // own new session.
        int sessions = platform.sessions.size();
        open(devices);
        waitFor("the session", () -> platform.sessions.size() == sessions + 1);
    }

    private void open(JSONArray devices) {
        Intent intent = new Intent(app, ControlActivity.class).putExtra("deviceList", devices.toString());
        controller = Robolectric.buildActivity(ControlActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Waits for the session at that index, counting from zero in the order the sessions opened.
     */
    private BgsPlatform.Session session(int index) {
        waitFor("session " + index, () -> platform.sessions.size() > index);
        return platform.sessions.get(index);
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /** A side bar button, found by its text. */
    private View sideBar(String name) {
        ViewGroup bar = activity.findViewById(R.id.side_bar);
        // Matches each child's text view against the label; a missing label fails the test.
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView text = bar.getChildAt(i).findViewById(R.id.text);
            if (name.contentEquals(text.getText())) return bar.getChildAt(i);
        }
        throw new AssertionError("no side bar button " + name);
    }

    static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                // Also calls the selection listener directly, with the position as id, so the
                // choice acts at once.
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                return;
            }
        throw new AssertionError("no item " + item);
    }

    static String hex(String text) {
        StringBuilder out = new StringBuilder();
        // Two lowercase hex digits per UTF-8 byte: "你好\0" is 3 + 3 + 1 bytes, so 14 digits.
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) out.append(String.format("%02x", b));
        return out.toString();
    }

    /** Waits until the session has received these lines, in this order. */
    static void expect(BgsPlatform.Session session, String... lines) {
        waitFor(String.join(", ", lines), () -> {
            int at = 0;
            // Walks received once, advancing on each match, so other lines may come between:
            // received a, x, b satisfies lines a, b, but received b, a does not.
            for (String received : session.received) if (at < lines.length && received.equals(lines[at])) at++;
            return at == lines.length;
        });
    }

    @Test
    public void controlsReachTheCloudPhone() throws Exception {
        open();
        BgsPlatform.Session line = session(0);
        assertTrue(text(R.id.info_text).getText().toString().startsWith("云手机1"));
        // Quality 1 (the default) is 80 % of 720x1280 in portrait.
        waitFor("the stream", () -> line.received.size() > 0 && line.received.get(0).contains(" 576 1024 4096 30"));
        // The network text ends in ms once a delay has been shown.
        waitFor("the delay", () -> text(R.id.network_text).getText().toString().endsWith("ms"));

        // Back, home, switch, volume up and volume down each send a key 1 and a key 2 line with
        // their own code.
        activity.findViewById(R.id.button_back).performClick();
        activity.findViewById(R.id.button_home).performClick();
        activity.findViewById(R.id.button_switch).performClick();
        sideBar("音量+").performClick();
        sideBar("音量-").performClick();
        sideBar("静音").performClick();
        AppGlobals.clipboardManager.setPrimaryClip(ClipData.newPlainText("t", "你好"));
        sideBar("剪贴板").performClick();
        // Pausing sends pause 1 and avTrans 0, and resuming sends pause 0 and avTrans 3, after the
        // mute's audio 0 and the clipboard's text.
        controller.pause().resume();
        expect(line, "key 1 158", "key 2 158", "key 1 172", "key 2 172", "key 1 139", "key 2 139", "key 1 115",
                "key 2 115", "key 1 114", "key 2 114", "audio 0", "text " + hex("你好\0"), "pause 1", "avTrans 0", "pause 0", "avTrans 3");
        // Mute is stored: the audio setting is now off.
        assertFalse(mAppData.setting.getAudio());

        // A clip line from the phone lands in the app's clipboard.
        line.send("clip 来自云手机");
        waitFor("the phone's clipboard", () -> "来自云手机".contentEquals(AppGlobals.clipboardManager.getPrimaryClip().getItemAt(0).getText()));

        // The more settings: local input and the shake sensors reach the phone.
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor[] shake = {ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE),
                ShadowSensor.newInstance(Sensor.TYPE_GRAVITY)};
        for (Sensor sensor : shake) sensors.addSensor(sensor);
        sideBar("更多").performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        ((Switch) more.findViewById(R.id.local_input).findViewById(R.id.button_switch)).setChecked(true);
        ((Switch) more.findViewById(R.id.isShake).findViewById(R.id.button_switch)).setChecked(true);
        // Sensor i gets 3i+1, 3i+2, 3i+3: accelerometer 1 2 3, gyro 4 5 6, gravity 7 8 9.
        for (int i = 0; i < 3; i++)
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(shake[i], new float[]{3 * i + 1, 3 * i + 2, 3 * i + 3}).build(), shake[i]);
        // Local input on shows as remoteKeyboard 0 on the phone, before the three sensor lines.
        expect(line, "remoteKeyboard 0", "accelerometer 1 2 3", "gyro 4 5 6", "gravity 7 8 9");
        assertTrue(mAppData.setting.getLocalInput() && mAppData.setting.getShake());

        // A line switch connects the other line; a quality switch restarts at its size.
        Spinner lines = activity.findViewById(R.id.button_server);
        // Each poll reports a 10 ms delay to the activity; the test waits until the line spinner
        // holds four entries.
        waitFor("the lines", () -> {
            activity.updateDelay(10);
            return lines.getCount() == 4;
        });
        select(lines, "联通");
        // Choosing 联通 opens the second session on cuLine and closes the first.
        assertEquals("cuLine", session(1).line);
        waitFor("the old line closed", () -> line.closed);
        select(activity.findViewById(R.id.button_hd), "流畅");
        // 流畅 is quality 2: the third session asks for 360x640 at 2048 and 20, and the setting
        // keeps 2.
        waitFor("level 2", () -> session(2).received.size() > 0 && session(2).received.get(0).contains(" 360 640 2048 20"));
        assertEquals(2, mAppData.setting.getQuality());

        // Exit finishes the activity; destroying it closes the last session.
        sideBar("退出").performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        waitFor("the session stopped", () -> session(2).closed);
    }

    @Test
    public void devicesFullScreenAndFloatBall() throws Exception {
        open();
        // Next and last each open a new session for the other device; the stream line names PAD2
        // or PAD1.
        activity.findViewById(R.id.button_next).performClick();
        waitFor("the next phone", () -> platform.sessions.size() == 2);
        assertTrue(text(R.id.info_text).getText().toString().startsWith("云手机2"));
        waitFor("the second phone's stream", () -> session(1).received.size() > 0 && session(1).received.get(0).contains(" PAD2 "));
        activity.findViewById(R.id.button_last).performClick();
        waitFor("the first phone again", () -> platform.sessions.size() == 3);
        assertTrue(text(R.id.info_text).getText().toString().startsWith("云手机1"));
        waitFor("the first phone's stream", () -> session(2).received.size() > 0 && session(2).received.get(0).contains(" PAD1 "));

        // Full screen is stored and reconnects, giving a fourth session.
        sideBar("全屏").performClick();
        assertTrue(mAppData.setting.getFull());
        waitFor("the full screen's session", () -> platform.sessions.size() == 4);
        // Kept: the screen opens again in full screen; the float ball alone hides the nav bar.
        controller.pause().stop().destroy();
        open();
        assertNotNull(activity.findViewById(R.id.float_ball));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_bar).getVisibility());
        // Opens the more settings dialog directly with a null view and picks the float ball mode,
        // which hides the nav bar.
        ControlActivity.onMoreSettingsClicked(activity, null);
        select(ShadowDialog.getLatestDialog().findViewById(R.id.button_nav_mode), "悬浮球");
        assertEquals(View.GONE, activity.findViewById(R.id.nav_bar).getVisibility());
        View ball = activity.findViewById(R.id.float_ball);
        ball.performClick();
        Dialog[] found = new Dialog[1];
        // Searches every dialog shown so far for a showing one with a button bar, the float ball's
        // panel.
        waitFor("the panel", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog.isShowing() && dialog.findViewById(R.id.button_bar) != null) found[0] = dialog;
            return found[0] != null;
        });
        Dialog panel = found[0];
        // The newest session is the one the panel's keys go to.
        BgsPlatform.Session line = session(platform.sessions.size() - 1);
        panel.findViewById(R.id.button_back).performClick();
        expect(line, "key 1 158", "key 2 158");
        // The mode button leaves full screen: the panel closes, the setting is off and the side
        // bar is back.
        panel.findViewById(R.id.button_mode).performClick();
        assertFalse(panel.isShowing());
        assertFalse(mAppData.setting.getFull());
        assertNotNull(activity.findViewById(R.id.side_bar));
    }

    @Test
    public void streamViewKeepsThePhonesAspectInBothOrientations() throws Exception {
        open();
        View parent = activity.findViewById(R.id.sdk_view_parent);
        View view = ((ViewGroup) parent).getChildAt(0);
        // Portrait fits 720x1280 inside the parent: width min(W, H*720/1280), height min(H,
        // W*1280/720); e.g. a 320x470 parent gives 264x470 with integer division.
        waitFor("the portrait size", () -> parent.getWidth() > 0 && view.getWidth() == Math.min(parent.getWidth(), parent.getHeight() * 720 / 1280));
        assertEquals(Math.min(parent.getHeight(), parent.getWidth() * 1280 / 720), view.getHeight());

        // Switches to landscape, where the height becomes min(H, W*720/1280) and the view must be
        // wider than tall.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        waitFor("the landscape size", () -> {
            return view.getHeight() == Math.min(parent.getHeight(), parent.getWidth() * 720 / 1280) && view.getWidth() > view.getHeight();
        });
    }

    @Test
    public void rebootScreenshotAndUploadShortcut() throws Exception {
        open();
        sideBar("上传").performClick();
        // Upload starts UploadActivity with the current device, D1, first in its list.
        Intent upload = shadowOf(app).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("D1", upload.getStringArrayExtra("uploadDeviceList")[0]);

        sideBar("重启").performClick();
        // Confirming the dialog makes the server count one reboot for D1.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor("the reboot", () -> Integer.valueOf(1).equals(server.phone.reboots.get("D1")));

        sideBar("截图").performClick();
        // The screenshot lands in the app's Pictures files directory as screenshot_shot1.png; the
        // test waits for it to be non-empty and for the saved toast.
        File shot = new File(app.getExternalFilesDir("Pictures"), "screenshot_shot1.png");
        waitFor("the screenshot", () -> shot.length() > 0);
        waitFor("its toast", () -> ShadowToast.getLatestToast() != null && ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.text)).getText().toString().startsWith("截图已保存"));
    }

    @Test
    public void manufacturerTypeOnePlaysThroughCloudPhoneSdk() throws Exception {
        // ManufacturerType 1 goes to a separate server, with phone1 registered under token1 and
        // key1.
        SmartPlayServer smart = SmartPlayServer.of(server);
        smart.addPhone("phone1", "token1", "key1");
        open(new JSONArray().put(new JSONObject().put("uuid", "user-1").put("DeviceCode", "phone1").put("DeviceName", "灵异")
                .put("ManufacturerType", 1).put("ControlToken", "token1").put("ControlTokenKey", "key1")));
        // This stream line puts fps before bitrate: 576 1024 30 4096.
        waitFor("the stream", () -> smart.received.contains("STREAM 576 1024 30 4096"));
        activity.findViewById(R.id.button_back).performClick();
        sideBar("静音").performClick();
        waitFor("the keys and the delay", () -> smart.received.containsAll(java.util.List.of("KEY 1 158", "KEY 2 158"))
                && text(R.id.network_text).getText().toString().endsWith("ms"));
        // No BgsPlatform session opens for this device.
        assertTrue(platform.sessions.isEmpty());
    }

    @Test
    public void disconnectReconnectsAtMostTwice() throws Exception {
        open();
        // Kicking the first two sessions with 65539 brings a reconnect each time, giving three
        // sessions.
        session(0).kick(65539);
        session(1).kick(65539);
        waitFor("the second reconnect", () -> platform.sessions.size() == 3);
        session(2).kick(65539);
        // The third kick gets no reconnect; a second of waiting gives a late one time to appear
        // before the count is checked.
        Thread.sleep(1000);
        waitFor("idle", () -> true);
        assertEquals(3, platform.sessions.size());
    }
}
