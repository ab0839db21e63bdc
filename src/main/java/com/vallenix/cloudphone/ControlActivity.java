/*
 * Runs the remote-control screen for a list of cloud phones passed in the intent as JSON. onCreate
 * parses that list, draws either the normal layout or the full-screen one, then posts a task that
 * picks the cloud class and SDK view by the device's manufacturerType and starts the stream.
 * Clicks, spinner choices and server replies reach the static handlers near the end of the file
 * through router objects. Those handlers find the live screen through the activity argument or the
 * static current field. The cloud field is null whenever no stream is running, and every handler
 * that uses it checks for that first. Settings are read from and written to mAppData.setting, so a
 * change outlives this screen.
 */
package com.vallenix.cloudphone;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallenix.cloudphone.databinding.ActivityControlBinding;
import com.vallenix.cloudphone.databinding.ActivityControlFullBinding;
import com.vallenix.cloudphone.databinding.ItemMoreBinding;
import com.vallenix.cloudphone.databinding.ItemRebootAlertBinding;
import com.vallenix.cloudphone.databinding.ItemSidebarButtonBinding;
import com.vallenix.cloudphone.databinding.ItemSimpleButtonBinding;
import com.vallenix.cloudphone.databinding.ItemSimpleControlBinding;
import com.vallenix.cloudphone.databinding.ItemSpinnerItemDropdownBinding;
import com.vallenix.cloudphone.databinding.ItemSpinnerItemDropdownSimpleBinding;
import com.vallenix.cloudphone.databinding.ItemSpinnerItemNormalBinding;
import com.vallenix.cloudphone.databinding.ItemSpinnerItemNormalSimpleBinding;
import com.vallenix.cloudphone.databinding.ItemSwitchBinding;
import com.vallenix.cloudphone.entity.CloudBaidu;
import com.vallenix.cloudphone.entity.CloudInterface;
import com.vallenix.cloudphone.entity.CloudLingYi;
import com.vallenix.cloudphone.entity.Device;
import com.vallenix.cloudphone.helper.mAppData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity;
import dialog.DialogFactory;
import net.ActionCallback;
import net.AppGlobals;
import net.LogUtils;
import net.NetworkClient;

/**
 * The control screen of a cloud phone: its stream in the SDK view, the navigation keys, quality
 * and line, the side bar (normal layout) or the float ball panel (full screen), and the "more"
 * settings. The devices come from the intent; previous and next switch between them.
 */
public class ControlActivity extends BaseActivity {
    /** Set before restartControl when the restart is a reconnect. */
    public static boolean isRetry = false;
    /** The running screen, for the static handlers of dialogs and server replies. */
    private static ControlActivity current;
    /**
     * The order matters: onQualitySelected turns the chosen name into the stored quality level by
     * its index here.
     */
    private static final String[] QUALITY_NAMES = {"超清", "高清", "流畅"};
    /**
     * Side bar and float panel buttons get their position in this array as their action index, so
     * reordering it changes which handler each button calls.
     */
    private static final String[] ACTION_NAMES = {"退出", "音量+", "音量-", "剪贴板", "截图", "上传", "重启"};
    /**
     * Upper bound on status checks per screenshot task, one check about every second, before
     * pollScreenshotTask gives up.
     */
    private static final int SCREENSHOT_POLLS = 10;

    /**
     * Filled once in onCreate and never changed afterwards; deviceIndex always points into it.
     */
    private final ArrayList<Device> devices = new ArrayList<>();
    private int deviceIndex = 0;
    private CloudInterface cloud;
    private View sdkView;
    private ActivityControlBinding normalBinding;
    private ActivityControlFullBinding fullBinding;
    private FrameLayout sdkViewParent;
    private SensorManager sensorManager;
    /**
     * Status checks made so far for each screenshot task ID; handleScreenshotResult puts a new ID
     * in at 0.
     */
    private final Map<String, Integer> screenshotPolls = new HashMap<>();
    /**
     * Last network delay in ms from updateDelay; 0 means unknown and is shown as "--".
     */
    private int delay = 0;

    /**
     * Forwards motion sensor readings to the cloud phone while the shake setting is on; registered
     * and unregistered by registerShake, stopControl and the pause and resume callbacks.
     */
    private final SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Readings that arrive between stopControl and the next startControl are dropped.
            if (cloud == null) return;
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) cloud.sendAccelerometerSensorData(event.values);
            else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) cloud.sendGyroSensorData(event.values);
            else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) cloud.sendAccelerometerGravityData(event.values);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        // Any parse error and an empty array both end up in the catch, which shows the raw extra
        // and closes the screen before any UI is drawn.
        String deviceList = getIntent().getStringExtra("deviceList");
        try {
            JSONArray array = new JSONArray(deviceList);
            for (int i = 0; i < array.length(); i++) devices.add(new Device(array.getJSONObject(i)));
            if (devices.isEmpty()) throw new IllegalArgumentException("没有设备");
        } catch (Exception e) {
            LogUtils.logToast("ControlActivity", "设备列表错误" + e + "\n" + deviceList, true);
            finish();
            return;
        }
        // Caps the requested index at the last device, so an index past the end opens the last
        // device.
        deviceIndex = Math.min(getIntent().getIntExtra("deviceIndex", 0), devices.size() - 1);
        // onDestroy tests this field to tell whether onCreate got this far.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // drawUI must come first because it sets sdkViewParent, which the next line posts to.
        drawUI();
        // Posted rather than run at once, so the stream starts on a later pass of the main loop,
        // after the new content view is in place.
        sdkViewParent.post(new ControlTaskRunnable(this, 0));
    }

    /** The display mode the clouds get: 0 normal, 1 full screen with the navigation bar, 2 with only the float ball. */
    private int displayMode() {
        // Example: full screen on with nav mode 1 (float ball) gives 1 + 1 = 2; full screen off
        // gives 0 whatever the nav mode is.
        return mAppData.setting.getFull() ? 1 + mAppData.setting.getNavMode() : 0;
    }

    /**
     * Rebuilds the whole content view for the current full-screen setting and wires its controls.
     * Whichever binding does not match the current layout is set to null, and later code checks
     * normalBinding to tell the two layouts apart. Callers stop the stream before calling this and
     * post a new start afterwards, because the old SDK view lived in the replaced layout.
     */
    private void drawUI() {
        Window window = getWindow();
        if (mAppData.setting.getFull()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            normalBinding = null;
            fullBinding = ActivityControlFullBinding.inflate(getLayoutInflater());
            setContentView(fullBinding.getRoot());
            sdkViewParent = fullBinding.sdkViewParent;
            wireNavBar(fullBinding.buttonBack, fullBinding.buttonHome, fullBinding.buttonSwitch, fullBinding.buttonLast, fullBinding.buttonNext);
            // Nav mode 0 shows the on-screen bar; any other mode hides it and leaves only the
            // float ball.
            fullBinding.navBar.setVisibility(mAppData.setting.getNavMode() == 0 ? View.VISIBLE : View.GONE);
            fullBinding.floatBall.setOnClickListener(new ControlClickRouter(this, 8));
            // With auto-rotate the sensor decides; otherwise the orientation chosen under more
            // settings is fixed.
            setRequestedOrientation(mAppData.setting.getAutoRotateOnFull() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : landscapeOrientation());
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullBinding = null;
            normalBinding = ActivityControlBinding.inflate(getLayoutInflater());
            setContentView(normalBinding.getRoot());
            // Only the normal layout hands its root to BaseActivity's setBodyView as well.
            setBodyView(normalBinding.getRoot());
            sdkViewParent = normalBinding.sdkViewParent;
            wireNavBar(normalBinding.buttonBack, normalBinding.buttonHome, normalBinding.buttonSwitch, normalBinding.buttonLast, normalBinding.buttonNext);
            setSidebarButton(normalBinding.buttonMode, "全屏", 5);
            setSidebarButton(normalBinding.buttonMore, "更多", 6);
            setSidebarButton(normalBinding.buttonMute, mAppData.setting.getAudio() ? "静音" : "声音", 7);
            normalBinding.infoText.setOnClickListener(new ControlClickRouter(this, 9));
            normalBinding.networkText.setOnClickListener(new ControlClickRouter(this, 10));
            for (int i = 0; i < ACTION_NAMES.length; i++) {
                ItemSidebarButtonBinding button = ItemSidebarButtonBinding.inflate(getLayoutInflater(), normalBinding.sideBar, true);
                button.text.setText(ACTION_NAMES[i]);
                // The side bar has no panel to close, so the action gets an empty callback; i
                // selects the action by its position in ACTION_NAMES.
                button.getRoot().setOnClickListener(new ViewClickRouter(3, new ControlViewClickListener(this, () -> {
                }, i)));
            }
            // No dialog is passed, so these spinners use the normal item views and their choices
            // hide nothing.
            wireSpinners(normalBinding.buttonHd, normalBinding.buttonServer, null);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // A new size of the parent (rotation, layout) sizes the stream again.
        sdkViewParent.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a real change of width or height posts the task; a move that keeps the size
            // does not.
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)
                v.post(new ControlTaskRunnable(this, 1));
        });
        updateInfo();
    }

    private int landscapeOrientation() {
        // Setting 2 or more maps to reverse landscape, 1 to landscape, and 0 or anything lower to
        // portrait.
        return mAppData.setting.getLandscapeRotate() >= 2 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                : mAppData.setting.getLandscapeRotate() == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * The five nav views are wired the same way in both layouts; the index given to each
     * ControlClickRouter picks its handler.
     */
    private void wireNavBar(View back, View home, View recents, View last, View next) {
        back.setOnClickListener(new ControlClickRouter(this, 0));
        home.setOnClickListener(new ControlClickRouter(this, 1));
        recents.setOnClickListener(new ControlClickRouter(this, 2));
        last.setOnClickListener(new ControlClickRouter(this, 3));
        next.setOnClickListener(new ControlClickRouter(this, 4));
        // Previous and next are shown only when the setting is on and there is more than one
        // device to switch to.
        int ex = mAppData.setting.getShowNavExButton() && devices.size() > 1 ? View.VISIBLE : View.GONE;
        last.setVisibility(ex);
        next.setVisibility(ex);
    }

    private void setSidebarButton(ItemSidebarButtonBinding button, String text, int index) {
        button.text.setText(text);
        button.getRoot().setOnClickListener(new ControlClickRouter(this, index));
    }

    /** Quality and line spinners; in the float ball panel their choice also closes the panel. */
    private void wireSpinners(Spinner quality, Spinner line, AlertDialog panel) {
        quality.setAdapter(spinnerAdapter(QUALITY_NAMES, panel != null));
        // The stored quality is used directly as the position in QUALITY_NAMES, and the listener
        // is attached only after this selection is made.
        quality.setSelection(mAppData.setting.getQuality(), false);
        quality.setOnItemSelectedListener(new SelectionListener(panel, 0));
        // The panel, or null, is kept in the spinner's tag, because updateLines rebuilds this
        // spinner later without the dialog at hand.
        line.setTag(panel);
        // Does nothing until a stream exists. In the normal layout the list fills in on the first
        // updateDelay.
        updateLines(line);
    }

    /** A spinner's items; the float ball panel's spinners (simple) use the simple item views. */
    private ArrayAdapter<String> spinnerAdapter(String[] items, boolean simple) {
        // Resource id 0 is never used, because both view methods are overridden. They inflate a
        // fresh view each time and ignore convertView.
        return new ArrayAdapter<String>(this, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = simple ? ItemSpinnerItemNormalSimpleBinding.inflate(getLayoutInflater(), parent, false).getRoot()
                        : ItemSpinnerItemNormalBinding.inflate(getLayoutInflater(), parent, false).getRoot();
                view.setText(getItem(position));
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView view = simple ? ItemSpinnerItemDropdownSimpleBinding.inflate(getLayoutInflater(), parent, false).getRoot()
                        : ItemSpinnerItemDropdownBinding.inflate(getLayoutInflater(), parent, false).getRoot();
                view.setText(getItem(position));
                return view;
            }
        };
    }

    /** Shows the lines the cloud reports, the selected one chosen. */
    private void updateLines(Spinner line) {
        // Without a running cloud the spinner keeps its last items.
        if (cloud == null) return;
        HashMap<String, Boolean> lines = cloud.getBackServer();
        // The spinner lists the map's keys in the map's own iteration order.
        String[] names = lines.keySet().toArray(new String[0]);
        int selected = 0;
        // Picks the position of the entry marked true; if several are marked, the last one in
        // iteration order wins, and if none is, position 0 is selected.
        for (int i = 0; i < names.length; i++) if (Boolean.TRUE.equals(lines.get(names[i]))) selected = i;
        // The listener is removed while the adapter and selection are replaced, so the reset is
        // not taken as a user's choice of line.
        line.setOnItemSelectedListener(null);
        line.setAdapter(spinnerAdapter(names, line.getTag() != null));
        line.setSelection(selected, false);
        // Index 1 in SelectionListener is the line choice; onLineSelected also ignores the line
        // that is already active.
        line.setOnItemSelectedListener(new SelectionListener((AlertDialog) line.getTag(), 1));
    }

    /** Hands a spinner's choice to the dialog results, as a dialog's string result. */
    private final class SelectionListener implements AdapterView.OnItemSelectedListener {
        private final AlertDialog dialog;
        private final int index;

        SelectionListener(AlertDialog dialog, int index) {
            this.dialog = dialog;
            this.index = index;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The chosen item's text, not its position, is what gets passed on. The handlers look
            // it up again by name.
            new DialogCallbackRouter(dialog, index).onStringResult(String.valueOf(parent.getItemAtPosition(position)));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Shows the current device in the title; the info and delay texts exist only in the normal
     * layout, and the float panel fills its own copies when it opens.
     */
    private void updateInfo() {
        Device device = devices.get(deviceIndex);
        String info = device.deviceName + " · " + device.prodName + " · " + device.groupName;
        setTitle(device.deviceName);
        if (normalBinding != null) {
            normalBinding.infoText.setText(info);
            normalBinding.networkText.setText(delay > 0 ? delay + "ms" : "--");
        }
    }

    /**
     * Static entry for ControlTaskRunnable, which holds the activity and runs this on the UI
     * thread.
     */
    public static void runControlTask(ControlActivity activity) {
        activity.startControl();
    }

    /**
     * Builds a new cloud object and a new SDK view for the current device each time it is called;
     * stopControl must have released the previous cloud first.
     */
    private void startControl() {
        Device device = devices.get(deviceIndex);
        // A reconnect set up through isRetry skips the connecting toast once; the flag is cleared
        // here so the next start shows it again.
        if (!isRetry) LogUtils.logToast("ControlActivity", "正在连接" + device.deviceName, false);
        isRetry = false;
        int mode = displayMode();
        cloud = device.manufacturerType == 0 ? new CloudBaidu(mode) : new CloudLingYi(mode);
        cloud.init(this);
        sdkView = device.manufacturerType == 0 ? new com.baidu.armvm.api.SdkView(this) : new com.smart.play.api.SdkView(this);
        // Removes the previous device's SDK view, so the parent only ever holds one.
        sdkViewParent.removeAllViews();
        sdkViewParent.addView(sdkView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Sizes the new view to the stream's aspect once the layout has run, before the first
        // frame.
        sdkViewParent.post(new ControlTaskRunnable(this, 1));
        cloud.startVideo(sdkView, device, mAppData.setting.getQuality(), mAppData.setting.getAudio());
        cloud.setKeyboardMode(mAppData.setting.getLocalInput());
        registerShake();
    }

    private void stopControl() {
        sensorManager.unregisterListener(shakeListener);
        // Nulling cloud makes the sensor listener, the key handlers and reCalculateViewSize do
        // nothing until the next start.
        if (cloud != null) cloud.stopVideo();
        cloud = null;
    }

    /** Stops the stream and starts it again; the SDKs ask for it from their own threads. */
    public void restartControl() {
        // Always runs on the UI thread whichever thread calls this. A finishing screen does not
        // reconnect.
        AppGlobals.uiHandler.post(() -> {
            if (isFinishing()) return;
            stopControl();
            startControl();
        });
    }

    private void registerShake() {
        // Unregistering first means repeated calls never register the listener twice, and turning
        // the setting off leaves nothing registered.
        sensorManager.unregisterListener(shakeListener);
        if (!mAppData.setting.getShake()) return;
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY}) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            // Sensors the phone lacks are skipped, so the cloud gets only the kinds of data
            // available.
            if (sensor != null) sensorManager.registerListener(shakeListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void switchDevice(int step) {
        // Wraps around both ends. Example: 3 devices at index 0 with step -1 gives (0 - 1 + 3) % 3
        // = 2, the last device.
        deviceIndex = (deviceIndex + step + devices.size()) % devices.size();
        // The old device's delay does not apply to the new one, so "--" is shown until a new value
        // arrives.
        delay = 0;
        updateInfo();
        restartControl();
    }

    /**
     * Also refreshes the line spinner of the normal layout, which is how it gets its first list
     * after a start.
     */
    public void updateDelay(int delay) {
        if (isFinishing()) return;
        this.delay = delay;
        updateInfo();
        if (normalBinding != null) updateLines(normalBinding.buttonServer);
    }

    /** Fits the SDK view to the stream's aspect (720*1280, turned in landscape) inside its parent. */
    public void reCalculateViewSize() {
        // Nothing to size before a stream starts or while the parent has not been laid out.
        if (cloud == null || sdkView == null) return;
        int parentWidth = sdkViewParent.getWidth(), parentHeight = sdkViewParent.getHeight();
        if (parentWidth == 0 || parentHeight == 0) return;
        Pair<Integer, Integer> size = cloud.getVideoSize();
        boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // The video size is taken as portrait and swapped when the screen is landscape.
        int videoWidth = portrait ? size.first : size.second, videoHeight = portrait ? size.second : size.first;
        // Fits the width first and falls back to fitting the height, using integer division.
        // Example: a 2340×1080 landscape parent with video 720×1280 swaps to 1280×720; height
        // 2340×720/1280 = 1316 exceeds 1080, so height becomes 1080 and width 1080×1280/720 =
        // 1920.
        int width = parentWidth, height = parentWidth * videoHeight / videoWidth;
        if (height > parentHeight) {
            height = parentHeight;
            width = parentHeight * videoWidth / videoHeight;
        }
        sdkView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    @Override
    public void onPause() {
        // The stream is paused, not stopped, so the same cloud resumes in onResume.
        if (cloud != null) cloud.pauseVideo();
        sensorManager.unregisterListener(shakeListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sensors are registered again only while a stream exists; before the first start,
        // startControl registers them itself.
        if (cloud != null) {
            cloud.resumeVideo();
            registerShake();
        }
    }

    @Override
    public void onDestroy() {
        // sensorManager is still null when onCreate closed the screen early, and then there is
        // nothing to stop.
        if (sensorManager != null) stopControl();
        // Cleared only if it still points here, so a newer screen already stored in current keeps
        // it.
        if (current == this) current = null;
        super.onDestroy();
    }

    // The float ball panel of full screen.
    private void showFloatPanel() {
        ItemSimpleControlBinding panel = ItemSimpleControlBinding.inflate(getLayoutInflater());
        AlertDialog dialog = DialogFactory.createDialog(this, true, panel.getRoot());
        // Index 0 of DialogCallbackRouter gives the callback that closes this panel; it is handed
        // to every panel button.
        ActionCallback close = new DialogCallbackRouter(dialog, 0);
        Device device = devices.get(deviceIndex);
        panel.infoText.setText(device.deviceName + " · " + device.prodName);
        panel.networkText.setText(delay > 0 ? delay + "ms" : "--");
        panel.buttonBack.setOnClickListener(new ControlClickListener(this, close, 3));
        panel.buttonHome.setOnClickListener(new ControlClickListener(this, close, 2));
        panel.buttonSwitch.setOnClickListener(new ControlClickListener(this, close, 1));
        panel.buttonMode.setOnClickListener(new ControlClickListener(this, close, 4));
        panel.buttonMore.setOnClickListener(new ControlClickListener(this, close, 5));
        panel.infoText.setOnClickListener(new ControlClickListener(this, close, 0));
        panel.icon.setOnClickListener(new ViewClickRouter(2, dialog));
        panel.buttonMute.text.setText(mAppData.setting.getAudio() ? "静音" : "声音");
        panel.buttonMute.view.setOnClickListener(new DialogClickRouter(this, dialog, 1));
        for (int i = 0; i < ACTION_NAMES.length; i++) {
            ItemSimpleButtonBinding button = ItemSimpleButtonBinding.inflate(getLayoutInflater(), panel.buttonBar, true);
            button.text.setText(ACTION_NAMES[i]);
            // The same action indices as the side bar, but here the callback closes the panel.
            button.view.setOnClickListener(new ViewClickRouter(3, new ControlViewClickListener(this, close, i)));
        }
        wireSpinners(panel.buttonHd, panel.buttonServer, dialog);
        // Posted so the ball's position and width are known when the panel is placed next to it.
        fullBinding.floatBall.post(new ActivityTaskRunnable(this, fullBinding, dialog, 0));
    }

    /** Shows the float ball panel beside the ball. */
    public static void runControlDialogTask(ControlActivity activity, ActivityControlFullBinding binding, AlertDialog dialog) {
        // Shown before reading the window, since the dialog's window parameters are set up on
        // show; without a window the dialog stays at its default place.
        dialog.show();
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        // The panel's left edge is the ball's right edge and its top is the ball's top, both in
        // the ball's parent's coordinates.
        params.x = (int) binding.floatBall.getX() + binding.floatBall.getWidth();
        params.y = (int) binding.floatBall.getY();
        window.setAttributes(params);
    }

    // The "more" settings.
    private void showMore() {
        ItemMoreBinding more = ItemMoreBinding.inflate(getLayoutInflater());
        AlertDialog dialog = DialogFactory.createDialog(this, true, more.getRoot());
        // The landscape spinner keeps the adapter from its layout, and its stored setting is used
        // as the position; onLandscapeRotateSelected maps the chosen text back through
        // R.array.rotate.
        more.buttonLandscape.setSelection(mAppData.setting.getLandscapeRotate(), false);
        more.buttonLandscape.setOnItemSelectedListener(new SelectionListener(dialog, 2));
        // Item order matches the stored nav mode: position 0 is the bar, 1 is the float ball.
        more.buttonNavMode.setAdapter(spinnerAdapter(new String[]{"导航栏", "悬浮球"}, false));
        more.buttonNavMode.setSelection(mAppData.setting.getNavMode(), false);
        more.buttonNavMode.setOnItemSelectedListener(new SelectionListener(dialog, 3));
        setSwitch(more.isAutoRotateOnFull, "全屏时自动旋转", mAppData.setting.getAutoRotateOnFull(), dialog, 4);
        setSwitch(more.isShake, "摇一摇（传感器）", mAppData.setting.getShake(), dialog, 5);
        setSwitch(more.localInput, "使用本机输入法", mAppData.setting.getLocalInput(), dialog, 6);
        setSwitch(more.remoteCliboard, "同步云手机剪贴板", mAppData.setting.getRemoteCliboard(), dialog, 7);
        more.showNavExButton.text.setText("显示上一台/下一台");
        more.showNavExButton.buttonSwitch.setChecked(mAppData.setting.getShowNavExButton());
        // This switch uses a click listener rather than setSwitch, because its change redraws the
        // layout, which DialogClickRouter's handler does.
        more.showNavExButton.buttonSwitch.setOnClickListener(new DialogClickRouter(this, dialog, 2));
        dialog.show();
    }

    /**
     * The state is set before the listener is attached, so showing the dialog does not report a
     * change; each toggle then passes "true" or "false" as a string result under the given index.
     */
    private void setSwitch(ItemSwitchBinding item, String text, boolean checked, AlertDialog dialog, int index) {
        item.text.setText(text);
        item.buttonSwitch.setChecked(checked);
        item.buttonSwitch.setOnCheckedChangeListener((CompoundButton button, boolean on) ->
                new DialogCallbackRouter(dialog, index).onStringResult(String.valueOf(on)));
    }

    private void showDeviceInfo() {
        ItemRebootAlertBinding info = ItemRebootAlertBinding.inflate(getLayoutInflater());
        AlertDialog dialog = DialogFactory.createDialog(this, true, info.getRoot());
        Device device = devices.get(deviceIndex);
        info.text.setText("设备：" + device.deviceName + "\nID：" + device.deviceId + "\n型号：" + device.prodName
                + "\n分组：" + device.groupName + "\n延迟：" + (delay > 0 ? delay + "ms" : "--"));
        info.ok.setText("复制ID");
        info.ok.setOnClickListener(new DialogClickRouter(this, dialog, 3));
        info.cancel.setText("关闭");
        // Closing uses ViewClickRouter 1, while the reboot dialog's cancel uses 0; the index picks
        // which of the dialog-only handlers runs.
        info.cancel.setOnClickListener(new ViewClickRouter(1, dialog));
        dialog.show();
    }

    private void showReboot() {
        ItemRebootAlertBinding reboot = ItemRebootAlertBinding.inflate(getLayoutInflater());
        AlertDialog dialog = DialogFactory.createDialog(this, true, reboot.getRoot());
        reboot.text.setText("确定要重启" + devices.get(deviceIndex).deviceName + "吗？");
        reboot.ok.setOnClickListener(new DialogClickRouter(this, dialog, 0));
        reboot.cancel.setOnClickListener(new ViewClickRouter(0, dialog));
        dialog.show();
    }

    private void toggleMute() {
        // Saved to settings first, so new streams and both layouts' labels read the new value.
        boolean audio = !mAppData.setting.getAudio();
        mAppData.setting.setAudio(audio);
        if (cloud != null) cloud.setAudio(audio);
        // The float panel's label is updated by onPanelMuteClicked instead.
        if (normalBinding != null) normalBinding.buttonMute.text.setText(audio ? "静音" : "声音");
    }

    /**
     * Flips the stored mode and rebuilds everything: the old stream is stopped because its view
     * leaves with the old layout, and a new start is posted after the redraw.
     */
    private void toggleFull() {
        mAppData.setting.setFull(!mAppData.setting.getFull());
        stopControl();
        drawUI();
        sdkViewParent.post(new ControlTaskRunnable(this, 0));
    }

    /** A request to the app's server about the current device. */
    private JSONObject deviceRequest() {
        // On an error while filling the body the exception is dropped and a body with whatever
        // fields were set is returned.
        JSONObject body = new JSONObject();
        try {
            body.put("token", mAppData.userToken).put("deviceCode", devices.get(deviceIndex).deviceId);
        } catch (Exception ignored) {
        }
        return body;
    }

    // Clicks of the layout's views (ControlClickRouter).
    public static void onBackKeyClicked(ControlActivity activity, View view) {
        if (activity.cloud != null) activity.cloud.inputBack();
    }

    public static void onHomeKeyClicked(ControlActivity activity, View view) {
        if (activity.cloud != null) activity.cloud.inputHome();
    }

    public static void onSwitchKeyClicked(ControlActivity activity, View view) {
        if (activity.cloud != null) activity.cloud.inputSwitch();
    }

    public static void onLastDeviceClicked(ControlActivity activity, View view) {
        activity.switchDevice(-1);
    }

    public static void onNextDeviceClicked(ControlActivity activity, View view) {
        activity.switchDevice(1);
    }

    public static void onFullScreenClicked(ControlActivity activity, View view) {
        activity.toggleFull();
    }

    public static void onMoreSettingsClicked(ControlActivity activity, View view) {
        activity.showMore();
    }

    public static void onMuteClicked(ControlActivity activity, View view) {
        activity.toggleMute();
    }

    public static void onFloatBallClicked(ControlActivity activity, View view) {
        activity.showFloatPanel();
    }

    public static void onInfoTextClicked(ControlActivity activity, View view) {
        activity.showDeviceInfo();
    }

    /** The delay text: reconnects the current device. */
    public static void onDelayTextClicked(ControlActivity activity, View view) {
        // The flag makes startControl skip its connecting toast for this one restart.
        isRetry = true;
        activity.restartControl();
    }

    public static void confirmReboot(ControlActivity activity, View view) {
        activity.showReboot();
    }

    public static void exitControl(ControlActivity activity, View view) {
        activity.finish();
    }

    // The float ball panel's actions (ControlClickListener); callback closes the panel.
    public static void onDeviceClicked(ControlActivity activity, ActionCallback callback, View view) {
        callback.run();
        activity.showDeviceInfo();
    }

    public static void onSwitchInputClicked(ControlActivity activity, ActionCallback callback, View view) {
        onSwitchKeyClicked(activity, view);
    }

    public static void onHomeButtonClicked(ControlActivity activity, ActionCallback callback, View view) {
        onHomeKeyClicked(activity, view);
    }

    public static void onBackButtonClicked(ControlActivity activity, ActionCallback callback, View view) {
        onBackKeyClicked(activity, view);
    }

    public static void toggleFullMode(ControlActivity activity, ActionCallback callback, View view) {
        callback.run();
        activity.toggleFull();
    }

    public static void onMoreClicked(ControlActivity activity, ActionCallback callback, View view) {
        callback.run();
        activity.showMore();
    }

    // The side bar's and the panel's action buttons (ControlViewClickListener).
    public static void onExitClicked(ControlActivity activity, ActionCallback callback, View view) {
        callback.run();
        exitControl(activity, view);
    }

    public static void onVolumeUpClicked(ControlActivity activity, ActionCallback callback, View view) {
        if (activity.cloud != null) activity.cloud.volumeUp();
    }

    public static void onVolumeDownClicked(ControlActivity activity, ActionCallback callback, View view) {
        if (activity.cloud != null) activity.cloud.volumeDown();
    }

    /** Sends the local clipboard's text to the cloud phone as input. */
    public static void onClipboardClicked(ControlActivity activity, ActionCallback callback, View view) {
        callback.run();
        ClipData clip = AppGlobals.clipboardManager.getPrimaryClip();
        // Only the first clip item's text is sent; no clip, no items, no text and no running
        // stream all give the same "empty" toast.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        if (text == null || text.length() == 0 || activity.cloud == null) {
            LogUtils.logToast("ControlActivity", "剪贴板为空", true);
            return;
        }
        activity.cloud.inputString(text.toString());
        LogUtils.logToast("ControlActivity", "已发送剪贴板内容", true);
    }

    public static void onScreenshotClicked(ControlActivity activity, ActionCallback callback, View view) {
        callback.run();
        // Starts the screenshot flow: the server's reply, with a task ID, is then polled through
        // handleScreenshotResult and the status handlers below.
        NetworkClient.requestJson(mAppData.urlScreenshot, activity.deviceRequest(), new ControlCallback(activity, 0));
    }

    public static void openUploadActivity(ControlActivity activity, ActionCallback callback, View view) {
        callback.run();
        Device device = activity.devices.get(activity.deviceIndex);
        Intent intent = new Intent(activity, UploadActivity.class);
        // The upload screen takes parallel arrays, here with one entry each for the current
        // device.
        intent.putExtra("uploadDeviceList", new String[]{device.deviceId});
        intent.putExtra("uploadDeviceNameList", new String[]{device.deviceName});
        intent.putExtra("uploadDeviceTypeList", new int[]{device.manufacturerType});
        intent.putExtra("isAutoDownload", true);
        activity.startActivity(intent);
    }

    public static void onRebootClicked(ControlActivity activity, ActionCallback callback, View view) {
        callback.run();
        confirmReboot(activity, view);
    }

    // Dialog buttons that need the screen (DialogClickRouter).
    /** Reboot confirmed. */
    public static void onRebootConfirmed(ControlActivity activity, AlertDialog dialog, View view) {
        // The dialog is closed before the request, so the result arrives as a toast after it is
        // gone.
        dialog.cancel();
        NetworkClient.requestJson(mAppData.urlReboot, activity.deviceRequest(), new ControlCallback(activity, 2));
    }

    /** The panel's mute button. */
    public static void onPanelMuteClicked(ControlActivity activity, AlertDialog dialog, View view) {
        activity.toggleMute();
        // The view passed in is the panel's mute button, so its own text child is updated; the
        // side bar label is not in the panel's layout.
        TextView text = view.findViewById(R.id.text);
        text.setText(mAppData.setting.getAudio() ? "静音" : "声音");
    }

    /** The switch of the previous and next buttons. */
    public static void onNavExButtonSwitched(ControlActivity activity, AlertDialog dialog, View view) {
        mAppData.setting.setShowNavExButton(((CompoundButton) view).isChecked());
        // The visibility of the previous and next buttons is set only in wireNavBar, so the layout
        // is rebuilt to apply the change.
        onLayoutSettingChanged(activity, dialog, view);
    }

    /** Device info: copies the device's ID. */
    public static void onCopyIdClicked(ControlActivity activity, AlertDialog dialog, View view) {
        LogUtils.setClipboard(activity.devices.get(activity.deviceIndex).deviceId);
        LogUtils.logToast("ControlActivity", "已复制ID", true);
        dialog.cancel();
    }

    /** A layout setting changed: the layout is drawn again and the stream restarted in it. */
    public static void onLayoutSettingChanged(ControlActivity activity, AlertDialog dialog, View view) {
        // view is not used, so callers without a view pass null.
        dialog.cancel();
        activity.stopControl();
        activity.drawUI();
        // The same posted start as in onCreate and toggleFull, after the new layout has replaced
        // the old one.
        activity.sdkViewParent.post(new ControlTaskRunnable(activity, 0));
    }

    // Dialog buttons that need only their dialog (ViewClickRouter).
    public static void cancelDialog(AlertDialog dialog, View view) {
        dialog.cancel();
    }

    public static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    public static void hideDialog(AlertDialog dialog, View view) {
        dialog.hide();
    }

    // Choices made in a dialog or a spinner (DialogCallbackRouter); dialog is null outside dialogs.
    /** Quality: restarts at the chosen level. */
    public static void onQualitySelected(AlertDialog dialog, String result) {
        // The chosen name's index in QUALITY_NAMES becomes the stored level; an unknown name gives
        // -1 and is ignored, as is the level already in use, so re-selection does not restart.
        int level = java.util.Arrays.asList(QUALITY_NAMES).indexOf(result);
        if (current == null || level < 0 || level == mAppData.setting.getQuality()) return;
        if (dialog != null) dialog.hide();
        mAppData.setting.setQuality(level);
        current.restartControl();
    }

    /** Line: switches to the chosen line. */
    public static void onLineSelected(AlertDialog dialog, String result) {
        // Picking the line already marked true does nothing; this also absorbs the selection
        // updateLines restores.
        if (current == null || current.cloud == null || Boolean.TRUE.equals(current.cloud.getBackServer().get(result))) return;
        if (dialog != null) dialog.hide();
        current.cloud.setBackServer(result);
    }

    /** Landscape rotation. */
    public static void onLandscapeRotateSelected(AlertDialog dialog, String result) {
        String[] rotations = current.getResources().getStringArray(R.array.rotate);
        // A name not found in the array stores -1, which landscapeOrientation maps to portrait.
        mAppData.setting.setLandscapeRotate(java.util.Arrays.asList(rotations).indexOf(result));
        // Applied at once only where drawUI would use it: full screen without auto-rotate.
        if (mAppData.setting.getFull() && !mAppData.setting.getAutoRotateOnFull())
            current.setRequestedOrientation(current.landscapeOrientation());
    }

    /** Full screen navigation: bar or float ball. */
    public static void onNavModeSelected(AlertDialog dialog, String result) {
        int mode = "悬浮球".equals(result) ? 1 : 0;
        // Choosing the current mode again changes nothing; outside full screen the new mode is
        // only stored, for the next switch to full screen.
        if (mode == mAppData.setting.getNavMode()) return;
        mAppData.setting.setNavMode(mode);
        if (mAppData.setting.getFull()) onLayoutSettingChanged(current, dialog, null);
    }

    public static void onAutoRotateOnFullSwitched(AlertDialog dialog, String result) {
        mAppData.setting.setAutoRotateOnFull(Boolean.parseBoolean(result));
        // Mirrors the orientation choice in drawUI for full screen; the normal layout always
        // leaves orientation unspecified.
        if (mAppData.setting.getFull())
            current.setRequestedOrientation(Boolean.parseBoolean(result) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : current.landscapeOrientation());
    }

    public static void onShakeSwitched(AlertDialog dialog, String result) {
        mAppData.setting.setShake(Boolean.parseBoolean(result));
        // registerShake re-reads the setting, registering the sensors or leaving them all off.
        current.registerShake();
    }

    public static void onLocalInputSwitched(AlertDialog dialog, String result) {
        mAppData.setting.setLocalInput(Boolean.parseBoolean(result));
        if (current.cloud != null) current.cloud.setKeyboardMode(Boolean.parseBoolean(result));
    }

    public static void onRemoteClipboardSwitched(AlertDialog dialog, String result) {
        mAppData.setting.setRemoteCliboard(Boolean.parseBoolean(result));
    }

    // Replies of the app's server (ControlCallback, CallbackDispatcher, ToastRunnable).
    public static void handleRebootResult(ControlActivity activity, JSONObject json) {
        // Only a reply with code 0 counts as sent; a missing reply or missing code (-1) is a
        // failure, with the server's msg added when there is a reply.
        boolean ok = json != null && json.optInt("code", -1) == 0;
        LogUtils.logToast("ControlActivity", ok ? "重启指令已发送" : "重启失败" + (json == null ? "" : "：" + json.optString("msg")), true);
    }

    public static void handleScreenshotResult(ControlActivity activity, JSONObject json) {
        // The task ID is read from data.taskId; an empty ID, missing data or no reply all end the
        // flow with a failure toast.
        String taskId = json == null ? "" : json.optJSONObject("data") == null ? "" : json.optJSONObject("data").optString("taskId");
        if (taskId.isEmpty()) {
            LogUtils.logToast("ControlActivity", "截图失败" + (json == null ? "" : "：" + json.optString("msg")), true);
            return;
        }
        // The check count starts at 0 and the first status check runs after one second.
        activity.screenshotPolls.put(taskId, 0);
        AppGlobals.uiHandler.postDelayed(new ToastRunnable(taskId, 1), 1000);
    }

    /** The server could not start the stream: its message is shown and the screen closes. */
    public static void handleVideoError(ControlActivity activity, JSONObject json) {
        LogUtils.logToast("ControlActivity", "云手机画面异常" + (json == null ? "" : "：" + json.optString("msg")), true);
        activity.finish();
    }

    public static void handleJsonResult(JSONObject result) {
        LogUtils.logToast("ControlActivity", String.valueOf(result), false);
    }

    /** Asks again for a screenshot that is not ready, up to a limit. */
    public static void pollScreenshotTask(String taskId) {
        // If the screen has gone, polling stops and its counts are dropped with it.
        if (current == null) return;
        int polls = current.screenshotPolls.getOrDefault(taskId, 0) + 1;
        current.screenshotPolls.put(taskId, polls);
        // Example: with a limit of 10, the eleventh call removes the task and shows a timeout
        // instead of checking again.
        if (polls > SCREENSHOT_POLLS) {
            current.screenshotPolls.remove(taskId);
            LogUtils.logToast("ControlActivity", "截图超时", true);
            return;
        }
        requestScreenshotStatus(taskId);
    }

    public static void requestScreenshotStatus(String taskId) {
        // A plain query string request with no body; the reply comes back through
        // CallbackDispatcher with the task ID attached.
        NetworkClient.requestJson(mAppData.urlScreenshotStatus + "?taskId=" + taskId, null, new CallbackDispatcher(0, taskId));
    }

    public static void handleScreenshotStatus(String taskId, JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        String status = data == null ? "" : data.optString("status");
        // "done" downloads the image; "failed" or no reply ends the flow; any other status,
        // including an empty one, schedules another check after a second.
        if ("done".equals(status)) {
            File dir = AppGlobals.applicationContext.getExternalFilesDir("Pictures");
            // Saved under the app's external Pictures folder, or its internal files folder when
            // external storage is unavailable, named after the task ID.
            File file = new File(dir == null ? AppGlobals.applicationContext.getFilesDir() : dir, "screenshot_" + taskId + ".png");
            NetworkClient.downloadFile(data.optString("url"), file, new CallbackDispatcher(0, file));
        } else if ("failed".equals(status) || json == null) {
            LogUtils.logToast("ControlActivity", "截图失败", true);
        } else {
            AppGlobals.uiHandler.postDelayed(new ToastRunnable(taskId, 0), 1000);
        }
    }

    /**
     * current is the bytes received here, not the static screen field. A negative value means the
     * download failed and equal to total means it finished; progress in between shows nothing.
     */
    public static void postDownloadProgress(long current, long total, File file) {
        if (current < 0) LogUtils.logToast("ControlActivity", "截图下载失败", true);
        else if (current == total) LogUtils.logToast("ControlActivity", "截图已保存：" + file.getAbsolutePath(), true);
    }
}
