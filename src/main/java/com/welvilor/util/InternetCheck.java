package com.welvilor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check for screens that keep only a Context; true when the active network is
 * connected.
 */
public class InternetCheck {

	Context context;

	public InternetCheck(Context context) {
		this.context = context;
	}

	public boolean isNetworkAvalable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo nw = cm.getActiveNetworkInfo();
		if (nw == null)
			return false;
		// A network that is still connecting counts as unavailable.
		return nw.isConnected();
	}
}
