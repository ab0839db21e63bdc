package com.vallenix.cloudphone.entity;

/**
 * One file going to one target (a cloud phone, or the cloud drive), with its progress: 0-100 while
 * it runs, above 100 when done, below 0 when failed. A done or failed task is closed.
 */
public class UploadTask {
    public final String deviceId;
    public final String deviceName;
    public final int deviceType;
    public final String fileName;
    /** Whole megabytes. */
    public final int fileSize;
    public volatile boolean isClosed;
    /** The server's id of the push to the phone, once pushed. */
    public volatile String taskId;
    private volatile int process;
    private volatile OnProcess onProcess;

    /** Receives the task's progress. */
    public interface OnProcess {
        void onProcess(int percent);
    }

    public UploadTask(String deviceId, String deviceName, int deviceType, String fileName, int fileSize) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    /** Null stops the updates; a new listener gets the progress so far. */
    public void setOnProcess(OnProcess onProcess) {
        this.onProcess = onProcess;
        // Progress 0 is not replayed, so a listener set before the first update gets nothing until
        // one arrives.
        if (onProcess != null && process != 0) onProcess.onProcess(process);
    }

    public void setProcess(int percent) {
        // Once a task is closed, later values are dropped, so late progress cannot reopen a done
        // or failed task.
        if (isClosed) return;
        process = percent;
        isClosed = percent > 100 || percent < 0;
        // The listener is read once into a local, so a concurrent setOnProcess(null) cannot clear
        // it between the check and the call.
        OnProcess listener = onProcess;
        if (listener != null) listener.onProcess(percent);
    }
}
