/*
 * An EditText whose input connection intercepts the soft keyboard. Committed text and presses of
 * delete and enter go to the KeyboardInputCallback that LocalKeyboardHelper sets. Committed text
 * never reaches the field itself; other keys follow the normal connection.
 */
package com.nortetec.play.localinput;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * The 1x1 text field that holds the local keyboard: what the keyboard commits and the delete and
 * enter keys go to the listener instead of into the field.
 */
public class DeviceInputEditText extends EditText {
    private LocalKeyboardHelper.KeyboardInputCallback callback;

    public DeviceInputEditText(Context context) {
        super(context);
    }

    void setKeyboardInputCallback(LocalKeyboardHelper.KeyboardInputCallback callback) {
        this.callback = callback;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the platform connection; true marks the target as mutable, and calls not
        // overridden here go straight to it.
        return new InputConnectionWrapper(super.onCreateInputConnection(outAttrs), true) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                if (callback != null) {
                    callback.commitText(text.toString());
                }
                // Returns true even with no callback, so the text is dropped instead of inserted
                // into the field.
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Some keyboards delete through deleteSurroundingText rather than key events. Both
                // lengths are ignored: a request to delete 3 characters sends one DEL.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                int code = event.getKeyCode();
                // Only the down event of delete or enter goes to the callback, once per press. The
                // matching up event and all other keys fall through to the platform connection.
                if (event.getAction() == KeyEvent.ACTION_DOWN && callback != null
                        && (code == KeyEvent.KEYCODE_DEL || code == KeyEvent.KEYCODE_ENTER)) {
                    callback.sendKeyEvent(code);
                    return true;
                }
                return super.sendKeyEvent(event);
            }
        };
    }
}
