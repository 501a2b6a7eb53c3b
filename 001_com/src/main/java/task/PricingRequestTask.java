package task;

import net.HttpFetcher;

import pricing.PricingResponse;
import pricing2.PricingClient;

import xml.ResponseData;

/**
 * Fetches a signed pricing request and hands the parsed pricing response to the client.
 * A response whose signature does not match reaches the client as a pricing response
 * carrying that result code; a failed fetch leaves the client without a response.
 */
public final class PricingRequestTask implements Runnable {

    private String url;
    private String apiKey;
    private PricingClient client;

    public PricingRequestTask(String url, String apiKey, PricingClient client) {
        this.url = url;
        this.apiKey = apiKey;
        this.client = client;
    }

    public final void run() {
        ResponseData response = new HttpFetcher(apiKey).fetchWithResultHandler(url);
        if (response instanceof PricingResponse) {
            client.setPricingResponse((PricingResponse) response);
        } else if (response != null) {
            PricingResponse pricingResponse = new PricingResponse();
            pricingResponse.setResponse(response);
            client.setPricingResponse(pricingResponse);
        }
    }
}
