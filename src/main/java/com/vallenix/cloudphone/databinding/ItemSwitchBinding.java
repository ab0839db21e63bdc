/*
 * Holds the views of the item_switch layout. inflate builds the layout, then bind looks up the
 * switch and the text child by id and wraps them with the LinearLayout root, or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

import views.ViewBindings;

public final class ItemSwitchBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch buttonSwitch;

  @NonNull
  public final TextView text;

  private ItemSwitchBinding(@NonNull LinearLayout rootView, @NonNull Switch buttonSwitch,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.buttonSwitch = buttonSwitch;
    this.text = text;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so the parent only supplies layout parameters;
    // when attachToParent is true the root is added here instead, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwitchBinding bind(@NonNull View rootView) {
    // When a required child is missing, id holds the id that was not found.
    int id;
    // A lookup that returns null breaks out of this block to the throw below, so the reported id
    // is the first one missing in this order.
    missingId: {
      id = R.id.button_switch;
      Switch buttonSwitch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSwitch == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ItemSwitchBinding((LinearLayout) rootView, buttonSwitch, text);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
