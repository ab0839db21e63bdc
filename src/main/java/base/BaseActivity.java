package base;

import android.app.Activity;
import android.view.View;

/**
 * Base of the app's screens: the body view keeps clear of the system bars.
 */
public class BaseActivity extends Activity {

    /**
     * Pads the body by the system window insets each time they are applied. The insets are
     * returned unconsumed.
     */
    public void setBodyView(View body) {
        body.setOnApplyWindowInsetsListener((v, insets) -> {
            v.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            return insets;
        });
    }
}
