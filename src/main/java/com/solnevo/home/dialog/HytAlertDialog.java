/*
 * A dialog that inflates one layout, keeps its title, content and two button views, and exposes
 * setters that return this so callers can chain them before show(). A button is only set up when
 * it is given a listener, and that listener receives this dialog and the matching DialogInterface
 * button constant. Nothing here dismisses the dialog and back-press cancelling is off, so a
 * listener that wants it closed must call dismiss itself.
 */
package com.solnevo.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.utils.DensityUtil;

public class HytAlertDialog extends Dialog {
    private View mView;
    private TextView titleView, contentView, positiveView, negativeView;

    public HytAlertDialog(Context context) {
        super(context);
        mView = LayoutInflater.from(context).inflate(R.layout.hyt_dialog, null, false);
        // The content view is fixed at 280dp wide, converted to pixels for the device's density,
        // and its height wraps the content.
        setContentView(mView,new ViewGroup.LayoutParams(DensityUtil.instance.dp2px(context,280.0F),ViewGroup.LayoutParams.WRAP_CONTENT));
        // initView must come after setContentView, because findViewById only searches the view
        // that was just installed.
        initView();
        setCancelable(false);
    }

    private void initView() {
        titleView = findView(R.id.title);
        contentView = findView(R.id.content);
        positiveView = findView(R.id.positive);
        negativeView = findView(R.id.negative);
    }

    /**
     * This generic wrapper lets each lookup take its type from the field it is assigned to, with
     * no cast at the call site.
     */
    private <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public HytAlertDialog setTitleText(CharSequence text) {
        titleView.setText(text);
        return this;
    }

    public HytAlertDialog setContent(CharSequence text) {
        contentView.setText(text);
        return this;
    }

    public HytAlertDialog setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public HytAlertDialog setPositiveButton(CharSequence text, final android.content.DialogInterface.OnClickListener onClickListener) {
        // A null listener returns before the view is made visible or labelled, so the button keeps
        // its layout state and any earlier text and handler.
        if (onClickListener == null) {
            return this;
        }
        positiveView.setVisibility(View.VISIBLE);
        positiveView.setText(text);
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(HytAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        return this;
    }

    public HytAlertDialog setNegativeButton(CharSequence text, final android.content.DialogInterface.OnClickListener onClickListener) {
        if (onClickListener == null) {
            return this;
        }
        negativeView.setVisibility(View.VISIBLE);
        negativeView.setText(text);
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(HytAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        return this;
    }
}
