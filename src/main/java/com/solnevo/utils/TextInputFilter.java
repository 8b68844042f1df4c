/*
 * Limits what can be typed or pasted into a text field to the character kinds picked by a bit
 * mask. Each inserted character is tested on its own, and the edit is either accepted whole or
 * replaced by the characters that passed.
 */
package com.solnevo.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops typed or pasted characters outside the allowed kinds. The kinds are bits: 1 for Chinese
 * characters (with the name separator '·'), 2 for Latin letters; 3 allows both, as for names.
 */
public class TextInputFilter implements InputFilter {
    private final int kinds;

    public TextInputFilter(int kinds) {
        this.kinds = kinds;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean chinese = (c >= '\u4e00' && c <= '\u9fa5') || c == '·';
            boolean letter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
            // With kinds 3, typing "Ab1" keeps "Ab" because the digit matches neither bit; with
            // kinds 0 every character is dropped.
            if (((kinds & 1) != 0 && chinese) || ((kinds & 2) != 0 && letter)) {
                kept.append(c);
            }
        }
        // null keeps the input unchanged.
        return kept.length() == end - start ? null : kept;
    }
}
