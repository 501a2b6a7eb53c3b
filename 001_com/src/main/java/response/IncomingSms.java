package response;

/**
 * An SMS received from an accepted sender.
 */
final public class IncomingSms {

	private String sender, body;

	public IncomingSms(final String sender, final String body) {
		this.sender = sender;
		this.body = body;
	}

	public final String getSender() {return sender;}

	public final String getBody() {return body;}
}
