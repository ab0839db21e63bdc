/*
 * Turns a JSON play response into an SWPlayInfo that holds the connection endpoints and video
 * settings for one streamed device, and checks whether a given connection kind has the endpoints
 * it needs. parse picks between two response layouts. An object with a "code" key goes to
 * parseSaasData, which copies from an InstanceInfoBean. Any other object is read key by key here,
 * with fallbacks filled in and a list of quality presets built. Both paths return null when the
 * input can't give a usable record. The legacy path can also return a record with resultCode -1
 * and errorInfo set when a required key fails partway through. Callers then read fields through
 * the getters and may ask checkControlInfoIsValid about a line such as "tcp", "gw", "p2p" or
 * "tcpP2P". VideoLevel holds one quality preset and WebrtcRemoteList one remote endpoint set.
 */
package com.nortetec.base;

import android.text.TextUtils;
import android.util.Log;

import com.nortetec.base.bean.InstanceInfoBean;
import com.nortetec.base.bean.RemoteBean;
import com.nortetec.base.uplog.LogBean;
import com.nortetec.base.util.CommonUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货源、播放设备的连接信息以及播放配置
 */

public final class SWPlayInfo {

    /**
     * Log tag; parse uses it to print the final resolutionLevel.
     */
    public static final String TAG = "SWPlayInfo";

    /**
     * Empty until a parse sets it; the legacy parse returns null outright when the response has no
     * padCode.
     */
    String padCode = "";
    String controlIp = "";
    /**
     * The three carrier lines are set only by parseSaasData, from the first TCP control entry; a
     * legacy parse leaves them null.
     */
    String cmccLine;//移动线路
    String cuLine;//联通线路
    String ctLine;//电信线路
    /**
     * Zero means unset: both the legacy parse and checkControlInfoIsValid("tcp") require a port
     * above 0.
     */
    int controlPort = 0;
    String sessionId = "";
    /**
     * The legacy parse writes -1 when the response has no userId; a SaaS record keeps 0.
     */
    int userId = 0;
    int videoQuality = 1;
    /**
     * 10 * 1000 = 10000 by default; the legacy parse replaces it with 0 whenever gameTrialTime is
     * present, whatever its value.
     */
    long playOnLineTime = 10 * 1000;
    /**
     * These video defaults survive only in SaaS records, which set no video field; the legacy
     * parse overwrites absent keys with its own fallbacks, e.g. maxFPS 30 instead of 20 and
     * bitrate 4096 instead of 1024.
     */
    int maxFPS = 20;
    int minFPS = 15;
    int bitrate = 1024;
    int resolutionLevel = 0;
    int encodeType = 1;
    int gop = 150;
    int playAudio = 1;
    String gameDownloadUrl = "";
    String traceServer = "";
    /**
     * -1 until a parse path finishes building a record; both paths then set 0, and the legacy path
     * drops it back to -1, with errorInfo holding the exception text, if its main block throws.
     */
    int resultCode = -1;
    String errorInfo = "";
    /**
     * Width and height change only when resolutionRatio splits into two numbers; the default
     * quality presets copy them.
     */
    int width = 720;
    int height = 1280;
    /**
     * Stays null for SaaS records, and for legacy ones when
     * CommonUtils.isAllowDefaultVideoLevels() is false.
     */
    VideoLevel[] videoLevels = null;

    /**
     * WebRTC control and gateway endpoints; checkControlInfoIsValid("gw") needs all four of the IP
     * and port fields set.
     */
    String webRtcControlIp = "";
    int webRtcControlPort = 0;
    String webRtcTraceServer = "";
    String webRtcGatewayIp = "";
    int webRtcGatewayPort = 0;

    /** 此货源支持的通信方式 **/
    public Set supportLines = new HashSet<>(Arrays.asList(new String[]{"default"}));
    /** 当前的通信方式 **/
    public String currentLine = "";


    /**
     * Matches whole strings case-insensitively, so "720 x 1280" gives 1 while "720x1280" or an
     * extra space falls through to 3, the same result as a null or empty input.
     */
    private static int getResolutionLevelType(String resolutionRatio) {
        if (TextUtils.isEmpty(resolutionRatio)) {
            return 3;
        } else if ("720 X 1280".equalsIgnoreCase(resolutionRatio)) {
            return 1;
        } else if ("480 X 864".equalsIgnoreCase(resolutionRatio)) {
            return 2;
        } else if ("368 X 656".equalsIgnoreCase(resolutionRatio)) {
            return 3;
        } else if ("288 X 512".equalsIgnoreCase(resolutionRatio)) {
            return 4;
        }
        return 3;
    }

    /**
     * Returns null for malformed JSON, a missing or empty padCode, or no TCP control IP with a
     * positive port. Otherwise it returns a record with resultCode 0, or with -1 when a lookup in
     * the main block threw; in that case fields read before the failure keep their values.
     */
    public static SWPlayInfo parse(String data) {
        //先把字符串解析成Json对象
        JSONObject jsonObject = null;
        try {
            // A parse failure is only printed; the null check below then turns it into a null
            // result.
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return null;
        }

        // The presence of a "code" key alone selects the SaaS layout, whatever its value, and the
        // raw string is parsed again from scratch by InstanceInfoBean.
        if (jsonObject.has("code")) {// 新版saas返回数据
            return parseSaasData(data);
        }

        SWPlayInfo playInfo = new SWPlayInfo();
        // Set before validation so that a record which completes stays 0; the catch at the end
        // lowers it to -1.
        playInfo.resultCode = 0;

        String padCode = null;
        try {
            // getString throws when the key is absent; the catch leaves padCode null, so the empty
            // check returns null.
            padCode = jsonObject.getString("padCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(padCode)) {
            return null;
        }
        playInfo.setPadCode(padCode);

        //解析自定义视频分辨率、宽、高
        if (jsonObject.has("resolutionRatio")) {
            // Splits on exactly " X ", so "720 X 1280" gives width 720 and height 1280, while
            // "720x1280" yields one piece and keeps 720x1280. A non-numeric piece is caught here,
            // so parsing goes on.
            try {
                String resolutionRatio = jsonObject.getString("resolutionRatio");
                if (!TextUtils.isEmpty(resolutionRatio)) {
                    String[] size = resolutionRatio.split(" X ");
                    if (size != null && size.length == 2) {
                        playInfo.setWidth(Integer.valueOf(size[0]));
                        playInfo.setHeight(Integer.valueOf(size[1]));
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }

        try {
            JSONObject resultInfoObj = null;
            // Connection data may sit inside a nested resultInfo object or at the top level; the
            // keys below are read from whichever applies.
            if (jsonObject.has("resultInfo")) {
                resultInfoObj = jsonObject.getJSONObject("resultInfo");
            } else {
                resultInfoObj = jsonObject;
            }

            // sessionId is required: a missing key throws straight to the outer catch, giving a
            // record with resultCode -1.
            String sessionId = resultInfoObj.getString("sessionId");
            playInfo.setSessionId(sessionId);
            //userId
            if (resultInfoObj.has("userId")) {
                playInfo.setUserId(resultInfoObj.getInt("userId"));
            } else {
                playInfo.setUserId(-1);
            }
            //解析controlList
            JSONArray controlList = resultInfoObj.getJSONArray("controlList");
            // controlList is required too (getJSONArray throws when it is absent). Only the first
            // entry's first controlInfo is used, and its controlIp and controlPort must both be
            // present.
            if (controlList != null && controlList.length() > 0) {
                JSONObject controlList0 = controlList.getJSONObject(0);
                JSONArray controlInfoList = controlList0.getJSONArray("controlInfoList");
                if (controlInfoList != null && controlInfoList.length() > 0) {
                    JSONObject controlInfo = controlInfoList.getJSONObject(0);
                    String controlIp = controlInfo.getString("controlIp");
                    int controlPort = controlInfo.getInt("controlPort");
                    playInfo.setControlIp(controlIp);
                    playInfo.setControlPort(controlPort);

                    if (controlInfo.has("traceServer")) {
                        playInfo.setTraceServer(controlInfo.getString("traceServer"));
                    }
                }
            }
            //解析webRtcControlList
            if (resultInfoObj.has("webRtcControlList")) {
                // The WebRTC block is optional; like the TCP block, it reads only entry 0 and its
                // first control info.
                JSONArray webRtcControlList = resultInfoObj.getJSONArray("webRtcControlList");
                if (webRtcControlList != null && webRtcControlList.length() > 0) {
                    JSONArray webRtcControlInfoList = webRtcControlList.getJSONObject(0).getJSONArray("webRtcControlInfoList");
                    if (webRtcControlInfoList != null && webRtcControlInfoList.length() > 0) {
                        JSONObject webRtcControlInfo = webRtcControlInfoList.getJSONObject(0);
                        String controlIp = webRtcControlInfo.getString("controlIp");
                        int controlPort = webRtcControlInfo.getInt("controlPort");
                        playInfo.setWebRtcControlIp(controlIp);
                        playInfo.setWebRtcControlPort(controlPort);
                        if (webRtcControlInfo.has("traceServer")) {
                            playInfo.setWebRtcTraceServer(webRtcControlInfo.getString("traceServer"));
                        }
                    }

                    // getJSONObject throws when "gateway" is absent, so an entry 0 without a
                    // gateway sends the parse to the catch with resultCode -1, even though the TCP
                    // fields are already set.
                    JSONObject gatewayInfo = webRtcControlList.getJSONObject(0).getJSONObject("gateway");
                    if (gatewayInfo != null) {
                        playInfo.setWebRtcGatewayIp(gatewayInfo.getString("gatewayIp"));
                        playInfo.setWebRtcGatewayPort(gatewayInfo.getInt("gatewayPort"));
                    }
                }
            }
            if (resultInfoObj.has("controlTactics")) {
                // Kept as the raw string; nothing in this class interprets it.
                playInfo.controlTactics = resultInfoObj.getString("controlTactics");
            }

            //解析merchantInfo
            if (resultInfoObj.has("merchantInfo")) {
                JSONObject merchantInfoObj = resultInfoObj.getJSONObject("merchantInfo");
                if (merchantInfoObj != null) {
                    if (merchantInfoObj.has("appkey")) {
                        String appkey = merchantInfoObj.getString("appkey");
                        // Hands the appkey to LogBean's static setter, a process-wide effect that
                        // happens even if this parse later returns null.
                        LogBean.setAppKey(appkey);
                    }
                }
            }

            //解析webRtcMode
            if (resultInfoObj.has("webRtcMode")) {
                playInfo.webrtcMode = resultInfoObj.getString("webRtcMode");
            }


            //解析remoteList服务器连接信息
            if (resultInfoObj.has("remoteList")) {
                // One WebrtcRemoteList is built per entry, each key optional. An entry that is not
                // a JSON object makes getJSONObject throw into the outer catch.
                JSONArray remoteList = resultInfoObj.getJSONArray("remoteList");
                if (remoteList != null && remoteList.length() > 0) {
                    int length = remoteList.length();
                    WebrtcRemoteList[] webrtcRemoteLists = new WebrtcRemoteList[length];
                    for (int i = 0; i < remoteList.length(); i++) {
                        WebrtcRemoteList remoteListBean = new WebrtcRemoteList();
                        JSONObject remote = remoteList.getJSONObject(i);
                        if (remote != null) {
                            if (remote.has("remoteWsIp")) {
                                remoteListBean.remoteWsIp = remote.getString("remoteWsIp");
                            }
                            if (remote.has("remoteUdpIp")) {
                                remoteListBean.remoteUdpIp = remote.getString("remoteUdpIp");
                            }
                            if (remote.has("remoteTcpIp")) {
                                remoteListBean.remoteTcpIp = remote.getString("remoteTcpIp");
                            }
                            if (remote.has("remoteTcpPort")) {
                                remoteListBean.remoteTcpPort = remote.getInt("remoteTcpPort");
                            }
                            if (remote.has("remoteWsPort")) {
                                remoteListBean.remoteWsPort = remote.getInt("remoteWsPort");
                            }
                            if (remote.has("remoteUdpPort")) {
                                remoteListBean.remoteUdpPort = remote.getInt("remoteUdpPort");
                            }

                            // Must run after all six fields are filled: it computes isComplete
                            // once and stores it, and later field changes don't update it.
                            remoteListBean.checkIsComplete();
                        }

                        webrtcRemoteLists[i] = remoteListBean;
                    }


                    playInfo.webrtcRemoteLists = webrtcRemoteLists;
                }
            }
            // Runs after the WebRTC and remote parsing, so a response that has only WebRTC or
            // remote endpoints and no TCP control still returns null.
            if (TextUtils.isEmpty(playInfo.controlIp) || playInfo.controlPort <= 0) {
                return null;
            }
            // From here on, keys are read from the top-level object, not from resultInfo.
            if (jsonObject.has("gameVideoQuality")) {
                playInfo.videoQuality = jsonObject.getInt("gameVideoQuality");
            }

            if (jsonObject.has("gameTrialTime")) {
                // The trial time is parsed but not stored and any failure is ignored; only the
                // key's presence matters, and it sets playOnLineTime to 0.
                try {
                    String playOnLineTimeStr = jsonObject.getString("gameTrialTime");
                    int playOnLineTime = Integer.parseInt(playOnLineTimeStr);
                } catch (Exception e) {
                }
                // 试玩时长暂不限制
                playInfo.playOnLineTime = 0;
            }

            if (jsonObject.has("gameDownloadUrl")) {
                playInfo.gameDownloadUrl = jsonObject.getString("gameDownloadUrl");
            }

            if (jsonObject.has("maxFPS")) {
                // Fallbacks for absent keys: maxFPS 30, minFPS 15, bitrate 4096. These differ from
                // the field initializers.
                playInfo.maxFPS = jsonObject.getInt("maxFPS");
            } else {
                playInfo.maxFPS = 30;
            }
            if (jsonObject.has("minFPS")) {
                playInfo.minFPS = jsonObject.getInt("minFPS");
            } else {
                playInfo.minFPS = 15;
            }
            if (jsonObject.has("bitrate")) {
                playInfo.bitrate = jsonObject.getInt("bitrate");
            } else {
                playInfo.bitrate = 4096;
            }

            if (jsonObject.has("resolutionRatio")) {
                String resolutionRatio = jsonObject.getString("resolutionRatio");
                playInfo.resolutionLevel = getResolutionLevelType(resolutionRatio);
            } else {
                playInfo.resolutionLevel = 0;
            }
            // Whatever the branch above chose, resolutionLevel ends up equal to videoQuality. That
            // is 1 by default, or gameVideoQuality when present, so gameVideoQuality 2 gives
            // resolutionLevel 2 even with "720 X 1280".
            playInfo.resolutionLevel = playInfo.videoQuality;
            Log.d(TAG, "info.resolutionLevel : " + playInfo.resolutionLevel);

            if (jsonObject.has("encodeType")) {
                // Fallbacks for absent keys are encodeType 2, GOP 45 and isAudio 1; the default
                // presets below copy encodeType and gop, so these must be settled first.
                playInfo.encodeType = jsonObject.getInt("encodeType");
            } else {
                playInfo.encodeType = 2;
            }

            if (jsonObject.has("GOP")) {
                playInfo.gop = jsonObject.getInt("GOP");
            } else {
                playInfo.gop = 45;
            }

            if (jsonObject.has("isAudio")) {
                playInfo.playAudio = jsonObject.getInt("isAudio");
            } else {
                playInfo.playAudio = 1;
            }
            // When this returns false, videoLevels stays null whatever the response holds.
            if (CommonUtils.isAllowDefaultVideoLevels()) {
                if (jsonObject.has("appConfigList")) {
                    // Each entry must carry all seven integer keys and "level"; any missing one
                    // throws to the outer catch and the record gets resultCode -1.
                    JSONArray appConfigList = jsonObject.getJSONArray("appConfigList");
                    if (appConfigList != null && appConfigList.length() > 0) {
                        int length = appConfigList.length();
                        // The array has one slot per entry received, and at least three. "high",
                        // "medium" and "low" go to slots 0, 1 and 2, so a shorter list leaves the
                        // slots of its missing levels null, as does an entry with any other level
                        // name.
                        playInfo.videoLevels = new SWPlayInfo.VideoLevel[Math.max(length, 3)];
                        for (int i = 0; i < playInfo.videoLevels.length; i++) {
                            playInfo.videoLevels[0] = null;
                        }
                        for (int i = 0; i < length; i++) {
                            JSONObject appConfig = appConfigList.getJSONObject(i);
                            SWPlayInfo.VideoLevel level = new SWPlayInfo.VideoLevel();
                            level.setEncodeType(appConfig.getInt("encodeType"));
                            level.setWidth(appConfig.getInt("width"));
                            level.setHeight(appConfig.getInt("height"));
                            level.setMaxFps(appConfig.getInt("maxFPS"));
                            level.setMinFps(appConfig.getInt("minFPS"));
                            level.setBitrate(appConfig.getInt("bitrate"));
                            level.setGop(appConfig.getInt("GOP"));
                            // Level names are trimmed but case-sensitive, so "High" is skipped; a
                            // repeated name overwrites the slot filled by an earlier entry.
                            String levelStr = appConfig.getString("level");
                            if (levelStr != null) {
                                // high maps to slot 0 with resolutionLevel 0 and quality 1, medium
                                // to slot 1 with 1 and 2, and low to slot 2 with 2 and 3.
                                if ("high".equals(levelStr.trim())) {
                                    level.setResolutionLevel(0);
                                    level.setVideoQuality(1);
                                    playInfo.videoLevels[0] = level;
                                } else if ("medium".equals(levelStr.trim())) {
                                    level.setResolutionLevel(1);
                                    level.setVideoQuality(2);
                                    playInfo.videoLevels[1] = level;
                                } else if ("low".equals(levelStr.trim())) {
                                    level.setResolutionLevel(2);
                                    level.setVideoQuality(3);
                                    playInfo.videoLevels[2] = level;
                                }
                            }
                        }
                    }
                } else {//服务器没有返回可选清晰度列表，就采用默认的列表
                    //给playInfo.videoLevels赋值
                    for (int i = 0; i < 3; i++) {
                        // Each preset copies the width, height, fps, encodeType and gop already
                        // settled above, so this loop must stay after those assignments. Only
                        // bitrate (4096, 2048, 1024), resolutionLevel (0 to 2) and videoQuality (1
                        // to 3) differ by slot.
                        SWPlayInfo.VideoLevel videoLevel = new SWPlayInfo.VideoLevel();
                        videoLevel.setEncodeType(playInfo.encodeType);
                        videoLevel.setWidth(playInfo.width);
                        videoLevel.setHeight(playInfo.height);
                        videoLevel.setMaxFps(playInfo.maxFPS);
                        videoLevel.setMinFps(playInfo.minFPS);
                        videoLevel.setGop(playInfo.gop);

                        switch (i) {
                            case 0:
                                videoLevel.setResolutionLevel(0);
                                videoLevel.setBitrate(4096);
                                videoLevel.setVideoQuality(1);
                                break;
                            case 1:
                                videoLevel.setResolutionLevel(1);
                                videoLevel.setBitrate(2048);
                                videoLevel.setVideoQuality(2);
                                break;
                            case 2:
                                videoLevel.setResolutionLevel(2);
                                videoLevel.setBitrate(1024);
                                videoLevel.setVideoQuality(3);
                                break;
                            default:
                                break;
                        }

                        // The array is null on the first pass because this branch runs only when
                        // appConfigList is absent, so it is allocated once at 3 slots.
                        if (playInfo.videoLevels == null) {
                            playInfo.videoLevels = new SWPlayInfo.VideoLevel[3];
                        }
                        playInfo.videoLevels[i] = videoLevel;
                    }
                }
            }

        } catch (Exception e) {
            // Catches any exception, not just JSONException, and returns the partly filled record
            // instead of null.
            e.printStackTrace();
            playInfo.resultCode = -1;
            playInfo.errorInfo = e.toString();
        }

        return playInfo;
    }

    /**
     * Sets resultCode 0 without the TCP control check the legacy parse applies, so a returned
     * record may have an empty controlIp; checkControlInfoIsValid tells which lines are usable. No
     * video field is touched, so the field initializers remain.
     */
    private static SWPlayInfo parseSaasData(String data) {
        InstanceInfoBean instanceInfoBean = InstanceInfoBean.parse(data);
        if (instanceInfoBean != null) {
            SWPlayInfo swPlayInfo = new SWPlayInfo();
            swPlayInfo.setPadCode(instanceInfoBean.getInstanceCode());
            swPlayInfo.setSessionId(instanceInfoBean.getSessionId());
            swPlayInfo.setPackageName(instanceInfoBean.getAppPackageName());
            // Both the group list and its first info list must be non-empty; only the first info
            // entry is copied.
            if (!instanceInfoBean.getTcpControlList().isEmpty() && !instanceInfoBean.getTcpControlList().get(0).getControlInfoList().isEmpty()) {
                swPlayInfo.setControlIp(instanceInfoBean.getTcpControlList().get(0).getControlInfoList().get(0).getControlIp());
                swPlayInfo.setCmccLine(instanceInfoBean.getTcpControlList().get(0).getControlInfoList().get(0).getCmccLine());
                swPlayInfo.setCuLine(instanceInfoBean.getTcpControlList().get(0).getControlInfoList().get(0).getCuLine());
                swPlayInfo.setCtLine(instanceInfoBean.getTcpControlList().get(0).getControlInfoList().get(0).getCtLine());
                swPlayInfo.setControlPort(instanceInfoBean.getTcpControlList().get(0).getControlInfoList().get(0).getControlPort());
            }

            if (!instanceInfoBean.getWebRtcControlList().isEmpty()) {
                if (!instanceInfoBean.getWebRtcControlList().get(0).getControlInfoList().isEmpty()) {
                    swPlayInfo.setWebRtcControlIp(instanceInfoBean.getWebRtcControlList().get(0).getControlInfoList().get(0).getControlIp());
                    swPlayInfo.setWebRtcControlPort(instanceInfoBean.getWebRtcControlList().get(0).getControlInfoList().get(0).getControlPort());
                }
                // The gateway is read only when the WebRTC list has an entry; a null gateway
                // leaves the gateway IP empty and the port 0.
                if (instanceInfoBean.getWebRtcControlList().get(0).getGateway() != null) {
                    swPlayInfo.setWebRtcGatewayIp(instanceInfoBean.getWebRtcControlList().get(0).getGateway().getGatewayIp());
                    swPlayInfo.setWebRtcGatewayPort(instanceInfoBean.getWebRtcControlList().get(0).getGateway().getGatewayPort());
                }
            }

            swPlayInfo.setWebrtcMode(instanceInfoBean.getWebRtcMode());

            // A null remote list counts as empty, and webrtcRemoteLists then stays null.
            int length = instanceInfoBean.getRemoteList() != null ? instanceInfoBean.getRemoteList().size() : 0;
            if (length > 0) {
                WebrtcRemoteList[] webrtcRemoteLists = new WebrtcRemoteList[length];
                for (int i = 0; i < length; i++) {
                    RemoteBean remoteBean = instanceInfoBean.getRemoteList().get(i);
                    // A null RemoteBean leaves its slot null, so consumers of getWebrtcRemoteLists
                    // must expect null elements.
                    if (remoteBean != null) {
                        WebrtcRemoteList remoteListBean = new WebrtcRemoteList();
                        remoteListBean.remoteWsIp = remoteBean.getRemoteWsIp();
                        remoteListBean.remoteWsCmccLine = remoteBean.getRemoteWsCmccLine();
                        remoteListBean.remoteWsCuLine = remoteBean.getRemoteWsCuLine();
                        remoteListBean.remoteWsCtLine = remoteBean.getRemoteWsCtLine();
                        remoteListBean.remoteWsPort = remoteBean.getRemoteWsPort();

                        remoteListBean.remoteUdpIp = remoteBean.getRemoteUdpIp();
                        remoteListBean.remoteUdpCmccLine = remoteBean.getRemoteUdpCmccLine();
                        remoteListBean.remoteUdpCuLine = remoteBean.getRemoteUdpCuLine();
                        remoteListBean.remoteUdpCtLine = remoteBean.getRemoteUdpCtLine();
                        remoteListBean.remoteUdpPort = remoteBean.getRemoteUdpPort();

                        remoteListBean.remoteTcpIp = remoteBean.getRemoteTcpIp();
                        remoteListBean.remoteTcpCmccLine = remoteBean.getRemoteTcpCmccLine();
                        remoteListBean.remoteTcpCtLine = remoteBean.getRemoteTcpCtLine();
                        remoteListBean.remoteTcpCuLine = remoteBean.getRemoteTcpCuLine();
                        remoteListBean.remoteTcpPort = remoteBean.getRemoteTcpPort();

                        remoteListBean.checkIsComplete();

                        webrtcRemoteLists[i] = remoteListBean;
                    }
                }
                swPlayInfo.setWebrtcRemoteLists(webrtcRemoteLists);
            }

            // Replaces the default {"1", "2", "4"} with whatever the bean holds.
            swPlayInfo.setStreamModeList(instanceInfoBean.getStreamModeList());
            swPlayInfo.setResultCode(0);
            return swPlayInfo;
        } else {
            return null;
        }
    }


    /**
     * Only the first remote entry is examined, even if a later one is complete, and its isComplete
     * flag is not consulted. "p2p" needs WebSocket and UDP IPs and ports, "tcpP2P" needs TCP IP
     * and port, "gw" needs gateway and WebRTC control, and "tcp" needs control IP and port. Any
     * other value, null included, returns false.
     */
    public boolean checkControlInfoIsValid(String line) {
        if ("tcpP2P".equals(line) || "p2p".equals(line)) {
            // Since && binds tighter than ||, each line name is paired with its own endpoint
            // checks. For example "tcpP2P" with remoteTcpIp set and remoteTcpPort 0 fails, even if
            // the WebSocket and UDP fields are complete.
            if (webrtcRemoteLists != null && webrtcRemoteLists.length > 0
                    && webrtcRemoteLists[0] != null && // 格式正确
                    ("tcpP2P".equals(line) && !TextUtils.isEmpty(webrtcRemoteLists[0].remoteTcpIp)
                            && webrtcRemoteLists[0].remoteTcpPort > 0
                            || ("p2p".equals(line) && !TextUtils.isEmpty(webrtcRemoteLists[0].remoteWsIp)
                            && webrtcRemoteLists[0].remoteWsPort > 0
                            && !TextUtils.isEmpty(webrtcRemoteLists[0].remoteUdpIp)
                            && webrtcRemoteLists[0].remoteUdpPort > 0))) {
                return true;
            }
        } else if ("gw".equals(line)) {
            if (!TextUtils.isEmpty(webRtcGatewayIp) && webRtcGatewayPort > 0
                    && !TextUtils.isEmpty(webRtcControlIp) && webRtcControlPort > 0) {
                return true;
            }
        } else if ("tcp".equals(line)) {
            if (!TextUtils.isEmpty(controlIp) && controlPort > 0) {
                return true;
            }
        }
        return false;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getCmccLine() {
        return cmccLine;
    }

    public String getControlIp() {
        return controlIp;
    }

    public int getControlPort() {
        return controlPort;
    }

    public String getControlTactics() {
        return controlTactics;
    }

    public String getCtLine() {
        return ctLine;
    }

    public String getCuLine() {
        return cuLine;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    public int getGop() {
        return gop;
    }

    public int getHeight() {
        return height;
    }

    public int getMaxFPS() {
        return maxFPS;
    }

    public int getMinFPS() {
        return minFPS;
    }

    /**
     * Set only by parseSaasData; null after a legacy parse.
     */
    public String getPackageName() {
        return packageName;
    }

    public String getPadCode() {
        return padCode;
    }

    public int getPlayAudio() {
        return playAudio;
    }

    public long getPlayOnLineTime() {
        return playOnLineTime;
    }

    public int getResolutionLevel() {
        return resolutionLevel;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the internal array itself, so a caller's change to an element alters this record.
     */
    public String[] getStreamModeList() {
        return streamModeList;
    }

    public String getTraceServer() {
        return traceServer;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * May be null, and slots may be null when the server's list lacks a level name.
     */
    public VideoLevel[] getVideoLevels() {
        return videoLevels;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public String getWebRtcControlIp() {
        return webRtcControlIp;
    }

    public int getWebRtcControlPort() {
        return webRtcControlPort;
    }

    public String getWebRtcGatewayIp() {
        return webRtcGatewayIp;
    }

    public int getWebRtcGatewayPort() {
        return webRtcGatewayPort;
    }

    public String getWebRtcTraceServer() {
        return webRtcTraceServer;
    }

    public String getWebrtcMode() {
        return webrtcMode;
    }

    /**
     * Null unless a remote list with entries was parsed; individual slots can be null after a SaaS
     * parse.
     */
    public WebrtcRemoteList[] getWebrtcRemoteLists() {
        return webrtcRemoteLists;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The setters store values without range or null checks; checkControlInfoIsValid is where
     * ports and IPs are checked.
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }


    public void setCmccLine(String cmccLine) {
        this.cmccLine = cmccLine;
    }

    public void setControlIp(String controlIp) {
        this.controlIp = controlIp;
    }

    public void setControlPort(int controlPort) {
        this.controlPort = controlPort;
    }

    public void setControlTactics(String controlTactics) {
        this.controlTactics = controlTactics;
    }

    public void setCtLine(String ctLine) {
        this.ctLine = ctLine;
    }

    public void setCuLine(String cuLine) {
        this.cuLine = cuLine;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setGameDownloadUrl(String gameDownloadUrl) {
        this.gameDownloadUrl = gameDownloadUrl;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMaxFPS(int maxFPS) {
        this.maxFPS = maxFPS;
    }

    public void setMinFPS(int minFPS) {
        this.minFPS = minFPS;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPadCode(String padCode) {
        this.padCode = padCode;
    }

    public void setPlayAudio(int playAudio) {
        this.playAudio = playAudio;
    }

    public void setPlayOnLineTime(long playOnLineTime) {
        this.playOnLineTime = playOnLineTime;
    }

    public void setResolutionLevel(int resolutionLevel) {
        this.resolutionLevel = resolutionLevel;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStreamModeList(String[] streamModeList) {
        this.streamModeList = streamModeList;
    }

    public void setTraceServer(String traceServer) {
        this.traceServer = traceServer;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVideoLevels(VideoLevel[] videoLevels) {
        this.videoLevels = videoLevels;
    }

    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public void setWebRtcControlIp(String webRtcControlIp) {
        this.webRtcControlIp = webRtcControlIp;
    }

    public void setWebRtcControlPort(int webRtcControlPort) {
        this.webRtcControlPort = webRtcControlPort;
    }

    public void setWebRtcGatewayIp(String webRtcGatewayIp) {
        this.webRtcGatewayIp = webRtcGatewayIp;
    }

    public void setWebRtcGatewayPort(int webRtcGatewayPort) {
        this.webRtcGatewayPort = webRtcGatewayPort;
    }

    public void setWebRtcTraceServer(String webRtcTraceServer) {
        this.webRtcTraceServer = webRtcTraceServer;
    }

    public void setWebrtcMode(String webrtcMode) {
        this.webrtcMode = webrtcMode;
    }

    public void setWebrtcRemoteLists(WebrtcRemoteList[] webrtcRemoteLists) {
        this.webrtcRemoteLists = webrtcRemoteLists;
    }

    public void setWidth(int width) {
        this.width = width;
    }


    @Override
    public String toString() {
        // Every field is listed; arrays go through Arrays.toString, which prints "null" for a null
        // array.
        return "SWPlayInfo{" +
                "padCode='" + padCode + '\'' +
                ", controlIp='" + controlIp + '\'' +
                ", cmccLine='" + cmccLine + '\'' +
                ", cuLine='" + cuLine + '\'' +
                ", ctLine='" + ctLine + '\'' +
                ", controlPort=" + controlPort +
                "', userId=" + userId +
                "', videoQuality=" + videoQuality +
                "', playOnLineTime=" + playOnLineTime +
                "', maxFPS=" + maxFPS +
                "', minFPS=" + minFPS +
                "', bitrate=" + bitrate +
                "', resolutionLevel=" + resolutionLevel +
                "', encodeType=" + encodeType +
                "', gop=" + gop +
                "', playAudio=" + playAudio +
                "', gameDownloadUrl='" + gameDownloadUrl + '\'' +
                ", traceServer='" + traceServer + '\'' +
                ", resultCode=" + resultCode +
                ", errorInfo='" + errorInfo + '\'' +
                ", width=" + width +
                "', height=" + height +
                "', videoLevels=" + Arrays.toString(videoLevels) +
                "', webRtcControlIp='" + webRtcControlIp + '\'' +
                ", webRtcControlPort=" + webRtcControlPort +
                ", webRtcTraceServer='" + webRtcTraceServer + '\'' +
                ", webRtcGatewayIp='" + webRtcGatewayIp + '\'' +
                ", webRtcGatewayPort=" + webRtcGatewayPort +
                ", webrtcMode='" + webrtcMode + '\'' +
                ", streamModeList=" + Arrays.toString(streamModeList) +
                ", webrtcRemoteLists=" + Arrays.toString(webrtcRemoteLists) +
                ", controlTactics='" + controlTactics + '\'' +
                ", packageName='" + packageName + '\'' +
                ", currentLine='" + currentLine + '\'' +
                ", supportLines='" + supportLines + '\'' +
                '}';
    }

    /**
     * One quality preset. A preset made with the no-argument constructor starts at encodeType 2,
     * 720x1280, 30/15 fps, 2048 bitrate, GOP 150 and quality 0 until setters change it.
     */
    public static class VideoLevel {
        public int encodeType = 2;
        public int width = 720;
        public int height = 1280;
        public int maxFps = 30;
        public int minFps = 15;
        public int bitrate = 2 * 1024;
        public int gop = 150;
        public int resolutionLevel = 0;
        public int videoQuality = 0;
        public int maxDelay =0;
        public int minDelay =0;

        public VideoLevel() {
        }

        /**
         * This form always sets resolutionLevel to 0 and leaves both delays at 0.
         */
        public VideoLevel(int encodeType, int width, int height, int maxFps, int minFps, int bitrate, int gop, int videoQuality) {
            this.encodeType = encodeType;
            this.width = width;
            this.height = height;
            this.maxFps = maxFps;
            this.minFps = minFps;
            this.bitrate = bitrate;
            this.gop = gop;
            this.resolutionLevel = 0;
            this.videoQuality = videoQuality;
        }

        /**
         * Sets every field, including both delay values.
         */
        public VideoLevel(int encodeType, int width, int height, int maxFps, int minFps, int bitrate, int gop, int resolutionLevel, int videoQuality,int maxDelay,int minDelay) {
            this.encodeType = encodeType;
            this.width = width;
            this.height = height;
            this.maxFps = maxFps;
            this.minFps = minFps;
            this.bitrate = bitrate;
            this.gop = gop;
            this.resolutionLevel = resolutionLevel;
            this.videoQuality = videoQuality;
            this.maxDelay = maxDelay;
            this.minDelay = minDelay;
        }

        @Override
        public int hashCode() {
            // Delegates to Object, so the hash depends on the instance and not on the fields
            // equals compares.
            return super.hashCode();
        }

        /**
         * Compares eight fields. minFps, maxDelay and minDelay are left out, so two presets that
         * differ only in those count as equal.
         */
        @Override
        public boolean equals(Object obj) {
            if(obj instanceof VideoLevel){
                VideoLevel comp = (VideoLevel)obj;
                if(comp.width == width &&
                        comp.height == height &&
                        comp.maxFps == maxFps &&
                        comp.bitrate == bitrate &&
                        comp.gop == gop &&
                        comp.videoQuality == videoQuality &&
                        comp.resolutionLevel == resolutionLevel &&
                        comp.encodeType == encodeType
                        ){
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            // Prints all eleven fields in declaration order; %d formats each int in the default
            // locale.
            return String.format("encodetype: %d, width: %d, height: %d, maxfps: %d, minfps: %d, bitrate: %d, gop: %d, resolutionLevel: %d, videoQuality: %d, maxDelay: %d, minDelay: %d" ,
                    encodeType, width, height, maxFps, minFps, bitrate, gop, resolutionLevel, videoQuality,maxDelay,minDelay);
        }

        public int getBitrate() {
            return bitrate;
        }

        public int getEncodeType() {
            return encodeType;
        }

        public int getGop() {
            return gop;
        }

        public int getHeight() {
            return height;
        }

        public int getMaxDelay() {
            return maxDelay;
        }

        public int getMaxFps() {
            return maxFps;
        }

        public int getMinDelay() {
            return minDelay;
        }

        public int getMinFps() {
            return minFps;
        }

        public int getResolutionLevel() {
            return resolutionLevel;
        }

        public int getVideoQuality() {
            return videoQuality;
        }

        public int getWidth() {
            return width;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public void setEncodeType(int encodeType) {
            this.encodeType = encodeType;
        }

        public void setGop(int gop) {
            this.gop = gop;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setMaxDelay(int maxDelay) {
            this.maxDelay = maxDelay;
        }

        public void setMaxFps(int maxFps) {
            this.maxFps = maxFps;
        }

        public void setMinDelay(int minDelay) {
            this.minDelay = minDelay;
        }

        public void setMinFps(int minFps) {
            this.minFps = minFps;
        }

        public void setResolutionLevel(int resolutionLevel) {
            this.resolutionLevel = resolutionLevel;
        }

        public void setVideoQuality(int videoQuality) {
            this.videoQuality = videoQuality;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * One remote endpoint set with WebSocket, UDP and TCP addresses plus carrier alternates. The
     * legacy parse fills only IPs and ports, leaving the carrier fields null, while parseSaasData
     * copies all of them.
     */
    public static class WebrtcRemoteList {
        public String remoteWsIp;
        public String remoteWsCmccLine;
        public String remoteWsCuLine;
        public String remoteWsCtLine;
        public String remoteUdpIp;
        public String remoteUdpCmccLine;
        public String remoteUdpCuLine;
        public String remoteUdpCtLine;
        public String remoteTcpIp;
        public String remoteTcpCmccLine;
        public String remoteTcpCuLine;
        public String remoteTcpCtLine;
        public int remoteTcpPort = 0;
        public int remoteWsPort = 0;
        public int remoteUdpPort = 0;
        /**
         * False until checkIsComplete runs; it is not recomputed when fields are assigned later.
         */
        public boolean isComplete;

        public WebrtcRemoteList() {
        }

        /**
         * Either the WebSocket and UDP pair or the TCP pair is enough. For example, ws IP set with
         * ws port 0, plus TCP IP set with port 9000, gives true through the TCP side.
         */
        public void checkIsComplete() {
            isComplete = !TextUtils.isEmpty(remoteWsIp) && !TextUtils.isEmpty(remoteUdpIp)
                    && remoteWsPort > 0 && remoteUdpPort > 0 ||
                    !TextUtils.isEmpty(remoteTcpIp) && remoteTcpPort > 0;
        }

        @Override
        public String toString() {
            // Carrier fields print as null when the legacy parse filled this entry.
            return "WebrtcRemoteList{" +
                    "remoteWsIp='" + remoteWsIp + '\'' +
                    ", remoteWsCmccLine='" + remoteWsCmccLine + '\'' +
                    ", remoteWsCuLine='" + remoteWsCuLine + '\'' +
                    ", remoteWsCtLine='" + remoteWsCtLine + '\'' +
                    ", remoteUdpIp='" + remoteUdpIp + '\'' +
                    ", remoteUdpCmccLine='" + remoteUdpCmccLine + '\'' +
                    ", remoteUdpCuLine='" + remoteUdpCuLine + '\'' +
                    ", remoteUdpCtLine='" + remoteUdpCtLine + '\'' +
                    ", remoteTcpIp='" + remoteTcpIp + '\'' +
                    ", remoteTcpCmccLine='" + remoteTcpCmccLine + '\'' +
                    ", remoteTcpCuLine='" + remoteTcpCuLine + '\'' +
                    ", remoteTcpCtLine='" + remoteTcpCtLine + '\'' +
                    ", remoteTcpPort=" + remoteTcpPort +
                    "', remoteWsPort=" + remoteWsPort +
                    "', remoteUdpPort=" + remoteUdpPort +
                    "'}";
        }
    }

    /**
     * Set only by the legacy parse, from resultInfo's controlTactics.
     */
    private String controlTactics;
    private String packageName;

    /**
     * Kept unless parseSaasData replaces it with the bean's list.
     */
    private String[] streamModeList = {"1", "2", "4"};

    /**
     * Filled by either parse path only when the remote list has at least one entry.
     */
    WebrtcRemoteList[] webrtcRemoteLists;

    /**
     * Null unless webRtcMode was present (legacy) or the bean supplied one (SaaS).
     */
    String webrtcMode;
}
