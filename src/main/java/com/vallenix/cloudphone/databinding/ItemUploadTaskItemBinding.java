/*
 * Wraps the item_upload_task_item layout, a LinearLayout row with two name TextViews, an icon, a
 * ProgressBar and a size TextView. Callers either inflate a new row, optionally adding it to a
 * parent, or pass an existing root to bind. Both paths resolve each child by id and fail with a
 * NullPointerException that names the first id not found.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

import views.ViewBindings;

public final class ItemUploadTaskItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView sizeProcess;

  private ItemUploadTaskItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deviceName, @NonNull TextView fileName, @NonNull ImageView icon,
      @NonNull ProgressBar progressBar, @NonNull TextView sizeProcess) {
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.fileName = fileName;
    this.icon = icon;
    this.progressBar = progressBar;
    this.sizeProcess = sizeProcess;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUploadTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUploadTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout parameters; attaching is done by addView so the
    // method can still return this row's root, and a true flag with a null parent throws.
    View root = inflater.inflate(R.layout.item_upload_task_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUploadTaskItemBinding bind(@NonNull View rootView) {
    // When a required child is missing, id holds the id that was not found.
    int id;
    // Each step stores the id it is about to look up before searching, so the throw after the
    // block can report it; the order is device_name, file_name, icon, progress_bar, size_process.
    missingId: {
      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.size_process;
      TextView sizeProcess = ViewBindings.findChildViewById(rootView, id);
      if (sizeProcess == null) {
        break missingId;
      }

      // Only reached when all five lookups succeeded; the root must be a LinearLayout for the
      // cast.
      return new ItemUploadTaskItemBinding((LinearLayout) rootView, deviceName, fileName, icon,
          progressBar, sizeProcess);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
