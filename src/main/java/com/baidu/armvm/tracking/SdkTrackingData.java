/*
 * Groups one session's tracking data (base info, statistics and the latest error) and serializes
 * them as a single nested JSON object. TrackingUtils creates any null part before writing to it.
 * isChangeQuality is a one-shot flag: it lets the next video-quality report append to the quality
 * history, and that report then clears it.
 */
package com.baidu.armvm.tracking;

import org.json.JSONObject;

/**
 * 埋点数据
 */
public class SdkTrackingData {

    private BaseInfo baseInfo;//基础指标
    /**
     * Created eagerly. errorCodeInfo, by contrast, stays null until handlerErrCode records an
     * error and is set back to null by handlerFreeTime.
     */
    private StatisticalInfo statisticalInfo = new StatisticalInfo();//统计指标
    private ErrorCodeInfo errorCodeInfo;//错误原因指标
    boolean isChangeQuality = false;

    public SdkTrackingData() {
        baseInfo = new BaseInfo();
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public ErrorCodeInfo getErrorCodeInfo() {
        return errorCodeInfo;
    }

    public StatisticalInfo getStatisticalInfo() {
        return statisticalInfo;
    }

    public boolean isChangeQuality() {
        return isChangeQuality;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setChangeQuality(boolean changeQuality) {
        isChangeQuality = changeQuality;
    }

    public void setErrorCodeInfo(ErrorCodeInfo errorCodeInfo) {
        this.errorCodeInfo = errorCodeInfo;
    }

    public void setStatisticalInfo(StatisticalInfo statisticalInfo) {
        this.statisticalInfo = statisticalInfo;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each part is re-parsed from its own toString so it nests as a JSON object rather
            // than a quoted string. Null parts are left out, and a failure keeps the parts already
            // added.
            if (baseInfo != null)
            jsonObject.put("baseInfo",new JSONObject(getBaseInfo().toString()));
            if (statisticalInfo != null)
            jsonObject.put("statisticalInfo", new JSONObject(getStatisticalInfo().toString()));
            if (errorCodeInfo != null)
            jsonObject.put("errorCodeInfo", new JSONObject(getErrorCodeInfo().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
