package request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import logging.DebugLog;

/**
 * StringBuilder which understands that some URLs might already have parameters, and will build onto them
 */
public final class UrlBuilder {
    private StringBuilder query;
    private boolean hasQuery;

    public UrlBuilder(String urlWithOptionalParameters) {
        query = new StringBuilder(urlWithOptionalParameters);
        hasQuery = urlWithOptionalParameters.contains("?");
    }

    /**
     * Appends a GET parameter to this UrlBuilder, URL-encoding its name and its value.
     * Parameters with a null value are skipped.
     *
     * @param    key    the name for the parameter
     * @param    value    the value of this parameter
     */

    public final void appendParam(String key, String value) {
        if (value != null) {
            try {
                query.append(hasQuery ? '&' : '?');
                hasQuery = true;
                query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // do not expect this to happen because UTF-8 really should exist
                DebugLog.error("URL BUILDER", "unsupported encoding");
            }
        }
    }

    @Override
    public final String toString() {
        return query.toString();
    }
}
