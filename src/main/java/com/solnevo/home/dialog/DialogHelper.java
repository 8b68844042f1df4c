/*
 * Static helpers that build, fill and show a HytAlertDialog in one call. The two shorter overloads
 * forward to the full one with the title visible. The first also passes an empty negative label
 * and a null negative listener, so setNegativeButton returns early and the negative button is
 * never configured.
 */
package com.solnevo.home.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {
    public static void showDialog(final Context context, String title, String content, String positiveText, final DialogInterface.OnClickListener onClickListener) {
        showDialog(context, title, true, content, positiveText, onClickListener, "", null);
    }

    public static void showDialog(final Context context, String title, String content, String positiveText, final DialogInterface.OnClickListener onClickListener, String negativeText, final DialogInterface.OnClickListener onNegativeButtonClickListener) {
        showDialog(context, title, true, content, positiveText, onClickListener, negativeText, onNegativeButtonClickListener);
    }

    /**
     * The chained setters all run before show(). A null positive listener likewise leaves the
     * positive button as the layout defines it.
     */
    public static void showDialog(final Context context, String title, final boolean showTitle, String content, String positiveText, final DialogInterface.OnClickListener onClickListener, String negativeText, final DialogInterface.OnClickListener onNegativeButtonClickListener) {
        HytAlertDialog dialog = new HytAlertDialog(context);
        dialog.setTitleText(title)
                .setTitleVisible(showTitle)
                .setContent(content)
                .setPositiveButton(positiveText, onClickListener)
                .setNegativeButton(negativeText, onNegativeButtonClickListener)
                .show();
    }
}
