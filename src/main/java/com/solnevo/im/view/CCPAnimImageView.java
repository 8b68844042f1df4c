/*
 * Text view that draws a voice-message bubble with a speaker icon and animates that icon while the
 * clip plays. The constructors build two looping three-frame animations: one for received
 * messages, drawn on the left, and one for sent messages, drawn on the right. setDirection picks
 * the side and bubble background, and playFrames swaps the static icon for the matching animation.
 * stopFrames puts the static icon back through updateBackground. The isRunning flag turns repeated
 * play calls, or a stop while idle, into no-ops.
 */
package com.solnevo.im.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.solnevo.R;

public class CCPAnimImageView
        extends AppCompatTextView
{
    private AnimationDrawable fromFrames;

    private AlphaAnimation alphaAnim;

    private AnimationDrawable toFrames;

    /**
     * Milliseconds per frame. It is read only while initAnimations builds the frames, so one
     * three-frame loop lasts 900 ms.
     */
    private int mDuration = 300;

    /**
     * True puts the icon on the left with the received bubble; false puts it on the right with the
     * sent bubble. It defaults to sent.
     */
    private boolean isReceived = false;

    private boolean isRunning = false;

    public CCPAnimImageView(Context context)
    {
        super(context);
        initAnimations();
    }

    public CCPAnimImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAnimations();
    }

    public CCPAnimImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAnimations();
    }

    /**
     * Runs from every constructor. Each drawable gets bounds of its intrinsic size before it is
     * added, so it draws at its natural size. It ends with updateBackground, so a new view already
     * shows the sent-style bubble and icon.
     */
    public void initAnimations()
    {
        this.alphaAnim = new AlphaAnimation(0.1F, 0.1F);
        this.alphaAnim.setDuration(1000L);
        this.alphaAnim.setRepeatCount(Animation.INFINITE);
        this.alphaAnim.setRepeatMode(Animation.REVERSE);

        int[] fromResId = {R.drawable.chatfrom_voice_playing_f1, R.drawable.chatfrom_voice_playing_f2, R.drawable.chatfrom_voice_playing_f3};
        this.fromFrames = new AnimationDrawable();
        Drawable fromFrame1 = getResources().getDrawable(fromResId[0]);
        fromFrame1.setBounds(0, 0, fromFrame1.getIntrinsicWidth(), fromFrame1.getIntrinsicHeight());
        this.fromFrames.addFrame(fromFrame1, this.mDuration);

        Drawable fromFrame2 = getResources().getDrawable(fromResId[1]);
        fromFrame2.setBounds(0, 0, fromFrame2.getIntrinsicWidth(), fromFrame2.getIntrinsicHeight());
        this.fromFrames.addFrame(fromFrame2, this.mDuration);

        Drawable fromFrame3 = getResources().getDrawable(fromResId[2]);
        fromFrame3.setBounds(0, 0, fromFrame3.getIntrinsicWidth(), fromFrame3.getIntrinsicHeight());
        this.fromFrames.addFrame(fromFrame3, this.mDuration);
        // Not one-shot, so the animation keeps looping until stopFrames stops it.
        this.fromFrames.setOneShot(false);
        this.fromFrames.setVisible(true, true);

        int[] toResId = {R.drawable.chatto_voice_playing_f1, R.drawable.chatto_voice_playing_f2, R.drawable.chatto_voice_playing_f3};
        this.toFrames = new AnimationDrawable();

        Drawable toFrame1 = getResources().getDrawable(toResId[0]);
        toFrame1.setBounds(0, 0, toFrame1.getIntrinsicWidth(), toFrame1.getIntrinsicHeight());
        this.toFrames.addFrame(toFrame1, this.mDuration);

        Drawable toFrame2 = getResources().getDrawable(toResId[1]);
        toFrame2.setBounds(0, 0, toFrame2.getIntrinsicWidth(), toFrame2.getIntrinsicHeight());
        this.toFrames.addFrame(toFrame2, this.mDuration);

        Drawable toFrame3 = getResources().getDrawable(toResId[2]);
        toFrame3.setBounds(0, 0, toFrame3.getIntrinsicWidth(), toFrame3.getIntrinsicHeight());
        this.toFrames.addFrame(toFrame3, this.mDuration);
        this.toFrames.setOneShot(false);
        this.toFrames.setVisible(true, true);
        updateBackground();
    }

    public void setDirection(boolean isReceivedMsg)
    {
        this.isReceived = isReceivedMsg;
        updateBackground();
    }

    public final void playFrames()
    {
        if (this.isRunning) {
            return;
        }
        this.isRunning = true;
        if (this.isReceived)
        {
            setCompoundDrawablesWithIntrinsicBounds(this.fromFrames, null, null, null);
            // Calling stop before start makes start begin a fresh run even if the drawable is
            // still marked as running.
            this.fromFrames.stop();
            this.fromFrames.start();
        }
        else
        {
            setCompoundDrawablesWithIntrinsicBounds(null, null, this.toFrames, null);
            this.toFrames.stop();
            this.toFrames.start();
        }
    }


    /**
     * Restores the idle look: the bubble background and static speaker icon on the side chosen by
     * isReceived. Setting the compound drawables replaces whichever animation was shown.
     */
    public final void updateBackground()
    {
        if (this.isReceived)
        {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.chatfrom_bg));
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatfrom_voice_playing, 0, 0, 0);
        }
        else
        {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.chatto_bg));
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing, 0);
        }
    }

    public final void stopFrames()
    {
        if (!this.isRunning) {
            return;
        }
        // Detaches any view animation from this view before the frame animations are stopped.
        if ((this.alphaAnim != null) && (this.alphaAnim.isInitialized())) {
            setAnimation(null);
        }
        this.isRunning = false;
        this.fromFrames.stop();
        this.toFrames.stop();
        updateBackground();
    }

}
