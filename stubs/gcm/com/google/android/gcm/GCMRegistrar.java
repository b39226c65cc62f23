/*
 * Stand-in for Google's push client (the old GCM client library, com.google.android.gcm), written
 * for this app. Google's library is served by no registry and its push service cannot be reached,
 * so this class has only the members the app calls (Login and Controller), plus the package-level
 * helpers GCMBaseIntentService uses to store what the push service delivers.
 * State is kept in SharedPreferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.util.List;

public final class GCMRegistrar {

	static final String TAG = "GCMRegistrar";

	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";
	static final String PROPERTY_ON_SERVER = "onServer";
	static final String PROPERTY_SENDER_IDS = "senderIds";
	static final String PROPERTY_REQUESTED_AT = "registrationRequestedAt";

	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";

	private GCMRegistrar() {
	}

	/**
	 * Throws UnsupportedOperationException on a platform older than Android 2.2, which has no
	 * push service.
	 */
	public static void checkDevice(Context context) {
		// Google's library also throws when the Google Services Framework package is missing; this
		// stub checks only the API level.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * Looks for what the push service needs in the manifest: the permission
	 * "package.permission.C2D_MESSAGE" and a service handling the registration intent. What is
	 * missing is only logged, so that a bare setup still runs.
	 */
	public static void checkManifest(Context context) {
		// Google's library throws IllegalStateException when the permission or the receivers are
		// missing, and looks for broadcast receivers, not services.
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		if (pm == null)
			return;
		String permission = packageName + ".permission.C2D_MESSAGE";
		try {
			pm.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
		} catch (Exception e) {
			Log.w(TAG, "Application does not define permission " + permission);
		}
		try {
			Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
			intent.setPackage(packageName);
			List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
			if (services == null || services.isEmpty())
				Log.w(TAG, "No service in " + packageName + " handles " + INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		} catch (Exception e) {
			Log.w(TAG, "Could not check the services of " + packageName, e);
		}
	}

	/**
	 * Records a registration request for the given sender ids. The push service would answer it
	 * with a registration intent to the app's GCMBaseIntentService; until then
	 * getRegistrationId keeps returning "".
	 */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0)
			throw new IllegalArgumentException("No senderIds");
		StringBuilder builder = new StringBuilder();
		for (String senderId : senderIds) {
			if (builder.length() > 0)
				builder.append(',');
			builder.append(senderId);
		}
		Log.v(TAG, "Registering app " + context.getPackageName() + " of senders " + builder);
		getPreferences(context).edit()
				.putString(PROPERTY_SENDER_IDS, builder.toString())
				.putLong(PROPERTY_REQUESTED_AT, System.currentTimeMillis())
				.commit();
	}

	/**
	 * The id the push service gave this device, or "" when there is none yet.
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	/**
	 * Stores the id the push service delivered. A different id than the stored one is not yet
	 * known to the app server, so the on-server flag is cleared then.
	 */
	static String setRegistrationId(Context context, String regId) {
		SharedPreferences prefs = getPreferences(context);
		String oldRegId = prefs.getString(PROPERTY_REG_ID, "");
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		if (!oldRegId.equals(regId))
			editor.putBoolean(PROPERTY_ON_SERVER, false);
		editor.commit();
		return oldRegId;
	}

	/**
	 * Forgets the stored id (and the on-server flag) and returns the id it held.
	 */
	static String clearRegistrationId(Context context) {
		SharedPreferences prefs = getPreferences(context);
		String oldRegId = prefs.getString(PROPERTY_REG_ID, "");
		prefs.edit().putString(PROPERTY_REG_ID, "").putBoolean(PROPERTY_ON_SERVER, false).commit();
		return oldRegId;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
