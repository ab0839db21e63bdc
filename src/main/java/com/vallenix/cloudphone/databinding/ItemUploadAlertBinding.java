/*
 * Binds the item_upload_alert layout, exposing its CheckBox and AButton as fields alongside the
 * LinearLayout root; inflate creates the views and hands the root to bind, which resolves both
 * children by id or throws a NullPointerException naming the one that was absent.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

import views.ViewBindings;

import top.saymzx.aui.AButton;

public final class ItemUploadAlertBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox donotNotice;

  @NonNull
  public final AButton ok;

  private ItemUploadAlertBinding(@NonNull LinearLayout rootView, @NonNull CheckBox donotNotice,
      @NonNull AButton ok) {
    this.rootView = rootView;
    this.donotNotice = donotNotice;
    this.ok = ok;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUploadAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUploadAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return this layout's own root rather
    // than the parent; a true attachToParent flag then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_upload_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUploadAlertBinding bind(@NonNull View rootView) {
    // When a required child is missing, id holds the id that was not found.
    int id;
    // donot_notice is checked before ok, so if both are absent the error names donot_notice.
    missingId: {
      id = R.id.donot_notice;
      CheckBox donotNotice = ViewBindings.findChildViewById(rootView, id);
      if (donotNotice == null) {
        break missingId;
      }

      id = R.id.ok;
      AButton ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      // Reaching here means both children were found; only the LinearLayout cast can still fail.
      return new ItemUploadAlertBinding((LinearLayout) rootView, donotNotice, ok);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
