package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.cloudphone.R;

import views.ValueChecker;

/**
 * Holds the views of the item_devices_item layout: a LinearLayout root with a single TextView
 * text.
 */
public final class ItemDevicesItemBinding {
    private final LinearLayout rootView;
    public final TextView text;

    private ItemDevicesItemBinding(LinearLayout linearLayout, TextView textView) {
        this.rootView = linearLayout;
        this.text = textView;
    }

    /**
     * Throws NullPointerException naming text when that child is absent, instead of returning a
     * partial binding.
     */
    public static ItemDevicesItemBinding bind(View view) {
        int id = R.id.text;
        TextView textView = (TextView) ValueChecker.findView(view, id);
        if (textView != null) {
            return new ItemDevicesItemBinding((LinearLayout) view, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ItemDevicesItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    public static ItemDevicesItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflated unattached so bind always receives the item root rather than the parent; with z
        // true, viewGroup must be non-null.
        View inflate = layoutInflater.inflate(R.layout.item_devices_item, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
