/*
 * Collects static helpers and process-wide settings for the playback layer: detecting a non-google
 * hardware AVC decoder, prefixing the four-byte H.264 start code, classifying error codes, Base64
 * encoding and decoding of request text, and pruning old .log files. All state sits in static
 * fields shared by every caller, with no locking; only videoChanged, isFirstVideoReceive and
 * sTestHard2Test are volatile. The video width and height setters raise videoChanged whenever a
 * value differs, and it stays raised until setVideoChanged(false) is called. The cursor-adjust and
 * no-video timeout setters take seconds and store milliseconds.
 */
package com.nortetec.play;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.baidu.armvm.log.SWLog;
import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.util.CommonUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public final class Util extends CommonUtils {

    private final static String TAG = Util.class.getSimpleName();
    /**
     * 网络请求内容不加密
     */
    public static final int MSG_ENCODE_NON = 0;
    /**
     * 网络请求内容使用base64编码
     */
    public static final int MSG_ENCODE_BASE64 = 1;
    /**
     * Lists the two supported encode modes in constant order, so index equals mode value.
     */
    public static final Integer[] MSG_ENCODE_ARRAY = new Integer[]{
            MSG_ENCODE_NON,
            MSG_ENCODE_BASE64,
    };

    public static final String REQUEST_H264 = "requestH264";

    public static final int ADJUST_MOUSE_MIN = 3;

    /**
     * roller step count
     */
    private static int rollerStep = 50;
    /**
     * roller loop count
     */
    private static int rollerNum = 3;
    /**
     * sleep every roller step
     */
    private static int rollerSleepTime = 25;
    /**
     * adjust mouse cursor duration, unit is ms
     */
    private static int adjustMouseCursorTime = 15 * 1000;

    /**
     * Written only through setVideoWidth and setVideoHeight, which compare against these values
     * before overwriting them so a real size change can raise videoChanged.
     */
    private static int videoWidth = 0;
    private static int videoHeight = 0;
    private static volatile boolean videoChanged = false;

    /**
     * video screen rotation
     */
    private static int videoScreenRotation = 0;

    private static int adjustMouseHover = 0;
    /**
     * 第一次接收到有效的视频数据
     */
    private static volatile boolean isFirstVideoReceive = false;

    /**
     * 无视频数据回调提示超时时间
     */
    public static long noVideoDataTimeout = 30 * 1000;

    /**
     * 点击事件不重新计算设置的宽高
     */
    public static boolean ignoreTouchResolution = false;

    /**
     * Hardware decoding is chosen purely on whether some non-google decoder claims the AVC MIME
     * type; no other condition is checked.
     */
    public static boolean isUseHard() {
        boolean hard;
        if (isSupportMediaCodecHardDecoder(MediaFormat.MIMETYPE_VIDEO_AVC)) {
            hard = true;
        } else {
            hard = false;
        }

        return hard;
    }

    public volatile static int sTestHard2Test = -1;

    /**
     * 是否存在支持该类型的非google硬件解码器
     */
    private static boolean isSupportMediaCodecHardDecoder(String mimeType) {
        // Codec enumeration can throw on some devices; any exception is logged and the method
        // falls through to false, as if no decoder existed.
        try {
            int codecCount = MediaCodecList.getCodecCount();
            for (int i = 0; i < codecCount; i++) {
                MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
                // Encoders and every codec whose name contains "google" are skipped, so only
                // decoders from other vendors count.
                if (mci.isEncoder() || mci.getName().contains("google")) {
                    continue;
                }
                String[] types = mci.getSupportedTypes();
                for (String type : types) {
                    // Exact, case-sensitive match against the MIME string, so the first matching
                    // decoder ends the whole scan.
                    if (type.equals(mimeType)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.d("checkomx", "isSupportMediaCodecHardDecoder error");
        }
        return false;
    }

    public static boolean isSdkHandleNotSupportVideo() {
        return sSdkHandleNotSupportVideo;
    }

    public static void setSdkHandleNotSupportVideo(boolean isSdkHandle) {
        Util.sSdkHandleNotSupportVideo = isSdkHandle;
    }

    /**
     * 允许暂停最长时间
     */
    private static long pauseTimeout = 50000;
    /**
     * 记录暂停时间
     */
    private static long pauseTime = -1;
    /**
     * 暂停网络异常可以忍受的时间间隔
     */
    private static long pauseErrGap = 4000;

    /**
     * Defaults to true until setSdkHandleNotSupportVideo changes it.
     */
    private static boolean sSdkHandleNotSupportVideo = true;

    public static long getPauseTimeout() {
        return pauseTimeout;
    }

    public static void setPauseTimeout(long pauseTimeout) {
        Util.pauseTimeout = pauseTimeout;
    }

    public static long getPauseErrGap() {
        return pauseErrGap;
    }

    public static void setPauseErrGap(long pauseErrGap) {
        Util.pauseErrGap = pauseErrGap;
    }

    public static long getPauseTime() {
        return pauseTime;
    }

    public static void setPauseTime(long pauseTime) {
        Util.pauseTime = pauseTime;
    }

    /**
     * Joins with commas and no spaces, e.g. [4, 7, 9] gives "4,7,9"; an empty list gives "" and a
     * null list throws.
     */
    public static String intList2String(List<Integer> pids) {
        StringBuilder sbPid = new StringBuilder();
        for (int i = 0; i < pids.size(); i++) {
            if (sbPid.length() > 0) {
                sbPid.append(",");
            }
            sbPid.append(pids.get(i));
        }

        return sbPid.toString();
    }

    public static boolean isDoubleOrFloat(String value) {
        // Matches an optional + or - followed by any run of digits and dots, so "-3.5" and "12"
        // match while "1e5" and "3f" do not.
        return Pattern.compile("^[-\\+]?[.\\d]*$").matcher(value).matches();
    }

    /**
     * Checks only for the four-byte 00 00 00 01 start code; the length test keeps the four index
     * reads in bounds.
     */
    public static boolean hasH264Heads(byte[] h264Data) {
        return h264Data != null && h264Data.length > 3
                && h264Data[0] == 0
                && h264Data[1] == 0
                && h264Data[2] == 0
                && h264Data[3] == 1;
    }
    public static final byte[] H264_HEADS = new byte[] {0, 0, 0, 1};
    /**
     * 数据未添加nal单元头时 在前面补上
     */
    public static byte[] addH264Heads(byte[] h264Data) {
        // Null and empty arrays are returned as given rather than prefixed.
        if (h264Data == null || h264Data.length <= 0) {
            return h264Data;
        }

        if (hasH264Heads(h264Data)) {
            return h264Data;
        }

        SWLog.w("mci", "h264 data has't heads!");
        // Builds a new array four bytes longer, e.g. 10 input bytes become 14 with the start code
        // first; a payload that begins with a three-byte 00 00 01 code also gets the four-byte
        // prefix.
        byte[] newH264 = new byte[h264Data.length + 4];
        System.arraycopy(H264_HEADS, 0, newH264, 0, 4);
        System.arraycopy(h264Data, 0, newH264, 4, h264Data.length);

        return newH264;
    }

    public static boolean checkIsNetworkError(int err) {
        // Converts to decimal text so both overloads share the string rules below.
        return checkIsNetworkError(String.valueOf(err));
    }

    public static boolean checkIsNetworkError(String errStr) {
        boolean isServerClosedErr = errStr.equals("196628");
        isServerClosedErr |= errStr.equals("65539");
        final boolean isTimeoutErr = errStr.equals("65522");
        // A code counts as a network error when its decimal text starts with "26" (e.g. 26001) or
        // equals one of the three listed codes.
        return errStr.startsWith("26") || isServerClosedErr || isTimeoutErr;
    }

    public static boolean checkSupportP2P2TcpP2P(int err, SWPlayInfo info) {
        final String errStr = String.valueOf(err);
        boolean checkSupport = false;
        // Only a network error or code 10014 qualifies, and only when info is present.
        if (info != null && !TextUtils.isEmpty(errStr) && (checkIsNetworkError(err) || err == 10014)) {
            try {
                SWPlayInfo.WebrtcRemoteList[] sws = info.getWebrtcRemoteLists();
                if (sws != null && sws.length > 0) {
                    // Support needs a non-null first remote entry with a non-empty TCP address and
                    // a positive TCP port; later entries are never checked.
                    checkSupport = sws[0] != null && !TextUtils.isEmpty(sws[0].remoteTcpIp) && sws[0].remoteTcpPort > 0;
                }
            } catch (Exception e) {
                // An exception while reading the remote list is logged and leaves the result
                // false.
                SWLog.ex("checkSupportP2P2TcpP2P", e);
            }
        }
        // Every false result is logged with the error code and the info, or "null" when info is
        // absent.
        if (!checkSupport) {
            if (info != null) {
                SWLog.e("checkSupportP2P2TcpP2P: err=" + errStr + "info=" + info.toString());
            } else {
                SWLog.e("checkSupportP2P2TcpP2P: err=" + errStr + "info=null");
            }
        }
        return checkSupport;
    }

    /**
     * An interrupt ends the sleep early; the exception is printed and not rethrown, so callers
     * cannot tell a short sleep from a full one.
     */
    public static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null or empty content and for any mode other than the two constants.
     * Base64.DEFAULT wraps lines and appends a newline, so "hi" becomes "aGk=\n".
     */
    public static String encodeMsg(String content, int msgEncode) {
        if (!TextUtils.isEmpty(content)) {
            if (msgEncode == MSG_ENCODE_NON) {
                return content;
            } else if (msgEncode == MSG_ENCODE_BASE64) {
                try {
                    return Base64.encodeToString(content.getBytes("UTF-8"), Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    SWLog.ex("encodeMsg", e);
                }
            }
        }
        return null;
    }

    /**
     * decode request response string
     */
    public static String decodeMsg(Object content, int msgDecode) {
        // Anything that is not a non-empty String yields null; an unknown mode is logged and also
        // yields null.
        if (content != null && content instanceof String) {
            String contentStr = (String) content;
            if (!TextUtils.isEmpty(contentStr)) {
                try {
                    if (msgDecode == MSG_ENCODE_NON) {
                        return contentStr;
                    } else if (msgDecode == MSG_ENCODE_BASE64) {
                        // Decoded bytes become text through the platform default charset;
                        // malformed Base64 throws and is caught below, giving null.
                        return new String(Base64.decode(contentStr, Base64.DEFAULT));
                    } else {
                        SWLog.e("decodeMsg encryptType: " + msgDecode + " is not support");
                    }
                } catch (Exception e) {
                    SWLog.ex("decodeMsg", e);
                }
            }
        }
        return null;
    }

    public static boolean isUseMouse() {
        return useMouse;
    }
    /**
     * use mouse
     */
    private static boolean useMouse = false;
    public static void setUseMouse(boolean useMouse) {
        Util.useMouse = useMouse;
        Log.d(TAG,"setUseMouse useMouse = "+useMouse);
    }

    public static int getRollerStep() {
        return rollerStep;
    }

    public static void setRollerStep(int rollerStep) {
        Util.rollerStep = rollerStep;
    }

    public static int getRollerNum() {
        return rollerNum;
    }

    public static void setRollerNum(int rollerNum) {
        Util.rollerNum = rollerNum;
    }

    public static int getRollerSleepTime() {
        return rollerSleepTime;
    }

    public static void setRollerSleepTime(int rollerSleepTime) {
        Util.rollerSleepTime = rollerSleepTime;
    }

    public static int getAdjustMouseCursorTime() {
        return adjustMouseCursorTime;
    }

    public static void setAdjustMouseCursorTime(int adjustMouseCursorTime) {
        // Takes seconds and stores milliseconds, e.g. 20 becomes 20000; int arithmetic wraps for
        // inputs above about 2,147,483 seconds.
        Util.adjustMouseCursorTime = adjustMouseCursorTime * 1000;
    }

    public static int getVideoWidth() {
        return videoWidth;
    }

    public static void setVideoWidth(int videoWidth) {
        // The flag is raised only when the value actually changes and is never cleared here.
        if (Util.videoWidth != videoWidth) {
            Util.setVideoChanged(true);
        }
        Util.videoWidth = videoWidth;
    }

    public static int getVideoHeight() {
        return videoHeight;
    }

    public static void setVideoHeight(int videoHeight) {
        if (Util.videoHeight != videoHeight) {
            Util.setVideoChanged(true);
        }
        Util.videoHeight = videoHeight;
    }

    public static int getVideoScreenRotation() {
        return videoScreenRotation;
    }

    public static void setVideoScreenRotation(int videoScreenRotation) {
        Util.videoScreenRotation = videoScreenRotation;
    }

    public static int getAdjustMouseHover() {
        return adjustMouseHover;
    }

    public static void setAdjustMouseHover(int adjustMouseHover) {
        Util.adjustMouseHover = adjustMouseHover;
    }

    /**
     * Rounds the quotient up for positive operands, e.g. (7 + 3 - 1) / 3 = 3; y must not be zero.
     */
    public static int ceilDivide(int x, int y) {
        return (x + y - 1) / y;
    }

    public static boolean isVideoChanged() {
        return videoChanged;
    }

    public static void setVideoChanged(boolean videoChanged) {
        Util.videoChanged = videoChanged;
    }

    public static boolean isFirstVideoReceive() {
        return isFirstVideoReceive;
    }

    public static void setIsFirstVideoReceive(boolean isFirstVideoReceive) {
        Util.isFirstVideoReceive = isFirstVideoReceive;
    }

    public static long getNoVideoDataTimeout() {
        return noVideoDataTimeout;
    }

    public static void setNoVideoDataTimeout(long noVideoDataTimeout) {
        // Takes seconds and stores milliseconds in long arithmetic, e.g. 30 becomes 30000,
        // matching the field's default unit.
        Util.noVideoDataTimeout = noVideoDataTimeout * 1000;
    }

    public static boolean isIgnoreTouchResolution() {
        return ignoreTouchResolution;
    }

    public static void setIgnoreTouchResolution(boolean ignoreTouchResolution) {
        Util.ignoreTouchResolution = ignoreTouchResolution;
    }

    /**
     * @describe:  文件夹中处理过期文件
     * @param rootFile     指定文件夹
     * @param outDays      多少天之前
     */
    public static void handlerFileOutOfDate(final File rootFile, int outDays) {
        // Returns without doing anything for a null or non-directory root, a non-positive day
        // count, or an empty or unreadable folder.
        if (rootFile == null || !rootFile.isDirectory()) {
            return;
        }

        if (outDays <= 0) {
            return;
        }

        File files[] = rootFile.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        // Read once so every file is aged against the same instant.
        long now = System.currentTimeMillis();
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isFile()) {
                continue;
            }

            final String fileName = files[i].getName();
            if (fileName == null || !fileName.endsWith(".log")) {
                continue;
            }

            // Expects a three-character prefix followed by year-month-day and ".log", e.g.
            // "abcYYYY-MM-DD.log"; names not splitting into exactly three parts are skipped.
            String[] logNames = fileName.substring(3).split("-");
            if(logNames == null || logNames.length != 3){
                continue;
            }

            // Integer.valueOf throws on a non-numeric part, and nothing here catches it, so one
            // such name stops the rest of the scan.
            final int year = Integer.valueOf(logNames[0]);
            // Calendar months are zero-based, so the file's month number is reduced by one.
            final int month = Integer.valueOf(logNames[1]) - 1;
            // Drops the trailing ".log" (four characters) from the last part to leave the day.
            int day = Integer.valueOf(logNames[2].substring(0, logNames[2].length() - 4));
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day, 0, 0, 0);
            long time = calendar.getTimeInMillis();
            // Age is compared in milliseconds, e.g. outDays 7 gives 604,800,000; a file dated
            // eight days back is deleted and the delete result is not checked.
            if ((now - time) > (1000L * 24 * 60 * 60 * outDays)) {
                files[i].delete();
            }
        }
    }
}
