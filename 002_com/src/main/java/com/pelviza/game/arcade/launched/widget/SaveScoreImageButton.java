/*
 * Draws the save-score button, showing a pressed image while touched. On release it sends empty
 * message 11 to a Handler supplied from outside. Each constructor loads the normal and pressed
 * images and starts from the normal one. onTouchEvent assigns mCurrentImg and calls invalidate(),
 * and onDraw then sets that image as the background before ImageButton draws.
 * setOptionViewsHandler must be called before a touch is released, because the up branch sends
 * without a null check.
 */
package com.pelviza.game.arcade.launched.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class SaveScoreImageButton extends ImageButton {
	
    private Drawable mSaveScoreImg;
    private Drawable mSaveScoreDownImg;
    /**
     * The image onDraw installs; touch handling sets it and then invalidates so the change is
     * drawn.
     */
    private Drawable mCurrentImg;
    private Context mContext;
    private Handler mOptionViewsHandler;

    public SaveScoreImageButton(Context context) {
        super(context);
        mContext = context;
        mSaveScoreImg = mContext.getResources().getDrawable(R.drawable.save_score_button);
        mSaveScoreDownImg = mContext.getResources().getDrawable(R.drawable.save_score_button_down);
        
        mCurrentImg = mSaveScoreImg;
    }

    public SaveScoreImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mSaveScoreImg = mContext.getResources().getDrawable(R.drawable.save_score_button);
        mSaveScoreDownImg = mContext.getResources().getDrawable(R.drawable.save_score_button_down);
        mCurrentImg = mSaveScoreImg;
    }

    public SaveScoreImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mSaveScoreImg = mContext.getResources().getDrawable(R.drawable.save_score_button);
        mSaveScoreDownImg = mContext.getResources().getDrawable(R.drawable.save_score_button_down);
        mCurrentImg = mSaveScoreImg;
    }

    /**
     * Installing the background here ties the visible image to mCurrentImg at each draw.
     */
    protected void onDraw(Canvas canvas) {
        setBackgroundDrawable(mCurrentImg);
        super.onDraw(canvas);
    }

    /**
     * Down and up are consumed with true and never reach ImageButton; other actions fall through
     * to super, a cancel after restoring the normal image.
     */
    public boolean onTouchEvent(MotionEvent ev) {
    	
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	mCurrentImg = mSaveScoreDownImg;
        	invalidate();
            return true;
        case MotionEvent.ACTION_UP:
        	mCurrentImg = mSaveScoreImg;
        	invalidate();
        	// Message 11 has no arguments or bundle; the what value alone tells the receiver that
        	// save was released.
        	mOptionViewsHandler.sendEmptyMessage(11);
            return true;
        case MotionEvent.ACTION_CANCEL:
        	mCurrentImg = mSaveScoreImg;
        	invalidate();
        	break;
        }
        return super.onTouchEvent(ev);
    }

	/**
	 * Stores the handler for message 11; a later call replaces it.
	 */
	public void setOptionViewsHandler(Handler optionViewsHandler) {
		mOptionViewsHandler = optionViewsHandler;
	}

}
