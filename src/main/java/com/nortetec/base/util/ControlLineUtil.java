/*
 * Works out which network lines a play session can use and which address to connect to on the
 * chosen one, all from an SWPlayInfo. checkThreeLineInfo appends "default", "cmccLine", "cuLine"
 * or "ctLine" to playInfo.supportLines for each line with addresses under the session's webrtc
 * mode. getLineType checks a requested line against that list, so it depends on checkThreeLineInfo
 * having run first. The two getCurrentLine methods read playInfo.currentLine and return the
 * matching control or UDP endpoint as a SelectPlayInfo. For "p2p" and "tcpP2P", only the first
 * entry of the webrtc remote list is consulted.
 */
package com.nortetec.base.util;

import android.text.TextUtils;

import com.nortetec.base.SWPlayInfo;
import com.nortetec.base.bean.SelectPlayInfo;

public class ControlLineUtil {


    /**
     * Appends without clearing supportLines, so names from an earlier call remain, and an empty or
     * unrecognised mode adds nothing. In "p2p" a line counts only when both its Ws and Udp
     * addresses are non-empty; remoteWsIp and remoteUdpIp set with remoteUdpCmccLine empty yields
     * just "default".
     */
    public static void checkThreeLineInfo(SWPlayInfo playInfo) {
        if (playInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(playInfo.getWebrtcMode())) {
            return;
        }
        if ("p2p".equals(playInfo.getWebrtcMode())) {
            if (playInfo.getWebrtcRemoteLists() != null && playInfo.getWebrtcRemoteLists().length > 0) {
                if (!TextUtils.isEmpty(playInfo.getWebrtcRemoteLists()[0].remoteWsIp)&&!TextUtils.isEmpty(playInfo.getWebrtcRemoteLists()[0].remoteUdpIp)) {
                    playInfo.supportLines.add("default");
                }
                if (!TextUtils.isEmpty(playInfo.getWebrtcRemoteLists()[0].remoteWsCmccLine)&&!TextUtils.isEmpty(playInfo.getWebrtcRemoteLists()[0].remoteUdpCmccLine)) {
                    playInfo.supportLines.add("cmccLine");
                }
                if (!TextUtils.isEmpty(playInfo.getWebrtcRemoteLists()[0].remoteWsCuLine)&&!TextUtils.isEmpty(playInfo.getWebrtcRemoteLists()[0].remoteUdpCuLine)) {
                    playInfo.supportLines.add("cuLine");
                }
                if (!TextUtils.isEmpty(playInfo.getWebrtcRemoteLists()[0].remoteWsCtLine)&&!TextUtils.isEmpty(playInfo.getWebrtcRemoteLists()[0].remoteUdpCtLine)) {
                    playInfo.supportLines.add("ctLine");
                }
            }
        }else if ("tcpP2P".equals(playInfo.getWebrtcMode())) {
            if (playInfo.getWebrtcRemoteLists() != null && playInfo.getWebrtcRemoteLists().length > 0) {
                // In "tcpP2P", a single Tcp address per line is enough.
                if (!TextUtils.isEmpty(playInfo.getWebrtcRemoteLists()[0].remoteTcpIp)) {
                    playInfo.supportLines.add("default");
                }
                if (!TextUtils.isEmpty(playInfo.getWebrtcRemoteLists()[0].remoteTcpCmccLine)) {
                    playInfo.supportLines.add("cmccLine");
                }
                if (!TextUtils.isEmpty(playInfo.getWebrtcRemoteLists()[0].remoteTcpCuLine)) {
                    playInfo.supportLines.add("cuLine");
                }
                if (!TextUtils.isEmpty(playInfo.getWebrtcRemoteLists()[0].remoteTcpCtLine)) {
                    playInfo.supportLines.add("ctLine");
                }
            }
        }else if ("tcp".equals(playInfo.getWebrtcMode())) {
            // "tcp" mode reads the top-level play info addresses instead of the remote list.
            if (!TextUtils.isEmpty(playInfo.getControlIp())) {
                playInfo.supportLines.add("default");
            }
            if (!TextUtils.isEmpty(playInfo.getCmccLine())) {
                playInfo.supportLines.add("cmccLine");
            }
            if (!TextUtils.isEmpty(playInfo.getCuLine())) {
                playInfo.supportLines.add("cuLine");
            }
            if (!TextUtils.isEmpty(playInfo.getCtLine())) {
                playInfo.supportLines.add("ctLine");
            }
        }
    }


    /**
     * Starts from the top-level control ip and port with mode "tcp". An unrecognised mode, or
     * "p2p"/"tcpP2P" with a null or empty remote list, returns that tcp endpoint. Otherwise
     * currentLine picks the address, with unknown line names falling back to the default one; mode
     * "p2p" with "cuLine" gives (remoteWsCuLine, remoteWsPort, "p2p"). The address is not checked
     * against supportLines, so it can be empty.
     */
    public static SelectPlayInfo getCurrentLineControlInfo(SWPlayInfo playInfo) {
        if (playInfo == null) {
            return null;
        }
        if (TextUtils.isEmpty(playInfo.getWebrtcMode())) {
            return null;
        }
        String remoteIp = playInfo.getControlIp();
        int port = playInfo.getControlPort();
        // 未匹配到 p2p/tcpP2P 线路时按 tcp 返回
        String mode = "tcp";
        if ("p2p".equals(playInfo.getWebrtcMode())) {
            if (playInfo.getWebrtcRemoteLists() != null && playInfo.getWebrtcRemoteLists().length > 0) {
                mode = "p2p";
                // A Java switch on a null String throws NullPointerException, so currentLine must
                // be set before any of the three switches in this method is reached.
                switch (playInfo.currentLine) {
                    case "cmccLine":
                        remoteIp = playInfo.getWebrtcRemoteLists()[0].remoteWsCmccLine;
                        break;
                    case "cuLine":
                        remoteIp = playInfo.getWebrtcRemoteLists()[0].remoteWsCuLine;
                        break;
                    case "ctLine":
                        remoteIp = playInfo.getWebrtcRemoteLists()[0].remoteWsCtLine;
                        break;
                    default:
                        remoteIp = playInfo.getWebrtcRemoteLists()[0].remoteWsIp;
                        break;
                }
                // The port belongs to the protocol, not the line: every line in this mode shares
                // remoteWsPort.
                port = playInfo.getWebrtcRemoteLists()[0].remoteWsPort;
            }
        }else if ("tcpP2P".equals(playInfo.getWebrtcMode())) {
            if (playInfo.getWebrtcRemoteLists() != null && playInfo.getWebrtcRemoteLists().length > 0) {
                mode = "tcpP2P";
                switch (playInfo.currentLine) {
                    case "cmccLine":
                        remoteIp = playInfo.getWebrtcRemoteLists()[0].remoteTcpCmccLine;
                        break;
                    case "cuLine":
                        remoteIp = playInfo.getWebrtcRemoteLists()[0].remoteTcpCuLine;
                        break;
                    case "ctLine":
                        remoteIp = playInfo.getWebrtcRemoteLists()[0].remoteTcpCtLine;
                        break;
                    default:
                        remoteIp = playInfo.getWebrtcRemoteLists()[0].remoteTcpIp;
                        break;
                }
                // All lines in "tcpP2P" share remoteTcpPort.
                port = playInfo.getWebrtcRemoteLists()[0].remoteTcpPort;
            }
        }else if ("tcp".equals(playInfo.getWebrtcMode())) {
            mode = "tcp";
            switch (playInfo.currentLine) {
                case "cmccLine":
                    remoteIp = playInfo.getCmccLine();
                    break;
                case "cuLine":
                    remoteIp = playInfo.getCuLine();
                    break;
                case "ctLine":
                    remoteIp = playInfo.getCtLine();
                    break;
                default:
                    remoteIp = playInfo.getControlIp();
                    break;
            }

            port = playInfo.getControlPort();
        }

        return new SelectPlayInfo(remoteIp, port, mode);
    }

    /**
     * Only "p2p" has UDP addresses; any other mode, or p2p without a remote list, yields (null, 0,
     * mode). The mode string is passed through verbatim, so "tcp" gives (null, 0, "tcp").
     */
    public static SelectPlayInfo getCurrentLineUdpInfo(SWPlayInfo playInfo) {
        if (playInfo == null) {
            return null;
        }
        if (TextUtils.isEmpty(playInfo.getWebrtcMode())) {
            return null;
        }
        String remoteIp = null;
        int port = 0;
        if ("p2p".equals(playInfo.getWebrtcMode())) {
            if (playInfo.getWebrtcRemoteLists() != null && playInfo.getWebrtcRemoteLists().length > 0) {
                switch (playInfo.currentLine) {
                    case "cmccLine":
                        remoteIp = playInfo.getWebrtcRemoteLists()[0].remoteUdpCmccLine;
                        break;
                    case "cuLine":
                        remoteIp = playInfo.getWebrtcRemoteLists()[0].remoteUdpCuLine;
                        break;
                    case "ctLine":
                        remoteIp = playInfo.getWebrtcRemoteLists()[0].remoteUdpCtLine;
                        break;
                    default:
                        remoteIp = playInfo.getWebrtcRemoteLists()[0].remoteUdpIp;
                        break;
                }
                port = playInfo.getWebrtcRemoteLists()[0].remoteUdpPort;
            }
        }

        return new SelectPlayInfo(remoteIp, port, playInfo.getWebrtcMode());
    }


    /**
     * Returns the requested line when checkThreeLineInfo recorded it, and otherwise "default",
     * even if "default" itself was never recorded; "ctLine" with supportLines ["default","cuLine"]
     * gives "default".
     */
    public static String getLineType(String defaultAccessLine, SWPlayInfo playInfo) {
        if (playInfo == null) {
            return null;
        }
        if (playInfo.supportLines.contains(defaultAccessLine)) {
            return defaultAccessLine;
        }
        return "default";
    }

}
