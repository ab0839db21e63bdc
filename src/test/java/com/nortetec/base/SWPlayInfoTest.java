/*
 * Tests SWPlayInfo.parse on the platform's connect replies, both wrapped in code and data and
 * bare, and then ControlLineUtil's choice of control line. Each test builds reply JSON from string
 * pieces, then checks the parsed fields, the stream mode chosen, the quality levels kept and which
 * replies parse to null.
 */
package com.nortetec.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nortetec.base.bean.SelectPlayInfo;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.base.util.ControlLineUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The platform's connect reply, and the control address of the line chosen. */
@RunWith(RobolectricTestRunner.class)
public class SWPlayInfoTest {
    /**
     * One session entry with a default control address plus a second address under cuLine; ctLine
     * is present but empty.
     */
    private static final String DATA = "{\"padCode\":\"PAD7\",\"sessionId\":\"S9\",\"streamModeList\":[\"4\"],"
            + "\"controlList\":[{\"controlInfoList\":[{\"controlIp\":\"127.0.0.1\",\"controlPort\":7001,"
            + "\"cuLine\":\"127.0.0.3\",\"ctLine\":\"\"}]}]}";

    @Test
    public void choosesTheAddressOfTheSelectedLine() {
        // The entry sits inside data.successList, which is where parse finds the session.
        SWPlayInfo info = SWPlayInfo.parse("{\"code\":0,\"data\":{\"successList\":[" + DATA + "]}}");
        assertEquals("PAD7", info.getPadCode());
        assertEquals("S9", info.getSessionId());
        assertEquals("tcp", info.getWebrtcMode());
        // checkThreeLineInfo fills supportLines; the TreeSet sorts them so the check does not
        // depend on their order.
        ControlLineUtil.checkThreeLineInfo(info);
        assertEquals("[cuLine, default]", new java.util.TreeSet<Object>(info.supportLines).toString());

        // The test expects a line with an empty address to fall back to default.
        assertEquals("default", ControlLineUtil.getLineType("ctLine", info));
        info.currentLine = ControlLineUtil.getLineType("cuLine", info);
        SelectPlayInfo line = ControlLineUtil.getCurrentLineControlInfo(info);
        assertEquals("127.0.0.3", line.getControlIp());
        assertEquals(7001, line.getControlPort());
        // Going back to default gives the entry's own controlIp again.
        info.currentLine = "default";
        assertEquals("127.0.0.1", ControlLineUtil.getCurrentLineControlInfo(info).getControlIp());
    }

    @Test
    public void takesTheFirstListedStreamModeWhoseAddressesAreThere() {
        String p2p = "\"remoteList\":[{\"remoteWsIp\":\"127.0.0.1\",\"remoteWsPort\":7002,\"remoteUdpIp\":\"127.0.0.1\","
                + "\"remoteUdpPort\":7003}]";
        // gw leaves its first webRtcControlList element open, so the gateway piece lands inside
        // it; the closing }] in the assembled reply ends that element.
        String gw = "\"webRtcControlList\":[{\"webRtcControlInfoList\":[{\"controlIp\":\"127.0.0.1\",\"controlPort\":7004}]";
        String gateway = ",\"gateway\":{\"gatewayIp\":\"127.0.0.1\",\"gatewayPort\":7005}";
        String modes = "{\"code\":0,\"data\":{\"padCode\":\"PAD7\",\"streamModeList\":[\"3\",\"1\"],";
        SWPlayInfo info = SWPlayInfo.parse(modes + p2p + "," + gw + gateway + "}]}}");
        // With every address present, the gateway mode is chosen and its port comes from the
        // gateway object.
        assertEquals("gw", info.getWebrtcMode());
        assertEquals(7005, info.getWebRtcGatewayPort());
        // Without its gateway the gateway mode is skipped; p2p without its UDP address falls back to tcp.
        assertEquals("p2p", SWPlayInfo.parse(modes + p2p + "," + gw + "}]}}").getWebrtcMode());
        // Renaming remoteUdpIp to x removes the UDP address, and this reply has no webRtc lists at
        // all, so only tcp is left.
        assertEquals("tcp", SWPlayInfo.parse(modes + p2p.replace("remoteUdpIp", "x") + "}}").getWebrtcMode());
    }

    @Test
    public void keepsTheQualityLevelsOfAPlainReply() {
        // Turned on before parsing, because the level checks below depend on it.
        CommonUtils.setAllowDefaultVideoLevels(true);
        String level = "\"encodeType\":2,\"width\":720,\"height\":1280,\"maxFPS\":30,\"minFPS\":15,\"GOP\":45,";
        // This reply has no code or data wrapper, and the test still expects result code 0; the
        // resolution text has spaces around X and one at the end.
        SWPlayInfo info = SWPlayInfo.parse("{\"padCode\":\"PAD7\",\"sessionId\":\"S9\",\"resolutionRatio\":\"720 X 1280 \","
                + "\"controlList\":[{\"controlInfoList\":[{\"controlIp\":\"127.0.0.1\",\"controlPort\":7001}]}],"
                + "\"appConfigList\":[{" + level + "\"bitrate\":4096,\"level\":\"high\"},{" + level
                + "\"bitrate\":1024,\"level\":\"low\"}]}");
        assertEquals(0, info.getResultCode());
        // Levels land in fixed slots: high goes to slot 0 and low to slot 2, so slot 1 stays null
        // because no middle level was sent.
        SWPlayInfo.VideoLevel[] levels = info.getVideoLevels();
        assertEquals(0, levels[0].getResolutionLevel());
        assertNull(levels[1]);
        assertEquals(2, levels[2].getResolutionLevel());
        assertEquals(1024, levels[2].getBitrate());
    }

    @Test
    public void refusesFailedReplies() {
        // A nonzero code, a data object holding only errorList, and text that is not JSON must
        // each come back as null rather than throw.
        assertNull(SWPlayInfo.parse("{\"code\":1001,\"msg\":\"token\",\"data\":" + DATA + "}"));
        assertNull(SWPlayInfo.parse("{\"code\":0,\"data\":{\"errorList\":[{\"errorCode\":\"7\",\"errorMsg\":\"busy\"}]}}"));
        assertNull(SWPlayInfo.parse("not json"));
    }
}
