package com.smart.sdk;

import com.smart.base.ConnectParams;
import com.smart.base.P2pInfo;
import com.smart.base.VideoLevel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the parameters handed to the SDK: the video levels of an init map and the session of a
 * connect reply.
 */
class ParamParser {

    /**
     * The init key "videoLevels" holds a JSON array of levels ({encodeType, width, height, fps,
     * minFps, bitrate, quality, level}). Returns the levels, or the error as a String.
     */
    static Object parseVideoLevels(HashMap initMap) {
        Object value = initMap.get("videoLevels");
        if (!(value instanceof String)) {
            // Errors come back as a String instead of an exception, so callers tell success from
            // the VideoLevel[] type.
            return "参数videoLevels的类型不是String";
        }
        try {
            VideoLevel[] levels = parseLevels(new JSONArray((String) value));
            // An empty array counts as an error, not as an empty result.
            return levels.length > 0 ? levels : "参数videoLevels为空";
        } catch (JSONException e) {
            return "参数videoLevels解析失败: " + e.getMessage();
        }
    }

    /** The session in the reply's "data", or null when the reply does not hold one. */
    static ConnectParams parseConnectParams(String reply) {
        try {
            // A reply that is not JSON, or has no object under "data", gives null.
            JSONObject data = new JSONObject(reply).getJSONObject("data");
            JSONArray routes = data.optJSONArray("p2pInfos");
            // A missing p2pInfos gives an empty array, never null.
            P2pInfo[] p2pInfos = new P2pInfo[routes == null ? 0 : routes.length()];
            for (int i = 0; i < p2pInfos.length; i++) {
                JSONObject route = routes.getJSONObject(i);
                P2pInfo info = p2pInfos[i] = new P2pInfo();
                // Missing route fields take the opt defaults: an empty string, 0 or false.
                info.tcpIp = route.optString("tcpIp");
                info.tcpPort = route.optInt("tcpPort");
                info.p2pEnabled = route.optBoolean("p2pEnabled");
                info.p2pIp = route.optString("p2pIp");
                info.p2pPort = route.optInt("p2pPort");
            }
            JSONArray levels = data.optJSONArray("videoLevels");
            // levels is null when the reply has no videoLevels, whereas p2pInfos is then empty.
            return new ConnectParams(data, p2pInfos, levels == null ? null : parseLevels(levels));
        } catch (JSONException e) {
            return null;
        }
    }

    private static VideoLevel[] parseLevels(JSONArray array) throws JSONException {
        VideoLevel[] levels = new VideoLevel[array.length()];
        for (int i = 0; i < levels.length; i++) {
            JSONObject o = array.getJSONObject(i);
            // encodeType, width, height, fps and bitrate are required and throw when absent.
            // minFps and quality default to 0, and level to the entry's 1-based position, so the
            // third entry is level 3.
            levels[i] = new VideoLevel(o.getInt("encodeType"), o.getInt("width"), o.getInt("height"), o.getInt("fps"),
                    o.optInt("minFps"), o.getInt("bitrate"), o.optInt("quality"), o.optInt("level", i + 1));
            // A missing gop gives 0.
            levels[i].gop = o.optInt("gop");
        }
        return levels;
    }
}
