/*
 * Keeps a FileTask, an index and an ActionCallback. When the JSON response arrives,
 * FileHelper.handleMobileUploadResponse gets the same three values that were captured when the
 * request was made.
 */
package app.upload;

import com.vallenix.cloudphone.entity.FileTask;
import com.vallenix.cloudphone.helper.FileHelper;

import net.ActionCallback;
import net.JsonCallback;

import org.json.JSONObject;

public final class FileTaskIndexCallback implements JsonCallback {
    public final int index;
    public final FileTask task;
    public final ActionCallback callback;
    
    public FileTaskIndexCallback(FileTask task, ActionCallback callback, int index) {
        this.task = task;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void onJsonResult(JSONObject result) {
        FileHelper.handleMobileUploadResponse(task, index, callback, result);
    }
}
