/*
 * Keeps four string values in one private SharedPreferences file: a close time, a GCM token, a
 * display name and a user email. The constructor opens the file and creates one editor, which
 * every setter reuses. Each setter commits synchronously, and each getter returns an empty string
 * for a key that was never stored.
 */
package com.welvilor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CutculatorPref {

	private String PREFERENCE_NAME = "cutculatorpref";

	/**
	 * The stored key is spelled "close_tim", and changing it would leave values already saved
	 * under the old key unreadable.
	 */
	private static final String CLOSE_TIME = "close_tim";


	private static final String GCM_TOKEN = "gcm_token";

	private static final String DISPLAY_NAME = "display_name";

	private static final String USER_EMAIL = "user_email";

	Context context;
	SharedPreferences preference;
	SharedPreferences.Editor editor;
	int PRIVATE_MODE = Context.MODE_PRIVATE;

	public void setCloseTime(String time) {

		editor.putString(CLOSE_TIME, time);
		editor.commit();

	}

	public String getCloseTime() {
		return preference.getString(CLOSE_TIME, "");
	}

	public void setGcmToken(String token) {

		editor.putString(GCM_TOKEN, token);
		editor.commit();

	}

	public String getGcmToken() {
		return preference.getString(GCM_TOKEN, "");
	}

	public void setDisplayName(String name) {

		editor.putString(DISPLAY_NAME, name);
		editor.commit();

	}

	public String getDisplayName() {
		return preference.getString(DISPLAY_NAME, "");
	}
	
	public void setUserEmail(String email) {

		editor.putString(USER_EMAIL, email);
		editor.commit();

	}

	public String getUserEmail() {
		return preference.getString(USER_EMAIL, "");
	}

	public CutculatorPref(Context context) {
		this.context = context;
		preference = this.context.getSharedPreferences(PREFERENCE_NAME,
				PRIVATE_MODE);
		// This single editor is shared by all setters, and each put is committed at once, so no
		// change stays pending.
		editor = preference.edit();
	}
}
