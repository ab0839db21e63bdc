/*
 * Runs the play SDK's preload under Robolectric against a local test platform. The first test goes
 * through the real start-up path in mAppData.mInit and waits for the H.265 verdict, then forces a
 * load from a missing library file and waits for the error toast. The second installs a fake HEVC
 * decoder that refuses to be configured and checks that the decode check settles on the other
 * encode type.
 */
package com.nortetec.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import app.upload.PreLoadForwarder;

import com.nortetec.base.check265.CheckH265;
import com.nortetec.base.check265.DecodeH265;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.commonplaysdk.BgsSdk;
import com.vallenix.cloudphone.TestSupport;
import com.vallenix.cloudphone.helper.mAppData;

import cloudserver.BgsPlatform;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

/** The play SDK's preload at the app's start: the native library, the H.265 check, the load error. */
@RunWith(RobolectricTestRunner.class)
public class PreLoadTest {

    @Test
    public void preloadsAtStartOrShowsTheLoadError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BgsPlatform platform = BgsPlatform.of(TestSupport.startServer());
        // The Robolectric device model goes on the platform's H.265 list before start-up runs its
        // check.
        platform.h265Models.add(Build.MODEL);
        // A fresh process: the library is not loaded yet.
        PlaySdkManager.sIsInited = false;
        // Starts the preload the same way the app does at launch.
        mAppData.mInit(app);
        // The check runs off the test thread, so the test polls the stored encode type instead of
        // asserting at once.
        TestSupport.waitFor("H.265 verdict", () -> CommonUtils.getEncodeType("keyEncodeType") == 10);
        assertTrue(PlaySdkManager.sIsInited);
        // The test expects a successful preload to show no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // Marks the library as not loaded again, so the second preload has to load it.
        PlaySdkManager.sIsInited = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("cloudLoadSo", true);
        // The path points into a folder that does not exist, so the load from this file fails.
        params.put("soFile", app.getFilesDir() + "/missing/libmci.so");
        // The same listener the app uses, so the failure takes the app's own route to the toast.
        params.put("preLoadListener", new PreLoadForwarder());
        BgsSdk.preLoad(app, params);
        // The toast is matched by its text in the view with id text.
        TestSupport.waitFor("load error", () -> ShadowToast.showedCustomToast("云手机组件加载失败，请重启应用",
                com.vallenix.cloudphone.R.id.text));
    }

    @Test
    public void settlesOnH264WhenTheH265DecoderRefusesTheTestClips() {
        // The check at the app's start reads the (empty) codec list on the SDK's pool; its verdict
        // must land before this test's own.
        TestSupport.waitFor("start-up H.265 check", () -> Thread.getAllStackTraces().entrySet().stream()
                .filter(thread -> thread.getKey().getName().equals("MciThreadPool"))
                .allMatch(thread -> Arrays.stream(thread.getValue()).anyMatch(f -> f.getMethodName().equals("getTask"))));
        // Clearing the codec list drops any earlier setup, so only the fake decoder below is
        // offered.
        ShadowMediaCodecList.reset();
        MediaFormat hevc = new MediaFormat();
        hevc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_HEVC);
        // One HEVC decoder is advertised, with no profile levels and a single flexible YUV color
        // format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.vendor.hevc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(hevc)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        // Its configure step throws, so every attempt to set up the decoder for the test clips
        // fails.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_HEVC, new ShadowMediaCodec.CodecConfig(1024, 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        throw new IllegalArgumentException("unsupported size");
                    }
                }));
        // The asserts follow straight after, so the test relies on the check being finished when
        // this call returns.
        CheckH265.runDecodeCheck();
        assertEquals(2, CommonUtils.getEncodeType("autoEncodeType"));
        // The stored result names the failed 720P decode.
        assertTrue(DecodeH265.checkDecoderResultBean.toString().contains("H265解码器解码720P视频失败"));
    }
}
