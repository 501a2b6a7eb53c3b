/*
 * Draws a back button that shows a pressed image while touched and, on release, sends empty
 * message 1 to a Handler supplied from outside. Each constructor loads the normal and pressed
 * images and starts from the normal one. onTouchEvent stores the chosen image in mCurrent and
 * calls invalidate(), and onDraw installs that image as the background before ImageButton draws.
 * setOptionViewsHandler must be called before the first touch is released, because the up branch
 * sends through the handler without a null check.
 */
package com.pelviza.game.arcade.launched.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class BackImageButton extends ImageButton {
	
    private Drawable mBackImg;
    private Drawable mBackDown;
    /**
     * The image that onDraw installs; only the constructors and onTouchEvent assign it.
     */
    private Drawable mCurrent;
    private Context mContext;
    private Handler mOptionViewsHandler;

    public BackImageButton(Context context) {
        super(context);
        mContext = context;
        mBackImg = mContext.getResources().getDrawable(R.drawable.back_button);
        mBackDown = mContext.getResources().getDrawable(R.drawable.back_button_down);
        
        mCurrent = mBackImg;
    }

    public BackImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mBackImg = mContext.getResources().getDrawable(R.drawable.back_button);
        mBackDown = mContext.getResources().getDrawable(R.drawable.back_button_down);
        
        mCurrent = mBackImg;
    }

    public BackImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mBackImg = mContext.getResources().getDrawable(R.drawable.back_button);
        mBackDown = mContext.getResources().getDrawable(R.drawable.back_button_down);
        
        mCurrent = mBackImg;
    }

    /**
     * Setting the background on every draw is what makes the image chosen by the last touch event
     * visible.
     */
    protected void onDraw(Canvas canvas) {
        setBackgroundDrawable(mCurrent);
        super.onDraw(canvas);
    }

    /**
     * Down and up are consumed and return true, so ImageButton never handles them; other actions
     * go to super, a cancel after restoring the normal image.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mCurrent = mBackDown;
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
        	mCurrent = mBackImg;
        	invalidate();
        	// The message carries no data; its what value of 1 is the only signal the receiving
        	// Handler gets.
        	mOptionViewsHandler.sendEmptyMessage(1);
            return true;
        case MotionEvent.ACTION_CANCEL:
            mCurrent = mBackImg;
            invalidate();
            break;
        }
        return super.onTouchEvent(ev);
    }

	/**
	 * Replaces any earlier handler; later releases send to the new one.
	 */
	public void setOptionViewsHandler(Handler optionViewsHandler) {
		mOptionViewsHandler = optionViewsHandler;
	}

}
