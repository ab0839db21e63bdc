/*
 * Finds a view by id anywhere below a root view and returns it cast to the caller's type.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds a binding's child views under its root.
 */
public class ViewBindings {

    /**
     * The cast is unchecked, so a wrong target type fails at the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View root, int id) {
        // The root itself is never matched, only its descendants.
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            // Children are searched in order, so the first subtree that holds the id wins.
            if (view != null) return (T) view;
        }
        return null;
    }
}
