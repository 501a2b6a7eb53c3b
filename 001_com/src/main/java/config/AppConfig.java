package config;

/**
 * Settings of the payment library: the base url of the payment server (billing requests,
 * panel page, test MO page), the library version sent with each request, the panel
 * credentials and the way the purchase SMS is sent. Each is read from a system property,
 * and the server url points at this machine unless that property names another.
 */
public final class AppConfig {

    /** Base url of the payment server. */
    public static final String SERVER_URL = "com.garsafen.mobile.server-url";

    /** "sms" sends the purchase SMS from the handset, "test-mo" posts it to the server's test MO page. */
    public static final String SENDER = "com.garsafen.mobile.sender";

    public static final String PANEL_USERNAME = "com.garsafen.mobile.panel-username";

    public static final String PANEL_PASSWORD = "com.garsafen.mobile.panel-password";

    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8303";

    private static final String VERSION = "1.0";

    private static final AppConfig instance = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public String getServerUrl() {
        return System.getProperty(SERVER_URL, DEFAULT_SERVER_URL);
    }

    public String getBillingBaseUrl() {
        return getServerUrl();
    }

    public String getPanelBaseUrl() {
        return getServerUrl();
    }

    public String getBaseUrl() {
        return getServerUrl();
    }

    public String getSenderConfig() {
        return System.getProperty(SENDER, "sms");
    }

    public String getUsername() {
        return System.getProperty(PANEL_USERNAME, "");
    }

    public String getPassword() {
        return System.getProperty(PANEL_PASSWORD, "");
    }

    public String getSdkVersion() {
        return VERSION;
    }

    public String getVersion() {
        return VERSION;
    }

    public String getClientVersion() {
        return VERSION;
    }
}
