/*
 * Stand-in for OnOptionsSelectListener of Android-PickerView (com.contrarywind:Android-PickerView),
 * which is not served. Receives the selected index of each of the three wheels.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
