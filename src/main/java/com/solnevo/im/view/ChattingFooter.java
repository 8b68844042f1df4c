/*
 * Chat input bar that stacks three things vertically: an inflated input row, a one-pixel divider
 * and a ChatFuncLayout panel. The row switches between a text field and a voice record button, and
 * typing swaps the attach icon for a send button. Sent text reaches the OnChatActionListener
 * through onSend. Finished recordings arrive from VoiceRecorder through onRecordComplete and are
 * passed on to onVoice. Focusing the text field, toggling voice mode or blocking extra operations
 * each close the panel, so it never stays open alongside them.
 */
package com.solnevo.im.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnevo.R;
import com.solnevo.im.media.VoiceRecorder;
import com.solnevo.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class ChattingFooter extends LinearLayout implements View.OnClickListener, VoiceRecorder.OnRecordCompleteListener {
    private EditText inputEditText;
    private Button voiceButton;
    private Button sendButton;
    private ImageView attachView;
    private ImageView voiceToggleView;

    /**
     * False while the text field is shown, true while the voice button is shown. Only
     * toggleVoiceMode flips it.
     */
    private boolean isVoiceMode;

    /**
     * When false, recording is disabled and the attach button shows a toast instead of opening the
     * panel.
     */
    private boolean canExtraOperation = true;

    private ChatFuncLayout chattingPanel;

    private VoiceRecorder recordController;

    private OnChatActionListener listener;

    public ChattingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChattingFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        // Inflated with attachToRoot false and then added by hand, so the row comes before the
        // divider and the panel in this vertical layout.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.chatting_footer, this, false);
        voiceToggleView = (ImageView)contentView.findViewById(R.id.chat_voice_toggle);
        attachView = (ImageView)contentView.findViewById(R.id.chatting_attach_btn);
        inputEditText = (EditText)contentView.findViewById(R.id.chatting_content_et);
        voiceButton = (Button)contentView.findViewById(R.id.voice_record_bt);
        sendButton = (Button)contentView.findViewById(R.id.chatting_send_btn);
        addView(contentView);

        attachView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // The listener is set on the voice group rather than on the toggle image, so onClick
        // matches the group's id.
        findViewById(R.id.chat_voice_group).setOnClickListener(this);

        View split = new View(getContext());
        split.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.c_f5f6f7));
        addView(split, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        this.chattingPanel = new ChatFuncLayout(getContext());
        addView(chattingPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.inputEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Send and attach share one spot: any non-empty text shows send, and an empty field
            // brings attach back.
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    attachView.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.GONE);
                    attachView.setVisibility(View.VISIBLE);
                }
            }
        });
        this.inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text field for typing closes the panel, so the panel and text entry
                // are not active together.
                if (hasFocus) {
                    chattingPanel.show(false);
                }
            }
        });
        // The recorder drives voiceButton and reports each finished file back through
        // onRecordComplete, which relies on setListener(this).
        this.recordController = VoiceRecorder.create(getContext(), voiceButton);
        this.recordController.show();
        this.recordController.setListener(this);
    }

    public void setCanExtraOperation(boolean canExtraOperation) {
        this.canExtraOperation = canExtraOperation;
        this.recordController.setEnable(canExtraOperation);
        // Disabling also closes an open panel, so nothing in it stays reachable while extras are
        // blocked.
        if (!canExtraOperation) {
            this.chattingPanel.show(false);
        }
    }

    public void setRxPermissions(RxPermissions rxPermissions) {
        this.recordController.setRxPermissions(rxPermissions);
    }

    public ChatFuncLayout getPanel() {
        return this.chattingPanel;
    }

    public void setListener(OnChatActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true when an open panel was closed, so a back-press handler can treat the event as
     * consumed.
     */
    public boolean dismissPanel() {
        if (this.chattingPanel.isShowing()) {
            this.chattingPanel.show(false);
            return true;
        }
        return false;
    }

    public void setText(String text) {
        this.inputEditText.setText(text);
    }

    public String getText() {
        return this.inputEditText.getText().toString();
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_voice_group) {
            toggleVoiceMode();
        } else if (id == R.id.chatting_attach_btn) {
            // Attach taps are ignored during a recording, so the panel cannot open mid-record.
            if (this.recordController.isRecording()) {
                return;
            }
            hideKeyboard();
            if (!this.canExtraOperation) {
                ToastUtil.instance.showCenter(getContext(), "视频中无法进行额外操作");
                this.chattingPanel.show(false);
                return;
            } else if (this.chattingPanel.isShowing()) {
                this.chattingPanel.show(false);
                return;
            } else {
                // Leaving voice mode first brings the text field back. Clearing its focus stops
                // the focus listener from closing the panel that is about to open.
                if (this.isVoiceMode) {
                    toggleVoiceMode();
                }
                this.inputEditText.clearFocus();
                this.chattingPanel.show(true);
                return;
            }
        } else if (id == R.id.chatting_send_btn) {
            // The field is cleared before the listener runs, whether or not a listener is set.
            String content =this.inputEditText.getText().toString();
            this.inputEditText.setText("");
            if (this.listener != null) {
                this.listener.onSend(content);
            }
        }
    }

    /**
     * Acts only when the context is an Activity. If nothing has focus, a new View created for the
     * activity is used to supply the window token.
     */
    private void hideKeyboard() {
        if (getContext() instanceof Activity) {
            InputMethodManager inputmanger = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            Activity activity = (Activity)getContext();
            View currentView = activity.getCurrentFocus();
            if (currentView == null) {
                currentView = new View(activity);
            }
            if (inputmanger != null) {
                inputmanger.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
            }
        }
    }

    /**
     * The branch reads the old isVoiceMode and the flag flips last, so both views switch before
     * the state changes. The keyboard and panel close in either direction.
     */
    private void toggleVoiceMode() {
        if (this.isVoiceMode) {
            this.voiceToggleView.setImageResource(R.drawable.bg_im_voice);
            this.inputEditText.setVisibility(View.VISIBLE);
            this.voiceButton.setVisibility(View.GONE);
        } else {
            this.voiceToggleView.setImageResource(R.drawable.bg_im_text);
            this.inputEditText.setVisibility(View.GONE);
            this.voiceButton.setVisibility(View.VISIBLE);
        }
        hideKeyboard();
        this.chattingPanel.show(false);
        this.isVoiceMode= (!this.isVoiceMode);
    }

    @Override
    public void onRecordComplete(String filePath) {
        if (listener != null)
            listener.onVoice(filePath);
    }

    public static interface OnChatActionListener {
        void onSend(String content);

        void onVoice(String filePath);


    }


}
