/*
 * Draws the more-games button with a pressed image on touch down and, on release, restores the
 * normal image and sends empty message 2 to a Handler. Each constructor loads both images and
 * starts from the normal one. onTouchEvent assigns mCurrent, and onDraw sets it as the background
 * before ImageButton draws, so the new image appears at the next draw. setOptionViewsHandler has
 * to run before a touch is released, because the up branch calls the handler without checking it.
 */
package com.pelviza.game.arcade.launched.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class MoreGamesImageButton extends ImageButton {
	
    private Drawable mMoreGamesImg;
    private Drawable mMoreGamesDownImg;
    /**
     * The image for onDraw; one of the two loaded drawables.
     */
    private Drawable mCurrent;
    private Context mContext;
    private Handler mOptionViewsHandler;

    public MoreGamesImageButton(Context context) {
        super(context);
        mContext = context;
        mMoreGamesImg = mContext.getResources().getDrawable(R.drawable.more_games_button);
        mMoreGamesDownImg = mContext.getResources().getDrawable(R.drawable.more_games_button_down);
        mCurrent = mMoreGamesImg;
    }

    public MoreGamesImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mMoreGamesImg = mContext.getResources().getDrawable(R.drawable.more_games_button);
        mMoreGamesDownImg = mContext.getResources().getDrawable(R.drawable.more_games_button_down);
        mCurrent = mMoreGamesImg;
    }

    public MoreGamesImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mMoreGamesImg = mContext.getResources().getDrawable(R.drawable.more_games_button);
        mMoreGamesDownImg = mContext.getResources().getDrawable(R.drawable.more_games_button_down);
        mCurrent = mMoreGamesImg;
    }

    /**
     * Applies the image picked by the last down or up each time the view draws.
     */
    protected void onDraw(Canvas canvas) {
        setBackgroundDrawable(mCurrent);
        super.onDraw(canvas);
    }

    public boolean onTouchEvent(MotionEvent ev) {
    	
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	mCurrent = mMoreGamesDownImg;
            return true;
        case MotionEvent.ACTION_UP:
        	mCurrent = mMoreGamesImg;
        	// Only the what value 2 is sent; no arguments or data bundle accompany it.
        	mOptionViewsHandler.sendEmptyMessage(2);
            return true;
        }
        // Delegate all other actions to the button's super implementation.
        return super.onTouchEvent(ev);
    }

	/**
	 * The handler the up branch sends to; setting it again replaces the old one.
	 */
	public void setOptionViewsHandler(Handler optionViewsHandler) {
		mOptionViewsHandler = optionViewsHandler;
	}

}
