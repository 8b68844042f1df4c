/*
 * Shows a medical record as a card with its time, title, description and question, and opens a web
 * page about that record when the card is tapped. The context saved while creating the holder is
 * reused later in the click handler to launch that page.
 */
package com.solnevo.im.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.data.model.MedicalRecord;
import com.solnevo.data.model.UserInfo;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.utils.TimeFormatUtils;

import me.drakeet.multitype.ItemViewBinder;

public class MedicalRecordProvider extends ItemViewBinder<MedicalRecord, MedicalRecordProvider.CaseViewHolder> {

	public static class CaseViewHolder extends RecyclerView.ViewHolder {

		TextView titleView, statusView, tagsView, descView, questionView, timeView;

		public CaseViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.title);
			statusView = (TextView) itemView.findViewById(R.id.status);
			tagsView = (TextView) itemView.findViewById(R.id.tags);
			descView = (TextView) itemView.findViewById(R.id.desc);
			questionView = (TextView) itemView.findViewById(R.id.question);
			timeView = (TextView) itemView.findViewById(R.id.time);
		}
	}

	private Context context;

	@Override
	protected CaseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
		// Saved so the click listener set during binding can launch an activity.
		context = inflater.getContext();
		return new CaseViewHolder(inflater.inflate(R.layout.case_layout, parent, false));
	}

	@Override
	protected void onBindViewHolder(CaseViewHolder holder, final MedicalRecord item) {
		// The creation time is converted to local time for display.
		holder.timeView.setText(TimeFormatUtils.formatLocalTime(item.getCreateTime()));
		holder.titleView.setText(item.getName());
		holder.tagsView.setText(item.getName());
		holder.descView.setText(item.getDescription());
		holder.questionView.setText(item.getQuestion());
		// A new listener is set on each bind, so a recycled card always opens the record it
		// currently shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The session user and token are read when the card is tapped, not when it is
				// bound.
				UserInfo userInfo = UserSession.INSTANCE.getUserInfo();
				// The session token, the record's admission id and the user's id and account
				// number go into the page's query string, in that order.
				GeneralWebActivity.Companion.launch(context, String.format("https://app.example/mobile/online/details?token=%s&organCode=YOUR_ORGAN_CODE" +
						"&Aid=%s&userId=%s&phoneNum=%s", UserSession.INSTANCE.getToken(), item.getAdmissionId(), userInfo.getUserId(), userInfo.getAccountNo()));
			}
		});
	}
}
