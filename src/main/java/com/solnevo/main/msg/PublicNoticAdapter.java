package com.solnevo.main.msg;

import android.content.Context;

import com.solnevo.R;
import com.solnevo.adapter.BaseListAdapter;
import com.solnevo.home.adapter.ViewHolder;
import com.solnevo.utils.TimeFormatUtils;
import com.solnevo.utils.database.UmrecordIno;

import java.util.List;

/**
 * Rows of stored push notices: title, content, send time, and a dot while the notice is unread
 * (status other than 1).
 */
public class PublicNoticAdapter extends BaseListAdapter<UmrecordIno> {

    public PublicNoticAdapter(Context context, List<UmrecordIno> items) {
        super(context, items, R.layout.public_notic_item);
    }

    @Override
    public void convert(ViewHolder holder, UmrecordIno model, int position) {
        holder.setText(R.id.title, model.getTitle())
                .setText(R.id.content, model.getContent())
                .setText(R.id.date, TimeFormatUtils.formatChinaTime(model.getSendTime()))
                .setVisible(R.id.read_dot, model.getStatus() != 1);
    }
}
