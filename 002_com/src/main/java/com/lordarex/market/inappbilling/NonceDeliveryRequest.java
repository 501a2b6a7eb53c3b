package com.lordarex.market.inappbilling;

import android.os.Bundle;
import android.os.Message;

import com.lordarex.command.Command;
import com.lordarex.command.CommandException;
import com.lordarex.market.ServerResult;

/**
 * Asks the server for a nonce for a pending request and delivers the result to
 * the {@link ServerResponseHandler}.
 */
final class NonceDeliveryRequest extends ServerRequestThread {
    private KronosBillingService service;
	private long requestId;

    /**
     * Constructor. 
     * 
     * @param service a reference to the {@link KronosBillingService}.
     * @param requestId the id of the pending request the nonce is for.
     */
    public NonceDeliveryRequest(KronosBillingService service, long requestId) {
        super(service);
        this.service = service;
		this.requestId = requestId; 
	}
	
	@Override
    public final void execute() {
		Message msg = Message.obtain ( service.handler );
		
		Bundle data = new Bundle();
		
		Long nonce = null;
		String errmsg = null;
		Command command = KronosBillingService.serverClient.newGetNonceCommand(service);
        try {
        	nonce = (Long) command.execute();	
        } catch (CommandException e) {
        	errmsg = e.getMessage();
        }
		
		if ( nonce == null || nonce.longValue() == 0L ) {
			data.putString( "com.lordarex.market.inappbilling.SERVER_RESPONSE_CODE", ServerResult.RESULT_ERROR.name() );
			data.putString( "com.lordarex.market.inappbilling.SERVER_RESPONSE_ERROR_MESSAGE", errmsg );
		}
		else {
			data.putLong( "com.lordarex.market.inappbilling.SERVER_RESPONSE_NONCE", nonce );
			data.putString( "com.lordarex.market.inappbilling.SERVER_RESPONSE_CODE", ServerResult.RESULT_NONCE_GOT.name() );
		}
		
		data.putLong ( "com.lordarex.market.inappbilling.SERVER_REQUEST_ID", this.requestId );
		msg.setData ( data );
		msg.sendToTarget();
	}
}
