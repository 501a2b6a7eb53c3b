/*
 * Dialog button handler that asks the launcher to start an ACTION_VIEW intent for the stored Uri,
 * so the system chooses an app that can show it.
 */
package com.pelviza.game.arcade.launched;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ViewUriListener implements DialogInterface.OnClickListener {
	private SheepLauncher launcher;
	private final Uri uri;
	
	ViewUriListener(SheepLauncher launcher, Uri uri){
		this.launcher = launcher;
		this.uri = uri;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	launcher.startActivity(intent);
	}
}
