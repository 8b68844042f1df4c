/*
 * Stand-in for ArrayWheelAdapter of Android-PickerView (com.contrarywind:Android-PickerView), which
 * is not served. Feeds a list to a WheelView; each item is shown by its toString().
 */
package com.bigkoo.pickerview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        // Throws when index is out of range; the library returns an empty string.
        return items.get(index);
    }
}
