/*
 * Binds the app-card item layout. Each inflate method inflates the layout and passes its root to
 * bind, which finds the icon and text children and wraps them together with the root LinearLayout.
 * bind checks the children one at a time and throws a NullPointerException naming the first ID it
 * cannot find, so any binding it returns holds a non-null icon and text.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.cloudphone.R;

import views.ValueChecker;

public final class ItemAppCardBinding {
    public final ImageView icon;
    private final LinearLayout rootView;
    public final TextView text;

    private ItemAppCardBinding(LinearLayout rootView, ImageView icon, TextView text) {
        this.rootView = rootView;
        this.icon = icon;
        this.text = text;
    }

    /**
     * id always holds the most recently looked-up ID, so the exception names the first child that
     * was missing. The root is cast to LinearLayout only after both children are found.
     */
    public static ItemAppCardBinding bind(View rootView) {
        int id = R.id.icon;
        ImageView icon = (ImageView) ValueChecker.findView(rootView, id);
        if (icon != null) {
            id = R.id.text;
            TextView text = (TextView) ValueChecker.findView(rootView, id);
            if (text != null) {
                return new ItemAppCardBinding((LinearLayout) rootView, icon, text);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ItemAppCardBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and nothing attached, so the caller must add the returned root
        // to a container itself.
        return inflate(inflater, null, false);
    }

    /**
     * Returns the same view as getRootView, typed as a plain View.
     */
    public View getRoot() {
        return getRootView();
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    public static ItemAppCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the root can be bound before it is optionally added;
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_app_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
