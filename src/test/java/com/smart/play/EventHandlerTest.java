/*
 * Checks how EventHandler delivers queued messages: a data source's copy-out reaches its listener,
 * while a player's video events are dropped until the player is marked started. A stopped and
 * released source can be garbage collected while its handler keeps feeding camera and mic capture
 * callbacks without failing. A display released for reuse still delivers a rotation event posted
 * from the native side.
 */
package com.smart.play;

import static com.vallenix.cloudphone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.smart.base.DataSourceListener;

import callback.EventCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * EventHandler serves two owners: a data source's events and a player's, each to its own listener. The
 * native events of a data source and a display reach them only while they are wired.
 */
@RunWith(RobolectricTestRunner.class)
public class EventHandlerTest {

    @Test
    public void routesEachOwnersEvents() {
        // The data source and the player are built only after the ysplayer native library is
        // loaded.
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
        player.mEventHandler.obtainMessage(YSPlayerSoftImpl.YSPLAYER_ON_FIRSTFRAME, 720, 1280).sendToTarget();
        // Runs the main looper now, so the first-frame message is handled while started is still
        // false; otherwise it could be handled after the flag flips and reach the listener.
        shadowOf(Looper.getMainLooper()).idle();
        source.mEventHandler.obtainMessage(YSDataSource.DS_EVENT_ON_COPYOUT, 0, 0, "text").sendToTarget();
        waitFor("copy-out", () -> events.contains("copy text"));
        player.started = true;
        player.mEventHandler.obtainMessage(YSPlayerSoftImpl.YSPLAYER_ON_VIDEOSIZE_CHANGED, 576, 1024).sendToTarget();
        waitFor("size", () -> events.size() == 2);
        // The first-frame event is absent: only the copy-out and the later size change arrived, in
        // that order.
        assertEquals(List.of("copy text", "size 576x1024"), events);
        source.stop();
        source.release();
        player.release();
    }

    @Test
    public void lateEventsOfAStoppedSourceAreDropped() throws Exception {
        System.loadLibrary("ysplayer");
        YSDataSource source = new YSDataSource(1, new DataSourceListener() {
        });
        EventHandler handler = source.mEventHandler;
        source.stop();
        Method fromNative = YSDataSource.class.getDeclaredMethod("event_from_native", Object.class, int.class,
                int.class, int.class, String.class, String.class);
        fromNative.setAccessible(true);
        // A connected event for the already stopped source must be taken without throwing.
        fromNative.invoke(null, source, YSDataSource.DS_EVENT_ON_CONNECTED, 0, 0, null, null);
        source.release();
        // Capture goes on until the collected source is missed.
        WeakReference<YSDataSource> collected = new WeakReference<>(source);
        source = null;
        // Up to 50 rounds of gc with a 20 ms pause, about one second, until the source is gone.
        for (int i = 0; i < 50 && collected.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(collected.get());
        // The handler outlives its collected source; each capture callback gets a video head, a
        // data packet and a message through it.
        for (EventCallback capture : List.of(new CameraCaptureCallback(handler), new MicCaptureCallback(handler))) {
            capture.onVideoHead(1, 720, 1280, new byte[0], new byte[0]);
            capture.onAVData(211, 0, new byte[1]);
            capture.onMessage("camera on");
        }
    }

    @Test
    public void aDisplayKeptForReuseStillGetsItsEvents() throws Exception {
        System.loadLibrary("ysplayer");
        List<Integer> rotations = new CopyOnWriteArrayList<>();
        YSViewDisplay display = new YSViewDisplay();
        // release(false) keeps the display for reuse; the listener is set afterwards and must
        // still be called.
        display.release(false);
        display.setOnScreenRotationChangedListener(new OnScreenRotationChangedListener() {
            @Override
            public void onPhoneRotation(int orientation) {
                rotations.add(orientation);
            }

            @Override
            public void onNoVideoTimeout(int errorCode) {
            }
        });
        Method fromNative = YSViewDisplay.class.getDeclaredMethod("postEventFromNative", Object.class, int.class,
                int.class, int.class, Object.class);
        fromNative.setAccessible(true);
        // Posts a rotation event with orientation 1 the way the native side would.
        fromNative.invoke(null, display, YSViewDisplay.YSDISPLAY_ON_SCREENROTATION, 1, 0, null);
        waitFor("rotation", () -> rotations.equals(List.of(1)));
        display.release(true);
    }
}
