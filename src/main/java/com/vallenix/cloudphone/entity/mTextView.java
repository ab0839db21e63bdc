package com.vallenix.cloudphone.entity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that keeps scrolling (marquee) without focus.
 */
public class mTextView extends TextView {

    public mTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always reporting focus keeps the marquee running even when the view does not hold focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
