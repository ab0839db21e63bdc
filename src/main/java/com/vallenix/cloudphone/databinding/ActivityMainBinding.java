/*
 * Holds typed references into the inflated activity_main layout. inflate builds the view tree
 * detached, adds it to the parent only when asked, then hands the root to bind. bind finds the
 * WebView and stores the root LinearLayout as both rootView and body.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

import views.ViewBindings;

/**
 * View holder for R.layout.activity_main: the body is the root itself, holding the WebView.
 */
public final class ActivityMainBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout body;

  @NonNull
  public final WebView webview;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout body,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.body = body;
    this.webview = webview;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent, so
    // bind always searches the new tree. An attachToParent of true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id = R.id.webview;
    WebView webview = ViewBindings.findChildViewById(rootView, id);
    // A missing WebView fails at once, and the message carries the id's resource name.
    if (webview == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return new ActivityMainBinding((LinearLayout) rootView, (LinearLayout) rootView, webview);
  }
}
