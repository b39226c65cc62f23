/*
 * Runs one whole working day and then restores the same data on a clean install. The account is
 * registered and verified, two services are saved, a calendar event is booked and a visit is
 * recorded; the data is then synced, the user logs out, and the local database and both preference
 * files are wiped. After the next login, the customer and history rows must match the snapshots
 * taken before the sync, and the list, history, report and details screens must show the same
 * visit. Tapping and reading helpers come from ReportTest, and rows builds the snapshots.
 */
package com.welvilor;

import static com.welvilor.ReportTest.column;
import static com.welvilor.ReportTest.count;
import static com.welvilor.ReportTest.ok;
import static com.welvilor.ReportTest.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5: a stylist's whole day, then the same book back on a fresh install. */
public class JourneyTest extends AppTest {

	/**
	 * Both queries fix their column lists, so the comparison after the reinstall covers ids,
	 * names, prices, commission and every stored date field.
	 */
	static final String CUSTOMERS = "select customer_id,fname,lname,fullname,email,phone,status,service_date,last_service from customer";
	static final String VISITS = "select history_id,customer_id,user_id,fullname,service_id,serviceprice,price,commission,"
			+ "day,week,month,year,datehistory,date,time,message from history";

	@Test
	public void bookSurvivesSyncLogoutAndReinstall() throws Exception {
		NewRegistration form = launch(NewRegistration.class, tap(launch(Login.class, startApp()), R.id.NewRegistration));
		// fields and values are parallel arrays; the password is typed twice to fill the confirm
		// field.
		int[] fields = {R.id.etfristname, R.id.etLastname, R.id.etphone, R.id.etemailaddress, R.id.etpassword,
				R.id.etconpassward, R.id.etzipcode, R.id.etaddress, R.id.etCity, R.id.etstate, R.id.etcountry, R.id.etprofession};
		String[] values = {"Anna", "Smith", "5551234567", EMAIL, PASSWORD, PASSWORD, "90210", "1 Main St",
				"Beverly Hills", "California", "United States", "Stylist"};
		for (int i = 0; i < fields.length; i++)
			type(form, fields[i], values[i]);
		form.findViewById(R.id.btnRegistrationsave).performClick();
		// The registration dialog's text is not checked; the account must be verified through its
		// link before logIn can succeed.
		waitForDialogMessage();
		openVerificationLink();
		Intent home = logIn();

		NewserviceAdd services = launch(NewserviceAdd.class, tap(launch(Home.class, home), R.id.llAddservice));
		ListView list = services.findViewById(R.id.add_service_Lv);
		waitFor(() -> list.getAdapter() != null);
		// Row 0 gets Cut at 30, and its time field opens a picker set to 30 minutes; that duration
		// later sets the event's end time.
		service(list, 0, "Cut", "30").findViewById(R.id.etaddTime).performClick();
		((TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.hour_minute_time_picker)).setMinute(30);
		ShadowDialog.getLatestDialog().findViewById(R.id.hour_minute_set_btn).performClick();
		// addmore appends row 1, which the next call then fills.
		services.findViewById(R.id.addmore).performClick();
		service(list, 1, "Color", "45");
		services.findViewById(R.id.servicesave).performClick();
		assertEquals("Services Saved Successfully.", waitForDialogMessage());

		// The date is in yyyy-MM-dd form so that day can find it in CalendarAdapter.dayString.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Add add = launch(Add.class, tap(day(home, today), R.id.btneventadd));
		ListView offered = add.findViewById(R.id.add_listview);
		waitFor(() -> offered.getAdapter() != null);
		for (int i = 0; i < offered.getCount(); i++) {
			// Rows are built from the adapter for each position, and only the Cut row's checkbox
			// is clicked.
			View row = offered.getAdapter().getView(i, null, offered);
			if (text(row, R.id.etaddpreferce).equals("Cut"))
				row.findViewById(R.id.add_cal_checkbox).performClick();
		}
		// Start time opens the platform TimePickerDialog, which is set to 10:00 and confirmed.
		add.findViewById(R.id.Starttime).performClick();
		((TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateTime(10, 0);
		ok();
		type(add, R.id.add_cus_name_et, "Bea Moss");
		type(add, R.id.add_cus_phone_et, "5550001111");
		add.findViewById(R.id.btnnewadd).performClick();
		waitFor(add::isFinishing);
		Other booked = day(home, today);
		assertEquals(asList("Cut"), column(booked, R.id.llevent, R.id.tveventname));
		assertEquals(asList("Bea Moss"), column(booked, R.id.llevent, R.id.tvcreatedBy));
		// Worked: a start at 10:00 plus Cut's 30 minutes gives the end time 10:30.
		assertEquals(asList(today + " 10:30 Am"), column(booked, R.id.llevent, R.id.tveventendtime));

		// Records a visit for the booked customer with both services, using ReportTest's helper.
		ReportTest.visit(launch(Home.class, home), "Bea", "Moss", "Cut", "Color");
		// Snapshots are taken before the sync so that the restored rows can be compared with them.
		String customers = rows(CUSTOMERS), visits = rows(VISITS);
		Setting setting = launch(Setting.class, tap(launch(Home.class, home), R.id.Settings));
		setting.findViewById(R.id.btndatasync).performClick();
		// The expected text starts with a space, because the comparison is exact.
		assertEquals(" Data Has Been Successfully Syncronized.", waitForDialogMessage());
		ok();
		setting.findViewById(R.id.btnLogout).performClick();
		assertEquals("Successfully Logout.", waitForDialogMessage());
		ok();

		// Both database helpers are closed before the file is deleted; clearing both preference
		// files then leaves no login or settings, as on a fresh install.
		splashscreen.dbHelper.close();
		Login.dbHelper.close();
		Context app = RuntimeEnvironment.getApplication();
		app.deleteDatabase("stagingp_cutculator");
		app.getSharedPreferences("PREF_NAME", 0).edit().clear().commit();
		app.getSharedPreferences("cutculatorpref", 0).edit().clear().commit();
		home = logIn();
		// Equal snapshots mean the next login brought back the same ids, dates and prices.
		assertEquals(customers, rows(CUSTOMERS));
		assertEquals(visits, rows(VISITS));
		launch(NewserviceAdd.class, tap(launch(Home.class, home), R.id.llAddservice));
		// Opening Add service reloads the two saved services into the empty table.
		waitFor(() -> count("service") == 2);

		ExistingCustomer existing = launch(ExistingCustomer.class, tap(launch(Home.class, home), R.id.llExistingCustomer));
		assertEquals("Bea Moss Cut,Color", text(existing, R.id.tvName) + " " + text(existing, R.id.tvlname) + " "
				+ text(existing, R.id.tvService));
		CustomerHistory history = launch(CustomerHistory.class, tap(existing, R.id.btnExistincustomerDetails));
		assertEquals(asList("Cut,Color"), column(history, R.id.scrollhistory, R.id.servicetaken));
		Report report = launch(Report.class, tap(launch(Home.class, home), R.id.Report));
		assertEquals(asList("Bea Moss"), column(report, R.id.llreport, R.id.tvName1));
		assertEquals(asList("Cut,Color"), column(report, R.id.llreport, R.id.tvService1));
		// Row 0 of the report opens its details.
		Details details = launch(Details.class, tap(report, R.id.llreport, 0));
		assertEquals(asList("Cut", "Color"), column(details, R.id.llshowservices, R.id.tvpreference));
		assertEquals(asList("30", "45"), column(details, R.id.llshowservices, R.id.tvDetailprice));
		// Worked: 30 plus 45 gives the total of 75.0.
		assertEquals("75.0", text(details, R.id.tvtotalprice));
	}

	/** Fills row pos of the services list as the user does: type, then leave each field. */
	static View service(ListView list, int pos, String name, String price) {
		// getView builds a fresh row view for position pos; for row 1 to exist, addmore must have
		// been pressed first.
		View row = list.getAdapter().getView(pos, null, list);
		for (int id : new int[] {R.id.etaddpreferce, R.id.etaddprice}) {
			EditText field = row.findViewById(id);
			field.setText(id == R.id.etaddprice ? price : name);
			// The listener is called with hasFocus false, the same call the view makes when focus
			// leaves the field.
			field.getOnFocusChangeListener().onFocusChange(field, false);
		}
		return row;
	}

	/** The calendar's day screen for date, reached from Home's calendar tile once the events are in. */
	static Other day(Intent home, String date) {
		Calender calendar = launch(Calender.class, tap(launch(Home.class, home), R.id.Calender));
		// The calendar shows a dialog while it loads, so the wait lasts until that dialog is
		// closed.
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		GridView grid = calendar.findViewById(R.id.gridview);
		// The grid position of the date comes from CalendarAdapter.dayString; a date that is not
		// there gives -1.
		int pos = CalendarAdapter.dayString.indexOf(date);
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		return launch(Other.class, shadowOf(calendar).getNextStartedActivity());
	}

	static String rows(String query) {
		Cursor c = splashscreen.database.rawQuery(query, null);
		StringBuilder all = new StringBuilder();
		while (c.moveToNext())
			for (int i = 0; i < c.getColumnCount(); i++)
				all.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' ');
		c.close();
		return all.toString();
	}
}
