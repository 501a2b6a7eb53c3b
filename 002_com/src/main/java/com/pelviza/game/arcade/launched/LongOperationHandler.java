package com.pelviza.game.arcade.launched;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pelviza.game.arcade.launched.util.LabelCount;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs on its own looper thread. Message 15 (obj the player's name, arg1 the score) posts the score
 * to the high-score server at the score_server_url setting. Its answer, the best 50 as
 * "score<TAB>name" lines, best first, becomes the launcher's remote top 50, which is then shown
 * (what 10 with "top10_top50" = 2). A failed post is logged and the last list is shown.
 */
final class LongOperationHandler extends Handler {
	final SheepLauncher launcher;
	String url;

	LongOperationHandler(SheepLauncher l, Looper looper) {
		super(looper);
		launcher = l;
		url = l.getString(R.string.score_server_url);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 15:
			try {
				launcher.mRemoteTop50 = postScore((String) msg.obj, msg.arg1);
			} catch (IOException e) {
				Log.e("SheepLauncerFreee", "Failed to post high score to " + url, e);
			}
			Message message = Message.obtain();
			Bundle data = new Bundle();
			data.putInt("top10_top50", SheepLauncher.TOP50);
			message.setData(data);
			message.what = 10;
			launcher.mHandler.sendMessage(message);
			break;
		default:
			super.handleMessage(msg);
		}
	}

	private List postScore(String name, int score) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(("name=" + URLEncoder.encode(name, "UTF-8") + "&score=" + score).getBytes("UTF-8"));
		out.close();
		List top50 = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			int tab = line.indexOf('\t');
			top50.add(new LabelCount(line.substring(tab + 1), Integer.parseInt(line.substring(0, tab))));
		}
		reader.close();
		connection.disconnect();
		return top50;
	}
}
