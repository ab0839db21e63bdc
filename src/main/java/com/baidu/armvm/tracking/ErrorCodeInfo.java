/*
 * Holds one error record (when it happened, its code, and whether it counts as an app/SDK-side or
 * a server-side error) and renders it as a JSON string. Fields are package-private so
 * TrackingUtils.handlerErrCode fills them directly, and the getters feed toString.
 */
package com.baidu.armvm.tracking;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误指标
 */
public class ErrorCodeInfo {

    long errTime;//发生错误时间（ms）
    int errorCode;//发生错误的原因
    boolean sdkErrCode;//是否是SDK错误或者弹出引导窗的错误
    boolean serverErrCode;//是否勾选服务器问题而出现的错误

    public long getErrTime() {
        return errTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSdkErrCode() {
        return sdkErrCode;
    }

    public boolean isServerErrCode() {
        return serverErrCode;
    }

    @Override
    public String toString() {
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("errorCode",getErrorCode());
            jsonObject.put("serverErrCode",isServerErrCode());
            jsonObject.put("errTime",getErrTime());
            jsonObject.put("sdkErrCode",isSdkErrCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
