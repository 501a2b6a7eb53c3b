package response;

/**
 * One MO message of a prepare response: the short code to send it to and its text.
 */
final public class MoMessage {

	private String shortCode, message;

	public MoMessage(final String shortCode, final String message) {
		this.shortCode = shortCode;
		this.message = message;
	}

	public final String getShortCode() {return shortCode;}

	public final String getMessage() {return message;}
}
