package poll;

import com.garsafen.mobile.api.ClientState;

import xml.ResponseData;

/**
 * A parsed verification poll: the transaction's client state and the poll interval the
 * server asks for.
 */
final public class VerifyResponse extends ResponseData {

	private ClientState clientState;
	private Integer pollInterval;

	final public ClientState getClientState() {return clientState;}
	final public void setClientState(final ClientState v) {clientState=v;}

	/**
	 * @param v seconds until the next poll
	 */
	final public void setPollInterval(final Integer v) {pollInterval=v;}

	/**
	 * @return milliseconds until the next poll, or null when the server gave none
	 */
	final public Integer getRetryDelay() {
		return pollInterval == null ? null : Integer.valueOf(pollInterval.intValue() * 1000);
	}
}
