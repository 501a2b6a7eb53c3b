/*
 * Runs on its own thread to ask the remote server to drop a nonce. The billing requests start it
 * when their call to the market service fails with a RemoteException.
 */
package com.lordarex.market.inappbilling;

import android.util.Log;
import com.lordarex.command.Command;
import com.lordarex.command.CommandException;

final class RemoveNonce extends ServerRequestThread {

  private KronosBillingService service;
  private long nonce;
  
  public RemoveNonce(KronosBillingService service, long nonce) {
	super(service);
	this.service = service;
	this.nonce = nonce;
  }

  @Override
  public final void execute() {
	Command command = KronosBillingService.serverClient.createRemoveNonceCommand(service, this.nonce);
    // Send message to remote element
	try {
		command.execute();
	} catch (CommandException e) {
	  Log.w("KronosBillingService", String.format("Can not remove nonce %d from server. cause: %s", this.nonce, e.getMessage()));
	}
  }
}
