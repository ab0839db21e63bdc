/*
 * Holds typed references into the inflated activity_permission layout: the root LinearLayout,
 * exposed also as body, and the camera, microphone and storage TextViews. inflate creates the tree
 * detached, adds it to the parent only when attachToParent is true, and passes the root to bind.
 * bind looks the three views up in that order.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

import views.ViewBindings;

/**
 * View holder for R.layout.activity_permission: the root is the body, holding the three cards.
 */
public final class ActivityPermissionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final TextView cameraPermission;

  @NonNull
  public final TextView microphonePermission;

  @NonNull
  public final TextView storagePermission;

  private ActivityPermissionBinding(@NonNull LinearLayout rootView, @NonNull TextView cameraPermission,
      @NonNull TextView microphonePermission, @NonNull TextView storagePermission) {
    this.rootView = rootView;
    this.body = rootView;
    this.cameraPermission = cameraPermission;
    this.microphonePermission = microphonePermission;
    this.storagePermission = storagePermission;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_permission, parent, false);
    // An attachToParent of true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so the exception after a break names the view that was
    // missing. For example, a layout lacking microphone_permission reports that id;
    // storage_permission is never searched because the lookup stops first.
    int id;
    missingId: {
      id = R.id.camera_permission;
      TextView cameraPermission = ViewBindings.findChildViewById(rootView, id);
      if (cameraPermission == null) {
        break missingId;
      }

      id = R.id.microphone_permission;
      TextView microphonePermission = ViewBindings.findChildViewById(rootView, id);
      if (microphonePermission == null) {
        break missingId;
      }

      id = R.id.storage_permission;
      TextView storagePermission = ViewBindings.findChildViewById(rootView, id);
      if (storagePermission == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The cast assumes the layout's top element
      // is a LinearLayout.
      return new ActivityPermissionBinding((LinearLayout) rootView, cameraPermission,
          microphonePermission, storagePermission);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
