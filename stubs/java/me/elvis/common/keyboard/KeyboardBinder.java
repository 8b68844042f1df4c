/*
 * Stand-in for KeyboardBinder of the me.elvis.common library, which is not served. Connects an
 * on-screen keyboard to the EditText it types into.
 */
package me.elvis.common.keyboard;

import android.widget.EditText;

/**
 * Binding lets the keyboard replace the field's touch and focus listeners, through attach.
 */
public final class KeyboardBinder {
    private KeyboardBinder() {
    }

    public static void bind(KeyboardIdentity keyboard, EditText editText) {
        keyboard.attach(editText);
    }
}
