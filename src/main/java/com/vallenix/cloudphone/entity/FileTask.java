package com.vallenix.cloudphone.entity;

import android.os.Handler;

import app.task.FileTaskRunnable;
import app.upload.FileDownloader;
import app.upload.FileTaskCallbacks;
import app.upload.FileTaskIndexCallback;

import com.vallenix.cloudphone.helper.FileHelper;
import com.vallenix.cloudphone.helper.mAppData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.ActionCallback;
import net.AppGlobals;

import org.json.JSONArray;

/**
 * One picked file and its upload tasks. Its steps: upload token from the app's server, upload to
 * cloud storage, then (with auto-download) the push to each phone and the polling of the pushes'
 * status until every phone is done or failed. Creating it starts the first step.
 */
public class FileTask {
    /** The device id of the cloud-drive target. */
    public static final String CLOUD_DRIVE = "temp_device_id";
    /** Milliseconds between two status checks. */
    public static final int POLL_DELAY = 1000;
    public final boolean isAutoDownload;
    public final InputStream stream;
    public final String fileName;
    public final long size;
    public final ArrayList<UploadTask> uploadTasks;
    public final FileTaskCallbacks callbacks;

    public FileTask(boolean isAutoDownload, InputStream stream, String fileName, long size, ArrayList uploadTasks) {
        this.isAutoDownload = isAutoDownload;
        this.stream = stream;
        this.fileName = fileName;
        this.size = size;
        this.uploadTasks = uploadTasks;
        // callbacks must exist before the post below, because the token answer is delivered to it.
        callbacks = new FileTaskCallbacks(this);
        // Creating the task sends the token request, so construction starts the whole chain of
        // steps.
        FileHelper.post(mAppData.urlUploadToken, callbacks, "fileName", fileName, "fileSize", size);
    }

    /** Pushes the stored file to each phone; the cloud drive already holds it. */
    public static void uploadToMobileStep(FileTask task) {
        // The counter starts at the number of targets, and each target runs answered exactly once:
        // as the cloud drive, or after its push answers. The poll is posted only on the last
        // answer; with three targets, the third answer schedules it POLL_DELAY later. With no
        // targets it never starts.
        AtomicInteger waiting = new AtomicInteger(task.uploadTasks.size());
        Handler handler = AppGlobals.uiHandler;
        ActionCallback answered = () -> {
            if (waiting.decrementAndGet() == 0) handler.postDelayed(new FileTaskRunnable(task, 1), POLL_DELAY);
        };
        for (int i = 0; i < task.uploadTasks.size(); i++) {
            UploadTask upload = task.uploadTasks.get(i);
            if (CLOUD_DRIVE.equals(upload.deviceId)) {
                // The cloud drive already holds the file, so 101 closes it as done without a push.
                upload.setProcess(101);
                answered.run();
                continue;
            }
            FileHelper.post(mAppData.urlUploadToMobile, new FileTaskIndexCallback(task, answered, i),
                    "key", task.fileName, "deviceId", upload.deviceId, "deviceType", upload.deviceType);
        }
    }

    /** Asks the server how the open pushes stand. */
    public static void checkTaskStatusStep(FileTask task) {
        HashMap<String, UploadTask> open = new HashMap<>();
        for (UploadTask upload : task.uploadTasks) {
            // Only targets with a push id that are still open are asked about. The cloud drive has
            // no id, and failed pushes are already closed.
            if (!upload.isClosed && upload.taskId != null) open.put(upload.taskId, upload);
        }
        // When nothing is open, no request is sent and the polling chain ends.
        if (open.isEmpty()) return;
        FileHelper.post(mAppData.urlTaskStatus, new FileDownloader(open, task), "taskIds", new JSONArray(open.keySet()));
    }
}
