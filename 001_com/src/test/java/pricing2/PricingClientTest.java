/*
 * Runs PricingClient against a local PaymentServer stub under Robolectric. Each test starts a
 * stub, points AppConfig.SERVER_URL at it and registers merchant m1 with key key1 and a USD-priced
 * service "gold". lookUp starts the asynchronous call and polls until the result code leaves -1.
 * The tests then check three things: the GBP price points for country gb, the rejection of a reply
 * the client cannot verify with its key, and Java serialization of a filled client.
 */
package pricing2;

import static org.junit.Assert.assertEquals;

import com.garsafen.mobile.api.PricePoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig;
import stubs.payment.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class PricingClientTest {
    private PaymentServer server;

    @Before
    public void start() throws Exception {
        server = new PaymentServer(0);
        // The URL the stub reports is published as the server setting, so the client under test
        // reaches this stub and not a real server.
        System.setProperty(AppConfig.SERVER_URL, server.getUrl());
        server.addMerchant("m1", "key1");
        // Service gold has short code 55512 and two USD reference prices, 199 and 499. The tests
        // expect exactly two price points back for gb.
        server.addService("m1", "gold", "Gold Coins", "55512", "USD", 199, 499);
    }

    @After
    public void stop() {
        server.stop();
        // Clearing the property keeps a later test from reaching a stopped stub.
        System.clearProperty(AppConfig.SERVER_URL);
    }

    private static PricingClient lookUp(String apiKey) throws InterruptedException {
        PricingClient client = new PricingClient();
        client.setMerchantId("m1");
        client.setApiKey(apiKey);
        client.setServiceId("gold");
        client.setCountry("gb");
        // doPricingCall returns before the answer arrives, and -1 means still pending. The loop
        // waits at most 500 × 10 ms = 5 s, then returns the client in whatever state it has
        // reached.
        client.doPricingCall();
        for (int i = 0; i < 500 && client.getResultCode() == -1; i++) {
            Thread.sleep(10);
        }
        return client;
    }

    @Test
    public void looksUpTheServicesPricePointsForTheCountry() throws Exception {
        PricingClient client = lookUp("key1");
        assertEquals(0, client.getResultCode());
        assertEquals("OK", client.getResultMessage());
        assertEquals("gold", client.getServiceId());
        assertEquals("Gold Coins", client.getServiceName());
        assertEquals("USD", client.getReferenceCurrency());
        List<PricePoint> points = client.getPricePointList();
        assertEquals(2, points.size());
        assertEquals("\u00a31.59", points.get(0).getDisplayablePriceIncSalesTax());
        assertEquals("GBP", points.get(1).getCurrency());
        assertEquals("\u00a33.99", points.get(1).getDisplayablePriceIncSalesTax());
    }

    @Test
    public void aResponseNotSignedWithTheApiKeyIsReportedAsInvalid() throws Exception {
        // The stub signs with key1, so a client holding another key gets code 28, "invalid
        // signature" and an empty price point list.
        PricingClient client = lookUp("other-key");
        assertEquals(28, client.getResultCode());
        assertEquals("invalid signature", client.getResultMessage());
        assertEquals(0, client.getPricePointList().size());
    }

    @Test
    public void aClientIsSerializedWithItsPricePoints() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The round trip through ObjectOutputStream and ObjectInputStream must keep both price
        // points in the copy.
        new ObjectOutputStream(bytes).writeObject(lookUp("key1"));
        PricingClient copy = (PricingClient) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(2, copy.getPricePointList().size());
    }
}
