package com.nortetec.play.localinput;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the local soft keyboard on the input field and hands what is typed to the
 * callback.
 */
public class LocalKeyboardHelper {
    private final DeviceInputEditText input;

    public LocalKeyboardHelper(DeviceInputEditText input, KeyboardInputCallback callback) {
        this.input = input;
        // The callback is attached to the field and is called only from the field's input
        // connection.
        input.setKeyboardInputCallback(callback);
    }

    public void showLocalKeyboard() {
        // Focus is requested first because showSoftInput acts on the focused view.
        input.requestFocus();
        inputMethodManager(input).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput(View view) {
        // Any view in the same window works, since hiding goes by window token.
        inputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager inputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Receives the committed text and the delete and enter keys. */
    public interface KeyboardInputCallback {
        void commitText(String text);

        void sendKeyEvent(int keyCode);
    }
}
