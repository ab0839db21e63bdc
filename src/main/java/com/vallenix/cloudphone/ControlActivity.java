package com.vallenix.cloudphone;

import android.app.AlertDialog;

import com.vallenix.cloudphone.databinding.ActivityControlFullBinding;

import base.BaseActivity;

/**
 * The control screen of a cloud phone.
 */
public class ControlActivity extends BaseActivity {
    /** Set before restartControl when the restart is a reconnect. */
    public static boolean isRetry = false;

    public void restartControl() {
    }

    public void updateDelay(int delay) {
    }

    public void reCalculateViewSize() {
    }

    public static void pollScreenshotTask(String taskId) {
    }

    public static void requestScreenshotStatus(String taskId) {
    }

    public static void runControlDialogTask(ControlActivity activity, ActivityControlFullBinding binding, AlertDialog dialog) {
    }
}
