/*
 * Checks a signed purchase with the remote server on a background thread and reports the outcome
 * to the billing service's handler as one message. PurchaseVerifier checks the server's reply
 * locally. On success the message carries the validated orders and the service start ID. A command
 * failure or a failed validation replaces the response code with RESULT_ERROR.
 */
package com.lordarex.market.inappbilling;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import com.lordarex.command.Command;
import com.lordarex.command.CommandException;
import com.lordarex.command.SignedPurchase;
import com.lordarex.market.ServerResult;
import com.lordarex.security.PurchaseVerifier;

final class VerifyPurchase extends ServerRequestThread {
   private KronosBillingService service3;
   private String signedData;
   private String signature;  
   private int startId;
  
  public VerifyPurchase(KronosBillingService service, int startId, String signedData,
		  String signature) {
    super(service);
    this.service3 = service;
    this.startId = startId;
    this.signedData = signedData;
    this.signature = signature;
  }

  @Override
  public final void execute() {
    Bundle sendBundle = new Bundle();
    
    // The two literals differ, so this branch is never taken and the next one always is. The
    // bundle therefore starts as RESULT_PURCHASE_VERIFIED, and the error paths below overwrite it.
    if ("generateNonce".equals("verifyPurchase")) {
      sendBundle.putString("com.lordarex.market.inappbilling.SERVER_RESPONSE_CODE", ServerResult.RESULT_NONCE_GOT.name());
    } else if("verifyPurchase".equals("verifyPurchase")) {
      sendBundle.putString("com.lordarex.market.inappbilling.SERVER_RESPONSE_CODE", ServerResult.RESULT_PURCHASE_VERIFIED.name());
    }
    // The message targets the service's handler, so the result is handled on that handler's
    // thread, not this one.
    final Message responseMsg = Message.obtain(service3.handler);
    responseMsg.setData(sendBundle);

    // Send message to remote element
    Command cmd = KronosBillingService.serverClient.createVerifyPurchaseCommand(service3, signedData, signature);
    SignedPurchase purchase;
    try {
      purchase = (SignedPurchase) cmd.execute();
    } catch (CommandException e) {
      Log.e("KronosBillingService", String.format("Verify purchase from remote server failed, cause: %s", e.getMessage()));
     
      sendBundle.putString("com.lordarex.market.inappbilling.SERVER_RESPONSE_CODE", ServerResult.RESULT_ERROR.name());
      sendBundle.putString("com.lordarex.market.inappbilling.SERVER_RESPONSE_ERROR_MESSAGE",
    		  String.format("Verify purchase from remote server failed, cause: %s", e.getMessage()));
      // Returning here keeps the unassigned purchase from reaching the validation below. The
      // message is still sent once on this path.
      responseMsg.sendToTarget();
      return;
    }

    // A null result means no order validated. The error branch then puts
    // RESULT_UNAUTHORIZED_ACCESS under KEY_ERROR_MESSAGE.
    String orders = PurchaseVerifier.getValidatedOrders(service3, purchase);
    if (orders != null) {
      sendBundle.putString("com.lordarex.market.inappbilling.KEY_VERIFIED_ORDERS", orders);
      sendBundle.putInt("com.lordarex.market.inappbilling.KE_SERVICE_START_ID", startId);
    } else {
      sendBundle.putString("com.lordarex.market.inappbilling.SERVER_RESPONSE_CODE", ServerResult.RESULT_ERROR.name());
      sendBundle.putString("com.lordarex.market.inappbilling.KEY_ERROR_MESSAGE", ServerResult.RESULT_UNAUTHORIZED_ACCESS.name());
    }
    responseMsg.sendToTarget();
    
  }
}
