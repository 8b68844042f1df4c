/*
 * Binds a patient evaluation into a recycled row, showing two comment texts, two rows of star
 * icons and a wrap-around list of tags. onCreateViewHolder stores the inflater's context, and
 * createStarView later builds each star with that context. Every bind rebuilds the stars and tag
 * adapter from scratch, so nothing from a previously shown evaluation stays in a reused row.
 */
package com.solnevo.im.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnevo.R;
import com.solnevo.data.model.Comment;
import com.solnevo.utils.DensityUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public final class CommentProvider extends ItemViewBinder<Comment, EvaluationViewHolder> {
    private Context context;

    @Override
    protected EvaluationViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Kept for createStarView, which runs during binding and needs a context to build views
        // and convert dp to pixels.
        this.context = inflater.getContext();
        View view = inflater.inflate(R.layout.chat_evaluation_layout, parent, false);
        return new EvaluationViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(EvaluationViewHolder holder, Comment item) {
        // 就诊体验评价 得分评论
        holder.getExperienceView().setText(item.getDoctorComment());
        // 平台体验评价 得分评论
        holder.getPlatformView().setText(item.getAppComment());

        // Recycled rows still hold the previous item's stars, so they are removed before new ones
        // are added.
        holder.getStar1Layout().removeAllViews();
        int score = item.getDoctorScore();
        if (1 <= score) {
            int star = 1;

            // The counter is compared before it is incremented, so the loop adds exactly score
            // stars. For a score of 3: add (1 != 3), add (2 != 3), add (3 == 3, stop). A score
            // below 1 skips the loop and leaves the row empty.
            do {
                holder.getStar1Layout().addView(this.createStarView());
            } while (star++ != score);
        }

        holder.getStar2Layout().removeAllViews();
        score = item.getAppScore();
        if (1 <= score) {
            int star = 1;

            do {
                holder.getStar2Layout().addView(this.createStarView());
            } while (star++ != score);
        }

        CharSequence commentTag = item.getCommentTag();
        boolean tagsEmpty;
        // A null or empty tag string counts as no tags, and the tags of a recycled row are then
        // cleared.
        if (commentTag != null && commentTag.length() != 0) {
            tagsEmpty = false;
        } else {
            tagsEmpty = true;
        }

        if (!tagsEmpty) {
            TagFlowLayout flowLayout = holder.getFlowLayout();
            String tags = item.getCommentTag();

            // Tags are stored as one comma separated string
            List tagList = kotlin.text.StringsKt.split(tags, new char[]{','}, false, 0);
            flowLayout.setAdapter(new FlowTagAdapter(tagList));
        } else {
            // An adapter over an empty list replaces the tags left over from a recycled row.
            holder.getFlowLayout().setAdapter(new FlowTagAdapter(new ArrayList<String>()));
        }

        // Setting a listener makes the row clickable, but a click does nothing.
        holder.itemView.setOnClickListener(NoOpClickListener.INSTANCE);
    }

    /**
     * Each star is 14dp tall and as wide as its image, with 5dp of left padding that spaces it
     * from the star before it.
     */
    private final ImageView createStarView() {
        ImageView starView = new ImageView(this.context);
        starView.setImageResource(R.drawable.icon_star);
        DensityUtil densityUtil = DensityUtil.instance;

        int height = densityUtil.dp2px(this.context, 14.0F);
        ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);

        starView.setPadding(densityUtil.dp2px(this.context, 5.0F), 0, 0, 0);
        starView.setLayoutParams(params);
        return starView;
    }
}
