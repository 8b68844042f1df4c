/*
 * Holds the views of one chat row, looked up by id from either the send or the receive layout, and
 * owns the message-specific content shown inside the row's content frame. A provider creates the
 * holder, attaches content once through setContent, and then reads the frame, avatar and time
 * views on every bind.
 */
package com.solnevo.im.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnevo.R;

public class ChatViewHolder extends RecyclerView.ViewHolder {

	protected TextView timeText;

	protected TextView nameText;

	protected TextView systemTipText;

	protected FrameLayout contentFrame;

	protected ImageView avatar;

	protected ProgressBar progressBar;

	protected ImageView sendStatusIcon;


	/**
	 * Set once per holder, so later binds reuse the same content object and view.
	 */
	private ChatItemContent content;

	public ChatViewHolder(View itemView) {
		super(itemView);
		timeText = (TextView) itemView.findViewById(R.id.time);
		nameText = (TextView) itemView.findViewById(R.id.name);
		systemTipText = (TextView) itemView.findViewById(R.id.system_tip);
		contentFrame = (FrameLayout) itemView.findViewById(R.id.content);
		avatar = (ImageView) itemView.findViewById(R.id.avator);
		progressBar = (ProgressBar) itemView.findViewById(R.id.status);
		sendStatusIcon = (ImageView) itemView.findViewById(R.id.send_status);
	}

	public ChatItemContent getContent() {
		return content;
	}

	/**
	 * Each call adds the content's view to the frame without removing earlier views, so a holder
	 * takes one content for its whole life.
	 */
	public void setContent(ChatItemContent content) {
		this.content = content;
		contentFrame.addView(this.content.getView());
	}

	public FrameLayout getContentFrame() {
		return contentFrame;
	}

	public ImageView getAvatar() {
		return avatar;
	}

	public TextView getTimeText() {
		return timeText;
	}

}
