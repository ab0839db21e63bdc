/*
 * Holds typed references into the inflated activity_upload layout: the root LinearLayout, also
 * exposed as body, the app, back and file buttons and the upload task ListView. inflate creates
 * the tree detached, adds it to the parent only when attachToParent is true, and passes the root
 * to bind. bind looks the four children up in that order and fails on the first one that is
 * absent.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

import views.ViewBindings;

/**
 * View holder for R.layout.activity_upload: the root is the body, with the three buttons and the
 * task list.
 */
public final class ActivityUploadBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final TextView buttonApp;

  @NonNull
  public final TextView buttonBack;

  @NonNull
  public final TextView buttonFile;

  @NonNull
  public final ListView uploadTaskList;

  private ActivityUploadBinding(@NonNull LinearLayout rootView, @NonNull TextView buttonApp,
      @NonNull TextView buttonBack, @NonNull TextView buttonFile, @NonNull ListView uploadTaskList) {
    // rootView and body refer to the same view, so getRoot() and body can be used interchangeably.
    this.rootView = rootView;
    this.body = rootView;
    this.buttonApp = buttonApp;
    this.buttonBack = buttonBack;
    this.buttonFile = buttonFile;
    this.uploadTaskList = uploadTaskList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_upload, parent, false);
    // An attachToParent of true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadBinding bind(@NonNull View rootView) {
    // id keeps the id of the current lookup, so when a child is missing, the break carries that id
    // to the exception message. For example, a layout without button_file reports button_file, and
    // upload_task_list is never searched.
    int id;
    missingId: {
      id = R.id.button_app;
      TextView buttonApp = ViewBindings.findChildViewById(rootView, id);
      if (buttonApp == null) {
        break missingId;
      }

      id = R.id.button_back;
      TextView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_file;
      TextView buttonFile = ViewBindings.findChildViewById(rootView, id);
      if (buttonFile == null) {
        break missingId;
      }

      id = R.id.upload_task_list;
      ListView uploadTaskList = ViewBindings.findChildViewById(rootView, id);
      if (uploadTaskList == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The root cast assumes the layout's top
      // element is a LinearLayout.
      return new ActivityUploadBinding((LinearLayout) rootView, buttonApp, buttonBack, buttonFile,
          uploadTaskList);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
