/*
 * Binds the item_simple_control layout: a LinearLayout root with fourteen required children. These
 * include image buttons, two spinners, a GridLayout button bar, a navigation bar, an mTextView,
 * two TextViews and one included row bound through ItemSimpleButtonBinding. inflate builds the
 * layout and passes its root to bind. bind resolves each id in field order and returns a finished
 * binding only when every lookup succeeds. A missing id, here or inside the included button_mute
 * row, ends in NullPointerException whose message carries the resource name of the first id found
 * missing.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;
import com.vallenix.cloudphone.entity.mTextView;

import views.ViewBindings;

public final class ItemSimpleControlBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView buttonBack;

  @NonNull
  public final GridLayout buttonBar;

  @NonNull
  public final Spinner buttonHd;

  @NonNull
  public final ImageView buttonHome;

  @NonNull
  public final LinearLayout buttonMode;

  @NonNull
  public final LinearLayout buttonMore;

  /**
   * button_mute is kept as a nested binding, so its icon, text and view are reached through
   * buttonMute rather than as fields of this class.
   */
  @NonNull
  public final ItemSimpleButtonBinding buttonMute;

  @NonNull
  public final Spinner buttonServer;

  @NonNull
  public final ImageView buttonSwitch;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final mTextView infoText;

  @NonNull
  public final LinearLayout navBar;

  @NonNull
  public final TextView networkText;

  @NonNull
  public final TextView text;

  private ItemSimpleControlBinding(@NonNull LinearLayout rootView, @NonNull ImageView buttonBack,
      @NonNull GridLayout buttonBar, @NonNull Spinner buttonHd, @NonNull ImageView buttonHome,
      @NonNull LinearLayout buttonMode, @NonNull LinearLayout buttonMore,
      @NonNull ItemSimpleButtonBinding buttonMute, @NonNull Spinner buttonServer,
      @NonNull ImageView buttonSwitch, @NonNull ImageView icon, @NonNull mTextView infoText,
      @NonNull LinearLayout navBar, @NonNull TextView networkText, @NonNull TextView text) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonBar = buttonBar;
    this.buttonHd = buttonHd;
    this.buttonHome = buttonHome;
    this.buttonMode = buttonMode;
    this.buttonMore = buttonMore;
    this.buttonMute = buttonMute;
    this.buttonServer = buttonServer;
    this.buttonSwitch = buttonSwitch;
    this.icon = icon;
    this.infoText = infoText;
    this.navBar = navBar;
    this.networkText = networkText;
    this.text = text;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means layout_ attributes on the layout's root element produce no layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attaching is done manually below so bind
    // receives the inflated root instead of the parent.
    View root = inflater.inflate(R.layout.item_simple_control, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleControlBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order from button_back to text; if button_hd and nav_bar are both
    // missing, the error names button_hd and nav_bar is never looked up.
    missingId: {
      id = R.id.button_back;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_bar;
      GridLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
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

      id = R.id.button_mode;
      LinearLayout buttonMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonMode == null) {
        break missingId;
      }

      id = R.id.button_more;
      LinearLayout buttonMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonMore == null) {
        break missingId;
      }

      id = R.id.button_mute;
      View buttonMute = ViewBindings.findChildViewById(rootView, id);
      if (buttonMute == null) {
        break missingId;
      }
      // ItemSimpleButtonBinding.bind runs before button_server is checked, so a missing icon, text
      // or view inside button_mute is reported with that inner id even if later ids here are also
      // missing.
      ItemSimpleButtonBinding binding_buttonMute = ItemSimpleButtonBinding.bind(buttonMute);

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

      // The icon and text ids are the same ones ItemSimpleButtonBinding.bind looks up inside
      // button_mute; here the search starts from this layout's root.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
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

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException once all
      // fourteen lookups have passed.
      return new ItemSimpleControlBinding((LinearLayout) rootView, buttonBack, buttonBar, buttonHd,
          buttonHome, buttonMode, buttonMore, binding_buttonMute, buttonServer, buttonSwitch, icon,
          infoText, navBar, networkText, text);
    }
    // getResourceName gives the id's package:type/entry name, so the exception names the missing
    // view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
