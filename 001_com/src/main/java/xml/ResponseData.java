package xml;

import com.garsafen.mobile.api.Result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import request.RequestSigner;

/**
 * Result fields shared by all responses. resultCode is 0 until set, and clientMessages stays null
 * until the first message is added.
 */
public class ResponseData implements Serializable {

    protected int resultCode;
    protected String resultMsg;
    // Private members.
    private Map<String, RequestSigner> clientMessages;

    /**
     * Copies the result code, result message and client messages
     * from another response.
     */
    public final void setResponse(final ResponseData result) {
        this.resultCode = result.resultCode;
        this.resultMsg = result.resultMsg;
        // The map is shared rather than copied, so later additions through either object appear in
        // both.
        this.clientMessages = result.clientMessages;
    }

    /**
     * Get all client text resources.
     *
     * @return client resources
     */
    public final Map<String, RequestSigner> getMessages() {
        // Returns null if no client message was ever added.
        return this.clientMessages;
    }

    /**
     * Gets the result code of the operation.
     *
     * @return the result code of the operation.
     */
    public final int getResultCode() {
        return this.resultCode;
    }

    /**
     * Detect if response is OK.
     *
     * @return false only if the result code is an invalid response
     * signature.
     */
    public final boolean isSuccess() {
        // Every other code counts as success, including 0 when no code was parsed.
        return this.resultCode != Result.InvalidResponseSignature.getCode();
    }

    /**
     * Sets the result code of the operation.
     *
     * @param resultCode of the operation.
     */
    public final void setResultCode(final int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Gets the result message of the operation.
     *
     * @return the result message of the operation.
     */
    public final String getResultMsg() {
        return this.resultMsg;
    }

    /**
     * Sets the result message of the operation.
     *
     * @param resultMsg of the operation.
     */
    public final void setResultMsg(final String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * Add a client text resource to the results.
     *
     * @param msg message
     */
    public final void addMessage(RequestSigner msg) {
        // Init if needed.
        if (this.clientMessages == null)
            this.clientMessages = new HashMap<String, RequestSigner>();
        // Add it.
        this.clientMessages.put(msg.getKey(), msg);
    }

    /**
     * Add client text resources to the results.
     *
     * @param msg messages
     */
    public final void addMessages(Map<String, RequestSigner> msg) {
        // Init if needed.
        if (this.clientMessages == null)
            this.clientMessages = new HashMap<String, RequestSigner>();
        // Add it.
        this.clientMessages.putAll(msg);
    }

}
