/*
 * Dialog click listener that cancels the dialog whichever button was pressed; one shared stateless
 * instance serves every dialog.
 */
package com.solnevo.utils;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    CancelClickListener() {
    }
}
