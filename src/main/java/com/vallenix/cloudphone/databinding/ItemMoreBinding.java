/*
 * Wraps the item_more layout so callers reach its two spinners, two container layouts and five
 * included switch rows through typed fields instead of repeated lookups. An instance comes from
 * inflate, which builds the layout and then calls bind, or from bind directly on a view tree
 * already inflated from it. bind resolves each child by id and wraps each included row in its own
 * ItemSwitchBinding. It returns a complete binding or throws NullPointerException naming the first
 * id it could not find, and every field is final and set once.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

import views.ViewBindings;

public final class ItemMoreBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner buttonLandscape;

  @NonNull
  public final Spinner buttonNavMode;

  @NonNull
  public final LinearLayout fullNavMode;

  /**
   * Included switch rows are held as their own bindings, so their inner views are reached through
   * these fields rather than through the raw included view.
   */
  @NonNull
  public final ItemSwitchBinding isAutoRotateOnFull;

  @NonNull
  public final ItemSwitchBinding isShake;

  @NonNull
  public final LinearLayout landscapeRotate;

  @NonNull
  public final ItemSwitchBinding localInput;

  @NonNull
  public final ItemSwitchBinding remoteCliboard;

  @NonNull
  public final ItemSwitchBinding showNavExButton;

  private ItemMoreBinding(@NonNull LinearLayout rootView, @NonNull Spinner buttonLandscape,
      @NonNull Spinner buttonNavMode, @NonNull LinearLayout fullNavMode,
      @NonNull ItemSwitchBinding isAutoRotateOnFull, @NonNull ItemSwitchBinding isShake,
      @NonNull LinearLayout landscapeRotate, @NonNull ItemSwitchBinding localInput,
      @NonNull ItemSwitchBinding remoteCliboard, @NonNull ItemSwitchBinding showNavExButton) {
    this.rootView = rootView;
    this.buttonLandscape = buttonLandscape;
    this.buttonNavMode = buttonNavMode;
    this.fullNavMode = fullNavMode;
    this.isAutoRotateOnFull = isAutoRotateOnFull;
    this.isShake = isShake;
    this.landscapeRotate = landscapeRotate;
    this.localInput = localInput;
    this.remoteCliboard = remoteCliboard;
    this.showNavExButton = showNavExButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater builds no layout params for the root, so layout_
    // attributes on the layout's root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build matching layout params; attaching
    // stays false and is done by hand below, so bind always receives the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.item_more, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoreBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Ids are checked in field order and the first one missing decides the error: if both
    // fullNavMode and isShake are absent, the message names fullNavMode.
    missingId: {
      id = R.id.button_landscape;
      Spinner buttonLandscape = ViewBindings.findChildViewById(rootView, id);
      if (buttonLandscape == null) {
        break missingId;
      }

      id = R.id.button_nav_mode;
      Spinner buttonNavMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonNavMode == null) {
        break missingId;
      }

      id = R.id.fullNavMode;
      LinearLayout fullNavMode = ViewBindings.findChildViewById(rootView, id);
      if (fullNavMode == null) {
        break missingId;
      }

      id = R.id.isAutoRotateOnFull;
      View isAutoRotateOnFull = ViewBindings.findChildViewById(rootView, id);
      if (isAutoRotateOnFull == null) {
        break missingId;
      }
      // The included row is bound at once, so anything ItemSwitchBinding.bind raises for its own
      // children surfaces before the later ids here are checked.
      ItemSwitchBinding binding_isAutoRotateOnFull = ItemSwitchBinding.bind(isAutoRotateOnFull);

      id = R.id.isShake;
      View isShake = ViewBindings.findChildViewById(rootView, id);
      if (isShake == null) {
        break missingId;
      }
      ItemSwitchBinding binding_isShake = ItemSwitchBinding.bind(isShake);

      id = R.id.landscape_rotate;
      LinearLayout landscapeRotate = ViewBindings.findChildViewById(rootView, id);
      if (landscapeRotate == null) {
        break missingId;
      }

      id = R.id.local_input;
      View localInput = ViewBindings.findChildViewById(rootView, id);
      if (localInput == null) {
        break missingId;
      }
      ItemSwitchBinding binding_localInput = ItemSwitchBinding.bind(localInput);

      id = R.id.remote_cliboard;
      View remoteCliboard = ViewBindings.findChildViewById(rootView, id);
      if (remoteCliboard == null) {
        break missingId;
      }
      ItemSwitchBinding binding_remoteCliboard = ItemSwitchBinding.bind(remoteCliboard);

      id = R.id.showNavExButton;
      View showNavExButton = ViewBindings.findChildViewById(rootView, id);
      if (showNavExButton == null) {
        break missingId;
      }
      ItemSwitchBinding binding_showNavExButton = ItemSwitchBinding.bind(showNavExButton);

      // The layout's root must be a LinearLayout; any other root type throws ClassCastException
      // here, after every lookup has succeeded.
      return new ItemMoreBinding((LinearLayout) rootView, buttonLandscape, buttonNavMode,
          fullNavMode, binding_isAutoRotateOnFull, binding_isShake, landscapeRotate,
          binding_localInput, binding_remoteCliboard, binding_showNavExButton);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message
    // identifies the view by name rather than by a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
