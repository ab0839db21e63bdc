package holder;

import android.widget.ImageView;

/**
 * The views of the loading layout the loading dialog animates.
 */
public class LoadingHolder {
    /**
     * Null when the layout has no loading view under the root's children.
     */
    public ImageView image;
}
