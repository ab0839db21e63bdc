package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.cloudphone.R;

import views.ValueChecker;

/**
 * Holds the views of the item_app_card layout, whose root must be a LinearLayout containing an
 * ImageView icon and a TextView text.
 */
public final class ItemAppCardBinding {
    public final ImageView icon;
    private final LinearLayout rootView;
    public final TextView text;

    private ItemAppCardBinding(LinearLayout linearLayout, ImageView imageView, TextView textView) {
        this.rootView = linearLayout;
        this.icon = imageView;
        this.text = textView;
    }

    /**
     * Fails fast if either child is absent, naming the first missing id; the root cast throws
     * ClassCastException if the layout root is not a LinearLayout.
     */
    public static ItemAppCardBinding bind(View view) {
        int id = R.id.icon;
        ImageView imageView = (ImageView) ValueChecker.findView(view, id);
        if (imageView != null) {
            id = R.id.text;
            TextView textView = (TextView) ValueChecker.findView(view, id);
            if (textView != null) {
                return new ItemAppCardBinding((LinearLayout) view, imageView, textView);
            }
        }
        // id still holds the lookup that returned null, so the message names the view that was not
        // found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ItemAppCardBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    public static ItemAppCardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflates without attaching so the root can be bound before it is optionally added;
        // viewGroup must be non-null when z is true.
        View inflate = layoutInflater.inflate(R.layout.item_app_card, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
