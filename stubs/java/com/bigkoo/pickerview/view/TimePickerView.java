/*
 * Stand-in for TimePickerView of Android-PickerView (com.contrarywind:Android-PickerView), which is
 * not served. Year, month and day wheels (the picker layout's options1, options2, options3) kept
 * inside PickerOptions.startDate..endDate; the submit button reports the date to
 * PickerOptions.timeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.solnevo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Only year, month and day wheels exist, on the options layout; the library's TimePickerView also
 * has hour, minute and second wheels that setType can show.
 */
public class TimePickerView extends BasePickerView {
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final Calendar start;
    private final Calendar end;
    private int monthFirst;
    private int dayFirst;

    public TimePickerView(PickerOptions options) {
        super(options);
        yearWheel = (WheelView) findViewById(R.id.options1);
        monthWheel = (WheelView) findViewById(R.id.options2);
        dayWheel = (WheelView) findViewById(R.id.options3);
        start = options.startDate != null ? options.startDate : new GregorianCalendar(1900, 0, 1);
        end = options.endDate != null ? options.endDate : new GregorianCalendar(2100, 11, 31);
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        if (date.before(start)) {
            date = start;
        } else if (date.after(end)) {
            date = end;
        }

        List<String> years = new ArrayList<>();
        for (int y = start.get(Calendar.YEAR); y <= end.get(Calendar.YEAR); y++) {
            // The unit is part of each item's text; the library shows it as a separate wheel
            // label.
            years.add(y + "年");
        }
        yearWheel.setAdapter(new ArrayWheelAdapter<>(years));
        yearWheel.setCurrentItem(date.get(Calendar.YEAR) - start.get(Calendar.YEAR));
        fillMonths(date.get(Calendar.MONTH));
        fillDays(date.get(Calendar.DAY_OF_MONTH));

        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillMonths(selectedMonth());
                fillDays(selectedDay());
            }
        });
        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillDays(selectedDay());
            }
        });
    }

    private int selectedYear() {
        return start.get(Calendar.YEAR) + yearWheel.getCurrentItem();
    }

    private int selectedMonth() {
        return monthFirst + monthWheel.getCurrentItem();
    }

    private int selectedDay() {
        return dayFirst + dayWheel.getCurrentItem();
    }

    /** Months of the selected year that lie in the range; keeps keepMonth selected if it is one. */
    private void fillMonths(int keepMonth) {
        int year = selectedYear();
        monthFirst = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) : 0;
        int last = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) : 11;
        List<String> months = new ArrayList<>();
        for (int m = monthFirst; m <= last; m++) {
            months.add((m + 1) + "月");
        }
        monthWheel.setAdapter(new ArrayWheelAdapter<>(months));
        monthWheel.setCurrentItem(keepMonth - monthFirst);
    }

    /** Days of the selected month that lie in the range; keeps keepDay selected if it is one. */
    private void fillDays(int keepDay) {
        int year = selectedYear();
        int month = selectedMonth();
        boolean startMonth = year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH);
        boolean endMonth = year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH);
        dayFirst = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int last = endMonth ? end.get(Calendar.DAY_OF_MONTH)
                : new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> days = new ArrayList<>();
        for (int d = dayFirst; d <= last; d++) {
            days.add(d + "日");
        }
        dayWheel.setAdapter(new ArrayWheelAdapter<>(days));
        dayWheel.setCurrentItem(keepDay - dayFirst);
    }

    @Override
    protected void onSubmit(View submitButton) {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar selected = Calendar.getInstance();
            selected.clear();
            selected.set(selectedYear(), selectedMonth(), selectedDay());
            mPickerOptions.timeSelectListener.onTimeSelect(selected.getTime(), submitButton);
        }
    }
}
