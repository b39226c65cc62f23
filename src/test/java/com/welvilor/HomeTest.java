/*
 * Checks Home's navigation and its end-of-day notification. One test presses each tile and footer
 * item and reads the activity each press starts. The other stores a close time in CutculatorPref
 * and relaunches Home to see whether a notification is posted. closeTime builds the time string in
 * the same unpadded form that the saved close time uses.
 */
package com.welvilor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welvilor.util.CutculatorPref;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

	@Test
	public void tilesAndFooterOpenTheirScreens() throws Exception {
		createAccount();
		Home home = launch(Home.class, logIn());
		// ids and screens are parallel arrays; two different views both open the new-customer
		// screen.
		int[] ids = { R.id.llNewCustomer, R.id.tvNewCustomer, R.id.llExistingCustomer, R.id.llAddservice,
				R.id.Endofdate, R.id.Report, R.id.Calender, R.id.Promotions, R.id.Settings };
		Class<?>[] screens = { Newcustomer.class, Newcustomer.class, ExistingCustomer.class, NewserviceAdd.class,
				Endofday.class, Report.class, Calender.class, Promotion.class, Setting.class };
		for (int i = 0; i < ids.length; i++) {
			// Each press's intent is taken straight away, so the next press is checked against its
			// own intent.
			home.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void endOfDayNotificationOnlyAtTheSavedCloseTime() throws Exception {
		createAccount();
		Intent homeIntent = logIn();
		CutculatorPref pref = new CutculatorPref(RuntimeEnvironment.getApplication());
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		pref.setCloseTime(closeTime(12)); // same hour and minute, other half of the day
		launch(Home.class, homeIntent);
		// A close time twelve hours away posts nothing.
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		String now;
		do { // again if the minute turned while Home started
			// The launch is repeated until the minute read before and after starting Home is the
			// same, so Home compared against the stored minute.
			now = closeTime(0);
			pref.setCloseTime(now);
			launch(Home.class, homeIntent);
		} while (!now.equals(closeTime(0)));
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		// The notification is looked up by id 111.
		assertEquals("Did you forget to End Your Day?", shadowOf(manager).getNotification(111).tickerText);
	}

	/** The clock some hours from now in the "h:m AM" form Home compares with the saved close time. */
	static String closeTime(int hoursFromNow) {
		Calendar c = Calendar.getInstance();
		// Worked: at 13:05, closeTime(0) gives "1:5 PM", and 12:05 gives "12:5 PM"; hour 0 stays
		// "0" with AM, and minutes are never padded.
		c.add(Calendar.HOUR_OF_DAY, hoursFromNow);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		return (hour > 12 ? hour - 12 : hour) + ":" + c.get(Calendar.MINUTE) + (hour > 11 ? " PM" : " AM");
	}
}
