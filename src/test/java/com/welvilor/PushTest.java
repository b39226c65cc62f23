/*
 * Drives the app's push-message service with intents carrying the push service's registration and
 * receive actions, then checks what follows: the stored token, the notifications shown, and the
 * broadcast and wake lock seen by the login screen. deliver builds the service in Robolectric,
 * runs its intent handler directly and drains the main looper so posted work lands before any
 * assertion. notified scans every notification held by the notification manager for matching
 * content text.
 */
package com.welvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welvilor.util.CutculatorPref;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** What the push service delivers to GCMIntentService: a registration id, messages, errors. */
public class PushTest extends AppTest {
	/**
	 * These match the two actions the base push service dispatches on; any other action is only
	 * logged and reaches no callback.
	 */
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Hands an intent from the push service to the app's service, as Android would. */
	static void deliver(Intent intent) {
		// onHandleIntent is called by hand on the test thread, so the assertions after deliver see
		// its effects without waiting for a worker thread.
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
		// Idling the main looper runs whatever the handler posted to the main thread, such as
		// notifications or broadcasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** True when a notification with this text is showing. */
	static boolean notified(String text) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// String.valueOf turns a missing content text into "null", so equals never throws on a
		// notification without text.
		for (Notification n : all)
			if (text.equals(String.valueOf(shadowOf(n).getContentText())))
				return true;
		return false;
	}

	@Test
	public void registrationIdIsKeptAndLoginStopsAsking() {
		// A registration_id extra takes the registration branch, and the id is then expected as
		// the app's stored push token.
		deliver(new Intent(REGISTRATION).putExtra("registration_id", "reg-42"));
		assertEquals("reg-42", new CutculatorPref(app()).getGcmToken());
		launch(Login.class, startApp());
		// Login has run with a registration already stored, so no sender ids should have been
		// written to the push library's preferences.
		assertNull(app().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE)
				.getString("senderIds", null));
	}

	@Test
	public void messagesAndDeletedMessagesAreNotified() {
		// A receive intent without message_type goes to onMessage, and the price extra's text is
		// what should appear in the notification.
		deliver(new Intent(RECEIVE).putExtra("price", "Your booking is confirmed"));
		assertTrue(notified("Your booking is confirmed"));
		// With message_type deleted_messages, the total_deleted string is parsed to 3 and passed
		// to onDeletedMessages, whose notification text carries the count.
		deliver(new Intent(RECEIVE).putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertTrue(notified("Server deleted 3 pending messages"));
	}

	@Test
	public void errorsReachTheLoginScreen() {
		// Login must be showing first so its receiver is registered when the error broadcast goes
		// out.
		launch(Login.class, startApp());
		// Any error other than SERVICE_NOT_AVAILABLE goes to onError instead of being logged as
		// recoverable.
		deliver(new Intent(REGISTRATION).putExtra("error", "ACCOUNT_MISSING"));
		// Only the latest broadcast is checked, since other broadcasts may have been sent earlier
		// in the test.
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		assertEquals("received error", sent.get(sent.size() - 1).getStringExtra(LinkConstant.EXTRA_MESSAGE));
		// Login's receiver wakes the screen for it
		assertNotNull(ShadowPowerManager.getLatestWakeLock());
	}
}
