/*
 * Draws the back button for the save-score view, switching to a pressed image on touch down. On
 * release it restores the normal image and sends empty message 13 to a Handler. Each constructor
 * loads both images and starts from the normal one. onTouchEvent reassigns mCurrentImg, and onDraw
 * installs it as the background before ImageButton draws, so the change shows at the next draw.
 * setOptionViewsHandler must be called before any release, since the up branch calls the handler
 * directly.
 */
package com.pelviza.game.arcade.launched.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class SaveScoreBackButton extends ImageButton {
	
    private Drawable mBackImg;
    private Drawable mBackDownImg;
    /**
     * The image onDraw installs, either mBackImg or mBackDownImg.
     */
    private Drawable mCurrentImg;
    private Context mContext;
    private Handler mOptionViewsHandler;

    public SaveScoreBackButton(Context context) {
        super(context);
        mContext = context;
        mBackImg = mContext.getResources().getDrawable(R.drawable.back_button);
        mBackDownImg = mContext.getResources().getDrawable(R.drawable.back_button_down);
        
        mCurrentImg = mBackImg;
    }

    public SaveScoreBackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mBackImg = mContext.getResources().getDrawable(R.drawable.back_button);
        mBackDownImg = mContext.getResources().getDrawable(R.drawable.back_button_down);
        mCurrentImg = mBackImg;
    }

    public SaveScoreBackButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mBackImg = mContext.getResources().getDrawable(R.drawable.back_button);
        mBackDownImg = mContext.getResources().getDrawable(R.drawable.back_button_down);
        mCurrentImg = mBackImg;
    }

    /**
     * Reapplying the background per draw is how the image chosen in onTouchEvent reaches the
     * screen.
     */
    protected void onDraw(Canvas canvas) {
        setBackgroundDrawable(mCurrentImg);
        super.onDraw(canvas);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mCurrentImg = mBackDownImg;
            return true;
        case MotionEvent.ACTION_UP:
        	mCurrentImg = mBackImg;
        	// Only what value 13 is sent, with no arguments.
        	mOptionViewsHandler.sendEmptyMessage(13);
            return true;
        }
        // Every action other than down and up, including moves and cancel, is left to ImageButton.
        return super.onTouchEvent(ev);
    }

	public void setOptionViewsHandler(Handler optionViewsHandler) {
		mOptionViewsHandler = optionViewsHandler;
	}

}
