/*
 * Shared dialog button listener that only dismisses the dialog it is attached to, used through the
 * single static instance.
 */
package com.solnevo.personal;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener instance;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static {
        instance = new DismissDialogListener();
    }
}
