/*
 * Title bar for the chat screen, built from an inflated layout with a left view, a title, an
 * optional subtitle, and a right-hand text and image. The setters only write text, images,
 * visibility or click listeners onto the views looked up in the constructor, so callers configure
 * the bar after it is inflated.
 */
package com.solnevo.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevo.R;

public class ChattingHeader extends FrameLayout {
    private TextView titleView;

    private TextView subTitleView;

    private TextView rightTextView;

    private ImageView rightImageView;

    private View leftView;

    public ChattingHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChattingHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot false and then added as the single child of this frame once
        // its views have been looked up.
        View content = LayoutInflater.from(context).inflate(R.layout.chatting_header, this, false);

        this.leftView = content.findViewById(R.id.left);
        this.titleView = (TextView)content.findViewById(R.id.title);
        this.subTitleView = (TextView)content.findViewById(R.id.sub_title);
        this.rightTextView = (TextView)content.findViewById(R.id.right_text);
        this.rightImageView = (ImageView)content.findViewById(R.id.right_img);

        addView(content);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        // A null or empty subtitle hides that view entirely, leaving the bar to the title.
        this.subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        this.subTitleView.setText(subTitle);
    }

    public void setRightText(String rightText) {
        // The right text becomes visible on its first set, and no setter hides it again, even for
        // an empty string.
        this.rightTextView.setText(rightText);
        this.rightTextView.setVisibility(View.VISIBLE);
    }

    public void setRightTextClick(OnClickListener listener) {
        this.rightTextView.setOnClickListener(listener);
    }

    public void setLeftClick(OnClickListener listener) {
        this.leftView.setOnClickListener(listener);
    }

    public void setRightClick(OnClickListener listener) {
        this.rightImageView.setOnClickListener(listener);
    }

    public void setRightImg(int resId) {
        this.rightImageView.setImageResource(resId);
    }


}
