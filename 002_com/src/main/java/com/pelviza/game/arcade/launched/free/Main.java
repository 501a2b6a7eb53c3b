/*
 * Acts as the entry screen. onCreate either requests an app-start interstitial ad or goes straight
 * to switchToMain, which sets up the layout, inflates the logo stub and posts message 20 to
 * MainHandler after 500 ms. MainHandler then starts mGameDataLoader, which parses the raw game
 * resource, applies saved volumes and posts message 18; on that message startSheepLauncher joins
 * the loader and hands over to SheepLauncher. mMainHandler is created in switchToMain before
 * message 20 is posted, so it exists by the time the loader thread uses it. The ad path reaches
 * switchToMain from a failed ad or from the ad activity's result.
 */
package com.pelviza.game.arcade.launched.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.MediaController;

import com.admob.android.ads.InterstitialAd;
import com.admob.android.ads.InterstitialAdListener;
import com.pelviza.AppLog;
import com.pelviza.game.arcade.launched.SheepLauncher;
import com.pelviza.game.arcade.launched.VideoPlayerControl;
import com.pelviza.game.arcade.launched.gamelibs.GameResources;
import com.pelviza.game.arcade.launched.gamelibs.GameXmlSAXParser;
import com.pelviza.game.arcade.launched.util.DisplayHelper;
import com.pelviza.game.arcade.launched.util.PreferenceHelper;
import com.lordarex.market.inappbilling.KronosBillingService;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Main extends Activity implements SurfaceHolder.Callback, InterstitialAdListener {
	
	private String mVideoFileName = "kronos_logo.mp4";
	
	View mKronosLogo;
	SurfaceView mPreview;
    private MediaPlayer mMediaPlayer;
	private SurfaceHolder mHolder;
	private MediaController mMediaController;
	private MediaController.MediaPlayerControl mMediaPlayerControlImpl;
	/**
	 * Loads on its own thread so parsing does not block the UI thread. It is started only by
	 * message 20, and it posts 18 whether or not loading succeeded, because loadGameData catches
	 * all exceptions.
	 */
	Thread mGameDataLoader = new Thread(new Runnable() {
        @Override
        public void run() {
            loadGameData();
            mMainHandler.sendEmptyMessage(18);
        }
    });
	Handler mMainHandler;
	private InterstitialAd mInterstitialAd;

    /**
     * Set on every onCreate, but getInstance returns the same object after its first call.
     */
    public static DisplayHelper uiUtility;
    
    private void initMediaController() {
		mMediaController = new MediaController(this);
		mMediaPlayer = new MediaPlayer();
		mMediaPlayerControlImpl = new VideoPlayerControl(mMainHandler, mHolder, mMediaController, mMediaPlayer, this, mVideoFileName);
	    mMediaPlayerControlImpl.start();
	}
	
	/**
	 * All three surface callbacks return at once, so surface lifecycle changes have no effect
	 * here.
	 */
	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		return;
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
			final int height) {
		return;
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		return;
	}
	
    final void loadGameData() {
		try {
			Resources resource = this.getResources();
			// getIdentifier returns 0 when no raw resource named game exists, which takes the
			// throw branch; the catch below only prints that exception.
			int xmlID = resource.getIdentifier("game", "raw", Main.this.getPackageName());
			if (xmlID != 0) {
				InputStream gameXmlResource = resource.openRawResource(xmlID);
				BufferedInputStream bin = new BufferedInputStream(gameXmlResource, 8192);
				// The finally closes the buffered stream, and with it the raw stream, even if
				// parsing throws.
				try {
					GameXmlSAXParser.parse(bin);
				} finally {
					bin.close();
				}
				// Saved volumes are applied only after a successful parse; a parse exception skips
				// them.
				loadUserPreferences();
			} else {
				throw new Exception("Can not find game.xml in raw resource.");
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * When nothing was saved, music volume defaults to 7 and effect volume to 0.5. The flags value
     * 0 sets the device's music stream volume without showing the system volume UI.
     */
    private void loadUserPreferences() {
		SharedPreferences soundPrefs = getSharedPreferences("kronos.SheepLauncher", MODE_PRIVATE);
		int musicVolume = soundPrefs.getInt("musicVolume", 7);
		GameResources.setSoundFxVolume(soundPrefs.getFloat("soundFxVolume", 0.5f));		
		// get global music settings, and reset music volume.
		AudioManager audioManager = (AudioManager) Main.this.getSystemService(AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
	}

	/**
	 * Called from MainHandler on message 18, so the join normally returns at once because the
	 * loader has just finished. An interrupt while waiting interrupts the loader and repeats the
	 * join, and the field is cleared after a successful join. finish removes this activity, so
	 * going back does not return to it.
	 */
	final void startSheepLauncher() {
		boolean bKeepTrying = true;
		while (bKeepTrying) {
			if (mGameDataLoader != null) {
				try {
					mGameDataLoader.join();
					bKeepTrying = false;
					mGameDataLoader = null;
				} catch (InterruptedException e) {
					mGameDataLoader.interrupt();
				}
			}
		}
		Intent intent = new Intent();
		intent.setClass(Main.this, SheepLauncher.class);
		startActivity(intent);
		finish();
	}
	
	private void switchToMain() {
		// Created here rather than in onCreate, so every path that leads to posted messages passes
		// through this method first.
		mMainHandler = new MainHandler(this);
		setContentView(R.layout.main);
		mPreview = (SurfaceView) findViewById(R.id.surface);
		mHolder = mPreview.getHolder();
		mHolder.addCallback(this);
	    // The push-buffer type is needed for video output on older Android versions.
	    mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    ViewStub viewStub = (ViewStub) findViewById(R.id.kronos_logo);
	    mKronosLogo = viewStub.inflate();
	    // Message 20, sent after 500 ms, shows the logo and starts the loader.
	    mMainHandler.sendEmptyMessageDelayed(20, 500);
	}

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a result carrying the boolean extra admob_activity set to true moves on; other
        // results just reach the superclass.
        if (data != null && data.getBooleanExtra("admob_activity", false)) {
            switchToMain();
        }
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiUtility = DisplayHelper.getInstance(this);
        // showAd holds the stored flag, which reads false when missing. The ad is requested if the
        // flag is false or the verified purchase list is null or empty; only a true flag with at
        // least one verified purchase goes straight to switchToMain.
        boolean showAd = PreferenceHelper.getBoolean2(this,
        		"com.lordarex.market.inappbilling.KEY_DB_INITIALIZED");
        KronosBillingService gBillingService = new KronosBillingService();
		gBillingService.setContext(this);
		List verifiedPurchase = null;
        if (!showAd) {
        	mInterstitialAd = new InterstitialAd(InterstitialAd.Event.APP_START, this);
            mInterstitialAd.requestAd(this);
        } else {
        	verifiedPurchase = gBillingService.getVerifiedPurchases();
        	boolean isEmpty = (verifiedPurchase == null || verifiedPurchase.isEmpty());
        	if (isEmpty) {
        		mInterstitialAd = new InterstitialAd(InterstitialAd.Event.APP_START, this);
                mInterstitialAd.requestAd(this);
        	} else {
        		switchToMain();
        	}
        }
        // The billing service is unbound on every branch once the purchase check is done.
        gBillingService.unbindMarketService();
    }

	 @Override
	 public void onFailedToReceiveInterstitial(final InterstitialAd ad) {
	        AppLog.log("SheepLauncher", "Failed to receive interstitial");
	        // Only the ad this activity requested moves on to the main layout; callbacks for other
	        // ads are just logged.
	        if (ad == mInterstitialAd) {
	        	switchToMain();
	        }
	   }

	@Override
    protected void onPause() {
        super.onPause();
    }
    
	@Override
	public void onReceiveInterstitial(final InterstitialAd ad) {
		AppLog.log("SheepLauncher", "Receive interstitial");
        // Only the ad requested here is shown; other ads are just logged.
        if (ad == mInterstitialAd) {
            mInterstitialAd.show(this);
        }
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
	protected void onStop() {
    	// The player is nulled after release, so a later onStop does not release it twice.
    	if(mMediaPlayer != null){
    		mMediaPlayer.release();
    		mMediaPlayer  = null;
    	}
    	super.onStop();
    }
}
