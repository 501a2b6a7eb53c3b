package sms;

/**
 * The <code>PendingSms</code> class represents the metadata around a 
 * message that is queued for delivery; this comprises the destination and
 * originating addresses, message body, and the retry count of the message.
 */
final class PendingSms {

	/**
	 * Construct a new pending message.
	 * 
	 * @param destination the destination address
	 * @param originating the originating address
	 * @param message the message body
	 */
	public PendingSms(String destination, String originating, String message) {
		this.destinationAddress = destination;
		this.originatingAddress = originating;
		this.message = message;
		this.retryCount = 0;
	}
	
	
	/**
	 * Gets the destination of the message. 
	 * 
	 * @return the destination address
	 */
	public final String getDestinationAddress() { 
		return destinationAddress; 
	}
	
	/**
	 * Gets the originating address of the message. 
	 * 
	 * @return the originating address
	 */
	public final String getOriginatingAddress() { 
		return originatingAddress; 
	}

	
	/**
	 * Gets the message body of the message.
	 * 
	 * @return the message body
	 */
	public final String getMessage() { 
		return message; 
	}

	
	/**
	 * Gets the retry count of the message; this is incremented by the message
	 * scheduler to prevent infinite re-sending of the message if it is constantly
	 * failing to be delivered.
	 * 
	 * @return the number of retries so far
	 */
	public final Integer getRetryCount() {
		return retryCount;
	}
	
	
	/**
	 * Increments the retry count of the pending message.
	 */
	public final void incrementRetryCount() {
		this.retryCount++;
	}


	// The base message fields
	private String destinationAddress;
	private String originatingAddress;
	private String message;
	private Integer retryCount;
}
