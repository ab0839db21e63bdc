/*
 * Wraps item_spinner_item_dropdown_simple, whose root is one TextView and nothing else. inflate
 * builds that view and bind checks it for null and casts it, so the binding holds only its root.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

public final class ItemSpinnerItemDropdownSimpleBinding {
  @NonNull
  private final TextView rootView;

  private ItemSpinnerItemDropdownSimpleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerItemDropdownSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerItemDropdownSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the TextView itself reaches bind; adding it to parent afterwards
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_spinner_item_dropdown_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerItemDropdownSimpleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException if the root is not a TextView.
    return new ItemSpinnerItemDropdownSimpleBinding((TextView) rootView);
  }
}
