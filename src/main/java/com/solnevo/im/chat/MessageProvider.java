/*
 * Shared base for chat message rows, which subclasses extend to supply the view for one kind of
 * message body. A provider is built for one direction and inflates the matching sent or received
 * row layout. The subclass's createContent runs once per holder and its bindContent runs on every
 * bind. Binding also decides whether to show a timestamp, fills the avatar, shows the send status
 * of sent messages, and adds copy-on-long-press to text messages. A failed send can be retried
 * through the OnResendListener passed in at construction.
 */
package com.solnevo.im.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solnevo.R;
import com.solnevo.im.callback.TimeOrdered;
import com.solnevo.im.db.Direction;
import com.solnevo.im.db.MessageType;
import com.solnevo.im.db.entity.HytMessage;
import com.solnevo.im.media.MediaHelper;
import com.solnevo.utils.DialogUtils;
import com.solnevo.utils.TimeFormatUtils;
import com.solnevo.utils.ToastUtil;
import com.solnevo.utils.image.ImageLoader;

import me.drakeet.multitype.ItemViewBinder;

/**
 * T is the content type the subclass creates, and it is cast back to that type when binding.
 */
public abstract class MessageProvider<T extends ChatItemContent> extends ItemViewBinder<HytMessage, ChatViewHolder> {

	protected Context mContext;

	/**
	 * Chooses the row layout for every holder this provider creates.
	 */
	protected Direction direction;

	/**
	 * Used only for received messages; sent messages use the message's own portrait resource.
	 */
	private String portraitUrl;

	private OnResendListener resendListener;

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public MessageProvider(Context mContext, Direction direction, OnResendListener resendListener) {
		this.mContext = mContext;
		this.direction = direction;
		this.resendListener = resendListener;
	}

	/**
	 * The content view is created inside the content frame, so the subclass's layout gets the
	 * frame's layout parameters.
	 */
	@Override
	protected ChatViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
		ChatViewHolder holder = null;

		if (direction == Direction.Send) {
			holder = new ChatViewHolder(inflater.inflate(R.layout.base_chatting_send, parent, false));
		} else {
			holder = new ChatViewHolder(inflater.inflate(R.layout.base_chatting_receive, parent, false));
		}
		holder.setContent(createContent(inflater, holder.getContentFrame()));
		return holder;
	}

	@Override
	protected void onBindViewHolder(ChatViewHolder holder, final HytMessage message) {
		// The adapter position is needed to find the message shown just above this one.
		int position = getPosition(holder);
		bindContent(holder, (T) holder.getContent(), message);

		// The time is shown for the first message and when three minutes have passed since the previous one
		holder.getTimeText().setVisibility(View.GONE);
		if (position == 0) {
			holder.getTimeText().setVisibility(View.VISIBLE);
			holder.getTimeText().setText(TimeFormatUtils.formatLocalTime(message.getDate().getTime()).trim());
		} else {
			// The cast requires every item in the adapter's list to implement TimeOrdered, not
			// only messages.
			TimeOrdered lastMsg = (TimeOrdered) (getAdapter().getItems().get(position - 1));
			long diff = message.getDate().getTime() - lastMsg.timeForOrder();
			// The limit is 180,000 ms. A message 2 minutes after the previous one (120,000 ms)
			// gets no timestamp, while one 3 minutes after it does.
			if (diff >= 3 * 60 * 1000) {
				holder.getTimeText().setVisibility(View.VISIBLE);
				holder.getTimeText().setText(TimeFormatUtils.formatLocalTime(message.getDate().getTime()).trim());
			}
		}

		// A sent message's status decides whether the spinner or the failure icon is shown.
		if (message.getDirection() == Direction.Send) {
			holder.getAvatar().setImageResource(message.getPortrait().getResId());
			switch (message.getSendStatus()) {
				case Success:
					holder.progressBar.setVisibility(View.GONE);
					holder.sendStatusIcon.setVisibility(View.GONE);
					break;

				case Sending:
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.sendStatusIcon.setVisibility(View.GONE);
					break;

				case Fail:
					holder.progressBar.setVisibility(View.GONE);
					holder.sendStatusIcon.setVisibility(View.VISIBLE);
					holder.sendStatusIcon.setImageResource(R.drawable.msg_state_failed_resend);
					// Tapping the failure icon asks for confirmation before the message is resent.
					holder.sendStatusIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showResendDialog(message);
						}
					});
					break;
			}
		} else {
			// A received message's avatar is loaded from the portrait URL, shown in a circle, with
			// a default image used as the placeholder.
			ImageLoader.instance.load(mContext, portraitUrl, R.drawable.ic_default,
					holder.getAvatar(), new com.bumptech.glide.load.resource.bitmap.CircleCrop());
		}

		// Text messages offer a single copy option, which copies the raw body to the clipboard and
		// confirms with a toast.
		if (message.getMessageType() == MessageType.TEXT) {
			holder.contentFrame.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					new AlertDialog.Builder(mContext).setTitle("温馨提示").setItems(new String[]{"复制"},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									MediaHelper.INSTANCE.copyToClipboard(mContext, message.getBody());
									ToastUtil.instance.showCenter(mContext, "已复制");
								}
							}).show();
					return true;
				}
			});
		}
	}

	/**
	 * The resend listener runs only if the user confirms, and only if one was supplied. Cancelling
	 * passes no listener.
	 */
	private void showResendDialog(final HytMessage message) {
		DialogUtils.INSTANCE.showConfirmWithCancel(mContext, "是否重新发送该消息？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (resendListener != null) {
					resendListener.resend(message);
				}
				dialog.dismiss();
			}
		}, null);

	}

	/**
	 * Builds the body view for a new holder, which is then attached to the holder once.
	 */
	protected abstract ChatItemContent createContent(LayoutInflater inflater, ViewGroup parent);

	/**
	 * Fills the holder's existing content with one message each time the row is bound.
	 */
	protected abstract void bindContent(ChatViewHolder holder, T content, HytMessage item);

	public interface OnResendListener {
		void resend(HytMessage message);
	}

}
