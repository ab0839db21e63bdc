package com.nortetec.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nortetec.base.bean.SelectPlayInfo;
import com.nortetec.base.util.ControlLineUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The platform's connect reply, and the control address of the line chosen. */
@RunWith(RobolectricTestRunner.class)
public class SWPlayInfoTest {
    private static final String DATA = "{\"padCode\":\"PAD7\",\"sessionId\":\"S9\",\"streamModeList\":[\"4\"],"
            + "\"controlList\":[{\"controlInfoList\":[{\"controlIp\":\"127.0.0.1\",\"controlPort\":7001,"
            + "\"cuLine\":\"127.0.0.3\",\"ctLine\":\"\"}]}]}";

    @Test
    public void choosesTheAddressOfTheSelectedLine() {
        SWPlayInfo info = SWPlayInfo.parse("{\"code\":0,\"data\":{\"successList\":[" + DATA + "]}}");
        assertEquals("PAD7", info.getPadCode());
        assertEquals("S9", info.getSessionId());
        assertEquals("tcp", info.getWebrtcMode());
        ControlLineUtil.checkThreeLineInfo(info);
        assertEquals("[cuLine, default]", new java.util.TreeSet<Object>(info.supportLines).toString());

        assertEquals("default", ControlLineUtil.getLineType("ctLine", info));
        info.currentLine = ControlLineUtil.getLineType("cuLine", info);
        SelectPlayInfo line = ControlLineUtil.getCurrentLineControlInfo(info);
        assertEquals("127.0.0.3", line.getControlIp());
        assertEquals(7001, line.getControlPort());
        info.currentLine = "default";
        assertEquals("127.0.0.1", ControlLineUtil.getCurrentLineControlInfo(info).getControlIp());
    }

    @Test
    public void refusesFailedReplies() {
        assertNull(SWPlayInfo.parse("{\"code\":1001,\"msg\":\"token\",\"data\":" + DATA + "}"));
        assertNull(SWPlayInfo.parse("{\"code\":0,\"data\":{\"errorList\":[{\"errorCode\":\"7\",\"errorMsg\":\"busy\"}]}}"));
        assertNull(SWPlayInfo.parse("not json"));
    }
}
