/*
 * Button listener for ServerResponseHandler's connection-error dialog: any button hides the
 * launcher overlay that ConnectivityTestTask made visible.
 */
package com.pelviza.game.arcade.launched;

import android.content.DialogInterface;
import android.view.View;

final class DismissOverlayListener implements DialogInterface.OnClickListener
{
	private ServerResponseHandler owner;

	DismissOverlayListener(ServerResponseHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		owner.launcher.mOverlay.setVisibility(View.GONE);
	}
}
