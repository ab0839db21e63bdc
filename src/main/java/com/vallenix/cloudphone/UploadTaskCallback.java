/*
 * Bridges an UploadTask's progress listener to its list row. Each onProcess call passes the
 * percent to UploadTaskAdapter.dispatchProgressUpdate, together with the adapter, row binding and
 * task captured at construction.
 */
package com.vallenix.cloudphone;

import com.vallenix.cloudphone.databinding.ItemUploadTaskItemBinding;
import com.vallenix.cloudphone.entity.UploadTask;

/**
 * Hands an upload task's progress to the row that shows it.
 */
public final class UploadTaskCallback implements UploadTask.OnProcess {
    public final UploadTaskAdapter adapter;
    public final ItemUploadTaskItemBinding binding;
    public final UploadTask task;

    public UploadTaskCallback(UploadTaskAdapter adapter, ItemUploadTaskItemBinding binding, UploadTask task) {
        this.adapter = adapter;
        this.binding = binding;
        this.task = task;
    }

    @Override
    public final void onProcess(int percent) {
        UploadTaskAdapter.dispatchProgressUpdate(percent, adapter, binding, task);
    }
}
