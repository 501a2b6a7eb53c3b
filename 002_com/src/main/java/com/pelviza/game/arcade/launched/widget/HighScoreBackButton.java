/*
 * Shows a back button that swaps to its pressed image on touch down and back to the normal image
 * on release. The three constructors load both images and start from the normal one. onTouchEvent
 * only changes the reference in current, and onDraw installs that reference as the background
 * before ImageButton draws. The visible image therefore follows current whenever the view next
 * draws. Down and up return true without reaching ImageButton, and every other action goes to
 * super.
 */
package com.pelviza.game.arcade.launched.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class HighScoreBackButton extends ImageButton {
	
    private Drawable back;
    private Drawable backDown;
    /**
     * The image onDraw installs; it is either back or backDown.
     */
    private Drawable current;
    private Context mContext;
    private Handler menuController;

    public HighScoreBackButton(Context context) {
        super(context);
        mContext = context;
        back = mContext.getResources().getDrawable(R.drawable.back_button);
        backDown = mContext.getResources().getDrawable(R.drawable.back_button_down);
        
        current = back;
    }

    public HighScoreBackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        back = mContext.getResources().getDrawable(R.drawable.back_button);
        backDown = mContext.getResources().getDrawable(R.drawable.back_button_down);
        
        current = back;
    }

    public HighScoreBackButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        back = mContext.getResources().getDrawable(R.drawable.back_button);
        backDown = mContext.getResources().getDrawable(R.drawable.back_button_down);
        current = back;
    }

    /**
     * The background is reapplied on each draw, so onDraw picks up whatever current holds at that
     * moment.
     */
    protected void onDraw(Canvas canvas) {
        setBackgroundDrawable(current);
        super.onDraw(canvas);
    }

    public boolean onTouchEvent(MotionEvent ev) {
    	
        switch (ev.getAction()) {
        // Returning true claims the gesture, so later events of the same touch are delivered here.
        case MotionEvent.ACTION_DOWN:
            current = backDown;
            return true;
        case MotionEvent.ACTION_UP:
        	current = back;
        	return true;
        }
        // Delegate all other actions to the button's super implementation.
        return super.onTouchEvent(ev);
    }

	public void setMenuController(Handler menuController) {
		this.menuController = menuController;
	}

}
