/*
 * Stand-in for OnItemSelectedListener of the wheel view in Android-PickerView
 * (com.contrarywind:Android-PickerView), which is not served.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    /** Called when the wheel settles on a different item. */
    void onItemSelected(int index);
}
