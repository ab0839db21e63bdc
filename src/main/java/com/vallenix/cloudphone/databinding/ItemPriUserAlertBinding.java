/*
 * Gives typed access to the item_pri_user_alert layout: two AButton controls and three TextViews
 * under a LinearLayout root. inflate builds the layout and hands its root to bind. bind looks up
 * all five children in the order cancel, ok, pri, text, user and returns a complete binding, or
 * throws NullPointerException naming the first id it could not find.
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

public final class ItemPriUserAlertBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AButton cancel;

  @NonNull
  public final AButton ok;

  @NonNull
  public final TextView pri;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView user;

  private ItemPriUserAlertBinding(@NonNull LinearLayout rootView, @NonNull AButton cancel,
      @NonNull AButton ok, @NonNull TextView pri, @NonNull TextView text, @NonNull TextView user) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.ok = ok;
    this.pri = pri;
    this.text = text;
    this.user = user;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPriUserAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout_ attributes on the root element are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPriUserAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here; when attachToParent is true the root is
    // added afterwards, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.item_pri_user_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPriUserAlertBinding bind(@NonNull View rootView) {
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

      id = R.id.pri;
      TextView pri = ViewBindings.findChildViewById(rootView, id);
      if (pri == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.user;
      TextView user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all five
      // lookups have succeeded.
      return new ItemPriUserAlertBinding((LinearLayout) rootView, cancel, ok, pri, text, user);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
