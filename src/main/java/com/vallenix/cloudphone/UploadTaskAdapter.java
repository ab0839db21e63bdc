/*
 * Shows the activity's flat upload-task list as rows and keeps each row's progress in step with
 * its task. Binding a row resets its look, records in rowTasks which task it now shows and gives
 * the task a callback that routes progress through dispatchProgressUpdate to updateProgressView.
 * That method posts the change to the UI handler and drops it if the row has meanwhile been bound
 * to another task.
 */
package com.vallenix.cloudphone;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import com.vallenix.cloudphone.databinding.ItemUploadTaskItemBinding;
import com.vallenix.cloudphone.entity.UploadTask;

import layout.ItemLayoutParams;
import net.HolderAdapter;
import net.AppGlobals;
import net.ViewHolderItem;

class UploadTaskAdapter implements HolderAdapter {
    final UploadActivity activity;
    final int margin;
    final Context context;
    // The task each row shows now; a row reused for another task drops the old task's progress.
    final HashMap rowTasks = new HashMap();

    public UploadTaskAdapter(UploadActivity activity, Context context, int margin) {
        this.activity = activity;
        this.context = context;
        this.margin = margin;
    }

    /**
     * Static entry used by the progress callback, with percent as its first parameter.
     */
    public static void dispatchProgressUpdate(int percent, UploadTaskAdapter adapter, ItemUploadTaskItemBinding binding, UploadTask task) {
        adapter.updateProgressView(binding, task, percent);
    }

    // Above 100 means the upload finished, below 0 means it failed.
    private void updateProgressView(ItemUploadTaskItemBinding binding, UploadTask task, int percent) {
        // The row check and all view changes run inside the posted task, so a rebind that happens
        // between the report and the run is still caught.
        AppGlobals.uiHandler.post(() -> {
            // Compared by identity: only the exact task last bound to this row may change it.
            if(this.rowTasks.get(binding) != task) {
                return;
            }
            if(percent > 100) {
                binding.progressBar.setVisibility(View.GONE);
                // On completion the size text shows only the full size, such as "12M".
                binding.sizeProcess.setText(task.fileSize + "M");
                binding.icon.setImageTintList(ColorStateList.valueOf(this.activity.getResources().getColor(com.vallenix.liteblack.R.color.green)));
            }
            else {
                if(percent < 0) {
                    binding.progressBar.setVisibility(View.GONE);
                    binding.icon.setImageTintList(ColorStateList.valueOf(this.activity.getResources().getColor(com.vallenix.liteblack.R.color.red)));
                    return;
                }

                // The bar lags the percent by 10 and never drops below 1: 50 shows 40, and 5 shows
                // 1.
                binding.progressBar.setProgress(Math.max(percent - 10, 1));
                // Integer arithmetic: with fileSize 12 and percent 50 the text is "6/12M"; at 33
                // it is 12 * 33 / 100 = 3, so "3/12M".
                binding.sizeProcess.setText(task.fileSize * percent / 100 + "/" + task.fileSize + "M");
            }
        });
    }

    @Override
    public int getListSize() {
        // Taken straight from the activity's list, so that list must be changed before the adapter
        // recounts.
        return this.activity.uploadTaskArrayList.size();
    }

    @Override
    public void onBindHolder(ViewHolderItem holder, int position) {
        ItemUploadTaskItemBinding binding = (ItemUploadTaskItemBinding)holder.data;
        UploadTask task = (UploadTask)this.activity.uploadTaskArrayList.get(position);
        binding.sizeProcess.setText("0/" + task.fileSize + "M");
        binding.fileName.setText(task.fileName);
        binding.deviceName.setText(task.deviceName);
        // A recycled row starts again from a running task's look.
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.progressBar.setProgress(0);
        binding.icon.setImageTintList(ColorStateList.valueOf(this.activity.getResources().getColor(com.vallenix.liteblack.R.color.onCardBackgroundSecond)));
        // The row is recorded as showing this task, so a recycled row follows only its latest
        // task.
        this.rowTasks.put(binding, task);
        // Each bind gives the task a new callback tied to this row's binding.
        task.setOnProcess(new UploadTaskCallback(this, binding, task));
    }

    @Override
    public ViewHolderItem onCreateHolder() {
        ItemUploadTaskItemBinding binding = ItemUploadTaskItemBinding.inflate(LayoutInflater.from(this.context));
        // Full-width, content-height params with the same margin on all four sides.
        ViewGroup.MarginLayoutParams params = new ItemLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(this.margin, this.margin, this.margin, this.margin);
        binding.getRoot().setLayoutParams(params);
        return new ViewHolderItem(binding, binding.getRoot());
    }
}
