/*
 * Plays a video asset on a surface and exposes it to a MediaController. The constructor loads the
 * asset into the given MediaPlayer, registers this object as its completion, prepared and
 * buffering listener, attaches the surface and prepares synchronously. onPrepared shows the
 * controller and starts playback. Buffering reports feed getBufferPercentage, and completion
 * reaches the handler as message 20.
 */
package com.pelviza.game.arcade.launched;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.MediaController;

import java.io.IOException;

/**
 * MediaController real implementation.
 * 
 */
public final class VideoPlayerControl implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, 
MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {
	private Handler handler;
	private SurfaceHolder surfaceHolder;
	private MediaController controller;
	private MediaPlayer player;
	private Context context;
	private String videoPath;
	private int bufferPercent;

	public VideoPlayerControl(final Handler handler, final SurfaceHolder surfaceHolder, 
			final MediaController controller, final MediaPlayer player, final Context context, 
			final String videoPath){
		this.handler = handler;
	    this.surfaceHolder = surfaceHolder;
	    this.controller = controller;
	    this.player = player;
	    this.context = context;
	    this.videoPath = videoPath;
	    
	    final Resources resources = this.context.getResources();
  	  
	    try {
	    	// openFd returns a descriptor plus a start offset and a length because the asset may
	    	// lie inside a larger file; all three go to setDataSource.
	    	final AssetFileDescriptor afd = resources.getAssets().openFd(this.videoPath);
	        try {
	        	this.player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	        } finally {
	        	// The descriptor is not needed once setDataSource returns, so it is closed here,
	        	// also when setDataSource throws.
	        	afd.close();
	        }
	        this.player.setOnCompletionListener(this);
	        this.player.setOnPreparedListener(this);
	        this.player.setOnBufferingUpdateListener(this);
	        this.player.setScreenOnWhilePlaying(true);
	        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        this.player.setDisplay(this.surfaceHolder);
	        
	        // Synchronous prepare, run only after the listeners and display are set. On
	        // IOException the error is only logged and the constructor still returns.
	        this.player.prepare();
	    } catch(IOException e) {
	        Log.e("MediaPlayerControlImpl", "Init MediaPlayerControl failure.", e);
	    }
	}

	/**
	 * Returning false here and from both seek checks tells the MediaController not to offer pause
	 * or seek controls.
	 */
	@Override
	public final boolean canPause() {
		return false;
	}

	@Override
	public final boolean canSeekBackward() {
		return false;
	}

	@Override
	public final boolean canSeekForward() {
		return false;
	}

	@Override
	public final int getBufferPercentage() {
		return bufferPercent;
	}

	@Override
	public final int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public final int getDuration() {
		return player.getDuration();
	}

	@Override
	public final int getAudioSessionId() {
		return player.getAudioSessionId();
	}

	@Override
	public final boolean isPlaying() {
		return player.isPlaying();
	}
	
	@Override
	public final void pause() {
		if(player.isPlaying()){
			player.pause();
		}
	}

	@Override
	public final void seekTo(int offset) {
		player.seekTo(offset);
	}

	@Override
	public final void start() {
		player.start();		
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		// Message 20 lets the handler's owner react to the end of playback.
		handler.sendEmptyMessage(20);
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		controller.show();
		final int mVideoHeight = player.getVideoHeight();
		final int mVideoWidth = player.getVideoWidth();
		
		// A width or height of 0 means no video size is known, so the surface is left unchanged
		// and playback is not started.
		if(mVideoHeight != 0 && mVideoWidth != 0){
            surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
            player.start();
        }
	}
}
