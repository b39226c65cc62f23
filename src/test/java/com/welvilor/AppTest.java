package com.welvilor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import salonstub.SalonStub;

/**
 * Starts the web-service stand-in for each test and points LinkConstant at it; helpers drive the
 * app's screens the way a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String EMAIL = "anna@example.com";
	static final String PASSWORD = "secret1";

	SalonStub stub;

	@Before
	public void startStub() throws Exception {
		// Port 0 lets the stub take any free port.
		stub = SalonStub.start(0);
		for (Field f : LinkConstant.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
				String url = (String) f.get(null);
				f.set(null, url.replaceFirst("^https?://[^/]+", stub.base()));
			}
		}
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/** Runs the main looper until the condition holds (background HTTP calls post back to it). */
	static void waitFor(BooleanSupplier condition) {
		// Gives up after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs posted callbacks before each check, so results from background threads become
			// visible.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Message of the newest dialog once one that is not a progress dialog shows one. */
	static String waitForDialogMessage() {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog, so it is excluded by type. A dialog with an empty
			// message does not count either.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing() && message(d) != null
					&& message(d).length() > 0;
		});
		return message(ShadowAlertDialog.getLatestAlertDialog());
	}

	static String message(AlertDialog d) {
		CharSequence m = shadowOf(d).getMessage();
		return m == null ? null : m.toString();
	}

	/** Posts a form to the stand-in, as a mail link or an app call would reach it. */
	String post(String path, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		// Only values are URL-encoded; keys go as given. An odd number of arguments throws.
		for (int i = 0; i < keyValues.length; i += 2)
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		return open(stub.base() + path, body.toString());
	}

	static String open(String url, String body) throws Exception {
		// Sends a GET when there is no body and a POST otherwise. An error status makes
		// getInputStream throw, which fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A verified account, registered and confirmed through its mailed link. */
	void createAccount() throws Exception {
		post("/stylistregistration.php", "pass", PASSWORD, "phn", "5551234567", "fn", "Anna",
				"ln", "Smith", "email", EMAIL, "address", "1 Main St", "profession", "Stylist",
				"city", "Beverly Hills", "state", "California", "country", "United States",
				"zipcode", "90210");
		openVerificationLink();
	}

	void openVerificationLink() throws Exception {
		String body = stub.outbox().get(stub.outbox().size() - 1).body();
		open(body.substring(body.indexOf("http://")).split("\\s")[0], null);
	}

	/** Launches the launcher activity and returns the intent it starts after its 3 seconds. */
	static Intent startApp() {
		Activity splash = Robolectric.buildActivity(splashscreen.class).setup().get();
		// The splash screen starts the next screen after 3 seconds, so the looper is moved on by
		// that much.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Starts the app, logs in through the Login screen and returns the Home intent it started. */
	Intent logIn() {
		Login login = Robolectric.buildActivity(Login.class, startApp()).setup().get();
		((TextView) login.findViewById(R.id.etusername)).setText(EMAIL);
		((TextView) login.findViewById(R.id.etpassward)).setText(PASSWORD);
		login.findViewById(R.id.btnlogin).performClick();
		// Login finishes itself once the log-in succeeds.
		waitFor(login::isFinishing);
		return shadowOf(login).getNextStartedActivity();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
	}
}
