/*
 * Carries the URL, JSON body and optional access token that SWHttp.request reads when it builds a
 * POST; the other fields start as empty strings or zero.
 */
package com.nortetec.commonplaysdk;

/**
 * 请求参数
 */
public class HttpRequestParams {
    /**
     * 设备号
     */
    private String deviceId = "";
    /**
     * 用户ID
     */
    private String userId = "";
    /**
     * 会话ID
     */
    private String sessionId = "";
    /**
     * appKey
     */
    private String appKey = "";
    /**
     * 时间戳
     */
    private long timestamp = 0;
    /**
     * 随机字符串
     */
    private String nonce = "";
    /**
     * 请求地址
     */
    private String url = "";
    /**
     * 请求体
     */
    private String body = null;

    /**
     * 访问令牌
     */
    private String accessToken = null;
    /**
     * A null or blank body makes SWHttp send the POST without writing any body bytes.
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Starts as null; SWHttp adds the MCI-ACCESS-TOKEN header only when this is non-empty.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
