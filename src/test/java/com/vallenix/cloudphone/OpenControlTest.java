/*
 * Follows MainActivity.openControl to ControlActivity: openControl fills in each device's fields
 * and starts EmptyActivity with the list, EmptyActivity starts PermissionActivity, and after the
 * permission screen finishes, resuming EmptyActivity forwards the same list to ControlActivity and
 * finishes itself. Further tests check the toast shown when the permission screen is destroyed
 * without grants, and that a device list that is not JSON closes ControlActivity with an error
 * toast.
 */
package com.vallenix.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.vallenix.cloudphone.helper.mAppData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** From the home page's openControl through the permission screen to the control screen. */
@RunWith(RobolectricTestRunner.class)
public class OpenControlTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The host has no external storage, which the all-files check looks at.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /**
     * P1 is in group 7, which the group list passed to openControl names, and has no ProdName; P2
     * is in group 0 and has its own ProdName.
     */
    private static final String DEVICES = "[{\"DeviceCode\":\"P1\",\"DeviceName\":\"一号机\",\"GroupID\":7,\"ControlToken\":\"t1\"},"
            + "{\"DeviceCode\":\"P2\",\"DeviceName\":\"二号机\",\"GroupID\":0,\"ProdName\":\"Pro\",\"ControlToken\":\"t2\"}]";

    @Test
    public void openControlAsksForPermissionsThenOpensTheControlScreen() throws Exception {
        mAppData.setting.setUserToken("token-1");
        mAppData.mInit(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each device gets ManufacturerType 0 and the token argument as uuid; GroupName comes from
        // the matching group, or a default name for group 0, and a placeholder ProdName is filled
        // in where none is given.
        main.openControl("我的云手机", DEVICES, "[{\"ID\":7,\"GroupName\":\"工作\"}]", "token-1");
        Intent empty = shadowOf(app).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), empty.getComponent().getClassName());
        JSONArray devices = new JSONArray(empty.getStringExtra("deviceList"));
        JSONObject first = devices.getJSONObject(0);
        assertEquals(0, first.getInt("ManufacturerType"));
        assertEquals("token-1", first.getString("uuid"));
        assertEquals("工作", first.getString("GroupName"));
        assertEquals("未知", first.getString("ProdName"));
        assertEquals("默认分组", devices.getJSONObject(1).getString("GroupName"));

        // Setting up EmptyActivity with the intent openControl produced makes it start
        // PermissionActivity at once.
        ActivityController<EmptyActivity> emptyScreen = Robolectric.buildActivity(EmptyActivity.class, empty).setup();
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());

        ActivityController<PermissionActivity> permissionScreen = Robolectric.buildActivity(PermissionActivity.class, permission).setup();
        PermissionActivity activity = permissionScreen.get();
        // Each button requests one permission; the test grants it on the shadow application and
        // replays the callback with 0, the value of PERMISSION_GRANTED, so the screen checks
        // again.
        activity.findViewById(R.id.camera_permission).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(0, asked, new int[]{0});
        // With only the camera granted the screen stays open; once the microphone is granted as
        // well it finishes.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.microphone_permission).performClick();
        asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(0, asked, new int[]{0});
        // Storage (all-files access) is granted on this host.
        assertTrue(activity.isFinishing());

        // The pause and resume cycle is what makes EmptyActivity move on to ControlActivity.
        emptyScreen.pause().resume();
        Intent control = shadowOf(app).getNextStartedActivity();
        assertEquals(ControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals(empty.getStringExtra("deviceList"), control.getStringExtra("deviceList"));
        assertTrue(emptyScreen.get().isFinishing());
    }

    @Test
    public void leavingThePermissionScreenEarlyWarns() {
        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class).setup();
        // Destroying the screen with no permissions granted shows a warning toast.
        screen.pause().stop().destroy();
        assertEquals("未授权情况下可能影响功能使用哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceListThatIsNotJsonIsReported() {
        Intent intent = new Intent(app, ControlActivity.class).putExtra("deviceList", "not json");
        // The list is parsed during setup; text that is not JSON finishes the activity and shows a
        // custom-view toast whose text starts with an error prefix.
        ControlActivity activity = Robolectric.buildActivity(ControlActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertTrue(toast.getText().toString().startsWith("设备列表错误"));
    }
}
