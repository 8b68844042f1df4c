/*
 * Stand-in for SVProgress of the me.elvis.common library, which is not served. A small dialog with
 * a spinner and a status line.
 */
package me.elvis.common.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the dialog once, on the first showWithStatus, and after that only changes its text.
 * Touching outside does not close it, and dismiss does nothing before the first show.
 */
public class SVProgress {
    private final Context context;
    private Dialog dialog;
    private TextView statusView;

    public SVProgress(Context context) {
        this.context = context;
    }

    public void showWithStatus(String status) {
        if (dialog == null) {
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            content.setPadding(padding, padding, padding, padding);
            content.addView(new ProgressBar(context));
            statusView = new TextView(context);
            statusView.setGravity(Gravity.CENTER);
            content.addView(statusView);
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(content);
            dialog.setCanceledOnTouchOutside(false);
        }
        statusView.setText(status);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
