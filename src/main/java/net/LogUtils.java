package net;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.upload.InitRunnable;

import com.vallenix.cloudphone.ToastRunnable;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's log; a message meant for the user also shows as the app's toast.
 */
public class LogUtils {
    /** Log lines (tag, message) waiting for the log thread. */
    private static final Queue<String[]> logQueue = new ConcurrentLinkedQueue<>();
    /**
     * A single daemon thread writes the lines in queue order and never keeps the process alive.
     */
    private static final Executor logThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "LogUtils");
        thread.setDaemon(true);
        return thread;
    });

    public static void logToast(String tag, String msg, boolean showToast) {
        // Each call queues one line and submits one task. A drain empties the whole queue, so a
        // later task may find nothing.
        logQueue.add(new String[]{tag, msg});
        logThread.execute(new InitRunnable(2));
        // Posts to the main thread; uiHandler is null until AppGlobals.init has run.
        if (showToast) AppGlobals.uiHandler.post(new ToastRunnable(msg, 2));
    }

    /** Writes the queued lines to the log, on the log thread. */
    public static void processLogQueue() {
        String[] line;
        // Lines queued while this loop runs are taken in the same pass.
        while ((line = logQueue.poll()) != null) {
            Log.i(line[0], line[1]);
        }
    }

    public static void startUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed to start an activity from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // When no app can open the url, the user is told and nothing is thrown.
            logToast("startUrl", "打开链接失败" + e, true);
        }
    }

    public static void setClipboard(String content) {
        AppGlobals.clipboardManager.setPrimaryClip(ClipData.newPlainText(AppGlobals.APP_NAME, content));
    }
}
