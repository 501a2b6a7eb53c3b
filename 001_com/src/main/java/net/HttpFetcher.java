package net;

import android.util.Log;
import android.util.Xml;

import com.garsafen.mobile.android.ResponseFactory;

import request.RequestSigner;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import logging.DebugLog;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.xml.sax.helpers.DefaultHandler;

import poll.PollStateParser;

import xml.ResponseData;
import pricing.PricingHandler;

import transport.HttpResponse2;

import response.ResponseParser;

/**
 * The class <code>HttpFetcher</code> is a helper class that standardizes the fetching
 * of HTTP URLs, and does the work of XML response parsing.
 */
public final class HttpFetcher {

	private String signingKey;
	
	/**
	 * Retrieves the given url, checks the signing and parses the xml result
	 * to a handler. A null value is returned if the fetch fails.
	 * 
	 * @param url The target URL
	 * 
	 * @return the parsed response, an invalid signature response, or null
	 */
	public final ResponseData fetchWithResultHandler(String url) {
		
		HttpResponse2 httpResponse = fetch(url);
		
		if (httpResponse == null) {
			return null;
		}
	
		InputStream inputStream = httpResponse.getContent();
		PricingHandler handler = new PricingHandler();
		this.parseXml(inputStream, handler);
		
		if (httpResponse.isValid()) {
			return handler.getResponse();
		} else {
			return ResponseFactory.invalidSignatureResponseFor(null);
		}
	}	
	
	/**
	 * Retrieves the given url, checks the signing and parses the xml result
	 * to a handler. A null value is returned if the fetch fails.
	 * 
	 * @param url The target URL
	 * 
	 * @return the parsed response, an invalid signature response, or null
	 */
	public final ResponseData fetchWithResponseHandler(String url) {
		
		HttpResponse2 response = fetch(url);		
		if (response == null) {
			return null;
		}
	
		InputStream inputStream = response.getContent();
		ResponseParser handler = new ResponseParser();
		this.parseXml(inputStream, handler);
		
		if (response.isValid()) {
			return handler.getParsedResponse();
		} else {
			return ResponseFactory.invalidSignatureResponseFor(null);
		}
	}

	/**
	 * Retrieves the given url, checks the signing and parses the xml result
	 * to a handler. A null value is returned if the fetch fails.
	 * 
	 * @param url The target URL
	 * 
	 * @return the parsed response, an invalid signature response, or null
	 */
	public final ResponseData fetchWithDataHandler(String url) {
		
		HttpResponse2 response = fetch(url);		
		if (response == null) {
			return null;
		}
	
		InputStream inputStream = response.getContent();
		PollStateParser parser = new PollStateParser();
		this.parseXml(inputStream, parser);
		
		if (response.isValid()) {
			return parser.getParsedResponse();
		} else {
			return ResponseFactory.invalidSignatureResponseFor(null);
		}
	}

	/**
	 * Parse an XML Response using a specified XML handler
	 * 
	 * @param stream the stream containing XML data. 
	 * @param handler used to extract the returned values from the stream. 
	 */
	private static void parseXml(InputStream stream, DefaultHandler handler) {
		try {
			Xml.parse(stream, Xml.Encoding.UTF_8, handler);
			
		} catch (Exception e) {
			Log.e(LOG_ID, "Internal error parsing XML response", e);
		}
	}	
	
	/**
	 * Retrieves the content of a given web url, without any parsing. When a
	 * signing key is set, the response signature header is checked against
	 * the body followed by the key.
	 * 
	 * @param url the URL to connect to.
	 * 
	 * @return the response content and its signature state, or null on error
	 */
	public final HttpResponse2 fetch(String url) {
		
		if (url == null) {
			return null;
		}

		// log the target URL
		DebugLog.log(LOG_ID, url);
		
		//  request parameters
		HttpParams params = new BasicHttpParams();
		
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		
		HttpClientParams.setRedirecting(params, false);
		
		// set up our http client
		DefaultHttpClient client = new DefaultHttpClient(params);
	    
		HttpContext httpContext = new BasicHttpContext();
		
		client.getParams().setParameter("http.protocol.cookie-policy", CookiePolicy.RFC_2109);
		
		HttpGet get = new HttpGet(url);
		
	    // Execute the request
		HttpResponse response;    

		try {
			response = client.execute(get,httpContext);
		} catch (final ClientProtocolException error) {
			Log.e(LOG_ID, "HTTPHelp : ClientProtocolException : " + error);
			client.getConnectionManager().shutdown();
			return null;
		} catch (final IOException error) {
			Log.e(LOG_ID, "HTTPHelp : IOException : " + error);
			client.getConnectionManager().shutdown();
			return null;
		}
	    
		// a reply without a body, such as 204, has no entity
		if (response.getEntity() == null) {
			client.getConnectionManager().shutdown();
			return null;
		}
		
		// check our delivered content size
		final long bodySize = response.getEntity().getContentLength();
	    if ((int) bodySize < 0) {
	    	Log.e(LOG_ID, "The HTTP response is too long.");
	    }
	     
		// Obtain the response content as a stream
		InputStream contentStream = null;
		try {
			contentStream = response.getEntity().getContent();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
			client.getConnectionManager().shutdown();
			return null;
		} catch (IOException e1) {
			e1.printStackTrace();
			client.getConnectionManager().shutdown();
			return null;
		}
	     
		// read the response body as sent, since the signature covers it
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = null;
		boolean validSignature = false;
		try {
			reader = new BufferedReader(new InputStreamReader(contentStream, "UTF-8"));
			char[] buffer = new char[8192];
			int count;
			while ((count = reader.read(buffer)) != -1) {
				builder.append(buffer, 0, count);
			}
			DebugLog.log(LOG_ID, builder.toString());
			
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_ID, "Unsupported Encoding", e);
			return null;
		} catch (IOException e) {
			Log.e(LOG_ID, "IO Exception", e);
			return null;
		} finally {
			client.getConnectionManager().shutdown();
			try {
				contentStream.close();
			} catch (IOException e) {
				Log.e(LOG_ID, "Error closing input stream", e);
				return null;
			}
		}
		
		Header[] responseSignature = response.getHeaders("X-PAYMO-RESPONSE-SIGNATURE");
		
		if (this.signingKey != null && responseSignature.length > 0) {
			// the signature covers the body followed by the signing key
			String headerSignature = responseSignature[0].getValue();
			
			// compare with server
			String localSignature = RequestSigner.md5Hex(new StringBuilder(builder).append(this.signingKey).toString().getBytes());
			if (headerSignature != null
					&& MessageDigest.isEqual(localSignature.getBytes(), headerSignature.getBytes())) {
				validSignature = true;
			}
		}
		
		// return the HTTP response content
		HttpResponse2 httpResponse = new HttpResponse2();
		httpResponse.setContent( new ByteArrayInputStream(builder.toString().getBytes()) );
		httpResponse.setValid(validSignature);
		return httpResponse;
	}

	
	/**
	 * Parse the given query string into name/value pairs.
	 * 
	 * @param query The query string, as stored in a URL.
	 * 
	 * @return A map of query parameter names to values.
	 */
	public final Map<String,String> parseQuery(String query) {
		String [] params = query.split("&");
		Map<String, String> map = new HashMap<String, String>();
		for (String param : params) {
			String[] pair = param.split("=", 2);
			map.put(pair[0], pair.length > 1 ? pair[1] : "");
		}
		return map;
	}
	
	public HttpFetcher(String signingKey) {
		this.signingKey = signingKey;
	}

	public HttpFetcher() {
	}


	private static final String LOG_ID = "Http Handler";
}
