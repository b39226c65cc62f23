/*
 * Stand-in for Google's push client (the old GCM client library, com.google.android.gcm), written
 * for this app. Google's library is served by no registry and its push service cannot be reached,
 * so this class has only what the app's GCMIntentService uses: the constructor taking the sender
 * ids and the callbacks it overrides. It hands the push service's intents to those callbacks.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

	static final String TAG = "GCMBaseIntentService";

	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_SPECIAL_MESSAGE = "message_type";
	static final String VALUE_DELETED_MESSAGES = "deleted_messages";
	static final String EXTRA_TOTAL_DELETED = "total_deleted";

	static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private final String[] mSenderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + join(senderIds));
		mSenderIds = senderIds;
	}

	/**
	 * The push service gave this device the id registrationId (already stored, so
	 * GCMRegistrar.getRegistrationId returns it).
	 */
	protected abstract void onRegistered(Context context, String registrationId);

	/**
	 * The device is no longer registered; registrationId is the id it had.
	 */
	protected abstract void onUnregistered(Context context, String registrationId);

	/**
	 * A message arrived; its data are the intent's extras.
	 */
	protected abstract void onMessage(Context context, Intent intent);

	/**
	 * Registration or unregistration failed for a reason that does not go away by retrying.
	 */
	protected abstract void onError(Context context, String errorId);

	/**
	 * The push service dropped total messages that were waiting for this device. Does nothing
	 * unless overridden.
	 */
	protected void onDeletedMessages(Context context, int total) {
	}

	/**
	 * A failure that a later attempt may get past (SERVICE_NOT_AVAILABLE). Returns true when a
	 * retry is wanted; no retry can be scheduled with this stand-in, so it is only logged.
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		// Unlike Google's class, this stub releases no wake lock when done and has no retry
		// action, so a retry intent only reaches the unknown-action warning.
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			handleRegistration(context, intent);
		} else if (INTENT_FROM_GCM_MESSAGE.equals(action)) {
			String messageType = intent.getStringExtra(EXTRA_SPECIAL_MESSAGE);
			if (messageType != null) {
				if (VALUE_DELETED_MESSAGES.equals(messageType)) {
					String sTotal = intent.getStringExtra(EXTRA_TOTAL_DELETED);
					if (sTotal != null) {
						try {
							int total = Integer.parseInt(sTotal.trim());
							onDeletedMessages(context, total);
						} catch (NumberFormatException e) {
							Log.e(TAG, "GCM returned invalid number of deleted messages: " + sTotal);
						}
					}
				} else {
					Log.e(TAG, "Received unknown special message: " + messageType);
				}
			} else {
				onMessage(context, intent);
			}
		} else {
			Log.w(TAG, "Unknown action: " + action);
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(EXTRA_ERROR);
		String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
		if (registrationId != null) {
			GCMRegistrar.setRegistrationId(context, registrationId);
			onRegistered(context, registrationId);
			return;
		}
		if (unregistered != null) {
			String oldRegistrationId = GCMRegistrar.clearRegistrationId(context);
			onUnregistered(context, oldRegistrationId);
			return;
		}
		if (error != null) {
			if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
				boolean retry = onRecoverableError(context, error);
				if (retry)
					Log.w(TAG, "Recoverable error " + error + " for senders " + join(mSenderIds)
							+ "; register again later");
			} else {
				onError(context, error);
			}
		}
	}

	private static String join(String[] senderIds) {
		StringBuilder builder = new StringBuilder();
		if (senderIds != null) {
			for (String senderId : senderIds) {
				if (builder.length() > 0)
					builder.append(',');
				builder.append(senderId);
			}
		}
		return builder.toString();
	}
}
