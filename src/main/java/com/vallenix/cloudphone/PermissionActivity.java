/*
 * Shows storage, camera and microphone permission cards and tints each one green once it is
 * granted. Tapping a card that is not yet granted requests that permission. For storage on Android
 * 11 and later, the tap opens the all-files-access settings page instead of a dialog. Both result
 * callbacks run the same full re-check, and the activity closes itself as soon as all three are
 * granted. The static check methods take any Context, so other screens can test the same state.
 */
package com.vallenix.cloudphone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import base.BaseActivity;

import com.vallenix.cloudphone.databinding.ActivityPermissionBinding;

public class PermissionActivity extends BaseActivity {
    private ActivityPermissionBinding binding;

    /**
     * Set to true only when all three checks pass. onDestroy reads it to decide whether to warn.
     */
    private boolean isAllPermissionOk = false;

    /**
     * Reads each state fresh from the system rather than caching it. A granted card loses its
     * click listener, so it cannot be tapped again; a denied card keeps its listener. Example:
     * storage granted, camera and microphone denied gives a green, inert storage card and two
     * clickable cards in the card-background tint, and the activity stays open.
     */
    private void checkAllPermission() {
        boolean storageOk = checkStoragePermission(PermissionActivity.this);
        boolean cameraOk = checkCameraPermission(PermissionActivity.this);
        boolean microphoneOk = checkMicrophonePermission(PermissionActivity.this);
        if (storageOk) {
            binding.storagePermission.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(com.vallenix.liteblack.R.color.green)));
            binding.storagePermission.setOnClickListener(null);
        } else {
            binding.storagePermission.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(com.vallenix.liteblack.R.color.cardBackground)));
        }
        if (cameraOk) {
            binding.cameraPermission.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(com.vallenix.liteblack.R.color.green)));
            binding.cameraPermission.setOnClickListener(null);
        } else {
            binding.cameraPermission.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(com.vallenix.liteblack.R.color.cardBackground)));
        }
        if (microphoneOk) {
            binding.microphonePermission.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(com.vallenix.liteblack.R.color.green)));
            binding.microphonePermission.setOnClickListener(null);
        } else {
            binding.microphonePermission.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(com.vallenix.liteblack.R.color.cardBackground)));
        }
        // onCreate also runs this check, so the activity finishes right away if everything was
        // already granted.
        if (storageOk && cameraOk && microphoneOk) {
            isAllPermissionOk = true;
            finish();
        }
    }

    public static boolean checkCameraPermission(Context context) {
        int hasAuthorized = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return hasAuthorized == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkMicrophonePermission(Context context) {
        int hasAuthorized = ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        return hasAuthorized == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below Android 11 (API 30) this checks the runtime WRITE_EXTERNAL_STORAGE grant. From 11 on
     * it checks all-files access, which is granted in system settings rather than through a
     * runtime dialog.
     */
    public static boolean checkStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int hasAuthorized = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return hasAuthorized == PackageManager.PERMISSION_GRANTED;
        } else {
            return Environment.isExternalStorageManager();
        }
    }

    private void handleStoragePermissionClick(View view) {
        requestStoragePermission();
    }

    private void handleCameraPermissionClick(View view) {
        requestCameraPermission();
    }

    private void handleMicrophonePermissionClick(View view) {
        requestMicrophonePermission();
    }

    /**
     * These static entry points forward to the private handlers of the given activity. The view
     * argument is passed through but not used.
     */
    public static void onStoragePermissionClick(PermissionActivity activity, View view) {
        activity.handleStoragePermissionClick(view);
    }

    public static void onCameraPermissionClick(PermissionActivity activity, View view) {
        activity.handleCameraPermissionClick(view);
    }

    public static void onMicrophonePermissionClick(PermissionActivity activity, View view) {
        activity.handleMicrophonePermissionClick(view);
    }

    private void requestCameraPermission() {
        int requestCode = 2;
        ActivityCompat.requestPermissions(
            this,
            new String[]{
                Manifest.permission.CAMERA
            },
            requestCode
        );
    }

    private void requestMicrophonePermission() {
        int requestCode = 3;
        ActivityCompat.requestPermissions(
            this,
            new String[]{
                Manifest.permission.RECORD_AUDIO
            },
            requestCode
        );
    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int requestCode = 2;
            ActivityCompat.requestPermissions(
                this,
                new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                requestCode
            );
        } else {
            // The settings screen answers through onActivityResult, not
            // onRequestPermissionsResult. This request code is never inspected there.
            int REQUEST_MANAGE_ALL_FILES = 1;
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The "package:" URI points the settings screen at this app's own entry.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_MANAGE_ALL_FILES);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request and result codes and re-reads the actual grant state, because only
        // the grant decides what the cards show.
        checkAllPermission();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Gives the same re-check after a runtime permission dialog; grantResults are not
        // examined.
        checkAllPermission();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPermissionBinding.inflate(getLayoutInflater());
        setBodyView(binding.body);
        setContentView(binding.getRoot());
        // Listeners are attached before the first check so that the check can clear them from
        // cards that are already granted.
        binding.storagePermission.setOnClickListener(new PermissionClickListener(this, 0));
        binding.cameraPermission.setOnClickListener(new PermissionClickListener(this, 1));
        binding.microphonePermission.setOnClickListener(new PermissionClickListener(this, 2));
        checkAllPermission();
    }

    @Override
    public void onDestroy() {
        // Fires whenever the activity is destroyed without all three granted, for example when the
        // user backs out early.
        if (!isAllPermissionOk) {
            Toast.makeText(this, "未授权情况下可能影响功能使用哦", Toast.LENGTH_SHORT).show();
        }
        super.onDestroy();
    }
}
