/*
 * A plain Button subclass that layout XML can inflate through its two-argument constructor.
 */
package top.saymzx.aui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button.
 */
public class AButton extends Button {

    public AButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
