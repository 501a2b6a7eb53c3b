package transport;

import java.io.InputStream;

/**
 * The body of an HTTP response and whether its signature was valid.
 */
public final class HttpResponse2 {

	private InputStream content;
	private boolean valid;

	public final InputStream getContent() {
		return content;
	}

	public final void setContent(InputStream content) {
		this.content = content;
	}

	public final boolean isValid() {
		return valid;
	}

	public final void setValid(boolean valid) {
		this.valid = valid;
	}
}
