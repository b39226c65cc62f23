/*
 * Covers the end-of-day, report, search, details and promotion screens by driving the real
 * activities. Helpers create an account, save two services on the server, pull them in through the
 * services screen, and record customer visits through the new-customer and preferences forms. tap
 * and column turn clicks and list rows into started intents and lists of text, count reads table
 * sizes from the app's database, and ok confirms the latest alert dialog. Some tests write rows
 * straight into the customer, service and history tables to build visits the forms cannot make,
 * such as ones dated earlier in the week. Order matters: homeWithServices must run before visit,
 * because visit picks services by name from the preferences list.
 */
package com.welvilor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import salonstub.SalonStub;

/** End of day, report, search, details and promotion (jobs 16 to 20). */
public class ReportTest extends AppTest {

	/** Clicks a view and returns the intent that click started. */
	static Intent tap(Activity a, int id) {
		// getNextStartedActivity pops the next started intent not yet read, so a click that starts
		// nothing returns null.
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Clicks the child at this zero-based index inside a list container and returns the activity
	 * it started.
	 */
	static Intent tap(Activity a, int list, int row) {
		((ViewGroup) a.findViewById(list)).getChildAt(row).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** The text of view id in each row of a list. */
	static List<String> column(Activity a, int list, int id) {
		// The list is a plain ViewGroup whose children are the row views, so every row present is
		// read in order.
		ViewGroup rows = a.findViewById(list);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++)
			texts.add(text(rows.getChildAt(i), id));
		return texts;
	}

	/**
	 * queryNumEntries counts rows through the app's open database handle held by splashscreen.
	 */
	static int count(String table) {
		return (int) DatabaseUtils.queryNumEntries(splashscreen.database, table);
	}

	static void ok() {
		// Presses the positive button of the most recent alert dialog, then idles the main looper
		// so the button's handler finishes before the caller continues.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Logs in with the services Cut (32.50) and Color (41) loaded through the services screen; returns Home. */
	static Home homeWithServices(AppTest t) throws Exception {
		// The services are saved for user id 1, the id the new account is expected to get.
		t.createAccount();
		// Prices go to the server as strings; 32.50 and 41 later add up to the 73.5 that Details
		// and sync expect.
		t.post("/saveservice.php", "userID", "1", "Services", "{\"Services\":["
				+ "{\"ServiceId\":\"0\",\"ServiceName\":\"Cut\",\"ServicePrice\":\"32.50\",\"TimeRequired\":\"0.30\"},"
				+ "{\"ServiceId\":\"0\",\"ServiceName\":\"Color\",\"ServicePrice\":\"41\",\"TimeRequired\":\"1.0\"}]}");
		Intent home = t.logIn();
		// Opening the services screen from Home downloads the saved services into the local
		// service table.
		launch(NewserviceAdd.class, tap(launch(Home.class, home), R.id.llAddservice));
		// The download finishes asynchronously, so the test polls until both services are in the
		// table.
		waitFor(() -> count("service") == 2);
		// Home is launched again from the same login intent, so the caller gets a screen with no
		// started activities left unread.
		return launch(Home.class, home);
	}

	/** A new customer's visit with the named services, through Newcustomer and Preferences. */
	static void visit(Home home, String first, String last, String... services) {
		Newcustomer form = launch(Newcustomer.class, tap(home, R.id.llNewCustomer));
		type(form, R.id.etfristname, first);
		type(form, R.id.etLastname, last);
		// Every customer gets this same phone number, which the promotion test expects as the SMS
		// address.
		type(form, R.id.etphone, "5550001111");
		type(form, R.id.etemailaddress, first.toLowerCase() + "@example.com");
		Preferences prefs = launch(Preferences.class, tap(form, R.id.btnnewusersave));
		ViewGroup rows = prefs.findViewById(R.id.linloutuserservice);
		// Each preferences row whose service name is among those asked for is clicked once to
		// select it, and all other rows are left alone.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (asList(services).contains(text(rows.getChildAt(i), R.id.tvservicename)))
				rows.getChildAt(i).performClick();
		// This note later shows on Details, e.g. Hi Bea.
		type(prefs, R.id.etMessage, "Hi " + first);
		prefs.findViewById(R.id.btnsave).performClick();
		// Waiting for the confirmation dialog makes sure the visit is saved before the next step.
		assertEquals("Details Successfully Submitted", waitForDialogMessage());
	}

	@Test
	public void endOfDayListsAndTotalsOpenVisitsOnce() throws Exception {
		Home home = homeWithServices(this);
		visit(home, "Bea", "Moss", "Cut", "Color");
		visit(home, "Cal", "Reed", "Color");
		Endofday eod = launch(Endofday.class, tap(home, R.id.Endofdate));
		assertEquals(asList("Bea Moss", "Cal Reed"), column(eod, R.id.lleod, R.id.tvName));
		// Services appear in the order they were picked, joined by a comma.
		assertEquals(asList("Cut,Color", "Color"), column(eod, R.id.lleod, R.id.tvService));
		// Bea pays 32.50 + 41 and Cal pays 41, so the total is 114.5, printed without a trailing
		// zero.
		assertEquals("114.5", text(eod, R.id.tvtotalprice));
		assertEquals(Details.class.getName(), tap(eod, R.id.lleod, 0).getComponent().getClassName());
		// End of day has already been opened once, and the new visit is now the only one listed,
		// so earlier visits do not appear twice.
		visit(home, "Dan", "Fox", "Color");
		eod = launch(Endofday.class, tap(home, R.id.Endofdate));
		assertEquals(asList("Dan Fox"), column(eod, R.id.lleod, R.id.tvName));
		// A total of 41 alone prints as 41.0, so the total is formatted from a floating-point
		// value.
		assertEquals("41.0", text(eod, R.id.tvtotalprice));
		// A third opening with no new visit finds nothing left and shows a dialog instead of a
		// list.
		launch(Endofday.class, tap(home, R.id.Endofdate));
		assertEquals("No Customer Today", waitForDialogMessage());
	}

	@Test
	public void reportListsEveryVisitAndOpensDetailsAndSearch() throws Exception {
		Home home = homeWithServices(this);
		visit(home, "Bea", "Moss", "Cut", "Color");
		visit(home, "Cal", "Reed", "Cut");
		Report report = launch(Report.class, tap(home, R.id.Report));
		assertEquals(asList("Bea Moss", "Cal Reed"), column(report, R.id.llreport, R.id.tvName1));
		assertEquals(asList("Cut,Color", "Cut"), column(report, R.id.llreport, R.id.tvService1));
		// stringForQuery returns the first history row's value: the month padded to two digits,
		// then the day and year unpadded and a trailing space, e.g. month 3 and day 7 give 03.7.
		// and then the year.
		String date = DatabaseUtils.stringForQuery(splashscreen.database,
				"select printf('%02d.%d.%d ', month, day, year) from history", null);
		assertTrue(column(report, R.id.llreport, R.id.tvDate1).get(0).startsWith(date));
		// Row index 1 is Cal's visit; any report row opens Details.
		assertEquals(Details.class.getName(), tap(report, R.id.llreport, 1).getComponent().getClassName());
		assertEquals(Searching.class.getName(), tap(report, R.id.llsearching).getComponent().getClassName());
	}

	@Test
	public void searchFindsNewOrExistingCustomersOfThePeriod() throws Exception {
		Home home = homeWithServices(this);
		visit(home, "Bea", "Moss", "Cut", "Color");
		Report report = launch(Report.class, tap(home, R.id.Report));
		// New customers for the day period find Bea, whose visit is today.
		ReportSearching found = search(tap(report, R.id.llsearching), R.id.rbnew, R.id.rlday);
		assertEquals(asList("Bea Moss"), column(found, R.id.llreportser, R.id.tvName1));
		// Search results join services with a slash, unlike the comma used by the report and end
		// of day.
		assertEquals(asList("Cut/Color"), column(found, R.id.llreportser, R.id.tvService1));
		search(tap(report, R.id.llsearching), R.id.rbexisting, R.id.rlday);
		// Bea counts as new, so a search for existing customers today finds nobody and shows a
		// dialog.
		assertEquals("No Customer Exist. ", waitForDialogMessage());
	}

	/**
	 * Launches Searching from the given intent, ticks a customer type and a period, and returns
	 * the results screen started by the search button.
	 */
	static ReportSearching search(Intent searching, int type, int period) {
		Searching s = launch(Searching.class, searching);
		s.findViewById(type).performClick();
		s.findViewById(period).performClick();
		return launch(ReportSearching.class, tap(s, R.id.btnsearch));
	}

	/** Today's visit is in every period, one of this week in week, month and year, and so on. */
	@Test
	public void searchNeedsBothChoicesAndKeepsToThePeriod() throws Exception {
		createAccount();
		logIn();
		Searching s = launch(Searching.class);
		s.findViewById(R.id.rbexisting).performClick();
		// Only the customer type is chosen, so search should stop at a dialog and start nothing.
		s.findViewById(R.id.btnsearch).performClick();
		assertEquals("Please Select Your Choice", waitForDialogMessage());
		assertNull(shadowOf(s).getNextStartedActivity());
		splashscreen.database.execSQL("insert into service(s_id,name,price) values(1,'Cut','30')");
		// Status '1' makes Ann a new customer and '2' makes Ed an existing one, which the searches
		// below rely on.
		splashscreen.database.execSQL("insert into customer(customer_id,fullname,status) values(1,'Ann New','1'),(2,'Ed Old','2')");
		Calendar now = Calendar.getInstance();
		// Today's day, week of month and one-based month fill the history rows' period columns.
		int d = now.get(Calendar.DATE), w = now.get(Calendar.WEEK_OF_MONTH), m = now.get(Calendar.MONTH) + 1;
		List<String> visits = asList("today", "this week", "this month", "this year");
		// Row k keeps today's values up to its own period and changes the next finer one: k=0 is
		// Ann today, k=1 changes only the day, k=2 also the week, k=3 also the month. d % 28 + 1
		// always differs from d (28 gives 1, 5 gives 6), and the week and month shifts work the
		// same way.
		for (int k = 0; k < 4; k++)
			splashscreen.database.execSQL("insert into history(customer_id,service_id,datehistory,day,week,month,year) values(?,'1',?,?,?,?,?)",
					new Object[] {k == 0 ? 1 : 2, visits.get(k), k < 1 ? d : d % 28 + 1, k < 2 ? w : w % 5 + 1,
							k < 3 ? m : m % 12 + 1, now.get(Calendar.YEAR)});
		int[] periods = {R.id.rlday, R.id.rlweek, R.id.rlmonth, R.id.rlyear};
		// Week, month and year searches for existing customers return Ed's rows from this week up
		// to that period in insertion order; the month search, for example, gives this week and
		// this month.
		for (int k = 1; k < 4; k++) {
			ReportSearching found = search(new Intent(s, Searching.class), R.id.rbexisting, periods[k]);
			assertEquals(visits.subList(1, k + 1), column(found, R.id.llreportser, R.id.tvDate1));
		}
		// None of Ed's rows carries today's day, so the existing-customer day search finds nobody.
		search(new Intent(s, Searching.class), R.id.rbexisting, R.id.rlday);
		assertEquals("No such Customer ", waitForDialogMessage());
		ReportSearching found = search(new Intent(s, Searching.class), R.id.rbnew, R.id.rlday);
		// The new-customer day search finds only Ann's visit.
		assertEquals("Ann New today", text(found, R.id.tvName1) + " " + text(found, R.id.tvDate1));
	}

	@Test
	public void detailsShowTheVisitsServicesPricesAndTotal() throws Exception {
		Home home = homeWithServices(this);
		visit(home, "Bea", "Moss", "Cut", "Color");
		// Raising Cut's current price shows that Details uses the price stored with the visit,
		// 32.50, not the 35 now in the service table.
		splashscreen.database.execSQL("update service set price='35' where name='Cut'"); // a later price
		Report report = launch(Report.class, tap(home, R.id.Report));
		Details details = launch(Details.class, tap(report, R.id.llreport, 0));
		assertEquals("Bea Moss", text(details, R.id.tvDetails));
		assertEquals(asList("Cut", "Color"), column(details, R.id.llshowservices, R.id.tvpreference));
		assertEquals(asList("32.50", "41"), column(details, R.id.llshowservices, R.id.tvDetailprice));
		// 32.50 + 41 = 73.5.
		assertEquals("73.5", text(details, R.id.tvtotalprice));
		assertEquals("Hi Bea", text(details, R.id.tvMessageshow));
	}

	@Test
	public void promotionSendsToExactlyTheTickedOrEveryone() throws Exception {
		Home home = homeWithServices(this);
		visit(home, "Bea", "Moss", "Cut");
		visit(home, "Cal", "Reed", "Color");
		// Dee has no visit and should stay off the promotion list, which shows only the two
		// visitors.
		splashscreen.database.execSQL("insert into customer(fullname,email,phone) values('Dee Noshow','dee@example.com','5550003333')");
		Promotion promo = launch(Promotion.class, tap(home, R.id.Promotions));
		assertEquals(asList("Bea Moss", "Cal Reed"), column(promo, R.id.llpromotion, R.id.tvPromotion));
		// Ticks Cal's row only.
		tap(promo, R.id.llpromotion, 1);
		type(promo, R.id.etMailMesage, "20% off");
		// The send starts one SMS intent carrying address and sms_body extras.
		Intent sms = tap(promo, R.id.BtnMsgSend);
		assertEquals("5550001111", sms.getStringExtra("address"));
		assertEquals("20% off", sms.getStringExtra("sms_body"));
		// No second intent means a single SMS was started for the single ticked customer.
		assertNull(shadowOf(promo).getNextStartedActivity());
		// Because the send cleared the selection, tapping Bea leaves her as the only one ticked,
		// so the mail goes to her alone.
		tap(promo, R.id.llpromotion, 0); // nothing stays picked after a send
		assertEquals(asList("bea@example.com"), mail(promo, "Spring sale"));
		// Select-all ticks both visitors.
		promo.findViewById(R.id.llselectallname).performClick();
		assertEquals(asList("bea@example.com", "cal@example.com"), mail(promo, "Last days"));
		promo.findViewById(R.id.llselectallname).performClick(); // ticks everyone again
		assertEquals(asList("bea@example.com", "cal@example.com"), mail(promo, "Last hours"));
		// Cal is ticked alone after the mail sends, so select-all has not stayed in effect.
		tap(promo, R.id.llpromotion, 1);
		type(promo, R.id.etMailMesage, "Cal only");
		assertEquals("Cal only", tap(promo, R.id.BtnMsgSend).getStringExtra("sms_body"));
		assertNull(shadowOf(promo).getNextStartedActivity()); // one SMS, to the one ticked
	}

	/** Types the message, presses mail and returns whom the stand-in mailed it to. */
	List<String> mail(Promotion promo, String message) {
		// Records the outbox size so that only this send's mails are read.
		int before = stub.outbox().size();
		type(promo, R.id.etMailMesage, message);
		promo.findViewById(R.id.BtnMailsend).performClick();
		assertEquals("Email Has Been Sent", waitForDialogMessage());
		// The success dialog is closed before the outbox is read.
		ok();
		List<String> to = new ArrayList<>();
		// A mail whose body differs from the message adds its body instead of its address, so a
		// wrong body shows up in the failed assertion.
		for (SalonStub.Mail m : stub.outbox().subList(before, stub.outbox().size()))
			to.add(m.body().equals(message) ? m.to() : m.body());
		return to;
	}

	@Test
	public void promotionNeedsATickedCustomerAndAMessage() throws Exception {
		createAccount();
		logIn();
		// Ann is inserted directly with status '1' and is the only row in the promotion list.
		splashscreen.database.execSQL("insert into customer(fullname,email,phone,status) values('Ann New','ann@example.com','5550002222','1')");
		Promotion promo = launch(Promotion.class);
		// With nobody ticked, each send button shows its own dialog text, and each text is matched
		// exactly.
		promo.findViewById(R.id.BtnMailsend).performClick();
		assertEquals("Please Select Customer ", waitForDialogMessage());
		promo.findViewById(R.id.BtnMsgSend).performClick();
		assertEquals("Please Select Coustomer ", waitForDialogMessage());
		tap(promo, R.id.llpromotion, 0);
		promo.findViewById(R.id.BtnMailsend).performClick();
		// With a customer ticked but no message typed, both buttons ask for a message.
		assertEquals("Please Enter Message.", waitForDialogMessage());
		promo.findViewById(R.id.BtnMsgSend).performClick();
		assertEquals("Please Enter Message ", waitForDialogMessage());
		assertNull(shadowOf(promo).getNextStartedActivity());
		// The outbox still holds only the one mail sent during setup, so neither refused send
		// reached the server.
		assertEquals(1, stub.outbox().size());
	}
}
