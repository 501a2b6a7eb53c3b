package sms;

/**
 * How often, and after what delay, a message whose sending failed is sent again.
 */
public final class RetryPolicy {

	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * @param retryDelay the delay before a retry, in milliseconds
	 */
	public final void setRetryDelay(long retryDelay) {
		this.retryDelay = retryDelay;
	}

	public final int maxRetries() {
		return retryCount;
	}

	public final long retryDelay() {
		return retryDelay;
	}

	private int retryCount = 3;
	private long retryDelay = 5000L;
}
