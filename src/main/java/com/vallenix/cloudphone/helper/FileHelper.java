/*
 * Carries out the server and storage steps of a FileTask and turns their answers into progress on
 * its UploadTasks. post sends JSON requests to the app's server. handleUploadTokenResponse buffers
 * the whole file stream and hands the bytes to the Qiniu UploadManager. The other handlers turn
 * upload progress, push replies and status replies into UploadTask progress, and post
 * FileTaskRunnables to the UI handler for the next steps. initQiniuSdk must run before any upload.
 */
package com.vallenix.cloudphone.helper;

import android.net.Uri;

import app.task.FileTaskRunnable;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.vallenix.cloudphone.entity.FileTask;
import com.vallenix.cloudphone.entity.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.ActionCallback;
import net.AppGlobals;
import net.JsonCallback;
import net.LogUtils;
import net.NetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The steps of a FileTask: the app's server's answers and the cloud storage upload (Qiniu SDK).
 */
public class FileHelper {
    /**
     * Set by initQiniuSdk, which must run before handleUploadTokenResponse uses it.
     */
    private static UploadManager uploadManager;

    /** The Qiniu SDK uploads to the storage path of the app's server. */
    public static void initQiniuSdk() {
        String host = Uri.parse(mAppData.setting.getServerUrl()).getEncodedAuthority() + "/qiniu";
        Configuration config = new Configuration.Builder().zone(new FixedZone(new String[]{host})).useHttps(false).build();
        uploadManager = new UploadManager(config);
    }

    /** POSTs the user's token and the given names and values to the app's server. */
    public static void post(String url, JsonCallback callback, Object... namesAndValues) {
        JSONObject body = new JSONObject();
        try {
            body.put("token", mAppData.userToken);
            // Arguments alternate name and value, and names must be Strings. A later duplicate
            // name replaces the earlier value, and a name of "token" would overwrite the user
            // token.
            for (int i = 0; i < namesAndValues.length; i += 2) body.put((String) namesAndValues[i], namesAndValues[i + 1]);
        } catch (JSONException e) {
            // Turns JSONException into an unchecked exception, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        NetworkClient.requestJson(url, body, callback);
    }

    /** With the token, the file goes to cloud storage under its name. */
    public static void handleUploadTokenResponse(FileTask task, JSONObject response) {
        // A missing body, a missing data object or any code other than 0 fails every target of the
        // file. An absent code counts as -1.
        JSONObject data = response == null ? null : response.optJSONObject("data");
        if (data == null || response.optInt("code", -1) != 0) {
            fail(task, "获取上传凭证失败");
            return;
        }
        byte[] bytes;
        // The whole file is buffered in memory, and try-with-resources closes the stream. A read
        // error fails the task.
        try (InputStream in = task.stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            bytes = out.toByteArray();
        } catch (IOException e) {
            fail(task, "读取文件失败" + e);
            return;
        }
        // The file name serves as the storage key. task.callbacks is both the completion handler
        // and the UploadOptions progress and cancellation argument.
        uploadManager.put(bytes, task.fileName, data.optString("token"), task.callbacks,
                new UploadOptions(null, null, false, task.callbacks, task.callbacks));
    }

    public static void updateQiniuProgress(FileTask task, String key, double percent) {
        // percent is a fraction from 0.0 to 1.0: 0.42 sets 42 on each target, and 1.0 gives 100,
        // which still counts as running.
        for (UploadTask upload : task.uploadTasks) upload.setProcess((int) (percent * 100));
    }

    /**
     * An empty target list counts as closed.
     */
    public static boolean isTaskClosed(FileTask task) {
        for (UploadTask upload : task.uploadTasks) {
            if (!upload.isClosed) return false;
        }
        return true;
    }

    /** Stored: with auto-download it goes on to the phones, otherwise the cloud drive has it. */
    public static void handleQiniuUploadResult(FileTask task, String key, ResponseInfo info, JSONObject response) {
        if (!info.isOK()) {
            fail(task, "上传失败" + info.error);
        } else if (task.isAutoDownload) {
            AppGlobals.uiHandler.post(new FileTaskRunnable(task, 0));
        } else {
            for (UploadTask upload : task.uploadTasks) upload.setProcess(101);
        }
    }

    /** The push to the phone at index answered with the id of its task, or failed. */
    public static void handleMobileUploadResponse(FileTask task, int index, ActionCallback answered, JSONObject response) {
        UploadTask upload = task.uploadTasks.get(index);
        JSONObject data = response == null ? null : response.optJSONObject("data");
        // On success the taskId is stored, so later status polls include this target. On failure
        // the target closes with -1.
        if (data != null && response.optInt("code", -1) == 0) {
            upload.taskId = data.optString("taskId");
        } else {
            LogUtils.logToast("uploadToMobile", upload.deviceName + "推送失败", true);
            upload.setProcess(-1);
        }
        // Runs on both paths, so the shared countdown in uploadToMobileStep reaches zero even when
        // pushes fail.
        answered.run();
    }

    /** Each phone's task is done, failed or still running; the open ones are checked again. */
    public static void handleTaskStatusResponse(HashMap tasks, FileTask task, JSONObject response) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        if (data != null) {
            for (Object entry : tasks.entrySet()) {
                JSONObject status = data.optJSONObject((String) ((Map.Entry) entry).getKey());
                if (status == null) continue;
                UploadTask upload = (UploadTask) ((Map.Entry) entry).getValue();
                switch (status.optString("status")) {
                    case "done":
                        upload.setProcess(101);
                        break;
                    case "failed":
                        upload.setProcess(-1);
                        break;
                    default:
                        // For any other status the reply's progress is used; an absent progress
                        // gives 0.
                        upload.setProcess(status.optInt("progress"));
                }
            }
        }
        // Posted whether or not the reply held data.
        AppGlobals.uiHandler.postDelayed(new FileTaskRunnable(task, 2), FileTask.POLL_DELAY);
    }

    public static void recheckTaskStatus(FileTask task) {
        // Polling stops once every target is closed.
        if (!isTaskClosed(task)) FileTask.checkTaskStatusStep(task);
    }

    private static void fail(FileTask task, String message) {
        // Already closed targets keep their state, because setProcess ignores them.
        LogUtils.logToast("FileTask", task.fileName + message, true);
        for (UploadTask upload : task.uploadTasks) upload.setProcess(-1);
    }
}
