/*
 * Turns a JSON response describing an instance and its connection links into an InstanceInfoBean,
 * and chooses which streaming mode the links support. parse is the only public entry point. It
 * checks the response envelope and picks the payload object, then copies the scalar fields. It
 * hands the link arrays to parseControlList (which calls parseControlInfo per entry) and to
 * parseRemoteInfo. Finally it runs parseWebRtcMode on the filled bean and stores the result in
 * webRtcMode. Parse failures come back as null rather than as exceptions, and the remaining
 * methods are plain accessors.
 */
package com.nortetec.base.bean;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new instance starts with the default mode list {"1","2","4"}, empty control and remote lists
 * and null strings; parse overwrites only the fields whose keys appear in the payload.
 */
public class InstanceInfoBean {
    /**
     * Log tag used when the server answers with an errorList entry.
     */
    private static final String TAG = "InstanceInfoBean";
    // 实例code
    private String instanceCode;
    // 预分配appPackageName
    private String appPackageName;
    // sessionId
    private String sessionId;
    // 可用流模式 1 udp/2tcp/3webrtc
    private String[] streamModeList = {"1", "2", "4"};
    // tcp 控制链路列表
    private List<ControlBean> tcpControlList = new ArrayList<>();
    // webrtc 控制链路列表
    private List<ControlBean> webRtcControlList = new ArrayList<>();
    // 远程显示链路列表
    private List<RemoteBean> remoteList = new ArrayList<>();
    // webrtc模式，根据可用流模式判断是否可用
    // p2p：websocket和udp地址都存在 tcpP2P：tcp地址存在
    // gw：gateway模式 @see {@link #webRtcControlList}
    // tcp 根据tcp控制链路列表可用性展示，都不满足时也返回tcp
    private String webRtcMode;

    /**
     * Returns null when the text is not valid JSON, "code" is missing or not 0, "data" is missing,
     * the errorList branch is taken, or any JSONException escapes the reads below; otherwise the
     * returned bean already has webRtcMode set.
     */
    public static InstanceInfoBean parse(String responseText) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This check is needed because the catch above only prints the stack trace and leaves
        // jsonObject null.
        if (jsonObject == null) {
            return null;
        }
        if (jsonObject.has("code")) {
            try {
                if (jsonObject.getInt("code") == 0 && jsonObject.has("data")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray successList = null;
                    // Only the first successList entry becomes the payload. If successList is
                    // absent or empty and errorList exists, the call logs the first error and
                    // returns null. If neither list exists, the data object itself is read as the
                    // payload, which covers responses with a flat shape.
                    if (dataObject.has("successList") && (successList = dataObject.getJSONArray("successList")) != null && successList.length() > 0) {
                        // 一个数据就可以了
                        dataObject = successList.getJSONObject(0);
                    } else if (dataObject.has("errorList")) {
                        JSONArray errorList = dataObject.getJSONArray("errorList");
                        if (errorList != null && errorList.length() > 0) {
                            JSONObject errorObject = errorList.getJSONObject(0);
                            // The message starts empty so that nothing is logged when the entry
                            // has neither field; with only errorCode present, the logged text
                            // starts with the separator.
                            String message = "";
                            if (errorObject.has("errorMsg")) {
                                message = "only errorList errorMsg: " + errorObject.getString("errorMsg");
                            }
                            if (errorObject.has("errorCode")) {
                                message += "， errorCode: " + errorObject.getString("errorCode");
                            }
                            if (!TextUtils.isEmpty(message)) {
                                Log.e(TAG, message);
                            }
                        }
                        return null;
                    }

                    InstanceInfoBean bean = new InstanceInfoBean();
                    if (dataObject.has("instanceCode")) {
                        bean.setInstanceCode(dataObject.getString("instanceCode"));
                    }
                    // padCode is read after instanceCode, so when both keys are present the
                    // padCode value is the one kept.
                    if (dataObject.has("padCode")) {
                        bean.setInstanceCode(dataObject.getString("padCode"));
                    }
                    if (dataObject.has("sessionId")) {
                        bean.setSessionId(dataObject.getString("sessionId"));
                    }
                    if (dataObject.has("appPackageName")) {
                        bean.setAppPackageName(dataObject.getString("appPackageName"));
                    }

                    // 流模式
                    if (dataObject.has("streamModeList")) {
                        // This inner catch keeps a malformed mode array from aborting the whole
                        // parse; the previous mode list stays in place.
                        try {
                            JSONArray streamModeArray = dataObject.getJSONArray("streamModeList");
                            // An empty array is ignored, so the default list {"1","2","4"}
                            // survives and later drives parseWebRtcMode.
                            if (streamModeArray != null && streamModeArray.length() > 0) {
                                String[] modeList = new String[streamModeArray.length()];
                                for (int i = 0; i < streamModeArray.length(); i++) {
                                    modeList[i] = streamModeArray.getString(i);
                                }
                                bean.setStreamModeList(modeList);
                            }
                        } catch (JSONException e) {
                        }
                    }
                    // controlList 链路列表
                    if (dataObject.has("connData")) {
                        // When connData exists, the three lists are read only from it, and
                        // same-named keys directly on the payload are ignored; otherwise the
                        // payload's own keys are read in the else branch.
                        JSONObject connDataObject = dataObject.getJSONObject("connData");
                        if (connDataObject != null) {
                            if (connDataObject.has("controlList")) {
                                JSONArray controlListArray = connDataObject.getJSONArray("controlList");
                                bean.setTcpControlList(parseControlList(controlListArray));
                            }
                            if (connDataObject.has("webRtcControlList")) {
                                JSONArray controlListArray = connDataObject.getJSONArray("webRtcControlList");
                                bean.setWebRtcControlList(parseControlList(controlListArray));
                            }
                            if (connDataObject.has("remoteList")) {
                                JSONArray remoteListArray = connDataObject.getJSONArray("remoteList");
                                // parseRemoteInfo can return null, which replaces the default
                                // empty list; this is why parseWebRtcMode checks remoteList for
                                // null before using it.
                                bean.setRemoteList(parseRemoteInfo(remoteListArray));
                            }
                        }
                    } else {
                        if (dataObject.has("controlList")) {
                            JSONArray controlListArray = dataObject.getJSONArray("controlList");
                            bean.setTcpControlList(parseControlList(controlListArray));
                        }
                        if (dataObject.has("webRtcControlList")) {
                            JSONArray controlListArray = dataObject.getJSONArray("webRtcControlList");
                            bean.setWebRtcControlList(parseControlList(controlListArray));
                        }
                        if (dataObject.has("remoteList")) {
                            JSONArray remoteListArray = dataObject.getJSONArray("remoteList");
                            bean.setRemoteList(parseRemoteInfo(remoteListArray));
                        }
                    }

                    // 根据可用流模式判断此次的webRtc模式
                    String mode = parseWebRtcMode(bean);
                    if (!"none".equals(mode)) {
                        // The mode is stored on the bean before it is returned, so callers read
                        // the choice through getWebRtcMode.
                        bean.setWebRtcMode(mode);
                        return bean;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解析链路信息
     *
     * @param connectObject 链路信息
     * @return 解析为ControlBean，解析异常则为null
     */
    private static ControlBean parseControlInfo(JSONObject connectObject) {
        // Keys missing from the entry leave the matching ControlBean field unset, because each
        // setter call is guarded by has().
        ControlBean controlBean = new ControlBean();
        try {
            if (connectObject.has("controlCode")) {
                controlBean.setControlCode(connectObject.getString("controlCode"));
            }
            JSONArray infoListArray = null;
            if (connectObject.has("controlInfoList")) {
                infoListArray = connectObject.getJSONArray("controlInfoList");
            }
            // When both keys are present, webRtcControlInfoList is read second and replaces
            // controlInfoList, so only one of the two arrays is ever turned into info beans.
            if (connectObject.has("webRtcControlInfoList")) {
                infoListArray = connectObject.getJSONArray("webRtcControlInfoList");
            }
            if (infoListArray != null) {
                for (int i = 0; i < infoListArray.length(); i++) {
                    ControlInfoBean infoBean = new ControlInfoBean();
                    // Each array element must be a JSON object. A non-object element, or a
                    // non-numeric controlPort, throws to the catch below and drops the whole
                    // ControlBean.
                    if (infoListArray.getJSONObject(i).has("controlIp")) {
                        infoBean.setControlIp(infoListArray.getJSONObject(i).getString("controlIp"));
                    }
                    if (infoListArray.getJSONObject(i).has("cmccLine")) {
                        infoBean.setCmccLine(infoListArray.getJSONObject(i).getString("cmccLine"));
                    }
                    if (infoListArray.getJSONObject(i).has("cuLine")) {
                        infoBean.setCuLine(infoListArray.getJSONObject(i).getString("cuLine"));
                    }
                    if (infoListArray.getJSONObject(i).has("ctLine")) {
                        infoBean.setCtLine(infoListArray.getJSONObject(i).getString("ctLine"));
                    }
                    if (infoListArray.getJSONObject(i).has("controlPort")) {
                        infoBean.setControlPort(infoListArray.getJSONObject(i).getInt("controlPort"));
                    }
                    if (infoListArray.getJSONObject(i).has("traceServer")) {
                        infoBean.setTraceServer(infoListArray.getJSONObject(i).getString("traceServer"));
                    }

                    controlBean.getControlInfoList().add(infoBean);
                }
            }
            // The gateway object is optional. When present, gatewayIp and gatewayPort are each
            // optional too; parseWebRtcMode later needs both for the "gw" mode.
            if (connectObject.has("gateway")) {
                GatewayBean gatewayBean = new GatewayBean();
                JSONObject gatewayObject = connectObject.getJSONObject("gateway");
                if (gatewayObject.has("gatewayIp")) {
                    gatewayBean.setGatewayIp(gatewayObject.getString("gatewayIp"));
                }
                if (gatewayObject.has("gatewayPort")) {
                    gatewayBean.setGatewayPort(gatewayObject.getInt("gatewayPort"));
                }
                controlBean.setGateway(gatewayBean);
            }
            return controlBean;
        } catch (JSONException e) {
            e.printStackTrace();
            // The ControlBean is all-or-nothing: a failure part way through returns null instead
            // of a partly filled entry, and parseControlList skips such nulls.
            return null;
        }
    }

    /**
     * 解析链路列表
     *
     * @param listArray 控制链路列表
     * @return 解析bean之后的链接列表
     */
    private static List<ControlBean> parseControlList(JSONArray listArray) {
        // The result is never null: a null or empty array, or one whose elements all fail, yields
        // an empty list.
        List<ControlBean> controlList = new ArrayList<>();
        // controlList
        if (listArray != null && listArray.length() > 0) {
            for (int j = 0; j < listArray.length(); j++) {
                try {
                    JSONObject connectObject = listArray.getJSONObject(j);
                    ControlBean connectInfo = parseControlInfo(connectObject);
                    if (connectInfo != null) {
                        controlList.add(connectInfo);
                    }
                } catch (JSONException e) {
                    // A non-object element is skipped and the loop goes on to the next index, so
                    // one bad entry does not lose the others.
                    e.printStackTrace();
                }
            }
        }
        return controlList;
    }

    /**
     * 解析远程显示链路列表
     *
     * @param listArray 远程显示链路列表
     * @return 解析bean之后的链接列表，没有数据则为null
     */
    private static List<RemoteBean> parseRemoteInfo(JSONArray listArray) {
        // The list stays null until the first element parses, so the method returns null both for
        // an empty array and when every element fails.
        List<RemoteBean> remoteBeanList = null;
        if (listArray != null && listArray.length() > 0) {
            for (int j = 0; j < listArray.length(); j++) {
                try {
                    JSONObject remoteObject = listArray.getJSONObject(j);
                    if (remoteObject != null) {
                        RemoteBean remoteBean = new RemoteBean();
                        // All fifteen keys (ip, three line values and port, for each of ws, udp
                        // and tcp) are optional. Ports are read with getInt, so a non-numeric port
                        // throws, and this element alone is dropped by the catch below.
                        if (remoteObject.has("remoteWsIp")) {
                            remoteBean.setRemoteWsIp(remoteObject.getString("remoteWsIp"));
                        }
                        if (remoteObject.has("remoteWsCmccLine")) {
                            remoteBean.setRemoteWsCmccLine(remoteObject.getString("remoteWsCmccLine"));
                        }
                        if (remoteObject.has("remoteWsCuLine")) {
                            remoteBean.setRemoteWsCuLine(remoteObject.getString("remoteWsCuLine"));
                        }
                        if (remoteObject.has("remoteWsCtLine")) {
                            remoteBean.setRemoteWsCtLine(remoteObject.getString("remoteWsCtLine"));
                        }
                        if (remoteObject.has("remoteWsPort")) {
                            remoteBean.setRemoteWsPort(remoteObject.getInt("remoteWsPort"));
                        }
                        if (remoteObject.has("remoteUdpIp")) {
                            remoteBean.setRemoteUdpIp(remoteObject.getString("remoteUdpIp"));
                        }
                        if (remoteObject.has("remoteUdpCmccLine")) {
                            remoteBean.setRemoteUdpCmccLine(remoteObject.getString("remoteUdpCmccLine"));
                        }
                        if (remoteObject.has("remoteUdpCuLine")) {
                            remoteBean.setRemoteUdpCuLine(remoteObject.getString("remoteUdpCuLine"));
                        }
                        if (remoteObject.has("remoteUdpCtLine")) {
                            remoteBean.setRemoteUdpCtLine(remoteObject.getString("remoteUdpCtLine"));
                        }
                        if (remoteObject.has("remoteUdpPort")) {
                            remoteBean.setRemoteUdpPort(remoteObject.getInt("remoteUdpPort"));
                        }
                        if (remoteObject.has("remoteTcpIp")) {
                            remoteBean.setRemoteTcpIp(remoteObject.getString("remoteTcpIp"));
                        }
                        if (remoteObject.has("remoteTcpCmccLine")) {
                            remoteBean.setRemoteTcpCmccLine(remoteObject.getString("remoteTcpCmccLine"));
                        }
                        if (remoteObject.has("remoteTcpCuLine")) {
                            remoteBean.setRemoteTcpCuLine(remoteObject.getString("remoteTcpCuLine"));
                        }
                        if (remoteObject.has("remoteTcpCtLine")) {
                            remoteBean.setRemoteTcpCtLine(remoteObject.getString("remoteTcpCtLine"));
                        }
                        if (remoteObject.has("remoteTcpPort")) {
                            remoteBean.setRemoteTcpPort(remoteObject.getInt("remoteTcpPort"));
                        }
                        // The list is created lazily, on the first element that parses.
                        if (remoteBeanList == null) {
                            remoteBeanList = new ArrayList<>();
                        }
                        remoteBeanList.add(remoteBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return remoteBeanList;
    }

    /**
     * Walks streamModeList in order and returns on the first mode whose link data is complete, so
     * the order of the server's list sets the priority. Only the first entry of remoteList,
     * webRtcControlList or tcpControlList is examined. Empty strings and values other than "1" to
     * "4" are skipped. Example with the default {"1","2","4"}: if remoteList[0] has a ws ip with
     * port 8080 and a udp ip with port 0, "1" fails, "2" is tried next, and with a tcp ip and port
     * 7000 the result is "tcpP2P".
     */
    private static String parseWebRtcMode(InstanceInfoBean instanceInfoBean) {
        // With no modes to try, the method answers "tcp" without looking at any link data.
        if (instanceInfoBean == null || instanceInfoBean.streamModeList == null || instanceInfoBean.streamModeList.length <= 0) {
            return "tcp";
        }
        for (String mode : instanceInfoBean.streamModeList) {
            if (!TextUtils.isEmpty(mode)) {
                // A String switch compares with equals; mode is known to be non-null and non-empty
                // here because of the isEmpty guard above.
                switch (mode) {
                    // udp 存在以下条件则显示p2p
                    // 1. remoteList 存在 且第一个不为空
                    // 2. remoteList 中存在remoteWsIp 、remoteWsPort
                    // 2. remoteList 中存在remoteUdpIp 、remoteUdpPort
                    case "1":
                        // All four of ws ip, ws port, udp ip and udp port must be set; a port of 0
                        // or below counts as missing.
                        if (instanceInfoBean.remoteList != null && instanceInfoBean.remoteList.size() > 0) {
                            RemoteBean remoteBean = instanceInfoBean.remoteList.get(0);
                            if (remoteBean != null
                                    && !TextUtils.isEmpty(remoteBean.getRemoteWsIp())
                                    && remoteBean.getRemoteWsPort() > 0
                                    && !TextUtils.isEmpty(remoteBean.getRemoteUdpIp())
                                    && remoteBean.getRemoteUdpPort() > 0) {
                                return "p2p";
                            }
                        }
                        break;
                    // tcp 存在以下条件则显示tcpp2p
                    // 1. remoteList 存在 且第一个不为空
                    // 2. remoteList 中存在remoteTcpIp 、remoteTcpPort
                    case "2":
                        // Only the tcp ip and tcp port of the first remote entry matter here; the
                        // ws and udp fields are not checked.
                        if (instanceInfoBean.remoteList != null && instanceInfoBean.remoteList.size() > 0) {
                            RemoteBean remoteBean = instanceInfoBean.remoteList.get(0);
                            if (remoteBean != null
                                    && !TextUtils.isEmpty(remoteBean.getRemoteTcpIp())
                                    && remoteBean.getRemoteTcpPort() > 0) {
                                return "tcpP2P";
                            }
                        }
                        break;
                    // webrtc gateway模式，存在以下条件则显示gw
                    // 1. webRtcControlList 存在 且第一个不为空
                    // 2. 存在controlInfoList 且第一个情况下 IP、PORT
                    // 2. gateway 且 gatewayIp gatewayPort
                    case "3":
                        // "gw" needs both a control address (first info entry, port > 0) and a
                        // gateway address (port > 0) on the same first webRtc control entry.
                        // Because "3" is not in the default list, this case runs only when the
                        // server lists it.
                        if (instanceInfoBean.webRtcControlList != null && instanceInfoBean.webRtcControlList.size() > 0) {
                            ControlBean controlBean = instanceInfoBean.webRtcControlList.get(0);
                            if (controlBean != null
                                    && controlBean.getControlInfoList() != null && controlBean.getControlInfoList().size() > 0
                                    && !TextUtils.isEmpty(controlBean.getControlInfoList().get(0).getControlIp()) && controlBean.getControlInfoList().get(0).getControlPort() > 0
                                    && controlBean.getGateway() != null && !TextUtils.isEmpty(controlBean.getGateway().getGatewayIp()) && controlBean.getGateway().getGatewayPort() > 0) {
                                return "gw";
                            }
                        }
                        break;
                    case "4":
                        // This case checks the first tcp control entry's ip and port and answers
                        // "tcp". That is also the fallback value at the end, so a match here
                        // changes only whether the loop stops before the later modes are tried.
                        if (instanceInfoBean.tcpControlList != null &&
                                instanceInfoBean.tcpControlList.size() > 0) {
                            ControlBean controlBean = instanceInfoBean.tcpControlList.get(0);
                            if (controlBean != null && controlBean.getControlInfoList() != null &&
                                    controlBean.getControlInfoList().size() > 0 &&
                                    !TextUtils.isEmpty(controlBean.getControlInfoList().get(0).getControlIp()) && controlBean.getControlInfoList().get(0).getControlPort() > 0) {
                                return "tcp";
                            }
                        }
                        break;
                }
            }
        }
        // Reached when no listed mode's data qualifies; the result is then "tcp", whatever links
        // were parsed.
        return "tcp";
    }

    private static String forTest(String src) {
        return src;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getInstanceCode() {
        return instanceCode;
    }

    public List<RemoteBean> getRemoteList() {
        return remoteList;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * The stored array itself is returned, so changes the caller makes to it are seen by this
     * bean.
     */
    public String[] getStreamModeList() {
        return streamModeList;
    }

    public List<ControlBean> getTcpControlList() {
        return tcpControlList;
    }

    public List<ControlBean> getWebRtcControlList() {
        return webRtcControlList;
    }

    public String getWebRtcMode() {
        return webRtcMode;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setInstanceCode(String instanceCode) {
        this.instanceCode = instanceCode;
    }

    /**
     * parse may pass null here, which it gets from parseRemoteInfo when no remote entry parsed.
     */
    public void setRemoteList(List<RemoteBean> remoteList) {
        this.remoteList = remoteList;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * parse passes only non-empty arrays here; a direct caller can still set null or an empty
     * array, and parseWebRtcMode then answers "tcp".
     */
    public void setStreamModeList(String[] streamModeList) {
        this.streamModeList = streamModeList;
    }

    public void setTcpControlList(List<ControlBean> tcpControlList) {
        this.tcpControlList = tcpControlList;
    }

    public void setWebRtcControlList(List<ControlBean> webRtcControlList) {
        this.webRtcControlList = webRtcControlList;
    }

    /**
     * parse sets one of "p2p", "tcpP2P", "gw" or "tcp"; the field stays null on beans that have
     * not been through parse.
     */
    public void setWebRtcMode(String webRtcMode) {
        this.webRtcMode = webRtcMode;
    }
}
