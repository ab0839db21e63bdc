/*
 * Plain holder for one switch between decode types: start and end times, an elapsed time, a result
 * code, the source and target type names, and a free-form history string. No field is derived from
 * another, and changeTime is whatever the caller sets, not a value computed from the start and end
 * times. toString renders every field as JSON, and BaseInfo reparses that string to nest it under
 * decodeChangeInfo.
 */
package com.baidu.armvm.tracking;

import org.json.JSONException;
import org.json.JSONObject;

public class DecodeChangeInfo {

    /**
     * Numeric fields default to 0 and string fields to null until set, and every setter overwrites
     * without checks.
     */
    private long changeStartTime ;
    private long changeEndTime ;
    private long changeTime;
    private int changResult;
    private String originalType;
    private String targetType;
    private String historicalInfo;

    public int getChangResult() {
        return changResult;
    }

    public long getChangeEndTime() {
        return changeEndTime;
    }

    public long getChangeStartTime() {
        return changeStartTime;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public String getHistoricalInfo() {
        return historicalInfo;
    }

    public String getOriginalType() {
        return originalType;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setChangResult(int changResult) {
        this.changResult = changResult;
    }

    public void setChangeEndTime(long changeEndTime) {
        this.changeEndTime = changeEndTime;
    }

    public void setChangeStartTime(long changeStartTime) {
        this.changeStartTime = changeStartTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public void setHistoricalInfo(String historicalInfo) {
        this.historicalInfo = historicalInfo;
    }

    public void setOriginalType(String originalType) {
        this.originalType = originalType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    /**
     * JSONObject.put drops null string fields, so only names that were set appear. A JSONException
     * is printed and the partial object is returned.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("changeStartTime",getChangeStartTime());
            jsonObject.put("changeEndTime",getChangeEndTime());
            jsonObject.put("changeTime",getChangeTime());
            jsonObject.put("changResult",getChangResult());
            jsonObject.put("originalType",getOriginalType());
            jsonObject.put("targetType",getTargetType());
            jsonObject.put("historicalInfo",getHistoricalInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
