package layout;

import android.view.ViewGroup;

/**
 * Layout parameters of a list row, with margins.
 */
public class ItemLayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * Both sizes take pixels or the MATCH_PARENT/WRAP_CONTENT constants; margins start at zero.
     */
    public ItemLayoutParams(int width, int height) {
        super(width, height);
    }
}
