/*
 * Turns touches on a GLSurfaceView into actions on a Launched game. onTouchEvent branches on the
 * game state. In PLAYING, a press on an animal is queued to the GL thread as a tap, and a
 * rightward swipe pauses the game. In LAUNCHPAD, presses are matched against screen regions to
 * launch, open the kiosk info, pick a character or turn the selection page. setup() scales the
 * fixed zone constants by Engine.screen's scale factors into those regions, and UI messages go
 * through the handler given by setViewsHandler.
 */
package com.pelviza.game.arcade.launched.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelviza.AppLog;
import com.pelviza.engine.Engine;
import com.pelviza.game.arcade.launched.GameState;
import com.pelviza.game.arcade.launched.Launched;
import com.pelviza.game.arcade.launched.SheepLauncher;
import com.pelviza.game.arcade.launched.gamelibs.AnimatedCharacter;
import com.pelviza.game.arcade.launched.gamelibs.AnimatedCharacterManager;
import com.pelviza.game.arcade.launched.gamelibs.GameResources;
import com.pelviza.game.arcade.launched.util.DisplayHelper;
import com.pelviza.game.arcade.launched.util.ScreenSize;

public class SheepLauncherGLView extends GLSurfaceView {
	/**
	 * Extra heights that setup() adds to zones whose top equals their bottom: the kiosk and launch
	 * zones grow downward by 125 and 64, and each selection zone grows upward by 80.
	 */
	private static final float TOUCH_KIOSK_REGION_HEIGHT = 125F;

	private static final float TOUCH_SELECTION_REGION_HEIGHT = 80F;

	private static final float TOUCH_LAUNCH_REGION_HEIGHT = 64F;

	private static final Rect TOUCH_SETTING_PARAMETER_ZONE = new Rect(0, 0,
			50, 50);

	/**
	 * This zone has no height as declared; setup() adds the kiosk height, giving (0,250)-(100,375)
	 * at scale 1.
	 */
	private static final RectF TOUCH_KIOSK_ZONE = new RectF(0, 250, 100, 250);

	private static final RectF TOUCH_LAUNCH_ZONE = new RectF(210, 325, 274,
			325);

	/**
	 * The three character slots and the two page arrows share one row; at scale 1 setup() gives
	 * the first slot (32,400)-(117,480), with the arrows at x 0-32 and 287-320.
	 */
	private static final RectF TOUCH_FIRST_CHARACTER_ZONE = new RectF(32,
			480, 117, 480);

	private static final RectF TOUCH_SECOND_CHARACTER_ZONE = new RectF(117,
			480, 202, 480);

	private static final RectF TOUCH_THIRD_CHARACTER_ZONE = new RectF(202,
			480, 287, 480);

	private static final RectF TOUCH_PREVIOUS_PAGE_ZONE = new RectF(0,
			480, 32, 480);

	private static final RectF TOUCH_NEXT_PAGE_ZONE = new RectF(287,
			480, 320, 480);

	/** Touch browsing mode region */
	private static final RectF TOUCH_BROWSING_MODE_REGION = new RectF(0, 0,
			57, 480);

	/**
	 * init() casts the constructor's context to SheepLauncher, so any other context throws
	 * ClassCastException.
	 */
	private SheepLauncher mContext;

	private ScreenSize mScreenDimension;

	/**
	 * Static, so it is shared by every instance; the previous-page arrow stops it at 0 and the
	 * next-page arrow stops it at getCharactersSelectionTotalPage() - 1.
	 */
	public static int sCharacterSelectionPageNumber = 0;

	/**
	 * Minimum rightward travel in pixels, from press to release, that pauses a game in PLAYING.
	 */
	private static final int PAUSE_DETECTION_THRESHOLD = 100;

	private boolean isPause;

	/**
	 * Updated on every ACTION_DOWN and compared on ACTION_UP for the pause swipe.
	 */
	private int mStartX;

	private RectF mDebugSettingRegion;

	/**
	 * Built by setup() and null until it runs; onTouchEvent reads them only in LAUNCHPAD.
	 */
	private RectF mkioskRegion;

	private RectF mLaunchRegion;

	private RectF mFirstCharacterRegion;

	private RectF mSecondCharacterRegion;

	private RectF mThirdCharacterRegion;

	private RectF mPreviousPageRegion;

	private RectF mNextPageRegion;

	/**
	 * When false, the character slots and page arrows are ignored, and a launch press also sends
	 * message 26 to the views handler.
	 */
	private boolean mUnlock;

	/**
	 * While null or not ready for playing, every touch is consumed and ignored.
	 */
	Launched mLaunched;

	private Handler mViewsHandler;

	public SheepLauncherGLView(Context context) {
		super(context);
		if (!this.isInEditMode()) {
			init(context);
		}
	}

	public SheepLauncherGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!this.isInEditMode()) {
			init(context);
		}
	}

	/**
	 * Initialize the view.
	 */
	private void init(Context context) {
		// Reset here so each new view starts on the first selection page, even if an earlier
		// instance left it elsewhere.
		sCharacterSelectionPageNumber = 0;
		mScreenDimension = DisplayHelper.getScreenSize(context);
		mContext = (SheepLauncher) context;
		mUnlock = false;
	}

	/**
	 * A new instance is queued for each tap and launch, so an event still waiting keeps its own
	 * location and action. run() executes on the GL thread through queueEvent().
	 */
	private class TapAnimalRunnable implements Runnable {
		private int mTapX, mTapY;
		/**
		 * True runs tapAnimal at the stored location and false runs launchAnimal; it defaults to
		 * false, so a runnable launches unless set otherwise.
		 */
		private boolean tapOrLaunch;

		public TapAnimalRunnable(int tapX, int tapY) {
			super();
			this.mTapX = tapX;
			this.mTapY = tapY;
		}

		@Override
		public void run() {
			if (tapOrLaunch) {
				mLaunched.tapAnimal(mTapX, mTapY);
			} else {
				mLaunched.launchAnimal();
			}
		}

		public void setTapLocation(int x, int y) {
			mTapX = x;
			mTapY = y;
		}

		public void setTapOrLaunch(boolean tapOrLaunch) {
			this.tapOrLaunch = tapOrLaunch;
		}
	}

	/**
	 * Plays the character's sound on every selection but swaps only when the ordinal differs, so
	 * picking the active character again keeps its current animation.
	 */
	private void setCurrentCharacter(final AnimatedCharacter.Character pCharacter) {
		GameResources.playCharacterSound(pCharacter);
		if (mLaunched.getCurrentCharacter().getCharacter().ordinal() != pCharacter
				.ordinal()) {
			AnimatedCharacter newCharacter = AnimatedCharacterManager
					.getInstance().getCharacter(pCharacter);
			newCharacter.startAnimation(AnimatedCharacter.ANIMATION_IDLE);
			mLaunched.setCurrentCharacter(newCharacter);
		}
	}

	/**
	 * Inclusive bounds test: with x 210 and width 64, touchX values of 210 and 274 both count, and
	 * 274.5 does not.
	 */
	private static boolean touchedWithinRegion(float touchX, float touchY,
			float x, float y, float widthOffset, float heightOffset) {
		if (touchX >= x && touchY >= y && touchX <= x + widthOffset
				&& touchY <= y + heightOffset) {
			return true;
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Still returns true, so the view keeps receiving the rest of the gesture.
		if (mLaunched == null || !mLaunched.isReadyForPlaying()) {
			return true;
		}
		// Regions are tested with raw screen coordinates, while animal taps and the swipe use
		// view-relative ones.
		float rawX = event.getRawX();
		float rawY = event.getRawY();
		int action = event.getAction();
		int tapX = (int) event.getX();
		int tapY = (int) event.getY();
		
		int iCharacter = mLaunched.getCurrentCharacter().getCharacter()
				.toIntCode();

		switch (action) {
		// 手指按下压屏幕
		case MotionEvent.ACTION_DOWN:
			mStartX = tapX;
			if (GameState.PLAYING.equals(mLaunched.getGameState())) {
				// The hit test runs on the UI thread, and the tap itself runs later on the GL
				// thread.
				boolean isTouchOnAnimal = mLaunched.isTouchOnAnimal(tapX, tapY);
				if (isTouchOnAnimal) {
					TapAnimalRunnable tapAnimal = new TapAnimalRunnable(tapX, tapY);
					tapAnimal.setTapOrLaunch(true);
					queueEvent(tapAnimal);
				}
			}

			// Launch is tested first, then kiosk, then the character controls, and only the first
			// region hit acts.
			if (GameState.LAUNCHPAD.ordinal() == mLaunched.getGameState()
					.ordinal()) {
				if (touchedWithinRegion(rawX, rawY, mLaunchRegion.left,
						mLaunchRegion.top, mLaunchRegion.width(),
						mLaunchRegion.height())) {
					if (!mUnlock) {
						Message message = Message.obtain();
						message.what = 26;
						Bundle bundle = message.peekData();
						if (bundle == null) {
							bundle = new Bundle();
						}
						bundle.putBoolean("ADMOB_VIEW_ON_OFF", false);
						mViewsHandler.sendMessage(message);
					}
					TapAnimalRunnable launchAnimal = new TapAnimalRunnable(tapX, tapY);
					launchAnimal.setTapOrLaunch(false);
					queueEvent(launchAnimal);
				} 
				 else if
				(touchedWithinRegion(rawX, rawY, mkioskRegion.left,
				mkioskRegion.top, mkioskRegion.width(),
				mkioskRegion.height())) {
				mLaunched.setGameState(GameState.KIOSK_INFO);
				GameResources.playSound(10);
				// Sends message 24 carrying the int code of the character that was current at the
				// press, under "animal".
				Message msg = Message.obtain(mViewsHandler, 24);
				Bundle data = new Bundle();
				data.putInt("animal", iCharacter);
				msg.setData(data);
				msg.sendToTarget();
				}
				else if (mUnlock) {
					if (touchedWithinRegion(rawX, rawY,
							mFirstCharacterRegion.left,
							mFirstCharacterRegion.top,
							mFirstCharacterRegion.width(),
							mFirstCharacterRegion.height())) {
						// Each page holds three characters, so slot s on page p is index p*3+s; on
						// page 1 the second slot picks index 4, and a slot past the end of
						// CHARACTERS does nothing.
						int selectCharacter = sCharacterSelectionPageNumber * 3;
						if (selectCharacter < AnimatedCharacterManager.CHARACTERS.length) {
							setCurrentCharacter(AnimatedCharacterManager.CHARACTERS[selectCharacter]);
						}
					} else if (touchedWithinRegion(rawX, rawY,
							mSecondCharacterRegion.left,
							mSecondCharacterRegion.top,
							mSecondCharacterRegion.width(),
							mSecondCharacterRegion.height())) {
						int selectCharacter = sCharacterSelectionPageNumber * 3
								+ 1;
						if (selectCharacter < AnimatedCharacterManager.CHARACTERS.length) {
							setCurrentCharacter(AnimatedCharacterManager.CHARACTERS[selectCharacter]);
						}
					} else if (touchedWithinRegion(rawX, rawY,
							mThirdCharacterRegion.left,
							mThirdCharacterRegion.top,
							mThirdCharacterRegion.width(),
							mThirdCharacterRegion.height())) {
						int selectCharacter = sCharacterSelectionPageNumber * 3
								+ 2;
						if (selectCharacter < AnimatedCharacterManager.CHARACTERS.length) {
							setCurrentCharacter(AnimatedCharacterManager.CHARACTERS[selectCharacter]);
						}
					} else if (touchedWithinRegion(rawX, rawY,
							mPreviousPageRegion.left, mPreviousPageRegion.top,
							mPreviousPageRegion.width(),
							mPreviousPageRegion.height())) {
						sCharacterSelectionPageNumber = (sCharacterSelectionPageNumber == 0) ? 0
								: sCharacterSelectionPageNumber - 1;
						GameResources.playSound(10);
					} else if (touchedWithinRegion(rawX, rawY,
							mNextPageRegion.left, mNextPageRegion.top,
							mNextPageRegion.width(), mNextPageRegion.height())) {
						sCharacterSelectionPageNumber = (sCharacterSelectionPageNumber == AnimatedCharacterManager
								.getCharactersSelectionTotalPage() - 1) ? sCharacterSelectionPageNumber
								: sCharacterSelectionPageNumber + 1;
						GameResources.playSound(10);
					}
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			if (GameState.PLAYING.ordinal() == mLaunched.getGameState()
					.ordinal()) {
				// Only a rightward swipe counts: a press at x 20 and a release at x 150 give 130 >
				// 100 and pause the game, while a leftward swipe gives a negative difference and
				// never pauses.
				if ((tapX - mStartX) > PAUSE_DETECTION_THRESHOLD) {
					AppLog.log("SheepLauncherGLView", "Paused");
					// Message 23 is sent before the state switches to PAUSE.
					mViewsHandler.sendEmptyMessage(23);
					mLaunched.setGameState(GameState.PAUSE);
				}
			}
			break;
		}

		return true;
	}

	public void setLaunched(Launched launched) {
		this.mLaunched = launched;
	}

	public void setUnlock(boolean pUnlock) {
		this.mUnlock = pUnlock;
	}

	public void setViewsHandler(Handler handler) {
		mViewsHandler = handler;
	}

	/**
	 * Must run after Engine.screen is set and before the first touch. Launch region at
	 * scale 1: (210,325)-(274,389), a 64x64 box.
	 */
	public void setup() {
		// Each zone coordinate is multiplied by its axis scale; at scaleX 1.5 and scaleY 2 the
		// kiosk region becomes (0,500)-(150,750).
		float scalecoefficientX = Engine.screen.scaleX;
		float scalecoefficientY = Engine.screen.scaleY;

		mDebugSettingRegion = new RectF(
				TOUCH_SETTING_PARAMETER_ZONE.left * scalecoefficientX,
				TOUCH_SETTING_PARAMETER_ZONE.top * scalecoefficientY,
				TOUCH_SETTING_PARAMETER_ZONE.right * scalecoefficientX,
				TOUCH_SETTING_PARAMETER_ZONE.bottom * scalecoefficientY);
		mkioskRegion = new RectF(TOUCH_KIOSK_ZONE.left * scalecoefficientX,
				TOUCH_KIOSK_ZONE.top * scalecoefficientY,
				TOUCH_KIOSK_ZONE.right * scalecoefficientX,
				(TOUCH_KIOSK_ZONE.bottom + TOUCH_KIOSK_REGION_HEIGHT)
						* scalecoefficientY);
		mLaunchRegion = new RectF(TOUCH_LAUNCH_ZONE.left * scalecoefficientX,
				TOUCH_LAUNCH_ZONE.top * scalecoefficientY,
				TOUCH_LAUNCH_ZONE.right * scalecoefficientX,
				(TOUCH_LAUNCH_ZONE.bottom + TOUCH_LAUNCH_REGION_HEIGHT)
						* scalecoefficientY);

		// Selection regions keep the zone's bottom and move the top up by
		// TOUCH_SELECTION_REGION_HEIGHT before scaling.
		mFirstCharacterRegion = new RectF(
				TOUCH_FIRST_CHARACTER_ZONE.left * scalecoefficientX,
				(TOUCH_FIRST_CHARACTER_ZONE.top - TOUCH_SELECTION_REGION_HEIGHT)
						* scalecoefficientY,
				TOUCH_FIRST_CHARACTER_ZONE.right * scalecoefficientX,
				(TOUCH_FIRST_CHARACTER_ZONE.bottom) * scalecoefficientY);
		mSecondCharacterRegion = new RectF(
				TOUCH_SECOND_CHARACTER_ZONE.left * scalecoefficientX,
				(TOUCH_SECOND_CHARACTER_ZONE.top - TOUCH_SELECTION_REGION_HEIGHT)
						* scalecoefficientY,
				TOUCH_SECOND_CHARACTER_ZONE.right * scalecoefficientX,
				(TOUCH_SECOND_CHARACTER_ZONE.bottom) * scalecoefficientY);
		mThirdCharacterRegion = new RectF(
				TOUCH_THIRD_CHARACTER_ZONE.left * scalecoefficientX,
				(TOUCH_THIRD_CHARACTER_ZONE.top - TOUCH_SELECTION_REGION_HEIGHT)
						* scalecoefficientY,
				TOUCH_THIRD_CHARACTER_ZONE.right * scalecoefficientX,
				(TOUCH_THIRD_CHARACTER_ZONE.bottom) * scalecoefficientY);
		mPreviousPageRegion = new RectF(
				TOUCH_PREVIOUS_PAGE_ZONE.left * scalecoefficientX,
				(TOUCH_PREVIOUS_PAGE_ZONE.top - TOUCH_SELECTION_REGION_HEIGHT)
						* scalecoefficientY,
				TOUCH_PREVIOUS_PAGE_ZONE.right * scalecoefficientX,
				(TOUCH_PREVIOUS_PAGE_ZONE.bottom) * scalecoefficientY);
		mNextPageRegion = new RectF(TOUCH_NEXT_PAGE_ZONE.left
				* scalecoefficientX, (TOUCH_NEXT_PAGE_ZONE.top - TOUCH_SELECTION_REGION_HEIGHT)
				* scalecoefficientY, TOUCH_NEXT_PAGE_ZONE.right
				* scalecoefficientX, TOUCH_NEXT_PAGE_ZONE.bottom
				* scalecoefficientY);
	}


}
