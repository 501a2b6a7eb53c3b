/*
 * Click handler that sends message 10 to the launcher's handler, with "top10_top50" set to
 * SheepLauncher.TOP10 in its data bundle.
 */
package com.pelviza.game.arcade.launched;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

final class Top10ClickListener implements View.OnClickListener {
	private SheepLauncher launcher;
	
	Top10ClickListener(SheepLauncher launcher){
		this.launcher = launcher;
	}

	@Override
	public final void onClick(View view) {
		Message message = Message.obtain();
		// Keep old data if any.
		Bundle data = message.peekData();
		
		// peekData returns null when the obtained message carries no bundle, so a new one is made.
		if(data == null){
			data = new Bundle();
		}
		// Top10 Top50 hint
		data.putInt("top10_top50", SheepLauncher.TOP10);
		message.setData(data);
		message.what = 10;
		launcher.mHandler.sendMessage(message);
	}

}
