/*
 * Options screen with music and sound-effect volume bars and a picture of the chosen animal.
 * onStart maps the saved preferences onto the bars, and dragging a bar records its position in a
 * field. Releasing a bar converts that position back to the music stream's volume scale, applies
 * it and saves it under the same preference keys. The close button sets result 1 before finishing.
 */
package com.pelviza.game.arcade.launched;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.pelviza.game.arcade.launched.gamelibs.GameResources;

public final class OptionsView extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private SeekBar musicSeekBar, soundFxSeekBar;
	private View animalView;
	private ImageButton closeButton;
	private SharedPreferences preferences;
	private AudioManager audioManager;

	/**
	 * Read from the intent extra "animal", which defaults to 2.
	 */
	private int animalCode = 2;
	private int musicVolumeLevel;
	private int soundFxLevel;

	@Override
	public final void onClick(View view) {
		// Only the close button is registered here, so every click ends the activity.
		switch (view.getId()) {
		case R.id.play_again_button:
			setResult(1);
			break;
		}
		finish();
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		setContentView(R.layout.launcher_options);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Mode 0 is private mode; GameInitializer reads the tilt factor from this same preference
		// file.
		preferences = getSharedPreferences("kronos.SheepLauncher", 0);

		closeButton = (ImageButton) findViewById(R.id.play_again_button);
		closeButton.setOnClickListener(this);

		animalView = findViewById(R.id.menu_animal_caption_X);
		musicSeekBar = (SeekBar) findViewById(R.id.music_seekbar);
		musicSeekBar.setOnSeekBarChangeListener(this);
		soundFxSeekBar = (SeekBar) findViewById(R.id.soundfx_seekbar);
		soundFxSeekBar.setOnSeekBarChangeListener(this);

		// Code 1: dragon
		// Code 2: skunk
		// Code 3: crocodile
		animalCode = getIntent().getIntExtra("animal", 2);

		// Any code other than 1, 2 or 3 is logged and leaves the animal view's background
		// unchanged.
		switch (animalCode) {
		case 1:
			animalView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.animal_menu_dragon));
			break;
		case 2:
			animalView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.animal_menu_skunk));
			break;
		case 3:
			animalView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.animal_menu_croc));
			break;
		default:
			Log.e("kornos.LaunchedSheep", "No such animal code-["
					+ animalCode + "]");
			break;
		}
		super.onCreate(bundle);
	}

	@Override
	protected final void onPause() {
		super.onPause();
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Only user drags are recorded. Progress set in onStart is taken when a touch starts.
		if (fromUser == true) {
			if (R.id.music_seekbar == seekBar.getId()) {
				musicVolumeLevel = progress;
			} else if (R.id.soundfx_seekbar == seekBar.getId()) {
				soundFxLevel = progress;
			}

		}
	}

	@Override
	protected final void onResume() {
		GameResources.playSound(10);
		super.onResume();
	}

	@Override
	protected final void onStart() {
		int max, progress;

		max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		progress = preferences.getInt("musicVolume", 7);
		// Rescales stream units to bar units, multiplying before the integer division. With a
		// saved 7, a stream max of 15 and a bar max of 100, this gives 700 / 15 = 46.
		progress = progress * musicSeekBar.getMax() / max;
		musicSeekBar.setProgress(progress);

		// The stream max cancels out, so this is the saved fraction times the bar max: 0.5 * 100 =
		// 50.
		progress = (int) (preferences.getFloat("soundFxVolume", 0.5f)
				* max * soundFxSeekBar.getMax() / max);
		soundFxSeekBar.setProgress(progress);

		super.onStart();
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// A bar released without a change keeps the level it shows.
		onProgressChanged(seekBar, seekBar.getProgress(), true);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

		if (R.id.music_seekbar == seekBar.getId()) {
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Converts bar units back to stream units and truncates. With a stream max of 15, a
			// bar max of 100 and a level of 46, this gives 0.15 * 46 = 6.9, stored as 6.
			int progress = (int) ((float) max / musicSeekBar.getMax()
					* musicVolumeLevel);

			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
					0);
			// Saved in stream units, which is the scale onStart reads musicVolume back in.
			preferences.edit().putInt("musicVolume", progress).commit();
		} else if (R.id.soundfx_seekbar == seekBar.getId()) {
			// Sound effects also use the music stream's max as their scale.
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int progress = (int) ((float) max / soundFxSeekBar.getMax()
					* soundFxLevel);

			// Gives a fraction from 0 to 1. For example, max 15, bar max 100 and level 50 give
			// progress 7, so vol is 7 / 15, about 0.47.
			float vol = 1.0f / max * progress;
			GameResources.setSoundFxVolume(vol);

			preferences.edit().putFloat("soundFxVolume", vol).commit();
		}
	}

}
