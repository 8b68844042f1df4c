/*
 * Stand-in for PickerOptions of Android-PickerView (com.contrarywind:Android-PickerView), which is
 * not served. The settings a picker dialog is built from; callers fill the public fields.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Holds only some of the library's settings; others, such as the time picker's shown fields, do
 * not exist here.
 */
public class PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public final int type;
    public Context context;

    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    /** Called when the cancel button is pressed. */
    public View.OnClickListener cancelListener;

    /** Whether back and a touch outside close the dialog. */
    public boolean cancelable = true;

    public String textContentTitle = "";
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    /** Size of the cancel and confirm buttons, in sp. */
    public int textSizeSubmitCancel = 17;
    /** Size of the wheel items, in sp. */
    public int textSizeContent = 18;
    /** Colour of the wheel items off the centre line. */
    public int textColorOut = 0xFFA8A8A8;
    /** Colour of the wheel item on the centre line. */
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;
    /** Row height of the wheels as a multiple of the text size. */
    public float lineSpacingMultiplier = 1.6f;

    /** Time picker: selectable range and the initially shown date. */
    public Calendar startDate;
    public Calendar endDate;
    public Calendar date;

    public PickerOptions(int type) {
        this.type = type;
    }
}
