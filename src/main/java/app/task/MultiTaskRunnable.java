/*
 * Runs one of six actions chosen by kind against target. Each branch casts target to the type it
 * needs, so a target of the wrong type fails with ClassCastException when run. One branch loads a
 * font-based emoji metadata repository and reports success or failure to a callback held by the
 * loader. Another dispatches lifecycle pause and stop events, and the rest hand target to a static
 * method.
 */
package app.task;

import com.vallenix.cloudphone.entity.CloudBaidu;
import com.baidu.armvm.videorender.webrtc.drawer.EglRenderer;
import com.nortetec.play.PlaySdkManager;

import f0.c;

import g0.A_2;

import java.nio.MappedByteBuffer;
import java.util.Map;

import o0.f_2;

import r.g_2;

import v.h_2;

import F.d_2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Trace;

import androidx.emoji2.text.t;
import androidx.emoji2.text.w_2;
import androidx.lifecycle.j_2;
import androidx.lifecycle.r_2;
import androidx.lifecycle.x_2;

public final class MultiTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    
    public MultiTaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CloudBaidu.hideLoading((CloudBaidu) target);
                break;
            case 1: {
                t loader = (t) target;
                synchronized (loader.d) {
                    // Nothing is fetched when loader.h is already null. It is read under the
                    // loader.d lock, the same lock used when the callback is read again later.
                    if (loader.h == null) return;
                }
                try {
                    h_2 result = loader.c();
                    int statusCode = result.e;
                    if (statusCode == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    // Any nonzero status, 2 included, throws here and ends in the catch below,
                    // which passes the exception to the callback.
                    if (statusCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + statusCode + ")");
                    }
                    w_2 repo;
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        d_2 provider = loader.c_2;
                        Context context = loader.a;
                        provider.getClass();
                        h_2[] infos = {result};
                        Typeface typeface = g_2.a.i(context, infos, 0);
                        MappedByteBuffer buffer = A_2.r(loader.a, result.a);
                        // The repository needs both the typeface and the mapped file; if either is
                        // missing, the failure reaches the callback through the catch.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        // The nested try/finally blocks pair every Trace.beginSection with an
                        // endSection even when building throws, so the trace sections stay
                        // balanced on this thread.
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            repo = new w_2(typeface, f_2.p(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock, so a callback cleared during the
                    // load gets no result; loader.a() runs on both the success and the failure
                    // path.
                    synchronized (loader.d) {
                        A_2 callback = loader.h;
                        if (callback != null) callback.t(repo);
                    }
                    loader.a();
                } catch (Throwable error) {
                    synchronized (loader.d) {
                        A_2 callback = loader.h;
                        if (callback != null) callback.s(error);
                    }
                    loader.a();
                }
                break;
            }
            case 2: {
                x_2 owner = (x_2) target;

                int resumedCount = owner.b;
                r_2 lifecycle = owner.f;
                // Pause is dispatched before stop. Stop needs both owner.a at zero and owner.c
                // set, and this branch may have just set owner.c.
                if (resumedCount == 0) {
                    owner.c = true;
                    lifecycle.d(j_2.ON_PAUSE);
                }
                if (owner.a == 0 && owner.c) {
                    lifecycle.d(j_2.ON_STOP);
                    owner.d = true;
                }
                break;
            }
            case 3:
                EglRenderer.b((EglRenderer) target);
                break;
            case 4:
                PlaySdkManager.c((Map.Entry) target);
                break;
            default:
                ((c) target).getClass();
                break;
        }
    }
}
