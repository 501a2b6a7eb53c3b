/*
 * Image button that shows a pressed image while a finger is down and asks a handler to act when
 * the finger lifts. onTouchEvent swaps mCurrent between the two drawables and invalidates, and
 * onDraw applies mCurrent as the background on each draw. A release sends message 7 to the handler
 * set by setOptionViewsHandler, which must be set before the first release.
 */
package com.pelviza.game.arcade.launched.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.pelviza.game.arcade.launched.R;

public class TryAgainImageButton extends ImageButton {
	private Handler mOptionViewsHandler;

	/**
	 * The drawable that onDraw applies as the background; it starts as the normal image.
	 */
	private Drawable mCurrent;
	private Drawable mTryAgainImg;
	private Drawable mTryAgainDownImg;
	private Context mContext;

	public TryAgainImageButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mTryAgainImg = mContext.getResources().getDrawable(
				R.drawable.button_try_again);
		mTryAgainDownImg = mContext.getResources().getDrawable(
				R.drawable.button_try_again_down);
		mCurrent = mTryAgainImg;
	}

	public TryAgainImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mTryAgainImg = mContext.getResources().getDrawable(
				R.drawable.button_try_again);
		mTryAgainDownImg = mContext.getResources().getDrawable(
				R.drawable.button_try_again_down);
		mCurrent = mTryAgainImg;
	}

	public TryAgainImageButton(Context context) {
		super(context);
		mContext = context;
		mTryAgainImg = mContext.getResources().getDrawable(
				R.drawable.button_try_again);
		mTryAgainDownImg = mContext.getResources().getDrawable(
				R.drawable.button_try_again_down);
		mCurrent = mTryAgainImg;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Setting the background on each draw lets a touch change the look just by swapping
		// mCurrent and invalidating.
		setBackgroundDrawable(mCurrent);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		switch (event.getAction()) {
		// 手指按下压屏幕
		case MotionEvent.ACTION_DOWN:
			mCurrent = mTryAgainDownImg;
			invalidate();
			result = true;
			break;
		// A release sends message 7 wherever the finger lifts, even outside the button, and the
		// superclass never sees the press or release, so this message is the only action taken.
		case MotionEvent.ACTION_UP:
			mCurrent = mTryAgainImg;
			invalidate();
			mOptionViewsHandler.sendEmptyMessage(7);
			result = true;
			break;
		// A cancelled gesture restores the normal image without sending the message.
		case MotionEvent.ACTION_CANCEL:
			mCurrent = mTryAgainImg;
			invalidate();
			result = super.onTouchEvent(event);
			break;
		// MOVE and other actions go to ImageButton and leave mCurrent unchanged.
		default:
			result = super.onTouchEvent(event);
			break;
		}

		return result;
	}

	public void setOptionViewsHandler(Handler mOptionViewsHandler) {
		this.mOptionViewsHandler = mOptionViewsHandler;
	}
}
