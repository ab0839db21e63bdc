package net;

import android.view.View;

/**
 * One row of a ViewListAdapter: its data (usually the row's binding) and its root view.
 */
public class ViewHolderItem {
    /**
     * onBindHolder casts data back to its own type. root carries this holder as its tag.
     */
    public final Object data;
    public final View root;

    public ViewHolderItem(Object data, View root) {
        this.data = data;
        this.root = root;
    }
}
