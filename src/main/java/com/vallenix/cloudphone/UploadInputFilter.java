/*
 * Forwards every edit of the search box unchanged to UploadActivity.dispatchInputFilter. Whatever
 * that returns becomes the filter's result, and under the InputFilter contract null keeps the
 * typed text as it is.
 */
package com.vallenix.cloudphone;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * The app search box's filter, run by UploadActivity.
 */
public final class UploadInputFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        return UploadActivity.dispatchInputFilter(source, start, end, dest, destStart, destEnd);
    }
}
