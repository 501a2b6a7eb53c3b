/*
 * Serves canned poll replies from a JDK HttpServer on loopback and checks HttpFetcher against
 * them: the signature header must equal the MD5 hex of the body followed by the signing key,
 * checked on the bytes as sent. It also checks that result text split across lines is trimmed and
 * entity-decoded, that query strings keep empty values, and that poll states and intervals map to
 * ClientState and milliseconds. Last, an unknown state ends VerificationTask with message 306.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garsafen.mobile.android.PaymentPanelActivity;
import com.garsafen.mobile.api.ClientState;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.Transaction;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import poll.VerifyResponse;
import request.RequestSigner;
import response.Response;
import xml.ResponseData;

@RunWith(RobolectricTestRunner.class)
public class SignedResponseTest {
    private HttpServer server;
    private String url;
    /**
     * Volatile because the server's handler thread reads these fields after the test thread sets
     * them.
     */
    private volatile String body;
    private volatile String signingKey;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // Signs the body followed by the key, so only a fetcher holding the same key finds the
            // header valid.
            exchange.getResponseHeaders().add("X-PAYMO-RESPONSE-SIGNATURE", RequestSigner.md5Hex((body + signingKey).getBytes()));
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The context "/" handles any path, so /poll is only what the URL shows.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/poll";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Builds a well-formed poll reply from the given state and interval text, signed with the
     * given key.
     */
    private void reply(String state, String pollInterval, String key) {
        body = "<poll><result-code>0</result-code>\n<client-state>" + state + "</client-state>\n<poll-interval>"
            + pollInterval + "</poll-interval></poll>\n";
        signingKey = key;
    }

    @Test
    public void theBodyMustBeSignedWithTheSigningKey() throws Exception {
        reply("SUCCESS", "6", "key1");
        assertTrue(new HttpFetcher("key1").fetch(url).isValid());
        // A different key, or none at all from the no-argument constructor, makes the same
        // response invalid.
        assertFalse(new HttpFetcher("key2").fetch(url).isValid());
        assertFalse(new HttpFetcher().fetch(url).isValid());
        // Through the data handler a bad signature comes back as result code 28 rather than the
        // body's 0.
        assertEquals(28, new HttpFetcher("key2").fetchWithDataHandler(url).getResultCode());
    }

    @Test
    public void theBodyIsCheckedAsSentWithItsLineEndings() throws Exception {
        // CRLF line endings: the signature covers the exact bytes, so the check must not normalise
        // them first.
        body = "<poll><result-code>0</result-code>\r\n<client-state>SUCCESS</client-state></poll>";
        signingKey = "key1";
        assertTrue(new HttpFetcher("key1").fetch(url).isValid());
    }

    @Test
    public void resultTextInSeveralPiecesIsReadWhole() throws Exception {
        // Values padded with spaces and newlines, plus an &amp; entity, which the expected 6,
        // "R&D" and Timeout show are read whole, trimmed and decoded.
        body = "<poll><result-code> 6\n</result-code>\n<result-msg>not paid: R&amp;D account</result-msg>\n"
            + "<client-state> Timeout\n</client-state></poll>\n";
        signingKey = "key1";
        ResponseData poll = new HttpFetcher("key1").fetchWithDataHandler(url);
        assertEquals(6, poll.getResultCode());
        assertEquals("not paid: R&D account", poll.getResultMsg());
        assertEquals(ClientState.Timeout, ((VerifyResponse) poll).getClientState());
    }

    @Test
    public void queryParametersKeepEmptyValuesAndEqualsSigns() {
        // "submit" without "=" maps to an empty value, and "sig=ab==" splits only at its first
        // "=".
        Map<String, String> query = new HttpFetcher().parseQuery("submit&msg=&sig=ab==");
        assertEquals("", query.get("submit"));
        assertEquals("", query.get("msg"));
        assertEquals("ab==", query.get("sig"));
    }

    @Test
    public void pollStatesAndIntervalsAreRead() throws Exception {
        reply("INPROGRESS", "6", "key1");
        VerifyResponse poll = (VerifyResponse) new HttpFetcher("key1").fetchWithDataHandler(url);
        assertEquals(ClientState.INPROGRESS, poll.getClientState());
        // A poll interval of 6 seconds is read as a 6000 ms retry delay.
        assertEquals(Integer.valueOf(6000), poll.getRetryDelay());
        reply("Timeout", "6", "key1");
        assertEquals(ClientState.Timeout, ((VerifyResponse) new HttpFetcher("key1").fetchWithDataHandler(url)).getClientState());
    }

    @Test
    public void anUnknownStateEndsTheVerificationWithItsFailure() throws Exception {
        // Paused is no known state; interval 0 keeps the task from waiting.
        reply("Paused", "0", "key1");
        final List<Integer> codes = new ArrayList<Integer>();
        // Records each message's what code as the panel's handler would receive it.
        Handler panel = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
        Response prepared = new Response();
        // Two allowed errors and no time between retries keep run from waiting.
        prepared.setVerifyErrorCount("2");
        prepared.setVerifyTimeBetweenRetry("0");
        Transaction trx = new Transaction();
        trx.setProgressUrl(url);
        // run is called on the test thread; the idle that follows delivers the messages it posted.
        new verification.VerificationTask(Robolectric.buildActivity(PaymentPanelActivity.class).get(), panel,
            new HttpFetcher("key1"), trx, prepared).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message, 306, the same code TransactionTimeout sends when a transaction runs
        // out.
        assertEquals(List.of(306), codes);
    }
}
