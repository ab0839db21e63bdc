package com.smart.play;

import static com.vallenix.cloudphone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.smart.base.DataSourceListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** EventHandler serves two owners: a data source's events and a player's, each to its own listener. */
@RunWith(RobolectricTestRunner.class)
public class EventHandlerTest {

    @Test
    public void routesEachOwnersEvents() {
        System.loadLibrary("ysplayer");
        List<String> events = new CopyOnWriteArrayList<>();
        YSDataSource source = new YSDataSource(1, new DataSourceListener() {
            @Override
            public void onOutCopy(String text) {
                events.add("copy " + text);
            }
        });
        YSPlayerSoftImpl player = new YSPlayerSoftImpl(RuntimeEnvironment.getApplication());
        player.setOnVideoSizeChangedListener(new BasePlayer.OnVideoSizeChangedListener() {
            @Override
            public void onFirstFrame(BasePlayer p, int width, int height) {
                events.add("first frame " + width + "x" + height);
            }

            @Override
            public void onVideoSizeChanged(BasePlayer p, int width, int height) {
                events.add("size " + width + "x" + height);
            }

            @Override
            public void onRotation(BasePlayer p, int orientation) {
            }
        });
        // A player drops its events until it has started.
        player.mEventHandler.obtainMessage(200, 720, 1280).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        source.mEventHandler.obtainMessage(18, 0, 0, "text").sendToTarget();
        waitFor("copy-out", () -> events.contains("copy text"));
        player.started = true;
        player.mEventHandler.obtainMessage(201, 576, 1024).sendToTarget();
        waitFor("size", () -> events.size() == 2);
        assertEquals(List.of("copy text", "size 576x1024"), events);
        source.stop();
        source.release();
        player.release();
    }
}
