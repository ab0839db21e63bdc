/*
 * Wraps the session part of a connect reply and reads each field from it by name on every call,
 * with no parsing up front. Missing fields fall back to org.json's defaults (0 for numbers, an
 * empty string for text) unless a getter names its own, such as the 720x1280 size at 30 fps. The
 * p2p routes and video levels come in already built and are handed back as given.
 */
package com.smart.base;

import org.json.JSONObject;

/**
 * The session a connect request was given: the "data" of the reply, read by name. The stream is
 * reached at host:port ("tcp"), at the first p2p route ("tcpP2P", "p2p") or through the gateway
 * ("gw").
 */
public class ConnectParams {
    /**
     * Kept as the reference the constructor got, so a later change to that object shows in every
     * getter.
     */
    private final JSONObject data;
    private final P2pInfo[] p2pInfos;
    private final VideoLevel[] videoLevels;

    public ConnectParams(JSONObject data, P2pInfo[] p2pInfos, VideoLevel[] videoLevels) {
        this.data = data;
        this.p2pInfos = p2pInfos;
        this.videoLevels = videoLevels;
    }

    public int getErrorCode() {
        return data.optInt("errorCode");
    }

    public String getInstanceNo() {
        // Unlike the other text getters, this one gives null, not an empty string, when instanceNo
        // is absent.
        return data.optString("instanceNo", null);
    }

    public String getSessionId() {
        return data.optString("sessionId");
    }

    public String getUserId() {
        return data.optString("userId");
    }

    public String getToken() {
        return data.optString("token");
    }

    public int getAppId() {
        return data.optInt("appId");
    }

    public String getPlayInfo() {
        return data.optString("playInfo");
    }

    public String getProtocol() {
        // A reply without protocol is treated as a tcp session at host:port.
        return data.optString("protocol", "tcp");
    }

    public String getHost() {
        return data.optString("host");
    }

    public int getPort() {
        return data.optInt("port");
    }

    public P2pInfo[] getP2pInfos() {
        return p2pInfos;
    }

    public String getGatewayHost() {
        return data.optString("gatewayHost");
    }

    public int getGatewayPort() {
        return data.optInt("gatewayPort");
    }

    public String getGatewayControlHost() {
        return data.optString("gatewayControlHost");
    }

    public int getGatewayControlPort() {
        return data.optInt("gatewayControlPort");
    }

    public int getWidth() {
        return data.optInt("width", 720);
    }

    public int getHeight() {
        return data.optInt("height", 1280);
    }

    public int getFps() {
        return data.optInt("fps", 30);
    }

    public int getMinFps() {
        return data.optInt("minFps");
    }

    public int getBitrate() {
        return data.optInt("bitrate", 4096);
    }

    public int getGop() {
        return data.optInt("gop");
    }

    public int getEncodeType() {
        return data.optInt("encodeType");
    }

    public int getEncodeMode() {
        return data.optInt("encodeMode");
    }

    public int getControlMode() {
        return data.optInt("controlMode");
    }

    public Object getStreamConfig() {
        // Handed back raw: whatever JSON value the reply holds, or null when the key is absent.
        return data.opt("streamConfig");
    }

    public VideoLevel[] getVideoLevels() {
        return videoLevels;
    }
}
