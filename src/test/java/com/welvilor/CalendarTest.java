/*
 * Runs the calendar, day and booking screens from Home after a log-in and checks what they leave
 * behind: rows of the local calanderevent table, the server's event list, alarms in the shadow
 * AlarmManager and the notifications those alarms raise. Every test works on a single day, the
 * 15th of next month, reached by opening the calendar, pressing next and tapping that cell, and
 * then going on to Other and Add. logIn must run first because it sets home and uid, which
 * openCalendar and the server posts need. logIn(true) also stores the services Cut (45 minutes),
 * Color (1 hour 30) and Perm (2 hours), whose times decide where a booking ends.
 */
package com.welvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Calendar, day, booking and alarm: jobs 12 to 15. */
public class CalendarTest extends AppTest {
	/** The 15th of next month: always ahead, always on the grid one "next" away. */
	final LocalDate day = LocalDate.now().plusMonths(1).withDayOfMonth(15);
	/**
	 * ISO form, the same yyyy-MM-dd text that CalendarAdapter puts in dayString, so it can be
	 * looked up there and compared with stored rows.
	 */
	final String d = day.toString();
	/**
	 * uid and home are set by logIn and read by every helper after it.
	 */
	String uid;
	Home home;

	@Test
	public void calendarStoresEventsAndSetsTheirAlarms() throws Exception {
		logInWithEvents();
		Calender cal = openCalendar();
		// Opening the calendar downloads both server events into calanderevent, and the start time
		// comes back with Am and Pm in this mixed case.
		assertEquals("[" + d + "|" + d + " 9:30 Am|Bob, " + d + "|" + d + " 12:30 Pm|Cara]",
				rows("select startevent, starttime, event_creater from calanderevent order by eventid"));
		// Each event gets one alarm 15 minutes before its start, so 9:30 and 12:30 give 9:15 and
		// 12:15.
		assertEquals(List.of(at(9, 15), at(12, 15)), alarmTimes());
		// An event that is already past is added on the server; after the calendar reloads, it
		// gets no alarm.
		post("/savein_calender.php", "userID", uid, "starttime", "2020-01-06 9:30 AM", "endtime", "2020-01-06 10:15 AM",
				"purpose", "Cut", "custname", "Old", "custphone", "5550009999");
		openCalendar();
		assertEquals(List.of(at(9, 15), at(12, 15)), alarmTimes()); // a past event rings no more
		// Tapping the day opens Other, with the date carried in dateform.
		Intent open = openDayIntent(cal);
		assertEquals(Other.class.getName() + " " + d, open.getComponent().getClassName() + " " + open.getStringExtra("dateform"));
	}

	@Test
	public void gridStartsOnTheRightWeekdayAndMovesAcrossTheYear() throws Exception {
		logIn(false);
		Calender cal = openCalendar();
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		for (int i = 0; i < 28; i++) { // 14 months ahead, then back
			// Each month is checked before the click that leaves it: 14 presses of next and then
			// 14 of previous cross a year end both ways and land back on the current month.
			assertMonthShown(cal, first);
			cal.findViewById(i < 14 ? R.id.next : R.id.previous).performClick();
			first = i < 14 ? first.plusMonths(1) : first.minusMonths(1);
		}
		assertMonthShown(cal, LocalDate.now().withDayOfMonth(1));
	}

	@Test
	public void dayListsEventsCallsDeletesAndOpensBooking() throws Exception {
		logInWithEvents();
		Other other = launch(Other.class, openDayIntent(openCalendar()));
		// The title gives the day number, the full month name, a comma set off by spaces, and the
		// year.
		assertEquals(day.format(DateTimeFormatter.ofPattern("dd MMMM , yyyy", Locale.US)), text(other, R.id.setdate));
		LinearLayout list = other.findViewById(R.id.llevent);
		// Each row shows the customer's name and phone, with Bob's 9:30 event first.
		assertEquals("Bob 5550001111, Cara 5550002222", shown(list));
		assertEquals(List.of(at(9, 15), at(12, 15)), alarmTimes()); // listing sets none
		list.getChildAt(1).findViewById(R.id.tveventPhone).performClick();
		Intent call = shadowOf(other).getNextStartedActivity();
		// Tapping the second row's phone starts a call to that number.
		assertEquals(Intent.ACTION_CALL + " tel:5550002222", call.getAction() + " " + call.getData());
		list.getChildAt(0).findViewById(R.id.btnedelete).performClick();
		// The delete finishes only after the server answers, so the check waits for the row count
		// to drop.
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("Cara 5550002222", shown(list));
		// Deleting Bob's event also cancels his 9:15 alarm, leaving only Cara's.
		assertEquals(List.of(at(12, 15)), alarmTimes());
		assertFalse(post("/calender_details.php?userID=" + uid).contains("Bob"));
		other.findViewById(R.id.btneventadd).performClick();
		// The add button passes the day on in the today extra.
		assertEquals(d, shadowOf(other).getNextStartedActivity().getStringExtra("today"));
	}

	@Test
	public void refusedDeleteKeepsTheEventAndSaysSo() throws Exception {
		logInWithEvents();
		Other other = launch(Other.class, openDayIntent(openCalendar()));
		// The event is deleted on the server first, so the screen's own delete is refused; the row
		// must stay and a dialog must say so.
		post("/deleteevent.php", "userID", uid, "eventID", "1");
		((LinearLayout) other.findViewById(R.id.llevent)).getChildAt(0).findViewById(R.id.btnedelete).performClick();
		assertEquals("Event Not delete", waitForDialogMessage());
		assertEquals("Bob 5550001111, Cara 5550002222", shown(other.findViewById(R.id.llevent)));
	}

	@Test
	public void eachBookingRingsOnceWithItsOwnServicesAndDay() throws Exception {
		Add add = openBooking();
		book(add, 16, 45, "Rhea", "5550003333", "Cut");
		waitFor(add::isFinishing);
		// The second booking is four days later and starts from an Other launched straight with
		// that date.
		String d2 = day.plusDays(4).toString();
		Add second = addFrom(launch(Other.class, new Intent(add, Other.class).putExtra("dateform", d2)));
		book(second, 11, 20, "Sami", "5550004444", "Color", "Cut");
		waitFor(second::isFinishing);
		for (int i = 0; i < 3; i++)
			openCalendar();
		List<String> rang = new ArrayList<>();
		for (ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms()) {
			shadowOf(alarmManager()).fireAlarm(a);
			waitFor(() -> !notifications().isEmpty());
			Notification n = notifications().get(0);
			// The ticker text holds the booked services, and the content intent carries the
			// event's day in dateform.
			rang.add(n.tickerText + " " + shadowOf(n.contentIntent).getSavedIntent().getStringExtra("dateform"));
		}
		// Sorted so the comparison does not depend on the order the alarms fire in.
		rang.sort(null);
		assertEquals(List.of("Color,Cut " + d2, "Cut " + d), rang);
	}

	@Test
	public void bookingStoresTheEventEndingAfterTheTickedServices() throws Exception {
		Add add = openBooking();
		book(add, 9, 20, "Dora", "5550003333", "Cut", "Color");
		waitFor(add::isFinishing);
		// 9:20 plus Cut's 45 minutes and Color's 90 is 135 minutes, so the event ends at 11:35 AM;
		// purpose reads Color,Cut whichever service was ticked first, as the test above shows with
		// the opposite order.
		assertEquals("[" + d + " 9:20 AM|" + d + " 11:35 AM|Color,Cut|Dora|5550003333]",
				rows("select starttime, endtime, purpose, event_creater, event_phone from calanderevent"));
		assertTrue(post("/calender_details.php?userID=" + uid).contains("Dora"));
		// The single alarm is at 9:05, 15 minutes before the start.
		assertEquals(List.of(at(9, 5)), alarmTimes());
		// After saving, the screen opens the day again with dateform set to it.
		assertEquals(d, shadowOf(add).getNextStartedActivity().getStringExtra("dateform"));
	}

	@Test
	public void bookingNeedsStartTimeThenNameAndPhoneThenTenToFifteenDigits() throws Exception {
		Add add = openBooking();
		// Pressing Add with nothing picked stops at the start time.
		add.findViewById(R.id.btnnewadd).performClick();
		assertEquals("Please select start time.", ShadowToast.getTextOfLatestToast());
		book(add, 9, 20, "", "5550003333");
		assertEquals("Please enter Customer name and Phone number.", ShadowToast.getTextOfLatestToast());
		book(add, 9, 20, "Dora", "");
		assertEquals("Please enter Customer name and Phone number.", ShadowToast.getTextOfLatestToast());
		// Nine digits is one short of the 10 to 15 allowed.
		book(add, 9, 20, "Dora", "555000333");
		assertEquals("Phone number digit should be 10 - 15 .", ShadowToast.getTextOfLatestToast());
		// None of the refused bookings reached the server.
		assertFalse(post("/calender_details.php?userID=" + uid).contains("Dora"));
	}

	@Test
	public void bookingAnswers201And202WithTheirMessages() throws Exception {
		Add add = openBooking();
		// An event already on the server from 9:30 to 10:15 makes the 10:00 booking clash.
		post("/savein_calender.php", "userID", uid, "starttime", d + " 9:30 AM", "endtime", d + " 10:15 AM",
				"purpose", "Cut", "custname", "Bob", "custphone", "5550001111");
		book(add, 10, 0, "Dora", "5550003333", "Cut");
		assertEquals("The Schedule Booked Previously.Please Enter Another Schedule.", waitForDialogMessage());
		ShadowDialog.getLatestDialog().dismiss();
		stopStub();
		startStub(); // the salon's server no longer knows this user
		book(add, 11, 0, "Dora", "5550003333", "Cut");
		assertEquals("Wrong UserId.", waitForDialogMessage());
		// Neither refused booking was stored locally.
		assertEquals("[]", rows("select eventid from calanderevent"));
	}

	@Test
	public void bookingsAroundNoonKeepTheirDayAndAlarm() throws Exception {
		Add add = openBooking();
		book(add, 12, 0, "Dora", "5550003333", "Cut");
		waitFor(add::isFinishing);
		// The next booking starts from the day screen that the first booking opened on its way
		// out.
		Add second = addFrom(launch(Other.class, shadowOf(add).getNextStartedActivity()));
		book(second, 12, 50, "Eve", "5550004444", "Cut");
		waitFor(second::isFinishing);
		// 12:00 plus 45 minutes is stored as 0:45 PM and 12:50 plus 45 as 1:35 PM, both on the
		// same day.
		assertEquals("[" + d + " 12:00 PM|" + d + " 0:45 PM, " + d + " 12:50 PM|" + d + " 1:35 PM]",
				rows("select starttime, endtime from calanderevent order by eventid"));
		// The alarms fall 15 minutes ahead, at 11:45 and 12:35; containsAll lets other alarms be
		// present as well.
		assertTrue(alarmTimes().toString(), alarmTimes().containsAll(List.of(at(11, 45), at(12, 35))));
	}

	// ---- the way there ----

	void logIn(boolean withServices) throws Exception {
		createAccount();
		home = launch(Home.class, logIn());
		uid = splashscreen.preferences.getString("userid", null);
		// TimeRequired is hours and minutes as H.M: 0.45 is 45 minutes and 1.30 is 90 minutes.
		if (withServices)
			post("/saveservice.php", "userID", uid, "Services", "{\"Services\":["
					+ "{\"ServiceId\":\"0\",\"ServiceName\":\"Cut\",\"ServicePrice\":\"20\",\"TimeRequired\":\"0.45\"},"
					+ "{\"ServiceId\":\"0\",\"ServiceName\":\"Color\",\"ServicePrice\":\"50\",\"TimeRequired\":\"1.30\"},"
					+ "{\"ServiceId\":\"0\",\"ServiceName\":\"Perm\",\"ServicePrice\":\"80\",\"TimeRequired\":\"2.00\"}]}");
	}

	/** Bob at 9:30 AM (Cut) and Cara at 12:30 PM (Color) on the day, booked on the salon's server. */
	void logInWithEvents() throws Exception {
		logIn(true);
		// Both events are posted straight to the server, so the app learns of them only when the
		// calendar downloads them.
		post("/savein_calender.php", "userID", uid, "starttime", d + " 9:30 AM", "endtime", d + " 10:15 AM",
				"purpose", "Cut", "custname", "Bob", "custphone", "5550001111");
		// The end time is sent with a one-digit minute, as 2:0 PM.
		post("/savein_calender.php", "userID", uid, "starttime", d + " 12:30 PM", "endtime", d + " 2:0 PM",
				"purpose", "Color", "custname", "Cara", "custphone", "5550002222");
	}

	Calender openCalendar() {
		home.findViewById(R.id.Calender).performClick();
		Calender cal = launch(Calender.class, shadowOf(home).getNextStartedActivity());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // "Loading..." while it downloads
		return cal;
	}

	/** Moves to next month and taps the day, as a user would; returns the intent that opens Other. */
	Intent openDayIntent(Calender cal) {
		cal.findViewById(R.id.next).performClick();
		GridView grid = cal.findViewById(R.id.gridview);
		// The position comes from the static dayString of the adapter, which now shows next month.
		int position = CalendarAdapter.dayString.indexOf(d);
		// getView builds a real cell carrying its date in the ViewHolder tag, so the click handler
		// and setSelected see the cell as a real tap would.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(cal).getNextStartedActivity();
	}

	Add openBooking() throws Exception {
		logIn(true);
		return addFrom(launch(Other.class, openDayIntent(openCalendar())));
	}

	static Add addFrom(Other other) {
		other.findViewById(R.id.btneventadd).performClick();
		Add add = launch(Add.class, shadowOf(other).getNextStartedActivity());
		// Booking needs the service list, so the screen is returned only once that list has its
		// adapter.
		waitFor(() -> add.<ListView>findViewById(R.id.add_listview).getAdapter() != null);
		return add;
	}

	/** Picks the start time, fills name and phone, ticks the services and presses Add. */
	static void book(Add add, int hour, int minute, String name, String phone, String... services) {
		add.findViewById(R.id.Starttime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time is set on the picker and confirmed with its positive button, as a user would;
		// the wait then lets the picker close first.
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !picker.isShowing());
		add.<TextView>findViewById(R.id.add_cus_name_et).setText(name);
		add.<TextView>findViewById(R.id.add_cus_phone_et).setText(phone);
		add.findViewById(R.id.btnnewReset).performClick();
		for (String service : services) {
			ListView list = add.findViewById(R.id.add_listview);
			// Each service is matched by its row's name text, using rows built fresh by getView,
			// and clicking that row's checkbox ticks it.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (service.equals(text(row, R.id.etaddpreferce)))
					row.findViewById(R.id.add_cal_checkbox).performClick();
			}
		}
		add.findViewById(R.id.btnnewadd).performClick();
	}

	/** The message of the dialog shown once the "Please Wait..." progress is gone. */
	void assertMonthShown(Calender cal, LocalDate first) {
		assertEquals(first.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)), text(cal, R.id.title));
		// getValue counts Monday as 1 through Sunday as 7, so % 7 makes Sunday 0, the same count
		// the adapter uses; a month starting on a Wednesday has 3 leading cells, so the 1st sits
		// at index 3 and index 0 is the Sunday before it.
		int leading = first.getDayOfWeek().getValue() % 7; // Sunday first
		assertEquals(first.toString(), CalendarAdapter.dayString.get(leading));
		assertEquals(first.minusDays(leading).toString(), CalendarAdapter.dayString.get(0));
		// The month's last day must be on the grid too.
		assertTrue(CalendarAdapter.dayString.contains(first.plusMonths(1).minusDays(1).toString()));
	}

	static String shown(LinearLayout list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(text(list.getChildAt(i), R.id.tvcreatedBy) + " " + text(list.getChildAt(i), R.id.tveventPhone));
		// Gives rows of "name phone" separated by commas, in the order they are shown.
		return String.join(", ", rows);
	}

	static String rows(String sql) {
		List<String> rows = new ArrayList<>();
		try (Cursor c = splashscreen.database.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				List<String> cells = new ArrayList<>();
				for (int i = 0; i < c.getColumnCount(); i++)
					cells.add(c.getString(i));
				rows.add(String.join("|", cells));
			}
		}
		// List.toString gives [a|b, c|d], and an empty result gives [].
		return rows.toString();
	}

	/** Minutes since the epoch of that time on the day, as alarmTimes gives them. */
	long at(int hour, int minute) {
		// Takes seconds since the epoch in the device's zone and divides by 60; alarmTimes divides
		// milliseconds by 60000, so the two units match.
		return LocalDateTime.of(day.getYear(), day.getMonth(), day.getDayOfMonth(), hour, minute)
				.atZone(ZoneId.systemDefault()).toEpochSecond() / 60;
	}

	static AlarmManager alarmManager() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	static List<Long> alarmTimes() {
		List<Long> times = new ArrayList<>();
		// Whole minutes drop any seconds in the trigger time, so exact values from at can be
		// compared.
		for (ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms())
			times.add(a.triggerAtTime / 60000);
		// Sorted so the result does not depend on the order in which the alarms were set.
		times.sort(null);
		return times;
	}

	static List<Notification> notifications() {
		// Every notification posted so far, read through the shadow NotificationManager.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}
}
