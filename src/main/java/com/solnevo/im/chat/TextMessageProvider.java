/*
 * Shows a text message body in a chat bubble, supplying the content view that MessageProvider
 * places inside each row. Colours and background are set once per holder according to the
 * provider's direction, and each bind only changes the text.
 */
package com.solnevo.im.chat;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.im.db.Direction;
import com.solnevo.im.db.entity.HytMessage;

public class TextMessageProvider extends MessageProvider<TextMessageProvider.TextViewHolder> {

	public TextMessageProvider(Context mContext, Direction direction, OnResendListener resendListener) {
		super(mContext, direction, resendListener);
	}

	/**
	 * Keeps the inflated bubble and its text view so a bind only has to set the text.
	 */
	static class TextViewHolder implements ChatItemContent {

		private View view;

		private TextView textView;

		public TextViewHolder(LayoutInflater inflater, ViewGroup parent) {
			view = inflater.inflate(R.layout.chatting_text_item, parent, false);
			textView = (TextView) view.findViewById(R.id.chat_tv);
		}

		@Override
		public View getView() {
			return view;
		}

	}

	@Override
	protected ChatItemContent createContent(LayoutInflater inflater, ViewGroup parent) {
		TextViewHolder textViewHolder = new TextViewHolder(inflater, parent);
		// Received bubbles get their own background with black text. Sent bubbles keep the
		// layout's background and use white text.
		if (direction == Direction.Receive) {
			textViewHolder.getView().setBackgroundResource(R.drawable.chat_receive_bg);
			textViewHolder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
		} else {
			textViewHolder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
		}
		return textViewHolder;
	}

	@Override
	protected void bindContent(ChatViewHolder holder, TextViewHolder content, HytMessage message) {
		// The message body is placed in the text view that createContent set up for this holder.
		content.textView.setText(message.getBody());
	}

}
