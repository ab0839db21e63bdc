/*
 * Holds process-wide SDK settings in static fields and offers stateless helpers for window
 * brightness, 4-byte int packing, external storage paths, aged-file cleanup, camera permission
 * requests and parsing of JSON event strings. The settings include the application reference,
 * uuid, log path, orientation flag, protocol and H.265 stream modes, per-video encode types and
 * codec size limits. Each setter writes a static that its getter returns, so a value set by one
 * component is seen by every other in the process. Only encodeMap is a concurrent structure; the
 * other statics are plain fields. Helpers that call file, JSON or window APIs catch those
 * exceptions and return quietly or with a fallback value.
 */
package com.nortetec.base.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.armvm.mciwebrtc.audio.DeviceCompatUtils;
import com.nortetec.base.SWDataSourceListener;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    private static String sLogPath;
    /**
     * Must be assigned before getExternalStorageFilePath can produce a path; while it is null that
     * method returns null.
     */
    public static Application sApplication = null;
    private static String sUuid;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, in the millisecond unit that removeTimeoutFile
     * compares ages against; the product fits in int arithmetic before widening to long.
     */
    public static final long LOG_TIME_OUT = 24 * 60 * 60 * 1000;
    private static boolean sForcePortrait;
    public static boolean enableKeyBoardSwitch = true;
    public static final String SHARED_SDK_PARAMS = "com.nortetec.play.SharedSdkParams";
    /**
     * Keys are video id strings and values are boxed Integer encode types. ConcurrentHashMap lets
     * saveEncodeType and getEncodeType run on different threads without extra locking, and it
     * rejects null keys, which the empty checks in both methods keep out.
     */
    private static ConcurrentHashMap encodeMap = new ConcurrentHashMap();
    private static int sProtocolMode = 0;
    public static final String KEY_ENCODE_TYPE = "keyEncodeType";
    public static final String KEY_AUTO_ENCODE_TYPE = "autoEncodeType";
    public static final String KEY_REQUEST_ENCODE_TYPE_TIME = "keyRequestEncodeTypeTime";
    private static int h265StreamMode = 1;


    public static float getScreenBrightness(Context context) {
        // -1 is returned when there is no context, so callers can tell "unknown" from a real
        // setting.
        float nowBrightnessValue = -1;
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            // Reads the system-wide brightness setting, not the window's, with 125 returned when
            // it is unset. This is an integer level (0–255 on stock Android), while
            // WindowManager.LayoutParams.screenBrightness uses 0..1, so the two methods work on
            // different scales.
            nowBrightnessValue = android.provider.Settings.System.getFloat(
                    resolver, Settings.System.SCREEN_BRIGHTNESS, 125);
        }
        return nowBrightnessValue;
    }

    public static void setAppScreenBrightness(final Context context, final float brightness) {
        if (context == null) {
            return;
        }
        // Only an Activity owns a Window, so other contexts are ignored without error. The change
        // is posted with runOnUiThread because window attributes must be changed on the UI thread;
        // it runs inline if already there.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Window window = ((Activity) context).getWindow();
                        setAppScreenBrightness(window, brightness);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A screenBrightness from 0 to 1 overrides brightness for this window only, and a negative
     * value returns it to the user's preference.
     */
    public static void setAppScreenBrightness(Window window, float screenBrightness){
        if (window == null) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = screenBrightness;
            // setAttributes is what pushes the edited params to the window manager; changing lp
            // alone does not apply them.
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUUID(String uuidOrJson, boolean isUuid) {
        // With isUuid true the argument is stored verbatim, even null or empty. Otherwise it is
        // parsed as JSON, so {"uuid":"ab12"} stores "ab12"; an empty string, malformed JSON or a
        // missing "uuid" key leaves the previous value unchanged.
        if (isUuid) {
            sUuid = uuidOrJson;
        } else {
            if (!TextUtils.isEmpty(uuidOrJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(uuidOrJson);
                    if (jsonObject.has("uuid")) {
                        sUuid = jsonObject.getString("uuid");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void setForcePortrait(boolean forcePortrait) {
        sForcePortrait = forcePortrait;
    }

    public static boolean getForcePortrait() {
        return sForcePortrait;
    }

    public static void setLogPath(String path) {
        sLogPath = path;
    }

    public static String getLogPath() {
        return sLogPath;
    }

    public static void setProtocolMode(int mode) {
        sProtocolMode = mode;
    }

    public static int getProtocolMode() {
        return sProtocolMode;
    }

    public static void setH265StreamMode(int streamMode) {
        h265StreamMode = streamMode;
    }

    public static int getH265StreamMode() {
        return h265StreamMode;
    }

    /**
     * Big-endian packing: i runs 4..1, so src[3] gets bits 0–7 and src[0] gets bits 24–31;
     * 0x01020304 gives {0x01,0x02,0x03,0x04}.
     */
    public static byte[] int2BytesBE(int value) {
        byte[] src = new byte[4];
        for (int i = 4; i > 0; i--) {
            int offset = (4 - i) * 8;
            src[i - 1] = (byte) ((value >> offset) & 0xFF);
        }
        return src;
    }

    /**
     * Little-endian packing: 0x01020304 gives {0x04,0x03,0x02,0x01}.
     */
    public static byte[] int2BytesLE(int value) {
        byte[] src = new byte[4];
        for (int i = 0; i < 4; i++) {
            int offset = i * 8;
            src[i] = (byte) ((value >> offset) & 0xFF);
        }
        return src;
    }

    public static int bytes2IntBE(byte[] src) {
        // Arrays shorter than 4 yield -1, the same value {FF,FF,FF,FF} decodes to. Bytes past
        // index 3 are ignored, and a null array throws.
        if (src.length < 4) {
            return -1;
        }
        int value;
        // The & 0xFF stops sign extension, since byte 0x80 would otherwise widen to 0xFFFFFF80 and
        // set the upper bits; for example, {0x00,0x00,0x01,0x00} gives 256.
        value = ((src[0] & 0xFF) << 24) | ((src[1] & 0xFF) << 16) | ((src[2] & 0xFF) << 8) | (src[3] & 0xFF);
        return value;
    }

    public static int bytes2IntLE(byte[] src) {
        if (src.length < 4) {
            return -1;
        }
        int value;
        // Byte 0 is least significant here, so {0x00,0x01,0x00,0x00} gives 256.
        value = (src[0] & 0xFF) | ((src[1] & 0xFF) << 8) | ((src[2] & 0xFF) << 16) | ((src[3] & 0xFF) << 24);
        return value;
    }


    public static String getExternalStorageFilePath() {
        if (sApplication != null) {
            String path = null;
            try {
                // getExternalFilesDir can return null when shared storage is unavailable; the
                // NullPointerException from getPath is then swallowed and path stays null.
                File file = sApplication.getExternalFilesDir(null);
                path = file.getPath();
            } catch (Exception e) {
            }
            if (path == null) {
                if (sApplication != null) {
                    // The fallback builds the conventional app-specific external path from the
                    // package name.
                    path = "/sdcard/Android/data/" + sApplication.getPackageName() + "/files/";
                }
            }
            // Guarantees a trailing slash so callers can append file names directly; ".../files"
            // becomes ".../files/".
            if (path != null && !path.endsWith("/")) {
                path = path + "/";
            }
            return path;
        }
        return null;
    }

    public static void saveEncodeType(String videoId, int encodeType) {
        if (!TextUtils.isEmpty(videoId)) {
            encodeMap.put(videoId, encodeType);
        }
    }

    /**
     * Returns -1 for an empty id or one never saved, otherwise the last value saveEncodeType
     * stored for it; the (int) cast unboxes the stored Integer.
     */
    public static int getEncodeType(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            if (encodeMap.containsKey(videoId)) {
                return (int) encodeMap.get(videoId);
            }
        }
        return -1;
    }

    public static void requestPermission(Activity activity, int code){
        // Runtime permission requests exist only from API 23; before that, permissions are granted
        // at install, so nothing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (activity != null) {
                int per = DeviceCompatUtils.checkCameraPermission(activity);
                if (per != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(activity,"申请权限",Toast.LENGTH_SHORT).show();
                    // The result arrives asynchronously in the activity's
                    // onRequestPermissionsResult with this same code. The toast shows on every
                    // call while the permission is missing.
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA},code);
                }
            }
        }
    }


    /**
     * Deletes the direct children of the directory whose age is at least time ms; with time =
     * LOG_TIME_OUT, a file modified 25 hours ago is removed and one modified 23 hours ago is kept.
     * A non-directory or empty path, or time <= 0, does nothing, and subdirectories are not
     * descended into.
     */
    public static void removeTimeoutFile(String path, long time) {
        if (!TextUtils.isEmpty(path) && time > 0) {
            try {
                File file = new File(path);
                if (file.isDirectory()) {
                    // listFiles returns null on an I/O error; the NullPointerException from the
                    // loop is then swallowed by the catch below.
                    File[] children = file.listFiles();
                    long now = System.currentTimeMillis();
                    for (int i = 0; i < children.length; i++) {
                        File childFile = children[i];
                        if (childFile.exists()){
                            // lastModified returns 0 when the time cannot be read, which makes the
                            // age huge, so such a file is deleted.
                            if ((now - childFile.lastModified()) >= time) {
                                childFile.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes a file or an empty directory; a missing path or a failed delete is ignored silently.
     */
    public static void removeFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Accepts either a wrapper {"opData":{...}} or the event object itself. Only evType
     * "phoneCall" with a non-empty phoneNumber reaches the listener, so
     * {"opData":{"evType":"phoneCall","phoneNumber":"123"}} calls onTelphoneCall("123"). Other
     * events are dropped, and parse errors are only logged.
     */
    public static void handleCloudPhoneEvent(SWDataSourceListener listener, String value) {
        if (listener != null && !TextUtils.isEmpty(value)) {
            try {
                JSONObject object = new JSONObject(value);
                if (object.has("opData")) {
                    // getJSONObject throws if "opData" exists but is not an object, which ends in
                    // the catch without notifying the listener.
                    object = object.getJSONObject("opData");
                }
                if (object != null && object.has("evType")) {
                    String evType = object.getString("evType");
                    if ("phoneCall".equals(evType)) {
                        if (object.has("phoneNumber")) {
                            String phoneNumber = object.getString("phoneNumber");
                            if (!TextUtils.isEmpty(phoneNumber)) {
                                listener.onTelphoneCall(phoneNumber);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The text of a clipboard event: its "text" (or "content") when it is such a JSON object, else
     * the raw value.
     */
    public static String parseClipper(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            JSONObject object = new JSONObject(value);
            // The fallback chain is "text", then "content", then the raw string, so
            // {"content":"hi"} returns "hi". Plain text that is not a JSON object fails to parse
            // and comes back unchanged.
            return object.optString("text", object.optString("content", value));
        } catch (JSONException e) {
            return value;
        }
    }

    /**
     * Draws num characters uniformly from 62 letters and digits with a freshly seeded Random; num
     * <= 0 gives an empty string.
     */
    public static String getRandomString(int num) {
        //大小写字母和数字
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < num; i++) {
            int index = random.nextInt(str.length());
            stringBuffer.append(str.charAt(index));
        }
        return stringBuffer.toString();

    }

    public static String getUUID() {
        return sUuid;
    }

    public static int h264MaxWidth = 0;
    public static int h264MaxHeight = 0;
    public static int h265MaxWidth = 0;
    public static int h265MaxHeight = 0;

    private static boolean sAllowDefaultVideoLevels = true;

    /**
     * 是否允许使用默认视频级别
     */
    public static boolean isAllowDefaultVideoLevels() {
        return sAllowDefaultVideoLevels;
    }

    /**
     * @param allowDefaultVideoLevels 是否允许使用默认视频级别
     */
    public static void setAllowDefaultVideoLevels(boolean allowDefaultVideoLevels) {
        sAllowDefaultVideoLevels = allowDefaultVideoLevels;
    }

    public static int sTestSkipStreamMode = 0;
    public static final int VIDEO_DECODE_TYPE_H264 = 2;
    public static final int VIDEO_DECODE_TYPE_H265 = 10;
}
