/*
 * Dispatcher for launcher messages. Messages whose data carries an action are server replies, as
 * ConnectivityTestThread sends. An error reply opens a dialog whose button hides the overlay, and
 * a connectivity OK reply starts the purchase of the carried product id. All other messages are
 * routed by what to a runnable that updates the launcher's views on the UI thread.
 */
package com.pelviza.game.arcade.launched;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.lordarex.market.ServerResult;

final class ServerResponseHandler extends Handler {
	final SheepLauncher launcher;

	ServerResponseHandler(SheepLauncher l) {
		launcher = l;
	}

	@Override
	public final void handleMessage(Message msg) {
		Bundle data = msg.getData();
		String action = data.getString("action");

		// The action key is what separates server replies from view commands, so a view message
		// must not carry one.
		if (data != null && action != null) {
			// valueOf throws if the response code is missing or is not a ServerResult name, so
			// every reply with an action needs a valid code.
			ServerResult sr = ServerResult.valueOf(data.getString("com.lordarex.market.inappbilling.SERVER_RESPONSE_CODE"));
			String productId = data.getString("com.lordarex.market.inappbilling.KEY_PURCHASE_PRODUCT_ID");

			switch (sr) {
			case RESULT_ERROR:
				AlertDialog.Builder bd = new AlertDialog.Builder(launcher);
				bd.setTitle(R.string.error_connecting_title);
				bd.setMessage(R.string.error_connecting_text);
				bd.setNeutralButton(R.string.confirm,
						new DismissOverlayListener(this));
				bd.show();
				break;
			case RESULT_CONNECTIVITY_OK: {
				launcher.runOnUiThread(new PurchaseRunnable(this, productId));
			}

				break;
			// Other results are ignored, which leaves the overlay visible.
			default:
			}
		} else {
			switch (msg.what) {
			case 5:
				launcher.runOnUiThread(new ShowSettingsRunnable(this, msg));
				break;
			case 6:
				launcher.runOnUiThread(new ShowGameOverRunnable(this, msg));
				break;
			case 10:
				launcher.runOnUiThread(new ShowHighScoreRunnable(this, msg));
				break;
			case 14:
				launcher.runOnUiThread(new ShowNameEntryRunnable(this));
				break;
			case 17:
				launcher.runOnUiThread(new CloseLogoRunnable(this));
				break;
			case 21:
				launcher.runOnUiThread(new ShowMenuRunnable(this, msg));
				break;
			case 23:
				launcher.runOnUiThread(new ShowPopupMenuTask(this, msg));
				break;
			case 24:
				launcher.runOnUiThread(new ShowOptionsRunnable(this, msg));
				break;

			case 25:
				launcher.runOnUiThread(new GameOverPopupTask(this, msg));
				break;

			case 26:
				launcher.runOnUiThread(new AdMobToggleTask(this, msg));
				break;

			case 27:
				launcher.runOnUiThread(new EnableBackButtonTask(this));
				break;

			// For unknown codes the message is logged and the progress indicator is hidden.
			default:
				Log.d("SheepLauncerFreee", msg.what + " did not handle.");
				launcher.mProgressIndicator.setVisibility(View.GONE);
			}
		}
	}
}
