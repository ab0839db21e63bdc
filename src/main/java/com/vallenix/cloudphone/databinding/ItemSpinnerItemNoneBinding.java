/*
 * Wraps item_spinner_item_none, a layout made of a single TextView root. inflate creates it and
 * passes it to bind, which rejects null and casts, with no child lookups and no missing-id path.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

public final class ItemSpinnerItemNoneBinding {
  @NonNull
  private final TextView rootView;

  private ItemSpinnerItemNoneBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerItemNoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerItemNoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true it must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.item_spinner_item_none, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerItemNoneBinding bind(@NonNull View rootView) {
    // The explicit check makes a null argument fail with the message rootView, because @NonNull
    // alone does not stop null at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSpinnerItemNoneBinding((TextView) rootView);
  }
}
