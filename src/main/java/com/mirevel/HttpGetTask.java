/*
 * Sends a GET to the given URL on a background thread and drops the body. sendRequest always
 * returns null, so onResult reports "fail" to the callback, if one is set, even when the request
 * succeeded.
 */
package com.mirevel;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetTask extends AsyncTask<String, Integer, String> {

	public interface ResultCallback {
		void onStatus(String response, String msg);
	};

	private int timeoutMs = -1;
	private ResultCallback callback;

	public HttpGetTask(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	@Override
	protected String doInBackground(String... url) {
		return sendRequest(url);
	}

	protected String sendRequest(String... url) {
		HttpURLConnection connection = null;
		InputStream is = null;
		try {
			URL requesting = new URL(url[0]);
			connection = (HttpURLConnection) requesting.openConnection();
			// A value of -1 leaves the platform's default timeouts.
			if (timeoutMs != -1) {
				connection.setReadTimeout(timeoutMs);
				connection.setConnectTimeout(timeoutMs);
			}
			connection.setRequestProperty("Connection", "close");
			is = connection.getInputStream();
			// getInputStream is what sends the request, and it throws for an error status, which
			// lands in the catch; on success the body is closed unread.
			is.close();
			connection.disconnect();
		} catch (Exception e) {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		return null;
	}

	protected void onResult(String jsonResp) {
		if (callback != null) {
			if (jsonResp == null) {
				callback.onStatus(null, "fail");
			} else {
				callback.onStatus(jsonResp, "ready");
			}
		}
	}

	@Override
	protected void onPostExecute(String jsonResp) {
		onResult(jsonResp);
	}
}
