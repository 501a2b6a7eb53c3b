package model;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import request.RequestSigner;

/**
 * The panel's own texts: the splash and progress lines, the status messages shown while a
 * payment runs, and the dialogs for an internal, network or SIM error (keys DIALOG_HEADER,
 * DIALOG_BODY, DIALOG_BUTTON1). Each text is held as a key/text pair.
 */
public final class PanelConfig {

    private Locale locale;

    public PanelConfig(Locale locale) {
        this.locale = locale;
    }

    public String getSplashMessaging() {
        return "Loading...";
    }

    public String getProgressMessaging() {
        return "Processing your payment...";
    }

    public Map<String, RequestSigner> getStatusMessages() {
        return messages(new String[] {"PROGRESS_MESSAGE", "Sending your payment request..."});
    }

    public Map<String, RequestSigner> getInternalErrorMessages() {
        return dialog("Error", "An unexpected error occurred. Please try again later.");
    }

    public Map<String, RequestSigner> getNetworkErrorMessages() {
        return dialog("Network Error", "The payment service could not be reached. Please check your connection and try again.");
    }

    public Map<String, RequestSigner> getSimErrorMessages() {
        return dialog("SIM Error", "There was a problem reading the SIM card on the device.");
    }

    private static Map<String, RequestSigner> dialog(String header, String body) {
        return messages(new String[] {"DIALOG_HEADER", header, "DIALOG_BODY", body, "DIALOG_BUTTON1", "OK"});
    }

    private static Map<String, RequestSigner> messages(String[] pairs) {
        Map<String, RequestSigner> map = new HashMap<String, RequestSigner>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], new RequestSigner(pairs[i], pairs[i + 1]));
        }
        return map;
    }
}
