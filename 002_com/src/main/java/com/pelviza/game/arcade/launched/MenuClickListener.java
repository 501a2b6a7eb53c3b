package com.pelviza.game.arcade.launched;

import android.os.Bundle;
import android.view.View;

import com.pelviza.game.arcade.launched.gamelibs.GameResources;

final class MenuClickListener implements View.OnClickListener {
	private SheepLauncher launcher;
	
	MenuClickListener(SheepLauncher launcher){
		this.launcher = launcher;
	}

	@Override
	public final void onClick(View view) {
		// Play menu sound.
		GameResources.playSound(10);
		// Menu item clicked.
		final String choice = (String)view.getTag();
		// The tag must be a numeric string; a non-numeric or null tag makes Integer.valueOf throw
		// NumberFormatException. Values outside 1 to 6 do nothing.
		switch(Integer.valueOf(choice).intValue()){
			// Options.
			case 1:
				final Bundle data= new Bundle();
				// Options receive the current animal code under the same "animal" key the menu and
				// game over tasks read.
				data.putInt("animal", launcher.mAnimalCode);
    			launcher.popupOptionsView(data);
				break;
			// Help
			case 2:
				final View animalView = launcher.mHelpView.findViewById(R.id.ImageView022);
    			// The icon is set before the view becomes visible.
    			launcher.setCharacterIconToView(animalView, launcher.mAnimalCode);
    			launcher.mHelpView.setVisibility(View.VISIBLE);
				break;
			// High Score
			case 3:
				// Set character icon when you popup high score view.
				final View animalViewHigh = launcher.mHighScoreView.findViewById(R.id.ImageView028);
    			launcher.setCharacterIconToView(animalViewHigh, launcher.mAnimalCode);
    			launcher.mHighScoreView.setVisibility(View.VISIBLE);
				break;
			// Purchase
			case 4:
				launcher.popupProductListView();
				break;
			// Cases 5 and 6 both hide the menu and send 22; case 6 also sends 3 to the menu blink
			// handler when one exists.
			case 5:
				launcher.mMenuView.setVisibility(View.GONE);
    			launcher.mLaunched.mGameRestHandler.sendEmptyMessage(22);
				break;
			case 6:
				launcher.mMenuView.setVisibility(View.GONE);
    			launcher.mLaunched.mGameRestHandler.sendEmptyMessage(22);
    			if(launcher.mMenuBlinkHandler != null){
    				launcher.mMenuBlinkHandler.sendEmptyMessage(3);
    			}
				break;
		}
	}
}
