/*
 * Runs Main's messages on the thread that created it: 20 shows the logo, hides the video surface
 * and starts loading, and 18 launches the next screen.
 */
package com.pelviza.game.arcade.launched.free;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MainHandler extends Handler {

    final Main main;

    MainHandler(final Main main) {
        this.main = main;
    }
    
    @Override
    public void handleMessage(Message msg) {
    	switch (msg.what) {
    	case 20:
    		main.mKronosLogo.setVisibility(View.VISIBLE);
            main.mPreview.setVisibility(View.GONE);
    		// A Thread can be started only once, so a second message 20 would throw.
    		main.mGameDataLoader.start();
    		break;
		case 18:
    		main.startSheepLauncher();
    		break;
    		default:
				super.handleMessage(msg);
    	}
    }
}
