/*
 * Binds the devices layout, whose root is a ScrollView holding a body LinearLayout and two
 * TextViews, last and next. The inflate methods hand the inflated root to bind. bind checks body,
 * then last, then next, and stops at the first missing one with a NullPointerException naming that
 * ID. A binding therefore exists only when all three children were found.
 */
package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.cloudphone.R;

import views.ValueChecker;

public final class ItemDevicesBinding {
    public final LinearLayout body;
    public final TextView last;
    public final TextView next;
    private final ScrollView rootView;

    private ItemDevicesBinding(ScrollView rootView, LinearLayout body, TextView last, TextView next) {
        this.rootView = rootView;
        this.body = body;
        this.last = last;
        this.next = next;
    }

    /**
     * The lookups are nested in a fixed order: body, last, next. id is reassigned before each
     * lookup, so the exception message reports the ID that actually failed.
     */
    public static ItemDevicesBinding bind(View rootView) {
        int id = R.id.body;
        LinearLayout body = (LinearLayout) ValueChecker.findView(rootView, id);
        if (body != null) {
            id = R.id.last;
            TextView last = (TextView) ValueChecker.findView(rootView, id);
            if (last != null) {
                id = R.id.next;
                TextView next = (TextView) ValueChecker.findView(rootView, id);
                if (next != null) {
                    // The root must be a ScrollView, or this cast throws ClassCastException even
                    // though all the children were found.
                    return new ItemDevicesBinding((ScrollView) rootView, body, last, next);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Passes a null parent and no attach, leaving the caller to place the returned root in a
     * container.
     */
    public static ItemDevicesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public ScrollView getRootView() {
        return this.rootView;
    }

    public static ItemDevicesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params; attaching happens below when attachToParent
        // is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_devices, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
