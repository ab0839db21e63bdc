/*
 * Runs one FileTask step on whatever thread executes it: kind 0 uploads to the mobile, 1 checks
 * task status, and any other value rechecks status through FileHelper.
 */
package app.task;

import com.vallenix.cloudphone.entity.FileTask;
import com.vallenix.cloudphone.helper.FileHelper;

public final class FileTaskRunnable implements Runnable {
    public final int kind;
    public final FileTask task;
    
    public FileTaskRunnable(FileTask task, int kind) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FileTask.uploadToMobileStep(task);
                break;
            case 1:
                FileTask.checkTaskStatusStep(task);
                break;
            default:
                FileHelper.recheckTaskStatus(task);
                break;
        }
    }
}
