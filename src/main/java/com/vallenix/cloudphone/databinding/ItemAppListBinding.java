/*
 * Holds typed references into the inflated item_app_list layout: the root LinearLayout, the
 * ListView of apps and the search EditText. inflate creates the tree detached, adds it to the
 * parent only when attachToParent is true, and passes the root to bind. bind looks up the list,
 * then the search box.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.cloudphone.R;

import views.ViewBindings;

/**
 * View holder for R.layout.item_app_list: the search box over the list of apps.
 */
public final class ItemAppListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final EditText search;

  private ItemAppListBinding(@NonNull LinearLayout rootView, @NonNull ListView listView,
      @NonNull EditText search) {
    this.rootView = rootView;
    this.listView = listView;
    this.search = search;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_app_list, parent, false);
    if (attachToParent) {
      // An attachToParent of true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppListBinding bind(@NonNull View rootView) {
    // id records the lookup in progress, so the exception thrown after a break names the first
    // missing view. A layout lacking both views reports list_view.
    int id;
    missingId: {
      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // Reached only when both views were found. The cast assumes the layout's top element is a
      // LinearLayout.
      return new ItemAppListBinding((LinearLayout) rootView, listView, search);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
