package com.solnevo.home.adapter;

import android.content.Context;

import com.solnevo.R;
import com.solnevo.adapter.BaseListAdapter;
import com.solnevo.data.model.CommentListRes;

import java.util.List;

public class CommentAdapter extends BaseListAdapter<CommentListRes.Comment> {
    public CommentAdapter(Context mContext, List<CommentListRes.Comment> items, int layoutRes) {
        super(mContext, items, layoutRes);
    }

    @Override
    public void convert(ViewHolder holder, CommentListRes.Comment model, int position) {
        holder.setText(R.id.commnent_tv, model.getCommentContent());
        // Masks the name to its first character, so "Ab" shows "A**". An empty name throws
        // StringIndexOutOfBoundsException, and a null one NullPointerException.
        holder.setText(R.id.tv_profession, model.getUserName().charAt(0) + "**");
        holder.setText(R.id.distance, model.getCommentTime());
        // A rating of n hides stars n+1 to 5, so 3 hides stars 4 and 5. A rating of 5 or any other
        // value hides none. Stars become invisible, not gone, so the row keeps its width. All five
        // are shown first, as a recycled row may hold stars hidden for an earlier comment.
        holder.setVisible(R.id.iv_start_1, true);
        holder.setVisible(R.id.iv_start_2, true);
        holder.setVisible(R.id.iv_start_3, true);
        holder.setVisible(R.id.iv_start_4, true);
        holder.setVisible(R.id.iv_start_5, true);
        switch (model.getCommentStar()) {
            case 0:
                holder.setVisible(R.id.iv_start_1, false);
                holder.setVisible(R.id.iv_start_2, false);
                holder.setVisible(R.id.iv_start_3, false);
                holder.setVisible(R.id.iv_start_4, false);
                holder.setVisible(R.id.iv_start_5, false);
                break;
            case 1:
                holder.setVisible(R.id.iv_start_2, false);
                holder.setVisible(R.id.iv_start_3, false);
                holder.setVisible(R.id.iv_start_4, false);
                holder.setVisible(R.id.iv_start_5, false);
                break;
            case 2:
                holder.setVisible(R.id.iv_start_3, false);
                holder.setVisible(R.id.iv_start_4, false);
                holder.setVisible(R.id.iv_start_5, false);
                break;
            case 3:
                holder.setVisible(R.id.iv_start_4, false);
                holder.setVisible(R.id.iv_start_5, false);
                break;
            case 4:
                holder.setVisible(R.id.iv_start_5, false);
                break;
        }
    }
}
