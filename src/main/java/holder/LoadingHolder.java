package holder;

import android.widget.ImageView;

/**
 * The views of the loading dialog: the spinning image.
 */
public class LoadingHolder {
    public ImageView image;
}
