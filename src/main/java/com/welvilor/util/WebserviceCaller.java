/*
 * Posts a form-encoded list of name/value pairs to a URL off the UI thread and hands the reply to
 * a listener. Construction starts the work at once. The inner AsyncTask reads the stored fields,
 * shows a non-cancelable progress dialog with the given message, and performs the POST in the
 * background. It then closes the dialog and calls the listener on the UI thread. Only the first
 * line of the response body reaches the listener, which gets null when the request fails.
 */
package com.welvilor.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.welvilor.listener.WebserviceListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebserviceCaller {
	Activity activity;
	List<NameValuePair> list;
	String url;
	WebserviceListener listener;
	String message;

	public WebserviceCaller(Activity activity, List<NameValuePair> list,
			String url, WebserviceListener listener, String message) {
		this.activity = activity;
		this.list = list;
		this.url = url;
		this.listener = listener;
		this.message = message;

		// The task starts from the constructor, so every field must already be assigned. The
		// empty-string argument is never read by doInBackground.
		ServiceTask print = new ServiceTask();
		print.execute("");
	}

	public class ServiceTask extends AsyncTask<String, Void, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(activity);
			pDialog.setCancelable(false);
			pDialog.setMessage(message);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// This stays null if any step throws, so the listener sees null on failure, while an
			// empty response body yields an empty string.
			String result = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(list));
				// make POST request to the given URL
				HttpResponse httpResponse = httpClient.execute(post);
				// receive response as inputStream
				HttpEntity entity = httpResponse.getEntity();
				StringBuilder sb = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent()), 65728);
				String line = null;
				// Read only the first line of the server response
				line = reader.readLine();
				reader.close();
				// A new client is created for every call, and this shuts down its connection
				// manager to release its connections.
				httpClient.getConnectionManager().shutdown();

				if (line != null)
					sb.append(line);

				result = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The isShowing check skips cancelling a dialog that is already dismissed.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.cancel();
			}
			System.out.println("Response: " + result);
			// This runs on the UI thread, so the listener may touch views directly, and it is
			// called even when result is null.
			listener.getServiceResponse(result);

		}

	}
}
