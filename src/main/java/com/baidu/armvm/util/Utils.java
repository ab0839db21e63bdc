/*
 * Static helpers used around the decoder: H.264 start-code prefixing, 4-byte int conversions in
 * both byte orders, log-directory housekeeping (newest file name, deleting old files), random
 * strings, and screen brightness reads and writes. Most methods print or swallow exceptions and
 * return a fallback value instead of throwing.
 */
package com.baidu.armvm.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Utils {
    /**
     * The four-byte H.264 Annex B start code 00 00 00 01, which hasH264Heads looks for and
     * addH264Heads prepends.
     */
    public static final byte[] H264_HEADS = {0, 0, 0, 1};

    private static final String BASE_RADOM_STRING = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final String TAG = "Utils";

    public static Application sApplication;

    public static byte[] addH264Heads(byte[] data) {
        // Data that is null, empty or already starts with the start code is returned as is.
        // Otherwise a new array is built, so a 10-byte frame becomes 14 bytes with the code first.
        if (null != data && data.length > 0 && !hasH264Heads(data)) {
            int headLen = H264_HEADS.length;
            byte[] addHeadData = new byte[data.length + headLen];
            System.arraycopy(H264_HEADS, 0, addHeadData, 0,
                    headLen);
            System.arraycopy(data, 0, addHeadData, headLen,
                    data.length);
            data = addHeadData;
        }
        return data;
    }

    public static int bytes2IntBE(byte[] intByte) {
        // Only the first four bytes are read, and shorter arrays give -1.
        if (intByte.length < 4) {
            return -1;
        }

        int result = 0;
        // Each byte is shifted into place and then masked, so a negative byte's sign extension
        // can't spill into higher bits; {0x12,0x34,0x56,0x78} gives 0x12345678.
        result |= intByte[2] << 8 & 0x0000ff00;
        result |= intByte[3] & 0x000000ff;
        result |= intByte[1] << 16 & 0x00ff0000;
        result |= intByte[0] << 24 & 0xff000000;
        return result;
    }

    public static int bytes2IntLE(byte[] intByte) {
        if (intByte.length < 4) {
            return -1;
        }
        int result = 0;
        // Byte 0 is the least significant, so {0x78,0x56,0x34,0x12} gives 0x12345678.
        result |= intByte[0] & 0x000000ff;
        result |= intByte[1] << 8 & 0x0000ff00;
        result |= intByte[2] << 16 & 0x00ff0000;
        result |= intByte[3] << 24 & 0xff000000;
        return result;
    }

    public static boolean deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                // The result of delete() is ignored, so true only means a non-empty path was given
                // and nothing threw, not that the file was removed.
                file.delete();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getFileName(String path) {
        String backPath = null;
        // Returns the name of the most recently modified entry in the directory at path. The dated
        // default name is used instead when path is empty, is not a directory, has no entries, or
        // no entry has a positive modification time.
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (null != files && files.length > 0) {

                        long time = 0;
                        int index = -1;
                        for (int i = 0; i < files.length; i++) {
                            File tempfile = files[i];
                            if (tempfile.exists()) {
                                final long filetime = tempfile.lastModified();
                                // Strict greater-than keeps the first of several entries sharing
                                // the newest time, and an entry whose time is 0 is never chosen.
                                if (filetime > time) {
                                    time = filetime;
                                    index = i;
                                }
                            }
                        }

                        if (time > 0 && index >= 0) {
                            File lastFile = files[index];
                            backPath = lastFile.getName();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        if (TextUtils.isEmpty(backPath)) {
            backPath = getFileName();
        }
        return backPath;
    }

    public static String getRandomString(int length) {
        return getRandomString(BASE_RADOM_STRING, length);
    }

    public static float getScreenBrightness(Context context) {
        float value = -1f;
        if (null != context) {
            // A null context gives -1. Otherwise the system brightness setting is returned, or 125
            // when the setting is missing or not a number.
            value = Settings.System.getFloat(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 125);
        }

        return value;
    }

    public static boolean hasH264Heads(byte[] data) {
        // At least four bytes must be present before indexing. Only the four-byte code counts, not
        // the three-byte 00 00 01 form.
        return !(data == null || data.length < H264_HEADS.length) && (data[0] == 0
                && data[1] == 0 && data[2] == 0 && data[3] == 0X01);
    }

    public static byte[] int2BytesBE(int value) {
        byte[] result = new byte[4];
        // i runs from 4 down to 1 and writes index i-1 with a shift of 8*(4-i), so index 3 gets
        // the lowest byte; 0x12345678 becomes {0x12,0x34,0x56,0x78}.
        for (int i = 4; i > 0; i--) {
            result[i - 1] = (byte) ((value >> 8 * (4 - i)) & 0xff);
        }
        return result;
    }

    public static byte[] int2BytesLE(int value) {
        byte[] result = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Index i takes the byte shifted by 8*i, so 0x12345678 becomes {0x78,0x56,0x34,0x12}.
            result[i] = (byte) ((value >> 8 * i) & 0xff);
        }
        return result;
    }

    public static void removeTimeoutFile(String path, long timeout) {
        // A timeout of zero or less deletes nothing. Entries last modified at least timeout ms ago
        // are deleted, so a timeout of 86400000 removes files untouched for a day or more. Any
        // exception, including one from an unreadable listing, ends the pass silently.
        if (!TextUtils.isEmpty(path) && timeout > 0) {
            try {
                File file = new File(path);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();

                    long currenttime = System.currentTimeMillis();

                    for (int i = 0; i < files.length; i++) {
                        File tempfile = files[i];
                        if (tempfile.exists()) {
                            final long filetime = tempfile.lastModified();
                            if (currenttime - filetime >= timeout) {
                                tempfile.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void setAppScreenBrightness(Context context,
            final float brightness) {
        // Contexts that are not an Activity are ignored. The window change is posted to the
        // Activity's UI thread, so this may be called from any thread.
        if (null != context && context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        setAppScreenBrightness(
                                ((Activity) context).getWindow(), brightness);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    private static String getFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Default log name built from today's date: "sw_" plus yyyy-MM-dd plus ".log".
        return "sw_" + formatter.format(new Date()) + ".log";
    }

    public static String getRandomString(String baseString, int length) {
        // An empty base or a length of zero or less returns null, not an empty string. Each
        // character is drawn independently from baseString with a new Random per call, so
        // characters may repeat.
        if (!TextUtils.isEmpty(baseString) && length > 0) {
            int baseLength = baseString.length();
            Random random = new Random();
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < length; i++) {
                int number = random.nextInt(baseLength);
                result.append(baseString.charAt(number));
            }
            return result.toString();
        }
        return null;
    }

    public static void setAppScreenBrightness(Window window, float brightness) {
        if (null != window) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // This sets brightness for this window only. Values run from 0 to 1, and a
                // negative value means the user's preferred brightness.
                lp.screenBrightness = brightness;
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
