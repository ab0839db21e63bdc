/*
 * Checks that the WebRTC data source turns a signalling play-info line and a run of stats reports
 * into play-info JSON for its listener, then reads the delay, rates, frame rate, loss and size
 * from the second play info.
 */
package com.nortetec.play.webrtc;

import static org.junit.Assert.assertEquals;

import com.baidu.armvm.videorender.webrtc.widget.WebRtcViewRender;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.SWPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The WebRTC statistics as the play info the app shows: the delay from the line, the rates from the stats. */
@RunWith(RobolectricTestRunner.class)
public class SWDataSourceWebrtcTest {

    /**
     * Builds a video stats report whose counters and timestamp vary per call while the frame rate
     * and frame size stay fixed.
     */
    private static String videoStats(long packets, long lost, long bytes, double timestampMs) {
        return "{\"kind\":\"video\",\"mediaType\":\"video\",\"packetsReceived\":" + packets + ",\"packetsLost\":" + lost
                + ",\"bytesReceived\":" + bytes + ",\"lastPacketReceivedTimestamp\":" + timestampMs
                + ",\"framesPerSecond\":29.7,\"frameWidth\":576,\"frameHeight\":1024}";
    }

    @Test
    public void videoStatsBecomePlayInfo() throws Exception {
        System.loadLibrary("mci");
        List<String> playInfo = new CopyOnWriteArrayList<>();
        SWDataSourceWebrtc source = new SWDataSourceWebrtc(new WebRtcViewRender(RuntimeEnvironment.getApplication()), 1,
                new SWDataSourceListener() {
                    @Override
                    public void onPlayInfo(String info) {
                        playInfo.add(info);
                    }

                    @Override
                    public void onPlayError(SWPlayer player, int what, String message) {
                    }
                });
        // The line's round trip (event 204) is the rtt; the play info shows half of it.
        source.onGetWebrtcPlayInfo("{\"delayTime\":41,\"upRate\":12}");
        // An audio report sits among the video ones; the frame rate, loss and size asserted below
        // match only the video reports.
        source.handlerWebrtcStatus("{\"kind\":\"audio\",\"mediaType\":\"audio\",\"packetsReceived\":50}");
        source.handlerWebrtcStatus(videoStats(100, 0, 120000, 1000.0));
        // One second after the first report: 90 more packets, 10 lost, 36000 more bytes.
        source.handlerWebrtcStatus(videoStats(190, 10, 156000, 2000.0));
        source.stop();
        source.release();

        assertEquals(2, playInfo.size());
        JSONObject info = new JSONObject(playInfo.get(1));
        // Half of the 41 ms round trip is 20.5, shown as 21.
        assertEquals(21, info.getInt("delayTime"));
        // 36000 bytes in 1000 ms is 288 kbit per second: 36000 × 8 / 1000 = 288.
        assertEquals(288, info.getLong("downRate"));
        assertEquals(12, info.getLong("upRate"));
        // The reported 29.7 frames per second shows as 29.
        assertEquals(29, info.getInt("videoFps"));
        // 10 lost of 190 + 10 = 200 packets is 5 %.
        assertEquals(5.0, info.getDouble("packetLost"), 0.001);
        assertEquals("576x1024", info.getString("resolution"));
    }
}
