package sms;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import config.AppConfig;

import net.HttpFetcher;

public final class DummySmsSender implements SmsSender{

	@Override
	public void send(Context context, PendingSms sms) {

		// build the test MO URL on the configured server
		String message = Uri.encode(sms.getMessage());
		Log.i("Dummy","Send Dummy MO: " + sms);
		String url = AppConfig.getInstance().getBaseUrl() + "/mo/test?";
		url += "submit=true";
		url += "&oa="+Uri.encode(sms.getOriginatingAddress());
		url += "&da="+Uri.encode(sms.getDestinationAddress());
		url += "&sessionId="+"";
		url += "&command="+"";
		url += "&tariff="+"";
		url += "&msg="+message;		
		 
		// use the HTTP fetcher to do the posting
		HttpFetcher fetcher = new HttpFetcher();
		fetcher.fetch(url);
	}

	
}
