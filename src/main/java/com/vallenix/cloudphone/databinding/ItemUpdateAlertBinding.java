/*
 * Gives typed access to the views of the item_update_alert layout: two AButton children, a
 * ProgressBar and two TextViews, held as public final fields next to the LinearLayout root. Both
 * inflate overloads end in bind, which finds every child by id and either builds the binding or
 * throws a NullPointerException carrying the resource name of the missing id.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

import views.ViewBindings;

import top.saymzx.aui.AButton;

public final class ItemUpdateAlertBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AButton help;

  @NonNull
  public final AButton ok;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView updateNote;

  @NonNull
  public final TextView version;

  private ItemUpdateAlertBinding(@NonNull LinearLayout rootView, @NonNull AButton help,
      @NonNull AButton ok, @NonNull ProgressBar progressBar, @NonNull TextView updateNote,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.help = help;
    this.ok = ok;
    this.progressBar = progressBar;
    this.updateNote = updateNote;
    this.version = version;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUpdateAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUpdateAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added with addView afterwards,
    // so a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.item_update_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUpdateAlertBinding bind(@NonNull View rootView) {
    // When a required child is missing, id holds the id that was not found.
    int id;
    // Lookups run help, ok, progress_bar, updateNote, version; the first null result leaves the
    // block and skips the constructor call.
    missingId: {
      id = R.id.help;
      AButton help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }

      id = R.id.ok;
      AButton ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.updateNote;
      TextView updateNote = ViewBindings.findChildViewById(rootView, id);
      if (updateNote == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other view type throws
      // ClassCastException here.
      return new ItemUpdateAlertBinding((LinearLayout) rootView, help, ok, progressBar, updateNote,
          version);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
