/*
 * Draws the game through OpenGL. On a surface change, onSurfaceChanged sets a pixel projection and
 * binds textures and sprites, then hands the GL handle to Launched. It then either rebuilds a
 * paused game or starts it, starts the music and sends 17 to the views handler. onDrawFrame
 * renders each frame through Launched while holding the shared semaphore. The semaphore, views
 * handler and unlock flag come through setters and are used without null checks, so they must be
 * set before the surface callbacks run.
 */
package com.pelviza.game.arcade.launched;

import android.content.Context;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.graphics.sprite.text.label.gl.LabelMaker;
import com.graphics.opengl.sprite.text.label.NumericSprite;
import com.pelviza.game.arcade.launched.gamelibs.AnimatedCharacterManager;
import com.pelviza.game.arcade.launched.gamelibs.GameElementManager;
import com.pelviza.game.arcade.launched.gamelibs.Music;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRender implements GLSurfaceView.Renderer
{
	// Constants
	private static final float SAMPLE_FACTOR = 1.f/30.f; // The sample factor for however samples we want to take
	private static final int SAMPLE_PERIOD_FRAMES = 30; // How often to sample the frames per second

	// Initial state
	private SheepLauncher mContext;
	/**
	 * Held for the whole of renderScene, so no other holder of the same semaphore runs during a
	 * frame.
	 */
	private CountingSemaphore mSemaphore;
	private boolean mSurfaceViewCreated;
	/**
	 * MainMessageHandler sets this true when the unlock-all-characters purchase is found; while it
	 * is false, start() asks the activity to show the ad view.
	 */
	private boolean mUnlock;
	private Launched mLaunched;
	private GL10 mGL10;

	//Frames per second
	private Paint mLabelPaint;

	private LabelMaker mLabels;

	private int mLabelMsPF;
	private NumericSprite mNumericSprite;
	private int mFrames;
	private int mMsPerFrame;
	private long mStartTime;
	private int mLabelMeter;
	private float mWidth;
	private float mHeight;

	private Handler mViewsHandler;
	
	public GLRender(Context context, Launched launched)
	{
		// The context must be a SheepLauncher, or this cast throws.
		mContext = (SheepLauncher) context;
		mLaunched = launched;
		mSurfaceViewCreated = false;
		mUnlock = false;
	}

	/**
	 * Recomputes milliseconds per frame once per sample, then draws fps right-aligned at x. For
	 * example, 1000 ms over a sample gives 1000 * 1/30 = 33, and 1000 / 33 shows 30.
	 */
	private void drawMsPF(GL10 gl, float x)
	{
		long time = SystemClock.uptimeMillis();
		if(this.mStartTime == 0) {
			this.mStartTime = time;
		}
		if(this.mFrames++ == SAMPLE_PERIOD_FRAMES) 
		{
			this.mFrames = 0;
			long delta = time - this.mStartTime;
			this.mStartTime = time;
			this.mMsPerFrame = (int) (delta * SAMPLE_FACTOR);
		}
		// Stays 0 until the first sample completes, which also keeps the division below from
		// dividing by zero.
		if(this.mMsPerFrame > 0) {
			int fps = 1000 / this.mMsPerFrame;
			this.mNumericSprite.setValue(fps);
			x -= this.mNumericSprite.width();
			this.mNumericSprite.draw(gl, x, this.mWidth, this.mHeight);
		}
	}
	private void drawHeight(GL10 gl, float x)
	{
		// Shows tenths of a meter, truncated: 12.34 m shows as 123.
		this.mNumericSprite.setValue((int)(10.0f * mLaunched.getCurrentHeightInMeter()));
		x -= this.mNumericSprite.width();
		this.mNumericSprite.draw(gl, x, this.mWidth, this.mHeight);
	}
	
	/**
	 * mGL10 must already be set. Existing label and sprite objects are shut down and initialized
	 * again rather than replaced.
	 */
	private void initFPSUtility()
	{
		mLabelPaint = new Paint();
		mLabelPaint.setTextSize(24);
		mLabelPaint.setAntiAlias(true);
		mLabelPaint.setARGB(0xff, 0xff, 0x00, 0x00);		
		if (mLabels != null)
		{
			mLabels.shutdown(mGL10);
		}
		else
		{
			mLabels = new LabelMaker(256, 64);	
		}
		
		mLabels.initialize(mGL10);
		mLabels.beginAdding();
		mLabelMsPF = mLabels.add("f/secs", this.mLabelPaint);			
		mLabelMeter = mLabels.add("m", this.mLabelPaint);		
		mLabels.endAdding(mGL10);
		
		if (mNumericSprite != null)
		{
			mNumericSprite.shutdown(mGL10);
		}
		else
		{
			mNumericSprite = new NumericSprite();
		}
		
		mNumericSprite.initialize(mGL10, this.mLabelPaint);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		mSemaphore.acquire();
		
		mLaunched.renderScene();
		
		mSemaphore.release();
	}

	
	private void start()
	{
    	mLaunched.init();    	
    	// A Thread can be started only once, so a later surface change skips start() while the
    	// thread is alive.
    	if (!mLaunched.isAlive())
    	{
    		mLaunched.start();
    	}   	

    	if (mUnlock == false)
    	{
    		Message msg = Message.obtain();
    		msg.what = 26;
    		// A fresh message may carry no data yet, so a Bundle is attached before the flag is
    		// written.
    		Bundle data = msg.peekData();
    		if (data == null)
    		{
    			data = new Bundle();
    			msg.setData(data);
    		}
    		data.putBoolean("ADMOB_VIEW_ON_OFF", true);
    		mContext.mHandler.sendMessage(msg);
    	}

	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		mGL10 = gl;

		mGL10.glViewport(0, 0, width, height);
		mGL10.glMatrixMode(GL10.GL_PROJECTION);
		mGL10.glLoadIdentity();

		mWidth = width;
		mHeight = height;
		// Puts the origin at the bottom left with one unit per pixel, so sprite coordinates are
		// screen pixels.
		mGL10.glOrthof(0.0f, mWidth, 0.0f, mHeight, 0.0f, 10.0f);

		GameElementManager.getInstance().bindAllGameElementImgWithGLTexture(mContext, mGL10);
		AnimatedCharacterManager.getInstance().loadCharacterSprites(mContext.getResources(), mGL10);

    	mSurfaceViewCreated = true;

    	mLaunched.setGL10(mGL10);
    	mLaunched.setGLSurfaceViewCreated(mSurfaceViewCreated);

    	Runtime.getRuntime().gc();

    	if (mLaunched != null)
    	{
    		// A paused game is rebuilt for the new surface instead of being started again.
    		if (mLaunched.isPaused())
    		{
    			mLaunched.reinitIfNeed();
    		}
    		else
    		{
    			start();
    		}
    	}

        Music.play(mContext, R.raw.game_music);
        
        mViewsHandler.sendEmptyMessage(17);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		mGL10 = gl;
		mGL10.glDisable(GL10.GL_DITHER);
		mGL10.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		mGL10.glShadeModel(GL10.GL_SMOOTH);
	}

	public void setLaunched(Launched launched)
	{
		mLaunched = launched;
	}
	
	public void setSemaphore(CountingSemaphore semaphore)
	{
		mSemaphore = semaphore;
	}
	
	public void setUnlock(boolean unlock)
	{
		mUnlock = unlock;
	}

	public void setViewsHandler(Handler viewsHandler)
	{
		mViewsHandler = viewsHandler;
	}

}
