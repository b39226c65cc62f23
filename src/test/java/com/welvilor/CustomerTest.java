/*
 * Drives the customer screens through Robolectric and checks both what each screen shows or starts
 * and what lands in the local customer and history tables. A typical test logs in and loads two
 * services with logInWithServices, adds customers through Home's New customer tile, records visits
 * on the Preferences screen, and then opens the list, edit or history screens. The fields home and
 * homeIntent are shared state: a login helper or the test itself sets them, and newCustomer and
 * customersWithVisits read home, so those helpers only work after one of them has run in the same
 * test. After each button press, click reads the message from the newest alert dialog, and row
 * turns query results into strings that are easy to compare.
 */
package com.welvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** New customer, visit, existing customers, edit and history screens. */
public class CustomerTest extends AppTest {
	Intent homeIntent;
	/**
	 * Home screen of the current test, whose tiles the helpers press; it stays null until a login
	 * helper or the test assigns it.
	 */
	Home home;

	@Test
	public void newCustomerIsStoredAndOpensTheVisit() throws Exception {
		logInWithServices();
		Newcustomer form = newCustomer("anna", "LEE", "5551112222", "ann@mail.lee-2.co.uk");
		// A lower-case first name and an upper-case last name are stored capitalised and joined
		// into fullname, and status starts at 0 because there is no visit yet.
		assertEquals("Anna|Lee|Anna Lee|5551112222|ann@mail.lee-2.co.uk|0", row("select fname,lname,fullname,phone,email,status from customer"));
		Intent visit = shadowOf(form).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), visit.getComponent().getClassName());
		// The visit intent carries the new row's id as cust_id; the -1 default makes a missing
		// extra fail this comparison.
		assertEquals(row("select customer_id from customer"), String.valueOf(visit.getIntExtra("cust_id", -1)));
		// The fullname extra keeps the text exactly as typed, not the capitalised form that was
		// stored.
		assertEquals("anna LEE", visit.getStringExtra("fullname"));
	}

	@Test
	public void newCustomerNeedsAService() throws Exception {
		createAccount();
		home = launch(Home.class, logIn());
		home.findViewById(R.id.llNewCustomer).performClick();
		Newcustomer form = launch(Newcustomer.class, shadowOf(home).getNextStartedActivity());
		// Without any stored service, the form answers with a dialog instead of taking input.
		assertEquals("Please Add Some Services.", waitForDialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing OK must finish the form and start Home, so the test waits for the finish before
		// reading the started intent.
		waitFor(form::isFinishing);
		assertEquals(Home.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newCustomerChecksItsFields() throws Exception {
		logInWithServices();
		Newcustomer form = newCustomer("", "", "", "");
		// newCustomer already saved the form with every field empty, so the first-name check is
		// the one that fires.
		assertEquals("Please Enter The Fristname.", shownMessage());
		// Each save fills one more field, so the checks are reached in the order first name, last
		// name, phone, email; a nine-digit phone is refused even with a valid email, while ten
		// digits pass.
		assertEquals("Please Enter The Lastname.", save(form, "Ann", "", "", ""));
		assertEquals("Please Enter Valid Phone Number", save(form, "Ann", "Lee", "", ""));
		assertEquals("Please Enter The Email.", save(form, "Ann", "Lee", "5551112222", ""));
		assertEquals("Please Enter Valid Phone Number", save(form, "Ann", "Lee", "555111222", "ann@lee.com"));
		// A malformed email is reported by a toast, not a dialog, so click returns null because it
		// dismissed the earlier dialog before pressing Save.
		assertNull(save(form, "Ann", "Lee", "5551112222", "ann@lee"));
		assertEquals("Email not valid", ShadowToast.getTextOfLatestToast());
		// None of the refused saves wrote a row or started the visit screen.
		assertEquals("", row("select * from customer"));
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void visitIsStoredAndFlipsTheStatus() throws Exception {
		logInWithServices();
		Preferences visit = launch(Preferences.class, shadowOf(newCustomer("Ann", "Lee", "5551112222", "ann@lee.com")).getNextStartedActivity());
		assertEquals("Details Successfully Submitted", visit(visit, "Cut", "Color"));
		// Worked: Cut 20 plus Color 35 gives price 55; the service ids 1,2 and their prices 20,35
		// follow the list order, and commission is 0.0 because no rate was stored.
		assertEquals("Ann Lee|55|1,2|20,35|0.0", row("select fullname,price,service_id,serviceprice,commission from history"));
		// After the first visit, status becomes 1, last_service copies the chosen ids, and
		// service_date equals the date stored on the history row.
		assertEquals("1|1,2|" + row("select datehistory from history"), row("select status,last_service,service_date from customer"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(visit::isFinishing);
		assertEquals(Home.class.getName(), shadowOf(visit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void visitTotalsCommissionAndStatus() throws Exception {
		logInWithServices();
		splashscreen.editor.putString("commision", "10").commit(); // as Login stores the answer's rate
		Intent visitIntent = shadowOf(newCustomer("Ann", "Lee", "5551112222", "ann@lee.com")).getNextStartedActivity();
		Preferences visit = launch(Preferences.class, visitIntent);
		// With no service ticked, nothing is saved and status stays 0.
		assertEquals("Please Select Atleast one Preference", visit(visit));
		assertEquals("0", row("select status from customer"));
		assertEquals("Details Successfully Submitted", visit(visit, "Cut"));
		// At rate 10, Cut's 20 gives commission 2.0.
		assertEquals("20|2.0", row("select price,commission from history"));
		assertEquals("1", row("select status from customer"));
		// Relaunching with the same intent records a second visit for the same customer; 55 at 10
		// percent gives 5.5.
		assertEquals("Details Successfully Submitted", visit(launch(Preferences.class, visitIntent), "Cut", "Color"));
		assertEquals("20|2.0\n55|5.5", row("select price,commission from history order by history_id"));
		// Status counts up from 1 to 2 on the second visit.
		assertEquals("2", row("select status from customer"));
		assertEquals("Details Successfully Submitted", visit(launch(Preferences.class, visitIntent), "Color"));
		assertEquals("2", row("select status from customer")); // every later visit stays existing
	}

	@Test
	public void existingCustomersAreListedFilteredAndOpened() throws Exception {
		ExistingCustomer list = customersWithVisits("Ann Lee", "Bob Stone");
		newCustomer("Cara", "Diaz", "5553334444", "cara@diaz.com"); // no visit yet: not listed
		// Only customers who have a visit are listed, each as first name, last name and that
		// visit's services, in the order they were added.
		assertEquals("Ann Lee Cut,Color\nBob Stone Cut,Color", shown(list));
		// The search tap shows the filter field; the lower-case "sto" is expected to match the
		// second customer's capitalised last name, so the filter must ignore case.
		list.findViewById(R.id.tvExistingCustomersearch).performClick();
		((TextView) list.findViewById(R.id.etExsearch)).setText("sto");
		assertEquals("Bob Stone Cut,Color", shown(list));

		// After filtering, the only matching customer is row 0.
		View bob = ((ViewGroup) list.findViewById(R.id.ss)).getChildAt(0);
		String bobId = row("select customer_id from customer where fname='Bob'");
		bob.findViewById(R.id.btnExistincustomerDetails).performClick();
		Intent history = shadowOf(list).getNextStartedActivity();
		assertEquals(CustomerHistory.class.getName(), history.getComponent().getClassName());
		assertEquals("Bob Stone", history.getStringExtra("paramName"));
		// The list passes the id under customerid and the name under paramName, not the keys that
		// the visit screen uses.
		assertEquals(bobId, String.valueOf(history.getIntExtra("customerid", -1)));
		bob.findViewById(R.id.btnExistingCustomeredit).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(CustomerEdit.class.getName(), edit.getComponent().getClassName());
		assertEquals(bobId, String.valueOf(edit.getIntExtra("customerid", -1)));
	}

	@Test
	public void editedCustomerIsUpdated() throws Exception {
		CustomerEdit edit = editAnn();
		assertEquals("Ann", ((TextView) edit.findViewById(R.id.etEcfristname)).getText().toString());
		assertEquals("ann@lee.com", ((TextView) edit.findViewById(R.id.tvEcemailaddress)).getText().toString());
		// Only the names and the phone are edited; the email is left as it was stored.
		update(edit, "Ann", "Leigh", "5559990000");
		// fullname is rebuilt from the new last name, and the status of 1 from the earlier visit
		// is kept.
		assertEquals("Ann|Leigh|Ann Leigh|5559990000|ann@lee.com|1",
				row("select fname,lname,fullname,phone,email,status from customer"));
		assertEquals(ExistingCustomer.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		// Saving starts a fresh list and finishes the one held in ExistingCustomer.ref.
		assertTrue(ExistingCustomer.ref.isFinishing());
	}

	@Test
	public void editCustomerChecksItsFields() throws Exception {
		CustomerEdit edit = editAnn();
		// Same field order as on the new-customer form, but there is no email check here.
		assertEquals("Please Enter The Fristname.", update(edit, "", "", ""));
		assertEquals("Please Enter The Lastname.", update(edit, "Ann", "", ""));
		assertEquals("Please Enter Valid Phone Number", update(edit, "Ann", "Leigh", ""));
		assertEquals("Please Enter Valid Phone Number", update(edit, "Ann", "Leigh", "555999000"));
		// None of the refused updates changed the stored row.
		assertEquals("Ann|Lee|5551112222", row("select fname,lname,phone from customer"));
		assertNull(shadowOf(edit).getNextStartedActivity());
		assertFalse(ExistingCustomer.ref.isFinishing()); // Cancel still returns to the list
	}

	@Test
	public void historyListsVisitsAndOpensANewVisit() throws Exception {
		ExistingCustomer list = customersWithVisits("Ann Lee");
		((ViewGroup) list.findViewById(R.id.ss)).getChildAt(0).findViewById(R.id.btnExistincustomerDetails).performClick();
		// The details button of the only row opens the history for that customer.
		CustomerHistory history = launch(CustomerHistory.class, shadowOf(list).getNextStartedActivity());
		assertEquals("Ann Lee", ((TextView) history.findViewById(R.id.tvcustomername)).getText().toString());
		ViewGroup visits = history.findViewById(R.id.scrollhistory);
		// One visit gives exactly one history row.
		assertEquals(1, visits.getChildCount());
		assertEquals("Cut,Color", ((TextView) visits.getChildAt(0).findViewById(R.id.servicetaken)).getText().toString());
		// The date cell shows the stored datehistory unchanged.
		assertEquals(row("select datehistory from history"),
				((TextView) visits.getChildAt(0).findViewById(R.id.servicedate)).getText().toString());

		// The viewservice button starts a new visit for this customer and passes cust_id and
		// fullname, as the new-customer form does.
		history.findViewById(R.id.viewservice).performClick();
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), next.getComponent().getClassName());
		assertEquals("Ann Lee", next.getStringExtra("fullname"));
		// Here the id is read through getExtras().getInt, which returns 0 rather than -1 when the
		// extra is missing.
		assertEquals(row("select customer_id from customer"), String.valueOf(next.getExtras().getInt("cust_id")));
	}

	// ---- helpers ----

	/** Logs in; the Add-service screen loads Cut (20) and Color (35), saved on the stand-in, into the local table. */
	void logInWithServices() throws Exception {
		createAccount();
		homeIntent = logIn();
		// The two services are posted under the logged-in user's id before Add service is opened,
		// so they are there when that screen loads its list.
		post("/saveservice.php", "userID", splashscreen.preferences.getString("userid", null), "Services",
				"{\"Services\":[{\"ServiceId\":\"0\",\"ServiceName\":\"Cut\",\"ServicePrice\":\"20\",\"TimeRequired\":\"1.0\"},"
						+ "{\"ServiceId\":\"0\",\"ServiceName\":\"Color\",\"ServicePrice\":\"35\",\"TimeRequired\":\"0.45\"}]}");
		home = launch(Home.class, homeIntent);
		home.findViewById(R.id.llAddservice).performClick();
		launch(NewserviceAdd.class, shadowOf(home).getNextStartedActivity());
		// Loading can finish after launch returns, so the service table is polled until it holds
		// both names in this order.
		waitFor(() -> row("select name from service").equals("Cut\nColor"));
	}

	/** Opens New customer from Home, fills the form and saves. */
	Newcustomer newCustomer(String first, String last, String phone, String email) {
		// Needs home to be set; the message the save shows is dropped here, and callers read it
		// through shownMessage or the started intent.
		home.findViewById(R.id.llNewCustomer).performClick();
		Newcustomer form = launch(Newcustomer.class, shadowOf(home).getNextStartedActivity());
		save(form, first, last, phone, email);
		return form;
	}

	/** Fills the new-customer form, saves, and returns the message it shows (null for none). */
	static String save(Newcustomer form, String first, String last, String phone, String email) {
		((TextView) form.findViewById(R.id.etfristname)).setText(first);
		((TextView) form.findViewById(R.id.etLastname)).setText(last);
		((TextView) form.findViewById(R.id.etphone)).setText(phone);
		((TextView) form.findViewById(R.id.etemailaddress)).setText(email);
		return click(form, R.id.btnnewusersave);
	}

	/** Fills the edit form, saves, and returns the message it shows (null for none). */
	static String update(CustomerEdit edit, String first, String last, String phone) {
		((TextView) edit.findViewById(R.id.etEcfristname)).setText(first);
		((TextView) edit.findViewById(R.id.etEcLastname)).setText(last);
		((TextView) edit.findViewById(R.id.etEcphone)).setText(phone);
		return click(edit, R.id.btneditsave);
	}

	/** Ticks the named services on the visit screen, saves, and returns the message shown. */
	static String visit(Preferences visit, String... services) {
		// Each row whose service name is among the given names gets exactly one click, and the
		// other rows are left alone, so calling with no names saves with nothing chosen.
		ViewGroup rows = visit.findViewById(R.id.linloutuserservice);
		for (int i = 0; i < rows.getChildCount(); i++) {
			String name = ((TextView) rows.getChildAt(i).findViewById(R.id.tvservicename)).getText().toString();
			if (Arrays.asList(services).contains(name))
				rows.getChildAt(i).performClick();
		}
		// The returned message is the save dialog's text, for example the success text or the
		// "select at least one" warning.
		return click(visit, R.id.btnsave);
	}

	/**
	 * Dismisses the newest dialog before pressing the button, so that a message left from an
	 * earlier press is not read again. It then idles the main looper so that work posted by the
	 * click runs, and reports whatever dialog is showing.
	 */
	static String click(Activity screen, int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null)
			d.dismiss();
		screen.findViewById(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shownMessage();
	}

	static String shownMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when there is no dialog or the newest one is closed, as happens when the
		// screen answers with a toast.
		return d != null && d.isShowing() ? message(d) : null;
	}

	/** Adds each "First Last" as a customer with a visit for Cut and Color, then opens Existing customers from Home. */
	ExistingCustomer customersWithVisits(String... names) throws Exception {
		// Logs in once; every customer then gets the same phone number and a visit for both
		// services.
		logInWithServices();
		for (String name : names) {
			// Splits on a single space, so each name must be exactly two words; a single word
			// would throw at n[1].
			String[] n = name.split(" ");
			Newcustomer form = newCustomer(n[0], n[1], "5551112222", n[0].toLowerCase() + "@lee.com");
			visit(launch(Preferences.class, shadowOf(form).getNextStartedActivity()), "Cut", "Color");
		}
		home.findViewById(R.id.llExistingCustomer).performClick();
		return launch(ExistingCustomer.class, shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Adds one customer with a visit and opens the edit screen from that customer's row in the
	 * list.
	 */
	CustomerEdit editAnn() throws Exception {
		ExistingCustomer list = customersWithVisits("Ann Lee");
		((ViewGroup) list.findViewById(R.id.ss)).getChildAt(0).findViewById(R.id.btnExistingCustomeredit).performClick();
		return launch(CustomerEdit.class, shadowOf(list).getNextStartedActivity());
	}

	/** Each listed customer as "First Last Services", one a line. */
	static String shown(ExistingCustomer list) {
		ViewGroup rows = list.findViewById(R.id.ss);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++)
			b.append(i == 0 ? "" : "\n").append(text(rows.getChildAt(i), R.id.tvName)).append(' ')
					.append(text(rows.getChildAt(i), R.id.tvlname)).append(' ').append(text(rows.getChildAt(i), R.id.tvService));
		return b.toString();
	}

	/** Rows of a query on the local database, columns joined by "|", rows by new lines. */
	static String row(String sql) {
		StringBuilder b = new StringBuilder();
		// try-with-resources closes the cursor, and a query that returns no rows gives an empty
		// string.
		try (Cursor c = splashscreen.database.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				b.append(b.length() == 0 ? "" : "\n");
				// Columns are joined by "|"; a null column value is appended as the text "null".
				for (int i = 0; i < c.getColumnCount(); i++)
					b.append(i == 0 ? "" : "|").append(c.getString(i));
			}
		}
		return b.toString();
	}
}
