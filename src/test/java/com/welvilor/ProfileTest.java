/*
 * Covers the screens reached from Settings and the time picker dialog. The profile screen is
 * loaded, edited, saved to the server and opened again to check the stored picture. The about and
 * contact screens are checked for their text, their footer links and the mail intents they start.
 * The dialog's callback is tested on its own activity. Shared helpers open a screen through a
 * button, read several text views as one string, and set and confirm the newest time dialog.
 */
package com.welvilor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welvilor.dialog.TimePickerDialog;
import com.welvilor.util.CutculatorPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile, about and contact (reached from Settings), and the time dialog. */
public class ProfileTest extends AppTest {

	/** Logs in and opens Settings from Home's footer. */
	Setting openSettings() throws Exception {
		createAccount();
		// Creates an account, logs in and opens Settings through Home's footer.
		return open(launch(Home.class, logIn()), R.id.Settings, Setting.class);
	}

	/** Presses the button and launches the screen it starts. */
	static <T extends Activity> T open(Activity from, int button, Class<T> type) {
		from.findViewById(button).performClick();
		// The started intent is launched as the given type, and the screen it starts is returned.
		return launch(type, shadowOf(from).getNextStartedActivity());
	}

	static String text(Activity a, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(b.length() == 0 ? "" : "|").append(((TextView) a.findViewById(id)).getText());
		return b.toString();
	}

	/** Sets the newest dialog's time picker and presses Set. */
	static void pickTime(int hour, int minute) {
		Dialog d = ShadowDialog.getLatestDialog();
		TimePicker picker = d.findViewById(R.id.timePicker1);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		d.findViewById(R.id.time_picker_set_btn).performClick();
		// Pressing Set must also close the dialog.
		assertFalse(d.isShowing());
	}

	@Test
	public void profileLoadsAndSavesItsEdits() throws Exception {
		Setting setting = openSettings();
		ProfileActivity profile = open(setting, R.id.btnProfile, ProfileActivity.class);
		// Profile fields arrive after launch, so the test waits for the first name before reading.
		waitFor(() -> text(profile, R.id.profile_first_name_et).length() > 0);
		assertEquals("Anna|90210|Beverly Hills", text(profile, R.id.profile_first_name_et, R.id.profile_zip_et,
				R.id.profile_city_et));
		// Fields stay read-only and Save stays hidden until Edit is pressed.
		assertFalse(profile.findViewById(R.id.profile_first_name_et).isFocusable());
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.profile_save_btn).getVisibility());

		profile.findViewById(R.id.profile_edit_btn).performClick();
		assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_save_btn).getVisibility());
		((TextView) profile.findViewById(R.id.profile_first_name_et)).setText("Annie");
		profile.findViewById(R.id.profile_open_time_et).performClick();
		pickTime(9, 30);
		profile.findViewById(R.id.profile_close_time_et).performClick();
		// Worked: 19:05 is shown as "7:5 PM", with the hour on a 12-hour clock and the minute
		// unpadded.
		pickTime(19, 5);
		assertEquals("9:30 AM|7:5 PM", text(profile, R.id.profile_open_time_et, R.id.profile_close_time_et));
		for (int field : new int[] { R.id.profile_open_time_et, R.id.profile_close_time_et }) {
			profile.findViewById(field).performClick(); // reopened at the time shown, Set unchanged
			ShadowDialog.getLatestDialog().findViewById(R.id.time_picker_set_btn).performClick();
		}
		assertEquals("9:30 AM|7:5 PM", text(profile, R.id.profile_open_time_et, R.id.profile_close_time_et));
		((Spinner) profile.findViewById(R.id.profile_off_day_et)).setSelection(2);
		// Idling lets the spinner's selection listener run; position 2 is saved as "TuesDay".
		shadowOf(Looper.getMainLooper()).idle();
		profile.findViewById(R.id.profile_camera_btn).performClick();
		// The camera request is answered with a 40 by 30 bitmap in the "data" extra.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		profile.findViewById(R.id.profile_save_btn).performClick();
		waitFor(() -> "Data has been updated successfully...".equals(ShadowToast.getTextOfLatestToast()));
		// The close time is also kept locally in CutculatorPref, which is the value Home compares
		// for its end-of-day notification.
		assertEquals("7:5 PM", new CutculatorPref(profile).getCloseTime());

		// Reads the saved profile back from the server for user 1 and checks each field as a JSON
		// substring; the image field must hold an http URL.
		String saved = post("/service_getProfile.php", "UserID", "1");
		for (String kv : new String[] { "\"fname\":\"Annie\"", "\"openTime\":\"9:30 AM\"", "\"closeTime\":\"7:5 PM\"",
				"\"offDay\":\"TuesDay\"", "\"profileImage\":\"http" })
			assertTrue(saved, saved.contains(kv));
		// opened again, the saved picture (150 px square) comes back through ImageLoader
		ImageView picture = open(setting, R.id.btnProfile, ProfileActivity.class).findViewById(R.id.profile_profile_iv);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 150);
	}

	@Test
	public void aboutAndContactShowTheirTextFooterAndMail() throws Exception {
		Setting setting = openSettings();
		Aboutus about = open(setting, R.id.btnAboutus, Aboutus.class);
		// The about text is compared exactly, including its trailing space.
		assertEquals("CUTCULATOR CO-FOUNDER & CHIEF EXECUTIVE OFFICER ", text(about, R.id.appabout));
		about.findViewById(R.id.CShome).performClick();
		assertEquals(Home.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

		Contactus contact = open(setting, R.id.btnContactus, Contactus.class);
		contact.findViewById(R.id.CSReport).performClick();
		assertEquals(Report.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
		String[] to = new String[2];
		int[] labels = { R.id.mailtoteam, R.id.mailtoteam1 };
		for (int i = 0; i < 2; i++) {
			contact.findViewById(labels[i]).performClick();
			// Each mail label starts a chooser whose EXTRA_INTENT is the send intent; only the
			// first recipient is kept.
			Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			to[i] = mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0];
		}
		// The two labels send to different addresses, in label order.
		assertArrayEquals(new String[] { "help@mail.example", "ceo@mail.example" }, to);
	}

	@Test
	public void timeDialogReportsHourMinuteAndHalfOfDay() {
		StringBuilder got = new StringBuilder();
		// A plain activity is enough here, because the dialog needs no login or app data.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int[] t : new int[][] { { 12, 45 }, { 9, 5 } }) {
			new TimePickerDialog(activity, (h, m, type) -> got.append(h + ":" + m + " " + type + ";")).show();
			pickTime(t[0], t[1]);
		}
		// Worked: 12:45 comes back as hour 12 with PM, and 9:05 as "9:5 AM", so noon counts as PM
		// and minutes are not padded.
		assertEquals("12:45 PM;9:5 AM;", got.toString());
	}
}
