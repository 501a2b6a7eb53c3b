package payment.http;

import android.os.AsyncTask;

import net.HttpFetcher;

import xml.ResponseData;

/**
 * Fetches a signed XML response in the background; the subclass hands the parsed result on.
 */
public abstract class XmlResponseTask extends AsyncTask<String, Void, ResponseData> {

    protected HttpFetcher fetcher;

    protected XmlResponseTask(HttpFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    protected ResponseData doInBackground(String... urls) {
        return fetcher.fetchWithResponseHandler(urls[0]);
    }
}
