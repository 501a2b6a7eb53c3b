/*
 * Draws a two-sided score toggle whose touch position picks the global or the local score list.
 * Each touch event sends a Handler message 10 whose data bundle holds "top10_top50". The value is
 * 2 when the touch lies in the left half and 1 when it lies in the right half. The chosen icon is
 * stored in mCurrent, and onDraw installs it as the background. setViewHandler must be called
 * before the first touch, because onTouchEvent sends without a null check.
 */
package com.pelviza.game.arcade.launched.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class ScoreImageButton extends ImageButton {
	
    private Drawable mGlobalIcon;
    private Drawable mLocalIcon;
    /**
     * Starts as the local icon and afterwards follows the half last touched.
     */
    private Drawable mCurrent;
	private boolean mGlobalScore;
    private Handler mViewHandler;

    public ScoreImageButton(Context context) {
        super(context);
        mGlobalIcon = context.getResources().getDrawable(R.drawable.global_icon);
        mLocalIcon = context.getResources().getDrawable(R.drawable.local_icon);
        mCurrent = mLocalIcon;
        mGlobalScore = true;
    }

    public ScoreImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGlobalIcon = context.getResources().getDrawable(R.drawable.global_icon);
        mLocalIcon = context.getResources().getDrawable(R.drawable.local_icon);
        mCurrent = mLocalIcon;
        mGlobalScore = true;
    }

    public ScoreImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGlobalIcon = context.getResources().getDrawable(R.drawable.global_icon);
        mLocalIcon = context.getResources().getDrawable(R.drawable.local_icon);
        mCurrent = mLocalIcon;
        mGlobalScore = true;
    }

    /**
     * The icon chosen by the last touch shows the next time this draw runs.
     */
    protected void onDraw(Canvas canvas) {
        setBackgroundDrawable(mCurrent);
        super.onDraw(canvas);
    }

    /**
     * Every action, including moves, goes through this path and sends one message, so during a
     * drag the last event's position decides the final choice.
     */
    public boolean onTouchEvent(MotionEvent ev) {
    	Message message = Message.obtain();
    	// peekData returns the message's bundle without creating one, so a fresh Bundle is built
    	// when it is null.
    	Bundle bundle = message.peekData();
    	if (bundle == null) {
			bundle = new Bundle();
		}
    	message.setData(bundle);
    	message.what = 10;
        // Left half selects the global list, right half the local one
        if (ev.getX() < getMeasuredWidth() / 2) {
        	mGlobalScore = true;
            mCurrent = mGlobalIcon;
            bundle.putInt("top10_top50", 2);
        } else {
        	mGlobalScore = false;
            mCurrent = mLocalIcon;
            bundle.putInt("top10_top50", 1);
        }
        mViewHandler.sendMessage(message);
        return true;
    }
    
    public void setViewHandler(Handler viewHandler) {
    	mViewHandler = viewHandler;
    }

}
