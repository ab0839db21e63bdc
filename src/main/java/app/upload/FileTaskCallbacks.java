/*
 * Lets one object act as the Qiniu upload's completion handler, progress handler and cancellation
 * signal, and also receive the upload-token JSON response. Each method hands its arguments to
 * FileHelper together with the stored task.
 */
package app.upload;

import com.vallenix.cloudphone.entity.FileTask;
import com.vallenix.cloudphone.helper.FileHelper;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;

import net.JsonCallback;

import org.json.JSONObject;

public final class FileTaskCallbacks implements UpCompletionHandler, UpProgressHandler, UpCancellationSignal, JsonCallback {
    public final FileTask task;
    
    public FileTaskCallbacks(FileTask task) {
        this.task = task;
    }

    @Override
    public void onJsonResult(JSONObject response) {
        FileHelper.handleUploadTokenResponse(task, response);
    }

    @Override
    public void complete(String key, ResponseInfo respInfo, JSONObject response) {
        FileHelper.handleQiniuUploadResult(task, key, respInfo, response);
    }

    @Override
    public boolean isCancelled() {
        // The Qiniu uploader polls this while it runs, so an upload stops once FileHelper reports
        // the task closed.
        return FileHelper.isTaskClosed(task);
    }

    @Override
    public void progress(String key, double percent) {
        FileHelper.updateQiniuProgress(task, key, percent);
    }
}
