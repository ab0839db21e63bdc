/*
 * Binds the single-row device item layout: a LinearLayout root holding one TextView. The inflate
 * methods pass the inflated root to bind, which throws a NullPointerException naming the text ID
 * when that child is absent, so a returned binding always has a non-null text.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.cloudphone.R;

import views.ValueChecker;

public final class ItemDevicesItemBinding {
    private final LinearLayout rootView;
    public final TextView text;

    private ItemDevicesItemBinding(LinearLayout rootView, TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    /**
     * Only one child is required, so id never changes from R.id.text, and the exception always
     * names that view.
     */
    public static ItemDevicesItemBinding bind(View rootView) {
        int id = R.id.text;
        TextView text = (TextView) ValueChecker.findView(rootView, id);
        if (text != null) {
            return new ItemDevicesItemBinding((LinearLayout) rootView, text);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Inflates detached with no parent; the caller is responsible for attaching the returned root.
     */
    public static ItemDevicesItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    public static ItemDevicesItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind always receives the item root rather than the parent; with
        // attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.item_devices_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
