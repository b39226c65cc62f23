/*
 * Runs the account screens through Robolectric against the stub server held in stub. Each test
 * opens Login as the launcher would, types into fields by id, clicks, and reads back dialog
 * messages, toasts, started intents, local database rows and preferences. The helpers build on one
 * another: openLogin starts the app, logInAs and openRegistration start from it, and fill,
 * leaveZip and clickSave act on an open registration screen. Server state is set up through post
 * and stub before the screen acts, so each refusal can be provoked on purpose.
 */
package com.welvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Log in, forgot password and registration, with their checks and the server's refusals. */
public class AccountTest extends AppTest {
	/** The registration form's fields in the order it checks them, a valid value and the message when empty. */
	static final Object[][] FORM = {
			{ R.id.etfristname, "Anna", "Please Enter The Firstname." },
			{ R.id.etLastname, "Smith", "Please Enter The Lastname." },
			{ R.id.etphone, "5551234567", "Please Enter Phone Number." },
			{ R.id.etemailaddress, EMAIL, "Please Enter The Email." },
			{ R.id.etzipcode, "90210", "Please Enter Zip Code" },
			{ R.id.etaddress, "1 Main St", "Please Enter Address." },
			{ R.id.etpassword, PASSWORD, "Please Enter PassWord." },
			{ R.id.etconpassward, PASSWORD, "Please Enter Confirm Password." },
			{ R.id.etprofession, "Stylist", "Please Enter Profession" } };

	/** The Login screen as the launcher opens it. */
	static Login openLogin() {
		// startApp() gives the launch intent, and the Login returned here is where every helper
		// below begins.
		return launch(Login.class, startApp());
	}

	/** The dialog message a log-in attempt ends with (the dialog is then closed). */
	static String logInAs(String email, String password) {
		Login login = openLogin();
		type(login, R.id.etusername, email);
		type(login, R.id.etpassward, password);
		login.findViewById(R.id.btnlogin).performClick();
		// The answer can come after the server replies rather than at the click, so the message is
		// awaited; the dialog is then dismissed so the next attempt starts with no dialog open.
		String m = waitForDialogMessage();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return m;
	}

	static NewRegistration openRegistration() {
		Login login = openLogin();
		login.findViewById(R.id.NewRegistration).performClick();
		// Registration is reached only through Login's button, so the screen is launched from the
		// intent Login started.
		return launch(NewRegistration.class, shadowOf(login).getNextStartedActivity());
	}

	/** Moves the focus from the zip field to the address, which starts the zip lookup. */
	static void leaveZip(NewRegistration reg, String zip) {
		type(reg, R.id.etzipcode, zip);
		// The zip field must hold the focus first; otherwise the move to the address is no focus
		// change and the lookup never starts.
		assertTrue(reg.findViewById(R.id.etzipcode).requestFocus());
		reg.findViewById(R.id.etaddress).requestFocus();
	}

	/** Fills the registration form with valid values, all but the field empty. */
	static void fill(NewRegistration reg, Object[] empty) {
		// Rows are compared by identity: f == empty matches only the FORM row passed in, and null
		// matches none, which gives a fully valid form.
		for (Object[] f : FORM)
			type(reg, (Integer) f[0], f == empty ? "" : (String) f[1]);
	}

	static String clickSave(NewRegistration reg) {
		reg.findViewById(R.id.btnRegistrationsave).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no dialog has been shown yet; otherwise the latest dialog, whichever
		// click opened it.
		return d == null ? null : message(d);
	}

	static String rows(String sql) {
		StringBuilder b = new StringBuilder();
		// Columns are joined by | and each row ends with ;, so two rows of three columns read
		// a|b|c;d|e|f;. A null column appears as the text null.
		try (Cursor c = splashscreen.database.rawQuery(sql, null)) {
			while (c.moveToNext())
				for (int i = 0; i < c.getColumnCount(); i++)
					b.append(i == 0 ? "" : "|").append(c.getString(i)).append(i == c.getColumnCount() - 1 ? ";" : "");
		}
		return b.toString();
	}

	@Test
	public void logInStoresCustomersAndVisitsAndOpensHome() throws Exception {
		createAccount();
		// Seeds the server's copy of user 1 with two customers and one visit, which the log-in
		// then pulls into the local tables.
		post("/syncdata.php?userID=1", "clientdet", "{\"Customer\":[{\"cust_app_id\":\"7\",\"fname\":\"Bob\","
				+ "\"lname\":\"Jones\",\"email\":\"bob@example.com\",\"phone\":\"5550001111\",\"status\":\"2\"},"
				+ "{\"cust_app_id\":\"8\",\"fname\":\"cher\",\"lname\":\"\",\"phone\":\"5550002222\",\"status\":\"1\"}],"
				+ "\"History\":[{\"customer_id\":\"7\",\"service_id\":\"Cut\",\"IndividualPrice\":\"25\",\"year\":\"2024\"}]}");
		Intent home = logIn();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		// cust_app_id lands in customer_web_id, and the first and last names are joined by a space
		// with the first letter raised, so cher with an empty last name becomes "Cher ".
		assertEquals("7|Bob Jones|2;8|Cher |1;", rows("SELECT customer_web_id, fullname, status FROM customer"));
		// The visit gets the full name of customer 7, and IndividualPrice is stored as
		// serviceprice.
		assertEquals("7|Bob Jones|25|2024;", rows("SELECT customer_id, fullname, serviceprice, year FROM history"));
		// After log-in the preferences hold the login flag, the server's user id and, here, a
		// commission of 0.
		assertEquals("1", splashscreen.preferences.getString("islogin", null));
		assertEquals("1", splashscreen.preferences.getString("userid", null));
		assertEquals("0", splashscreen.preferences.getString("commision", null));
		// the screen also asked the push service for a registration id
		assertEquals(LinkConstant.GOOGLE_SENDER_ID, RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("senderIds", null));
	}

	@Test
	public void logInNamesTheEmptyFieldAndEachRefusal() throws Exception {
		// The messages keep their trailing space, so the comparison needs it too.
		assertEquals("Please Enter User Name ", logInAs("", PASSWORD));
		assertEquals("Please Enter password ", logInAs(EMAIL, ""));
		post("/stylistregistration.php", "email", EMAIL, "pass", PASSWORD);
		// An account that is registered but not yet verified gets the verification prompt; only
		// once the link is opened do the wrong-password and deactivated answers appear.
		assertEquals("Please check your email to complete the verification process.", logInAs(EMAIL, PASSWORD));
		openVerificationLink();
		assertEquals("Please Enter Correct User Name or Password.", logInAs(EMAIL, "wrong"));
		stub.deactivate(EMAIL);
		assertEquals("Deactivated By Admin.", logInAs(EMAIL, PASSWORD));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		// Both the mobile network and the active network report disconnected, so even correct
		// credentials end in the network message.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
		shadowOf(cm).setActiveNetworkInfo(off);
		assertEquals("Please Enable the Internet Connection ", logInAs(EMAIL, PASSWORD));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a Wi-Fi tablet has no mobile data
		// With no mobile network entry at all, the check still ends in the same message.
		assertEquals("Please Enable the Internet Connection ", logInAs(EMAIL, PASSWORD));
	}

	@Test
	public void forgotPasswordMailsALinkOrSaysTheEmailIsUnknown() throws Exception {
		createAccount();
		Login login = openLogin();
		login.findViewById(R.id.forgorpasswart).performClick();
		Forgotpassward forgot = launch(Forgotpassward.class, shadowOf(login).getNextStartedActivity());
		type(forgot, R.id.etusername, EMAIL);
		forgot.findViewById(R.id.btnsubmit).performClick();
		// The stub's outbox keeps the mails it sent, and the newest one must be the reset mail.
		assertEquals("Reset password link sent to your email address.", waitForDialogMessage());
		assertEquals("Reset your password", stub.outbox().get(stub.outbox().size() - 1).subject());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The first dialog was dismissed above, so the next wait picks up the answer for the
		// unknown address.
		type(forgot, R.id.etusername, "nobody@example.com");
		forgot.findViewById(R.id.btnsubmit).performClick();
		assertEquals("This email does not exist", waitForDialogMessage());
	}

	@Test
	public void registrationFillsThePlaceFromTheZipAndWorksOnceVerified() throws Exception {
		NewRegistration reg = openRegistration();
		leaveZip(reg, "90210");
		// The place is filled after the lookup answers, so the check waits for the country field
		// to get text.
		waitFor(() -> text(reg, R.id.etcountry).length() > 0);
		assertEquals("Beverly Hills|California|United States", text(reg, R.id.etCity) + "|"
				+ text(reg, R.id.etstate) + "|" + text(reg, R.id.etcountry));
		// fill leaves city, state and country alone, so registration sends the values from the zip
		// lookup, as the profile check below confirms.
		fill(reg, null);
		reg.findViewById(R.id.btnRegistrationsave).performClick();
		assertEquals("Thank you for registering with us. Please check your email to complete the verification process.",
				waitForDialogMessage());
		String profile = post("/service_getProfile.php", "UserID", "1");
		assertTrue(profile, profile.contains("\"city\":\"Beverly Hills\",\"pincode\":\"90210\",\"state\":\"California\","
				+ "\"country\":\"United States\""));
		openVerificationLink();
		// Once verified, the same account logs in and reaches Home.
		assertEquals(Home.class.getName(), logIn().getComponent().getClassName());
	}

	@Test
	public void registrationNamesEachEmptyFieldAndBadValues() {
		NewRegistration reg = openRegistration();
		// Each pass empties exactly one field; with every other field valid, the dialog must name
		// that field.
		for (Object[] empty : FORM) {
			fill(reg, empty);
			assertEquals(empty[2], clickSave(reg));
		}
		fill(reg, null);
		type(reg, R.id.etconpassward, "other");
		// A confirmation that differs and a six-digit phone are each refused with their own dialog
		// while the other fields stay valid.
		assertEquals("Passwords don't match", clickSave(reg));
		type(reg, R.id.etconpassward, PASSWORD);
		type(reg, R.id.etphone, "555123");
		assertEquals("Please Enter Valid Phone Number", clickSave(reg));
		type(reg, R.id.etphone, "5551234567");
		type(reg, R.id.etemailaddress, "anna@example");
		reg.findViewById(R.id.btnRegistrationsave).performClick();
		// An address with no dot after the @ is refused by a toast rather than a dialog, which is
		// why clickSave is not used here.
		assertEquals("Email not valid", ShadowToast.getTextOfLatestToast());
		// Dots in the local part, a hyphen and a domain of several levels must all pass, and the
		// save then goes through.
		type(reg, R.id.etemailaddress, "anna.s@mail.salon-2.co.uk");
		reg.findViewById(R.id.btnRegistrationsave).performClick();
		assertTrue(waitForDialogMessage().startsWith("Thank you for registering"));
	}

	@Test
	public void unknownZipAsksForAValidOne() {
		NewRegistration reg = openRegistration();
		// 00000 has no place, so a dialog asks for a valid zip and the three place fields stay
		// empty.
		leaveZip(reg, "00000");
		assertEquals("Please Enter Valid Zip code", waitForDialogMessage());
		assertEquals("", text(reg, R.id.etCity) + text(reg, R.id.etstate) + text(reg, R.id.etcountry));
	}
}
