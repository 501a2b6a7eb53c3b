/*
 * Shows the high-score button, switching to its pressed image on touch down and back to the normal
 * image on release. Each constructor loads both images and starts from the normal one.
 * onTouchEvent only reassigns current, and onDraw sets current as the background before
 * ImageButton draws. A change therefore appears the next time the view draws. Down and up are
 * consumed with true and skip ImageButton's handling, while any other action is passed to super
 * unchanged.
 */
package com.pelviza.game.arcade.launched.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class HighScoreImageButton extends ImageButton {
	
    private Drawable highScore;
    private Drawable highScoreDown;
    /**
     * Holds either highScore or highScoreDown; onDraw reads it on every draw.
     */
    private Drawable current;
    private Context mContext;
    private Handler menuController;

    public HighScoreImageButton(Context context) {
        super(context);
        mContext = context;
        highScore = mContext.getResources().getDrawable(R.drawable.high_scores_button);
        highScoreDown = mContext.getResources().getDrawable(R.drawable.high_scores_button_down);
        
        current = highScore;
    }

    public HighScoreImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        highScore = mContext.getResources().getDrawable(R.drawable.high_scores_button);
        highScoreDown = mContext.getResources().getDrawable(R.drawable.high_scores_button_down);
        
        current = highScore;
    }

    public HighScoreImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        highScore = mContext.getResources().getDrawable(R.drawable.high_scores_button);
        highScoreDown = mContext.getResources().getDrawable(R.drawable.high_scores_button_down);
        current = highScore;
    }

    /**
     * Reinstalling the background here applies the image chosen by the latest down or up.
     */
    protected void onDraw(Canvas canvas) {
        setBackgroundDrawable(current);
        super.onDraw(canvas);
    }

    public boolean onTouchEvent(MotionEvent ev) {
    	
        switch (ev.getAction()) {
        // Consuming the down with true is what makes the matching up arrive at this view.
        case MotionEvent.ACTION_DOWN:
            current = highScoreDown;
            return true;
        case MotionEvent.ACTION_UP:
        	current = highScore;
        	return true;
        }
        // Delegate all other actions to the button's super implementation.
        return super.onTouchEvent(ev);
    }

	public void setMenuController(Handler menuController) {
		this.menuController = menuController;
	}

}
