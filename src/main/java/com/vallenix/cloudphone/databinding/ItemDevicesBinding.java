package com.vallenix.cloudphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.cloudphone.R;

import views.ValueChecker;

/**
 * Holds the views of the item_devices layout: a ScrollView root with a LinearLayout body and two
 * TextViews, last and next.
 */
public final class ItemDevicesBinding {
    public final LinearLayout body;
    public final TextView last;
    public final TextView next;
    private final ScrollView rootView;

    private ItemDevicesBinding(ScrollView scrollView, LinearLayout linearLayout, TextView textView, TextView textView2) {
        this.rootView = scrollView;
        this.body = linearLayout;
        this.last = textView;
        this.next = textView2;
    }

    /**
     * Looks up body, last and next in that order and stops at the first one missing, so only that
     * id appears in the exception.
     */
    public static ItemDevicesBinding bind(View view) {
        int id = R.id.body;
        LinearLayout linearLayout = (LinearLayout) ValueChecker.findView(view, id);
        if (linearLayout != null) {
            id = R.id.last;
            TextView textView = (TextView) ValueChecker.findView(view, id);
            if (textView != null) {
                id = R.id.next;
                TextView textView2 = (TextView) ValueChecker.findView(view, id);
                if (textView2 != null) {
                    // The root cast assumes the layout's top element is a ScrollView; any other
                    // root type throws ClassCastException here.
                    return new ItemDevicesBinding((ScrollView) view, linearLayout, textView, textView2);
                }
            }
        }
        // id is reassigned before each lookup, so it always names the lookup that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ItemDevicesBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public ScrollView getRootView() {
        return this.rootView;
    }

    public static ItemDevicesBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent is passed only for layout params; attaching happens below when z is true,
        // which needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.item_devices, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
