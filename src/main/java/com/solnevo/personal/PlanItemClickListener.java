/*
 * Turns a row click in a list into a call on a plain click listener, passing a null view, so every
 * row acts like the wrapped listener.
 */
package com.solnevo.personal;

import android.view.View;
import android.widget.AdapterView;

final class PlanItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.listener.onClick((View) null);
    }

    PlanItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    final View.OnClickListener listener;
}
