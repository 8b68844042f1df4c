/*
 * Non-focusable popup that gives voice recording feedback: either an amplitude image animated
 * toward the latest level, or one of several panels chosen by a numeric status. showAmplitude and
 * the posted runnable share currentLevel, maxLevel and mRunning. Calls are therefore expected on
 * the thread that first called showAmplitude, since the handler binds to that thread's looper.
 */
package com.solnevo.im.view;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnevo.R;

/**
 * 录音动画提示弹出窗
 */
public class VoiceRecordHintPopup extends PopupWindow{
	private ImageView hintAnimView;
	private View hintAnimArea;
	private View cancelArea;
	private View loadingView;
	private View tooShortView;
	private View tickRoot;
	
	private TextView tickerText;
	private TextView warningText;
	private TextView normalWording;
	private TextView cancelText;
	private ImageView cancelIcon;
	
	private static final int[] amplitudeIcons = {
			R.drawable.amp1,
			R.drawable.amp2,
			R.drawable.amp3,
			R.drawable.amp4,
			R.drawable.amp5,
			R.drawable.amp6,
			R.drawable.amp7
	};
	
	private int maxLevel;
	private int currentLevel = 0;
	private boolean mRunning;
	private Handler mHandler;
	
	/**
	 * Holds the last value passed to setStatus, including values the switch does not handle.
	 */
	private int status;
	
	/**
	 * Moves currentLevel one index every 20 ms toward maxLevel, showing each frame, and stops when
	 * they match. For example, going from 2 toward 5 it shows amp3, amp4, amp5 and amp6, then
	 * clears mRunning.
	 */
	private Runnable animationRunnable = new Runnable(){
		
		@Override
		public void run() {
			hintAnimView.setBackgroundResource(amplitudeIcons[currentLevel]);
			if (currentLevel == maxLevel) {
				mRunning = false;
				return;
			}
			if (currentLevel < maxLevel) {
				currentLevel++;
			} else {
				currentLevel--;
			}
			mHandler.postDelayed(this, 20);
		}
	};

	
	public VoiceRecordHintPopup(View contentView, int width, int height) {
		super(contentView, width, height, false);
		// The content view is expected to contain every id looked up here, because setStatus and
		// the runnable use these fields without null checks.
		hintAnimView = (ImageView)getContentView().findViewById(R.id.voice_rcd_hint_anim);
		hintAnimArea = getContentView().findViewById(R.id.voice_rcd_hint_anim_area);
		cancelArea = getContentView().findViewById(R.id.voice_rcd_hint_cancel_area);
		cancelText = (TextView)getContentView().findViewById(R.id.voice_rcd_hint_cancel_text);
		cancelIcon = (ImageView)getContentView().findViewById(R.id.voice_rcd_hint_cancel_icon);
		loadingView = getContentView().findViewById(R.id.voice_rcd_hint_loading);
		tooShortView = getContentView().findViewById(R.id.voice_rcd_hint_tooshort);
		normalWording = (TextView)getContentView().findViewById(R.id.voice_rcd_normal_wording);
		warningText = (TextView)getContentView().findViewById(R.id.warning);
		
		tickRoot = getContentView().findViewById(R.id.tick_root);
		tickerText = (TextView)getContentView().findViewById(R.id.ticker);
		
	}
	
	public void showAmplitude(int level) {
		maxLevel = level;
		// Levels above 6, the last icon index, are clamped to it.
		if (maxLevel > amplitudeIcons.length - 1) {
			maxLevel = amplitudeIcons.length - 1;
		}
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// While an animation is already running, only maxLevel changes, and the running loop
		// retargets to it on its next step.
		if (!mRunning) {
			mHandler.post(animationRunnable);
			mRunning = true;
		}
	}
	
	public void setTickerValue(int value) {
		tickerText.setText(String.valueOf(value));
	}
	
	public void setStatus(int newStatus) {
		//倒计时显示中(状态5)时，忽略切换到状态2
		if (status == 5 && newStatus == 2 ) {
			return;
		}
		
		// Each handled status shows at most one of the five panels and hides the rest; status 6
		// hides all of them.
		switch (newStatus) {
		case 0:
		case 2:
			hintAnimArea.setVisibility(View.VISIBLE);
			cancelArea.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			tooShortView.setVisibility(View.GONE);
			tickRoot.setVisibility(View.GONE);
			break;
		case 4:
			hintAnimArea.setVisibility(View.GONE);
			cancelArea.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			tooShortView.setVisibility(View.VISIBLE);
			tickRoot.setVisibility(View.GONE);
			// Only the text of warningText is set here; its visibility is left to the layout.
			warningText.setText("录音时间太短");
			break;
		case 3:
			hintAnimArea.setVisibility(View.GONE);
			cancelArea.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			tooShortView.setVisibility(View.GONE);
			tickRoot.setVisibility(View.GONE);
			break;
		case 1:
			hintAnimArea.setVisibility(View.GONE);
			cancelArea.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			tooShortView.setVisibility(View.GONE);
			tickRoot.setVisibility(View.GONE);
			break;
		case 6:
			hintAnimArea.setVisibility(View.GONE);
			cancelArea.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			tooShortView.setVisibility(View.GONE);
			tickRoot.setVisibility(View.GONE);
			warningText.setText("录音超时");
			break;
		case 5:
			hintAnimArea.setVisibility(View.GONE);
			cancelArea.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			tooShortView.setVisibility(View.GONE);
			tickRoot.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		// Stored after every call that passes the guard, unhandled values included.
		status = newStatus;
	}
	
	public int getStatus() {
		return status;
	}
	

}
