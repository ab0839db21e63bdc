/*
 * Binds the activity_control_full layout to typed fields in the same way as
 * ActivityControlBinding, but with a smaller set of views. These are a body container, the
 * navigation buttons, a float ball, the nav bar and the SDK view parent, all plain views with no
 * nested bindings. bind looks up the nine children in field order and throws NullPointerException
 * naming the first ID it cannot find.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

import views.ViewBindings;

public final class ActivityControlFullBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final ImageView buttonBack;

  @NonNull
  public final ImageView buttonHome;

  @NonNull
  public final ImageView buttonLast;

  @NonNull
  public final ImageView buttonNext;

  @NonNull
  public final ImageView buttonSwitch;

  @NonNull
  public final ImageView floatBall;

  @NonNull
  public final LinearLayout navBar;

  @NonNull
  public final FrameLayout sdkViewParent;

  /**
   * Reachable from bind alone, so a constructed binding has every field set to a view that was
   * found.
   */
  private ActivityControlFullBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout body,
      @NonNull ImageView buttonBack, @NonNull ImageView buttonHome, @NonNull ImageView buttonLast,
      @NonNull ImageView buttonNext, @NonNull ImageView buttonSwitch, @NonNull ImageView floatBall,
      @NonNull LinearLayout navBar, @NonNull FrameLayout sdkViewParent) {
    this.rootView = rootView;
    this.body = body;
    this.buttonBack = buttonBack;
    this.buttonHome = buttonHome;
    this.buttonLast = buttonLast;
    this.buttonNext = buttonNext;
    this.buttonSwitch = buttonSwitch;
    this.floatBall = floatBall;
    this.navBar = navBar;
    this.sdkViewParent = sdkViewParent;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityControlFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityControlFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attaching even when attachToParent is true, so the parent sets only the
    // layout parameters and the root is added by hand before binding.
    View root = inflater.inflate(R.layout.activity_control_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityControlFullBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that, after a break, the throw below reports the ID whose
    // lookup failed.
    int id;
    missingId: {
      id = R.id.body;
      LinearLayout body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.button_back;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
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

      id = R.id.button_next;
      ImageView buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.button_switch;
      ImageView buttonSwitch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSwitch == null) {
        break missingId;
      }

      // Example: in a layout without float_ball, the six lookups before this one succeed, this one
      // breaks, and the exception names float_ball.
      id = R.id.float_ball;
      ImageView floatBall = ViewBindings.findChildViewById(rootView, id);
      if (floatBall == null) {
        break missingId;
      }

      id = R.id.nav_bar;
      LinearLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.sdk_view_parent;
      FrameLayout sdkViewParent = ViewBindings.findChildViewById(rootView, id);
      if (sdkViewParent == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with a different root type fails here rather
      // than in the lookups.
      return new ActivityControlFullBinding((FrameLayout) rootView, body, buttonBack, buttonHome,
          buttonLast, buttonNext, buttonSwitch, floatBall, navBar, sdkViewParent);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
