/*
 * Looks up, once per inflated evaluation row, the two comment texts, the two star containers and
 * the tag layout that CommentProvider fills on each bind.
 */
package com.solnevo.im.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevo.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public final class EvaluationViewHolder extends RecyclerView.ViewHolder {
	public final TextView getExperienceView() {
		return this.experienceView;
	}
	
	public final TextView getPlatformView() {
		return this.platformView;
	}
	
	public final LinearLayout getStar1Layout() {
		return this.star1Layout;
	}
	
	public final LinearLayout getStar2Layout() {
		return this.star2Layout;
	}
	
	public final TagFlowLayout getFlowLayout() {
		return this.flowLayout;
	}

	/**
	 * Assigned only in the constructor, so every getter returns the same view for the holder's
	 * whole life.
	 */
	private TextView experienceView;
	private TextView platformView;
	private LinearLayout star1Layout;
	private LinearLayout star2Layout;
	private TagFlowLayout flowLayout;
	
	public EvaluationViewHolder(View view) {
		super(view);
		this.experienceView = (TextView) view.findViewById(R.id.experience);
		this.platformView = (TextView) view.findViewById(R.id.platform);
		this.star1Layout = (LinearLayout) view.findViewById(R.id.star1);
		this.star2Layout = (LinearLayout) view.findViewById(R.id.star2);
		this.flowLayout = (TagFlowLayout) view.findViewById(R.id.flowlayout);
	}
}
