/*
 * Serves two network callbacks. For a JSON task-status response, file is passed on as a HashMap
 * and listener as the FileTask. For a raw response, the body is streamed into file as a File and
 * progress goes to listener as a ProgressCallback. Which casts apply depends on the callback the
 * instance was registered for.
 */
package app.upload;

import com.vallenix.cloudphone.entity.FileTask;
import com.vallenix.cloudphone.helper.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;

import net.JsonCallback;
import net.LogUtils;
import net.ProgressCallback;
import net.ResponseCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class FileDownloader implements JsonCallback, ResponseCallback {
    public final Object listener;
    public final Serializable file;
    
    public FileDownloader(Serializable file, Object listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void onJsonResult(JSONObject response) {
        FileHelper.handleTaskStatusResponse((HashMap)file, (FileTask) listener, response);
    }

    @Override
    public void onResponse(Response response) {
        File outFile = (File) file;
        ProgressCallback progress = (ProgressCallback) listener;
        InputStream in = null;
        FileOutputStream outStream = null;
        try {
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("错误，空的返回");
            }

            in = body.byteStream();
            outStream = new FileOutputStream(outFile);
            byte[] buffer = new byte[4096];
            // The reported length may be unknown (-1), so progress can pass a total that does not
            // match the bytes read; the end is then reported once more, with the bytes read as total.
            long fileSize = body.contentLength();

            int bytesRead;
            long totalRead = 0L;
            while ((bytesRead = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, bytesRead);
                totalRead += bytesRead;
                // Progress is reported after each chunk with the running total. For example, a
                // 10000-byte body read in full 4096-byte chunks reports 4096, 8192 and then 10000.
                progress.onProgress(totalRead, fileSize);
            }
            if (fileSize < 0 && totalRead > 0) progress.onProgress(totalRead, totalRead);
        } catch (Exception ex) {
            LogUtils.logToast("downloadNative", ex.toString(), false);
            // Both sides are lowercased, so the no-space check ignores case; a match adds a second
            // toast after the general one.
            if (ex.toString().toLowerCase().contains("No space left".toLowerCase())) {
                LogUtils.logToast("downloadNative", "空间不足", true);
            }
            // Any failure ends with a (-1, -1) progress report, including an empty body or an
            // exception thrown by onProgress itself.
            progress.onProgress(-1L, -1L);
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not stop the
            // other from being closed.
            try {
                if (in != null) in.close();
            } catch (Exception ex) {
            }
            try {
                if (outStream != null) {
                    outStream.flush();
                    outStream.close();
                }
            } catch (Exception ex) {
            }
        }
    }
}
