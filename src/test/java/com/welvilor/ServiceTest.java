/*
 * Exercises the services screen: services saved on the server are downloaded into its list and the
 * local service table, rows are edited and added, and Save writes them to the table and back to
 * the server. rows flattens the adapter's Service items and table reads the service table, each
 * into one string that is compared whole. row lays the list out at a fixed size so its child views
 * exist, and fillRow uses it to type into a row and set the duration through the hour and minute
 * dialog.
 */
package com.welvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.welvilor.getset.Service;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ServiceTest extends AppTest {

	@Test
	public void servicesAreLoadedEditedAddedAndSaved() throws Exception {
		createAccount();
		Home home = launch(Home.class, logIn());
		// The user id the login stored is used so the server's services belong to this account.
		String userId = splashscreen.preferences.getString("userid", null);
		post("/saveservice.php", "userID", userId, "Services",
				"{\"Services\":[{\"ServiceId\":\"0\",\"ServiceName\":\"Cut\",\"ServicePrice\":\"20\",\"TimeRequired\":\"1.30\"}]}");
		home.findViewById(R.id.llAddservice).performClick();
		NewserviceAdd screen = launch(NewserviceAdd.class, shadowOf(home).getNextStartedActivity());
		ListView list = screen.findViewById(R.id.add_service_Lv);
		// The adapter is set only after the download, so the test polls for it.
		waitFor(() -> list.getAdapter() != null);
		// A blank row follows the downloaded service and prints as an empty id and name with 0.0
		// for price and time.
		assertEquals("1:Cut:20:1.30, ::0.0:0.0", rows(list));
		assertEquals("1 Cut 20 1.30", table());

		screen.findViewById(R.id.addmore).performClick(); // the blank row has no name yet
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the blank row; 0 hours 45 minutes should be stored as 0.45.
		fillRow(list, 1, "Color", "35", 0, 45);
		// This leaves a third, blank row, which Save is expected to drop.
		screen.findViewById(R.id.addmore).performClick();
		assertEquals(3, list.getAdapter().getCount());
		// Row 0 is edited as well, so Save has to take the focused field's text along with values
		// already committed.
		EditText price = row(list, 0).findViewById(R.id.etaddprice);
		price.requestFocus();
		price.setText("25"); // still being typed in when Save is tapped
		shadowOf(screen).setCurrentFocus(price); // Robolectric's getCurrentFocus answers only this

		screen.findViewById(R.id.servicesave).performClick();
		assertEquals("Services Saved Successfully.", waitForDialogMessage());
		// After saving, the blank third row is gone and the new service has id 2.
		assertEquals("1:Cut:25:1.30, 2:Color:35:0.45", rows(list));
		assertEquals("1 Cut 25 1.30\n2 Color 35 0.45", table());
		assertTrue(post("/getservice.php", "userID", userId).contains("\"Services\":[{\"sid\":\"1\",\"name\":\"Cut\",\"price\":\"25\","
				+ "\"timerequired\":\"1.30\"},{\"sid\":\"2\",\"name\":\"Color\",\"price\":\"35\",\"timerequired\":\"0.45\"}]"));

		// Keeps the current adapter so the wait below can tell when a new one replaces it.
		Object saved = list.getAdapter();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter() != saved); // OK reloads the services
		// Pressing OK also starts Home.
		assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// After the reload, a fresh blank row is appended again.
		assertEquals("1:Cut:25:1.30, 2:Color:35:0.45, ::0.0:0.0", rows(list));
	}

	@Test
	public void addMoreStartsTheListWhenNoServicesCameIn() throws Exception {
		createAccount();
		Home home = launch(Home.class, logIn());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network nothing is downloaded, so addmore alone must build the list with
		// its one blank row.
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.llAddservice).performClick();
		NewserviceAdd screen = launch(NewserviceAdd.class, shadowOf(home).getNextStartedActivity());
		screen.findViewById(R.id.addmore).performClick();
		assertEquals("::0.0:0.0", rows(screen.findViewById(R.id.add_service_Lv)));
	}

	/** The list's rows as "id:name:price:time". */
	static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Values are appended as the getters return them, so the blank row prints as
			// ::0.0:0.0.
			Service s = (Service) list.getAdapter().getItem(i);
			b.append(i == 0 ? "" : ", ").append(s.getS_id()).append(':').append(s.getS_name()).append(':')
					.append(s.getS_price()).append(':').append(s.getS_time());
		}
		return b.toString();
	}

	static String table() {
		StringBuilder b = new StringBuilder();
		// Ordering by s_id keeps the output stable, and try-with-resources closes the cursor.
		try (Cursor c = splashscreen.database.rawQuery("select s_id,name,price,time from service order by s_id", null)) {
			while (c.moveToNext())
				b.append(b.length() == 0 ? "" : "\n").append(c.getString(0)).append(' ').append(c.getString(1))
						.append(' ').append(c.getString(2)).append(' ').append(c.getString(3));
		}
		return b.toString();
	}

	static View row(ListView list, int i) {
		// A ListView creates row views only during layout, so it is measured and laid out at 480
		// by 800 before a child is read.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Children are indexed from the first visible position, so row i is found by offset.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** Types a name and a price, then picks the duration in the hour/minute dialog. */
	static void fillRow(ListView list, int i, String name, String price, int hours, int minutes) {
		EditText nameField = row(list, i).findViewById(R.id.etaddpreferce);
		EditText priceField = row(list, i).findViewById(R.id.etaddprice);
		// Focus moves from field to field as a user's taps would, and it is cleared at the end so
		// the price edit is finished before the time dialog opens.
		nameField.requestFocus();
		nameField.setText(name);
		priceField.requestFocus();
		priceField.setText(price);
		priceField.clearFocus();
		row(list, i).findViewById(R.id.etaddTime).performClick();
		// The time field opens a dialog whose set button applies the picked hours and minutes to
		// the row.
		Dialog d = ShadowDialog.getLatestDialog();
		TimePicker picker = d.findViewById(R.id.hour_minute_time_picker);
		picker.setCurrentHour(hours);
		picker.setCurrentMinute(minutes);
		d.findViewById(R.id.hour_minute_set_btn).performClick();
	}
}
