/*
 * A shared click listener that ignores clicks, for rows that must be clickable but do nothing.
 */
package com.solnevo.im.chat;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View v) {

    }
}
