/*
 * Stand-in for KeyboardIdentity of the me.elvis.common library, which is not served. An ID-card
 * number keyboard (digits, X and delete) shown at the bottom of the activity in place of the system
 * keyboard while its EditText has focus.
 */
package me.elvis.common.keyboard;

import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Shows a 4x3 grid of key buttons in a PopupWindow at the bottom of the activity's window. attach
 * first detaches any earlier field, so it serves only one field at a time. It replaces that
 * field's touch and focus listeners and, from API 21, stops the system keyboard opening on focus.
 * A key acts on the field's current selection: a digit or X replaces it, and delete removes it or,
 * when there is only a caret, the character before the caret.
 */
public class KeyboardIdentity {
    private static final String DELETE = "删除";
    private static final String[][] KEYS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"X", "0", DELETE}};

    private final Activity activity;
    private final PopupWindow popup;
    private EditText target;

    public KeyboardIdentity(Activity activity) {
        this.activity = activity;
        LinearLayout keyboard = new LinearLayout(activity);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout rowView = new LinearLayout(activity);
            for (final String key : row) {
                Button button = new Button(activity);
                button.setText(key);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type(key);
                    }
                });
                rowView.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            keyboard.addView(rowView);
        }
        popup = new PopupWindow(keyboard, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Types into editText from now on; the keyboard opens when the field is touched or focused. */
    void attach(EditText editText) {
        detach();
        target = editText;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
        }
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    show();
                }
                return false;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    show();
                } else {
                    hide();
                }
            }
        });
    }

    /** Hides the keyboard and gives the field back to the system keyboard. */
    public void detach() {
        hide();
        if (target != null) {
            target.setOnTouchListener(null);
            target.setOnFocusChangeListener(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                target.setShowSoftInputOnFocus(true);
            }
            target = null;
        }
    }

    private void show() {
        View decor = activity.getWindow().getDecorView();
        // Not before the activity's window is on screen.
        if (target != null && !popup.isShowing() && decor.getWindowToken() != null) {
            popup.showAtLocation(decor, Gravity.BOTTOM, 0, 0);
        }
    }

    public void hide() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    private void type(String key) {
        if (target == null) {
            return;
        }
        Editable text = target.getText();
        int start = Math.max(0, Math.min(target.getSelectionStart(), target.getSelectionEnd()));
        int end = Math.max(0, Math.max(target.getSelectionStart(), target.getSelectionEnd()));
        if (!DELETE.equals(key)) {
            text.replace(start, end, key);
        } else if (start != end) {
            text.delete(start, end);
        } else if (start > 0) {
            text.delete(start - 1, start);
        }
    }
}
