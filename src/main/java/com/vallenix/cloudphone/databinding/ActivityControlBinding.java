/*
 * Binds the views of the activity_control layout to typed fields, so callers reach them without
 * repeated lookups. inflate builds the layout and passes its root to bind. bind looks up each
 * required child by ID in field order, stops at the first one that is absent and throws
 * NullPointerException naming that ID. Three sidebar children are not stored directly but are
 * wrapped through ItemSidebarButtonBinding.bind, and the root must be a FrameLayout because bind
 * casts it.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;
import com.vallenix.cloudphone.entity.mTextView;

import views.ViewBindings;

public final class ActivityControlBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView buttonBack;

  @NonNull
  public final Spinner buttonHd;

  @NonNull
  public final ImageView buttonHome;

  @NonNull
  public final ImageView buttonLast;

  /**
   * Nested binding for an included sidebar item rather than a plain view; buttonMore and
   * buttonMute use the same type.
   */
  @NonNull
  public final ItemSidebarButtonBinding buttonMode;

  @NonNull
  public final ItemSidebarButtonBinding buttonMore;

  @NonNull
  public final ItemSidebarButtonBinding buttonMute;

  @NonNull
  public final ImageView buttonNext;

  @NonNull
  public final Spinner buttonServer;

  @NonNull
  public final ImageView buttonSwitch;

  @NonNull
  public final mTextView infoText;

  @NonNull
  public final LinearLayout navBar;

  @NonNull
  public final TextView networkText;

  @NonNull
  public final FrameLayout sdkViewParent;

  @NonNull
  public final LinearLayout sideBar;

  @NonNull
  public final LinearLayout titleBar;

  /**
   * Private, so instances come from bind alone, after every required view has been found.
   */
  private ActivityControlBinding(@NonNull FrameLayout rootView, @NonNull ImageView buttonBack,
      @NonNull Spinner buttonHd, @NonNull ImageView buttonHome, @NonNull ImageView buttonLast,
      @NonNull ItemSidebarButtonBinding buttonMode, @NonNull ItemSidebarButtonBinding buttonMore,
      @NonNull ItemSidebarButtonBinding buttonMute, @NonNull ImageView buttonNext,
      @NonNull Spinner buttonServer, @NonNull ImageView buttonSwitch, @NonNull mTextView infoText,
      @NonNull LinearLayout navBar, @NonNull TextView networkText,
      @NonNull FrameLayout sdkViewParent, @NonNull LinearLayout sideBar,
      @NonNull LinearLayout titleBar) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonHd = buttonHd;
    this.buttonHome = buttonHome;
    this.buttonLast = buttonLast;
    this.buttonMode = buttonMode;
    this.buttonMore = buttonMore;
    this.buttonMute = buttonMute;
    this.buttonNext = buttonNext;
    this.buttonServer = buttonServer;
    this.buttonSwitch = buttonSwitch;
    this.infoText = infoText;
    this.navBar = navBar;
    this.networkText = networkText;
    this.sdkViewParent = sdkViewParent;
    this.sideBar = sideBar;
    this.titleBar = titleBar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add the root to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attaching set to false even when attachToParent is true. The parent then only
    // supplies layout parameters, the root is added by hand below, and bind receives the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityControlBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after the block can still read which lookup
    // failed.
    int id;
    // Each failed lookup breaks out of this block; the return inside it runs only when every
    // lookup succeeds.
    missingId: {
      id = R.id.button_back;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_hd;
      Spinner buttonHd = ViewBindings.findChildViewById(rootView, id);
      if (buttonHd == null) {
        break missingId;
      }

      id = R.id.button_home;
      ImageView buttonHome = ViewBindings.findChildViewById(rootView, id);
      if (buttonHome == null) {
        break missingId;
      }

      id = R.id.button_last;
      ImageView buttonLast = ViewBindings.findChildViewById(rootView, id);
      if (buttonLast == null) {
        break missingId;
      }

      id = R.id.button_mode;
      // Looked up as a plain View because it is the root of an included item;
      // ItemSidebarButtonBinding.bind wraps it before the next lookup runs.
      View buttonMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonMode == null) {
        break missingId;
      }
      ItemSidebarButtonBinding binding_buttonMode = ItemSidebarButtonBinding.bind(buttonMode);

      id = R.id.button_more;
      View buttonMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonMore == null) {
        break missingId;
      }
      ItemSidebarButtonBinding binding_buttonMore = ItemSidebarButtonBinding.bind(buttonMore);

      id = R.id.button_mute;
      View buttonMute = ViewBindings.findChildViewById(rootView, id);
      if (buttonMute == null) {
        break missingId;
      }
      ItemSidebarButtonBinding binding_buttonMute = ItemSidebarButtonBinding.bind(buttonMute);

      id = R.id.button_next;
      ImageView buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.button_server;
      Spinner buttonServer = ViewBindings.findChildViewById(rootView, id);
      if (buttonServer == null) {
        break missingId;
      }

      id = R.id.button_switch;
      ImageView buttonSwitch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSwitch == null) {
        break missingId;
      }

      id = R.id.info_text;
      mTextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.nav_bar;
      LinearLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.network_text;
      TextView networkText = ViewBindings.findChildViewById(rootView, id);
      if (networkText == null) {
        break missingId;
      }

      id = R.id.sdk_view_parent;
      FrameLayout sdkViewParent = ViewBindings.findChildViewById(rootView, id);
      if (sdkViewParent == null) {
        break missingId;
      }

      id = R.id.side_bar;
      LinearLayout sideBar = ViewBindings.findChildViewById(rootView, id);
      if (sideBar == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; otherwise ClassCastException is
      // thrown after every child has been found.
      return new ActivityControlBinding((FrameLayout) rootView, buttonBack, buttonHd, buttonHome,
          buttonLast, binding_buttonMode, binding_buttonMore, binding_buttonMute, buttonNext,
          buttonServer, buttonSwitch, infoText, navBar, networkText, sdkViewParent, sideBar,
          titleBar);
    }
    // Example: if button_hd is absent, id holds R.id.button_hd and the message ends with that
    // resource's full name as returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
