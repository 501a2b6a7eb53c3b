/*
 * Checks RequestSigner.signUrl. The URL keeps the base address and adds the form-encoded
 * parameters along with client-type, client-version and a timestamp. It ends with sig, the MD5 hex
 * of the non-empty name-value pairs in key order, concatenated and followed by the secret.
 */
package request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class RequestSignerTest {

    @Test
    public void signsTheNonEmptyParametersInKeyOrderFollowedByTheSecret() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("service-id", "gold coins");
        params.put("action", "prepare");
        params.put("imsi", "");
        String url = RequestSigner.signUrl("http://127.0.0.1:1/billing/request", params, "s3cret");

        // The timestamp is taken at signing time, so it is read back from the URL to rebuild the
        // signed string.
        Matcher timestamp = Pattern.compile("timestamp=(\\d+)").matcher(url);
        assertTrue(timestamp.find());
        assertTrue(url.startsWith("http://127.0.0.1:1/billing/request?"));
        assertTrue(url.contains("service-id=gold+coins"));
        assertTrue(url.contains("imsi=&") || url.endsWith("imsi="));
        // The pairs are in alphabetical key order with unencoded values. imsi is absent here
        // because its value is empty, though it still appears in the URL.
        String signed = "actionprepareclient-typeandroidclient-version1.0service-idgold coinstimestamp" + timestamp.group(1) + "s3cret";
        assertTrue(url.endsWith("&sig=" + RequestSigner.md5Hex(signed.getBytes())));
    }
}
