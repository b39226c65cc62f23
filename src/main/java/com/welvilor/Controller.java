package com.welvilor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.welvilor.util.CutculatorPref;

/**
 * The application object (see the application tag in AndroidManifest.xml). Screens and the push
 * service reach it through getApplicationContext() for the network check, alerts, push
 * registration, on-screen messages and the wake lock.
 */
public class Controller extends Application {

	private PowerManager.WakeLock wakeLock;

	/**
	 * True when the active network is connected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service counts as offline.
		if (connectivity == null)
			return false;
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows a one-button alert; status picks the icon, true for information and false for a
	 * warning. status may be null, which counts as false.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// With a null status no icon is set.
		if (status != null)
			alertDialog.setIcon(status.booleanValue() ? android.R.drawable.ic_dialog_info
					: android.R.drawable.ic_dialog_alert);
		// The listener does nothing, so OK only closes the dialog.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Keeps the push id and records it as registered on the app server. The server learns the id
	 * with every log-in (sent as deviceToken and gcmID), so no request is made here. name and
	 * email are only logged.
	 */
	public void register(final Context context, String name, String email, final String regId) {
		Log.i(LinkConstant.TAG, "registering device (regId = " + regId + ", name = " + name
				+ ", email = " + email + ")");
		// An empty or null id leaves the stored token and the registered flag as they were.
		if (regId == null || regId.length() == 0)
			return;
		CutculatorPref pref = new CutculatorPref(context);
		pref.setGcmToken(regId);
		GCMRegistrar.setRegisteredOnServer(context, true);
	}

	/**
	 * Forgets the push id and marks the device as no longer registered on the app server.
	 */
	public void unregister(final Context context, final String regId) {
		Log.i(LinkConstant.TAG, "unregistering device (regId = " + regId + ")");
		CutculatorPref pref = new CutculatorPref(context);
		// The token is kept as an empty string rather than removed.
		pref.setGcmToken("");
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

	/**
	 * Broadcasts the message with LinkConstant.DISPLAY_MESSAGE_ACTION; Login listens for it.
	 */
	public void displayMessageOnScreen(Context context, String message) {
		Intent intent = new Intent(LinkConstant.DISPLAY_MESSAGE_ACTION);
		intent.putExtra(LinkConstant.EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	/**
	 * Wakes the screen; a lock still held from an earlier call is released first.
	 */
	@SuppressWarnings("deprecation")
	public void acquireWakeLock(Context context) {
		// Releasing first means a second call never leaves the earlier lock held with nothing
		// referring to it.
		if (wakeLock != null)
			releaseWakeLock();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm == null)
			return;
		// FULL_WAKE_LOCK is deprecated, hence the suppression. The lock turns the screen on, has
		// no timeout and stays held until releaseWakeLock; after release the screen stays on
		// briefly.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, LinkConstant.TAG + ":wakelock");
		wakeLock.acquire();
	}

	public void releaseWakeLock() {
		// Releasing a lock that is not held throws, so this is checked first.
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		wakeLock = null;
	}
}
