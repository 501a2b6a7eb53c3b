/*
 * Background thread that runs a test command against the purchase server and reports the outcome
 * to replyHandler. The reply message's data holds action "test", the product id and a ServerResult
 * name, which are the keys ServerResponseHandler reads to choose between its error dialog and the
 * purchase.
 */
package com.pelviza.game.arcade.launched;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lordarex.command.Command;
import com.lordarex.command.CommandException;
import com.lordarex.command.CommandFactory;
import com.lordarex.market.ServerResult;

final class ConnectivityTestThread extends Thread {
	private SheepLauncher launcher;

	Handler replyHandler;
	String productId;

	ConnectivityTestThread(SheepLauncher l) {
		launcher = l;
	}

	@Override
	public final void run() {
		// Stays false when the command throws, so any failure is reported as RESULT_ERROR.
		boolean isConnected = false;

		Command cmd = CommandFactory.getInstance(
				"purchase.example",
				"/inAppPurchaseServices/secure", "POST")
				.newTestCommand(launcher);
		try {
			isConnected = (Boolean) cmd.execute();
		} catch (CommandException e) {
			Log.e("SheepLauncerFreee", String.format(
					"Failed connect to %s, cause: %s",
					"purchase.example", e.getMessage()));
		}

		Bundle data = new Bundle();
		// Without a reply handler the result is dropped and nothing else reports it.
		if (replyHandler != null) {
			Message msg = Message.obtain(replyHandler);
			msg.setData(data);
			data.putString("action", "test");

			data.putString("com.lordarex.market.inappbilling.KEY_PURCHASE_PRODUCT_ID", productId);

			if (isConnected) {
				data.putString("com.lordarex.market.inappbilling.SERVER_RESPONSE_CODE",
						ServerResult.RESULT_CONNECTIVITY_OK.name());
			} else {
				data.putString("com.lordarex.market.inappbilling.SERVER_RESPONSE_CODE",
						ServerResult.RESULT_ERROR.name());
			}
			msg.sendToTarget();
		}
	}
}
