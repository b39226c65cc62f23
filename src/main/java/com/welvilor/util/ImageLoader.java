package com.welvilor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture from an address into an ImageView. The download runs on its own thread and the
 * bitmap is set on the main thread. An empty address, a failed download or data that does not
 * decode leaves the view as it is. Nothing is cached.
 */
public class ImageLoader {

	Context context;
	Handler handler;

	public ImageLoader(Context context) {
		this.context = context;
		// Bound to the main looper, so bitmaps reach the view on the UI thread even when the
		// loader is built on another thread.
		handler = new Handler(Looper.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || url.trim().length() == 0 || imageView == null)
			return;
		// The view remembers the last address asked for, so a slow earlier download cannot
		// replace a newer picture.
		imageView.setTag(url);
		// Each call starts its own thread; there is no pool or limit.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null)
					return;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (url.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	/**
	 * Returns null on any status other than 200, on any error and on data that is not a picture.
	 */
	private Bitmap getBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			URL imageUrl = new URL(url.trim());
			conn = (HttpURLConnection) imageUrl.openConnection();
			// Connecting and reading each get up to 30 seconds.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// HttpURLConnection follows redirects only within the same protocol, not from http to
			// https.
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			Utils.CopyStream(is, os);
			is.close();
			byte[] data = os.toByteArray();
			if (data.length == 0)
				return null;
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
