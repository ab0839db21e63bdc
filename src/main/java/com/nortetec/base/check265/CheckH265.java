/*
 * Picks the video encode type for this device from a remote lookup keyed by the device model, and
 * also offers local MediaCodec queries for HEVC and a decode test handed to DecodeH265.
 * getH265SupportInfo throttles the lookup with a request time kept in SharedPreferences, sends the
 * model as JSON through HttpUtils.request on a new thread, and parseH265SupportResponse turns the
 * reply into H.264 or H.265 under "keyEncodeType" and stamps the time. requestCheckH265 clears
 * that stamp and lifts the allow flag for one synchronous pass. The static setters change the URL,
 * timeouts and allow flag that these calls read.
 */
package com.nortetec.base.check265;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.upload.InitRunnable;

import com.nortetec.base.http.HttpUtils;
import com.nortetec.base.thread.MciThreadPool;
import com.nortetec.base.util.CommonUtils;

import java.net.HttpURLConnection;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckH265 {
    public static final String MODEL = "model";
    /**
     * Value of the reply's "code" field that means the lookup matched; any other code leads to
     * H.264 being saved.
     */
    private static final int RESPONSE_SUCCESS_CODE = 0;
    /**
     * Placeholder encode type kept when the reply names none; it never equals "H265", so it always
     * leads to H.264.
     */
    private static final String RESPONSE_INFO_OTHERS = "返回结果中，没有匹配结果";
    private static final String TAG = "CheckH265";

    /**
     * Read only at the synchronous check in getH265SupportInfo; when false the lookup is skipped
     * and H.264 is saved.
     */
    private static boolean sAllowH265 = true;
    static String sUrl = "https://api.service.example/sdk/android/model-encode-type.html";
    /**
     * Milliseconds handed to HttpUtils.request; setRequestTimeout accepts only positive values.
     */
    static int sRequestTimeout = 5 * 1000;
    /**
     * Minimum milliseconds between lookups, compared against the stored request time.
     */
    private static long sRecheckRequestTimeout = 24 * 60 * 60 * 1000; // 1 day


    /**
     * Copies every key of addition into origin, overwriting clashes; each value goes through
     * optString, so numbers or nested objects end up stored as strings. origin is changed in place
     * and returned, and it comes back untouched when either argument is null.
     */
    public static JSONObject combineJson(JSONObject origin, JSONObject addition) throws JSONException {
        if (origin != null && addition != null) {
            Iterator<String> keys = addition.keys();

            while (keys.hasNext()) {
                String name = keys.next();
                String value = addition.optString(name);
                origin.put(name, value);
            }
        }
        return origin;
    }

    public static void getH265SupportInfo() {
        // Submitted before the throttle check, so it runs on every call whether or not a lookup
        // follows.
        MciThreadPool.runInPool(new InitRunnable(1));
        long preTime = getLastRequestTime();
        long currentTime = System.currentTimeMillis();
        // Example: with the default one-day interval, a stamp from 25 hours ago gives 90,000,000
        // ms and triggers a lookup, while one from 2 hours ago does nothing. A stored -1 (no stamp
        // or no context) or 0 (cleared by requestCheckH265) gives a huge interval, so a lookup
        // follows.
        long needRequestInterval = currentTime - preTime;
        // A negative interval means the stored time lies in the future, for example after the
        // clock was set back, and is treated as expired.
        if (needRequestInterval >= sRecheckRequestTimeout || needRequestInterval < 0) {
            final String model = Build.MODEL;

            // When H.265 is disallowed or the model name is empty, the type is set to H.264 at once
            // and no request time is saved. This means the check is retried on the next call.
            if (CheckH265.isAllowH265() && !TextUtils.isEmpty(model)) {
                //请求参数为json
                JSONObject params = new JSONObject();
                try {
                    params.put(MODEL, model);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Leaves without saving a type or a time, so the next call tries again.
                    return;
                }

                final String contents = params.toString();

                if (!TextUtils.isEmpty(contents)) {
                    // The request runs on its own thread, so this method returns before any reply
                    // and the encode type is updated later.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpUtils.request(sUrl, contents, sRequestTimeout, new HttpUtils.Callback() {
                                @Override
                                public void onResponseCallback(int code, String response) {
                                    if (code == HttpURLConnection.HTTP_OK) {
                                        // Only HTTP 200 replies are parsed; other codes are logged
                                        // and save neither type nor time, so the lookup repeats on
                                        // the next call.
                                        parseH265SupportResponse(response, model);

                                    } else {
                                        Log.i(TAG, "request H265 support failes! responseCode: " + code + ", contents: " + response);
                                    }
                                }
                            });
                        }
                    }).start();
                }

            } else {
                CommonUtils.saveEncodeType("keyEncodeType", CommonUtils.VIDEO_DECODE_TYPE_H264);
            }
        }

    }

    public static void requestCheckH265() {
        Log.i(TAG, "requestCheckH265");
        // Clearing the stamp to 0 makes the interval check in getH265SupportInfo pass.
        saveRequestTime(0);
        boolean allowH265 = isAllowH265();
        // The flag is forced on only while getH265SupportInfo runs its synchronous check and is
        // restored right after, before the request thread finishes; a setAllowH265 call from
        // another thread in between is overwritten by this restore.
        sAllowH265 = true;

        getH265SupportInfo();

        sAllowH265 = allowH265;
    }

    public static void runDecodeCheck() {
        tryDecodeCheck();
    }

    /**
     * Lists every codec, encoder or decoder, including ones named with "google", whose supported
     * types include HEVC, under keys "supportH265Module1", "supportH265Module2" and so on in list
     * order. Returns null when none is found or an error occurs before the first match; a later
     * error returns the entries found so far.
     */
    public static JSONObject getSupportH265module() {
        JSONObject modulesJson = null;
        try {
            int moduleIndex = 1;
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);

            // Getting all supported codec
            MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
            for (MediaCodecInfo mediaCodecInfo : mediaCodecInfos) {
                String[] types = mediaCodecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                        if (modulesJson == null) {
                            modulesJson = new JSONObject();
                        }
                        modulesJson.put("supportH265Module" + moduleIndex++, mediaCodecInfo.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modulesJson;
    }

    /**
     * Checks if any installed non-google decoder or encoder supports hevc.
     * @param isDecode true 获取解码支持，false 获取编码支持
     */
    public static boolean isH265Support(boolean isDecode) {
        try {
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);

            // Getting all supported codec
            MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
            for (MediaCodecInfo mediaCodecInfo : mediaCodecInfos) {
                // isDecode chooses the side searched: true skips encoders, false skips decoders.
                if (isDecode) {
                    // 过滤出解码器 or 编码器
                    if (mediaCodecInfo.isEncoder()) {
                        continue;
                    }
                } else {
                    if (!mediaCodecInfo.isEncoder()) {
                        continue;
                    }
                }
                String[] types = mediaCodecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                        // Codecs whose name contains "google" are passed over, so a device with
                        // only those reports false; the first other match returns true. Any error
                        // also returns false.
                        if (mediaCodecInfo.getName().contains("google")) {
                            continue;
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static void tryDecodeCheck() {
        DecodeH265.tryDecodeH265();
    }

    static void parseH265SupportResponse(String response, String model) {
        // An empty reply or model saves nothing, not even the request time.
        if (TextUtils.isEmpty(response) || TextUtils.isEmpty(model)) {
            return ;
        }

        try {
            // Example: {"code":0,"data":{"model":"X","encodeType":"H265"}} saves H.265, while
            // {"code":3,"msg":"..."} saves H.264; both stamp the time, so the next lookup waits
            // for the recheck interval.
            JSONObject responseJson = new JSONObject(response);
            String resInfo = "没有返回msg";
            if (responseJson.has("msg")) {
                resInfo = responseJson.getString("msg");
            }

            String responseEncodeType = RESPONSE_INFO_OTHERS;
            String logInfo = null;
            if (responseJson.has("code")) {
                int resCode = responseJson.getInt("code");
                if (resCode == RESPONSE_SUCCESS_CODE) {
                    if (responseJson.has("data")) {
                        // getJSONObject, like getInt above, throws JSONException when the field
                        // has another type; the catch below then skips saving both type and time.
                        JSONObject dataJson = responseJson.getJSONObject("data");
                        if (dataJson != null) {
                            // A data object without "model" keeps the placeholder, which saves
                            // H.264.
                            if (dataJson.has(MODEL)) {
                                dataJson.getString(MODEL);
                                if (dataJson.has("encodeType")) {
                                    responseEncodeType = dataJson.getString("encodeType");
                                }
                            } else {
                                logInfo = "没有返回model！ msg： " + resInfo;
                            }
                        } else {
                            logInfo = "返回data为空！ msg： " + resInfo;
                        }
                    } else {
                        logInfo = "没有返回data！ msg： " + resInfo;
                    }
                } else {
                    logInfo = "未匹配到H265机型！code： " + resCode + ", msg: " + resInfo;
                }

            } else {
                // When there is no "code" field, the msg text itself is used as the encode type,
                // so a msg of exactly "H265" still selects H.265.
                responseEncodeType = resInfo;
                logInfo = "没有返回code！ msg： " + resInfo;
            }

            if (!TextUtils.isEmpty(logInfo)) {
                Log.i(TAG, logInfo);
            }

            int encodeType = CommonUtils.VIDEO_DECODE_TYPE_H264;
            // Only the exact, case-sensitive string "H265" gives H.265. Anything else, including the
            // no-match placeholder, gives H.264.
            if ("H265".equals(responseEncodeType)){
                encodeType = CommonUtils.VIDEO_DECODE_TYPE_H265;
            } else {
                encodeType = CommonUtils.VIDEO_DECODE_TYPE_H264;
            }
            // Logs the numeric type constant, not the reply string.
            Log.i(TAG, "responseEncodeType: " + encodeType);

            CommonUtils.saveEncodeType("keyEncodeType", encodeType);

            // Stamped after every parsed reply, whether it chose H.264 or H.265.
            saveRequestTime(System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static boolean isAllowH265() {
        return sAllowH265;
    }

    public static void setAllowH265(boolean allowH265) {
        Log.i(TAG, "AllowH265: " + allowH265);
        sAllowH265 = allowH265;
    }

    public static void setRecheckRequestTimeout(long recheckRequestTimeout) {
        // Zero or negative values are ignored and the previous interval stays.
        if (recheckRequestTimeout > 0) {
            CheckH265.sRecheckRequestTimeout = recheckRequestTimeout;
        }
    }

    public static void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                sUrl = url;
            }
        }
    }

    public static void setRequestTimeout(int requestTimeout) {
        if (requestTimeout > 0) {
            sRequestTimeout = requestTimeout;
        }
    }


    /**
     * Returns -1 when the application context is missing or no stamp was stored;
     * getH265SupportInfo then treats the interval as expired.
     */
    private static long getLastRequestTime() {
        long lastRequestTime = -1;
        Context context = CommonUtils.sApplication;
        if (context != null){
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences("com.nortetec.play.SharedSdkParams", Context.MODE_PRIVATE);
            lastRequestTime = sharedPreferences.getLong("keyRequestEncodeTypeTime", -1);
        }
        return lastRequestTime;
    }

    private static void saveRequestTime(long time) {
        Context context = CommonUtils.sApplication;
        if (context != null) {
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences("com.nortetec.play.SharedSdkParams", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putLong("keyRequestEncodeTypeTime", time);
            // commit writes synchronously, so the stamp is stored before the caller goes on;
            // without a context the whole call does nothing.
            editor.commit();
        }

    }

}
