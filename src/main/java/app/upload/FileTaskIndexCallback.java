package app.upload;

import com.vallenix.cloudphone.entity.FileTask;
import com.vallenix.cloudphone.helper.FileHelper;

import g0.s_2;

import net.JsonCallback;

import org.json.JSONObject;

/**
 * Keeps the index of one mobile upload part so the shared response handler knows which part
 * answered.
 */
public final class FileTaskIndexCallback implements JsonCallback {
    public final int index;
    public final FileTask task;
    public final s_2 callback;
    
    public FileTaskIndexCallback(FileTask task, s_2 callback, int index) {
        this.task = task;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void onJsonResult(JSONObject result) {
        s_2 callback = this.callback;
        FileHelper.handleMobileUploadResponse(task, index, callback, result);
    }
}
