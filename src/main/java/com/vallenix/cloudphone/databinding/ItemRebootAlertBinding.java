/*
 * Gives typed access to the item_reboot_alert layout: a LinearLayout root holding cancel and ok
 * AButtons and a TextView. bind checks the three ids in that order and throws NullPointerException
 * with the resource name of the first missing one. inflate creates the layout and defers to bind,
 * so both routes validate the same way.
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

import top.saymzx.aui.AButton;

public final class ItemRebootAlertBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AButton cancel;

  @NonNull
  public final AButton ok;

  @NonNull
  public final TextView text;

  private ItemRebootAlertBinding(@NonNull LinearLayout rootView, @NonNull AButton cancel,
      @NonNull AButton ok, @NonNull TextView text) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.ok = ok;
    this.text = text;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRebootAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRebootAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then adding by hand keeps the returned root equal to the
    // layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.item_reboot_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRebootAlertBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.cancel;
      AButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.ok;
      AButton ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ItemRebootAlertBinding((LinearLayout) rootView, cancel, ok, text);
    }
    // The message carries the resource name of whichever id was held when the lookup block was
    // left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
