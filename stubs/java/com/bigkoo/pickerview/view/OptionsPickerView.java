/*
 * Stand-in for OptionsPickerView of Android-PickerView (com.contrarywind:Android-PickerView), which
 * is not served. Up to three wheels of options; the submit button reports each wheel's selected
 * index to PickerOptions.optionsSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;
import com.solnevo.R;

import java.util.List;

/**
 * Only the single-list setPicker exists; the library's also takes two or three linked lists.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = (WheelView) findViewById(R.id.options1);
        wheel2 = (WheelView) findViewById(R.id.options2);
        wheel3 = (WheelView) findViewById(R.id.options3);
    }

    /** Shows a single wheel with these options. */
    public void setPicker(List<T> options) {
        wheel1.setAdapter(new ArrayWheelAdapter<T>(options));
        wheel1.setCurrentItem(0);
        wheel2.setVisibility(View.GONE);
        wheel3.setVisibility(View.GONE);
    }

    @Override
    protected void onSubmit(View submitButton) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(),
                    wheel2.getCurrentItem(), wheel3.getCurrentItem(), submitButton);
        }
    }
}
