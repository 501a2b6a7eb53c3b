/*
 * Remembers the last user-set progress of the music and sound-effects seek bars and, when the user
 * lets go of either bar, sends that value to a Handler. Message 3 carries music progress as arg1
 * and the bar's maximum as arg2, and message 4 does the same for sound effects.
 */
package com.pelviza.game.arcade.launched.widget;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

public class MusicSoundFxSeekBarChangeListener implements
		SeekBar.OnSeekBarChangeListener {
	
	private Handler mOptionViewsHandler;
	private int mSoundFxProgress;
	private int mMusicProgress;

	public MusicSoundFxSeekBarChangeListener(Handler optionViewsHandler) {
		mOptionViewsHandler = optionViewsHandler;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Programmatic changes are ignored, so a bar the user never dragged reports 0 on release.
		if(fromUser) {
			if(R.id.seekBarMusic == seekBar.getId()) {
				mMusicProgress = progress;
			}else if(R.id.seekBarSoundFx == seekBar.getId()) {
				mSoundFxProgress = progress;
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A bar with neither id sends nothing.
		if(R.id.seekBarMusic == seekBar.getId()) {
			Message message = Message.obtain(mOptionViewsHandler, 3,
					mMusicProgress, seekBar.getMax());
			message.sendToTarget();
		}else if(R.id.seekBarSoundFx == seekBar.getId()) {
			Message message = Message.obtain(mOptionViewsHandler, 4,
					mSoundFxProgress, seekBar.getMax());
			message.sendToTarget();
		}
		
	}

}
