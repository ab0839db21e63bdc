/*
 * Runs as a pass-through screen. startEmpty puts the title and the device array, as JSON text,
 * into the intent, and onCreate shows the title. Each onResume checks the storage, camera and
 * microphone permissions. If one is missing and none has been asked for yet, it opens
 * PermissionActivity. Otherwise it forwards all of its own extras to ControlActivity and finishes.
 */
package com.vallenix.cloudphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;

import base.BaseActivity;

/**
 * Between the home page and the control screen: asks for the missing permissions first, then
 * opens the control screen for the devices.
 */
public class EmptyActivity extends BaseActivity {
    /**
     * Lets the permission screen open at most once per instance, so coming back from it with a
     * permission still denied goes on to ControlActivity instead of looping.
     */
    private boolean permissionAsked = false;

    public static void startEmpty(Activity context, String title, JSONArray deviceArray) {
        Intent intent = new Intent(context, EmptyActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("deviceList", deviceArray.toString());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean granted = PermissionActivity.checkStoragePermission(this)
                && PermissionActivity.checkCameraPermission(this)
                && PermissionActivity.checkMicrophonePermission(this);
        if (!granted && !permissionAsked) {
            permissionAsked = true;
            startActivity(new Intent(this, PermissionActivity.class));
            return;
        }
        Intent intent = new Intent(this, ControlActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
