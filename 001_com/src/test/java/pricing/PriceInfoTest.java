/*
 * Checks that PriceInfo turns an amount in minor units, a decimal-places count and a symbol side
 * ("l" or "r") into display text. Each test forces the default locale to US and puts the old one
 * back afterwards, so the expected decimal points don't depend on the machine running the tests.
 */
package pricing;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PriceInfoTest {
    /**
     * Holds the default locale found at setup, so restore can put it back and later tests see the
     * machine's own locale.
     */
    private Locale locale;

    @Before
    public void usLocale() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
    }

    private static PriceInfo price(String currency, String places, String orientation, String inc, String reference) {
        PriceInfo p = new PriceInfo();
        p.setCurrency(currency);
        p.setCurrencyDecimalPlaces(places);
        p.setCurrencySymbolOrientation(orientation);
        p.setPriceIncSalesTax(inc);
        p.setReferencePriceIncSalesTax(reference);
        return p;
    }

    @Test
    public void minorUnitsAreShownWithEveryDecimalPlaceAndTheSymbolOnItsSide() {
        // 1000 minor units with 2 places give 10.00, and "r" puts the euro sign after it. 300 with
        // 0 places stays 300, with the yen sign on the left. The reference price 250 gives 2.50,
        // separate from the plain price of 0.
        assertEquals("10.00\u20ac", price("EUR", "2", "r", "1000", "0").getDisplayablePriceIncSalesTax());
        assertEquals("\u00a5300", price("JPY", "0", "l", "300", "0").getDisplayablePriceIncSalesTax());
        assertEquals("\u00a32.50", price("GBP", "2", "l", "0", "250").getDisplayableReferencePriceIncSalesTax());
    }
}
