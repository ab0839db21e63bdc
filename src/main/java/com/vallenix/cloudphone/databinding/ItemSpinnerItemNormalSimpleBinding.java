/*
 * Wraps item_spinner_item_normal_simple, a layout consisting of one TextView root. inflate builds
 * it and hands it to bind. bind fails with NullPointerException on null and ClassCastException on
 * any other type, and otherwise stores the view as the binding's root.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

public final class ItemSpinnerItemNormalSimpleBinding {
  @NonNull
  private final TextView rootView;

  private ItemSpinnerItemNormalSimpleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerItemNormalSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the TextView's layout_ attributes produce no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerItemNormalSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_spinner_item_normal_simple, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerItemNormalSimpleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSpinnerItemNormalSimpleBinding((TextView) rootView);
  }
}
