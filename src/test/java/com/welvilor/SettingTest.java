/*
 * Checks the settings screen after one recorded visit. Its buttons open the profile, about and
 * contact screens, sync uploads the local customer and history rows to the server, and logout
 * empties those tables, finishes open screens and sends the next launch to Login. The uploaded
 * data is read back through the server's login response.
 */
package com.welvilor;

import static com.welvilor.ReportTest.count;
import static com.welvilor.ReportTest.ok;
import static com.welvilor.ReportTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

public class SettingTest extends AppTest {

	@Test
	public void syncSendsTheBookAndLogoutClearsItAndClosesEveryScreen() throws Exception {
		Home home = ReportTest.homeWithServices(this);
		ReportTest.visit(home, "Bea", "Moss", "Cut", "Color");
		// The existing-customer screen is opened first so the test can check that logout also
		// finishes screens other than Setting.
		ExistingCustomer customers = launch(ExistingCustomer.class, tap(home, R.id.llExistingCustomer));
		Setting setting = launch(Setting.class, tap(home, R.id.Settings));
		assertEquals(ProfileActivity.class.getName(), tap(setting, R.id.btnProfile).getComponent().getClassName());
		assertEquals(Aboutus.class.getName(), tap(setting, R.id.btnAboutus).getComponent().getClassName());
		assertEquals(Contactus.class.getName(), tap(setting, R.id.btnContactus).getComponent().getClassName());

		setting.findViewById(R.id.btndatasync).performClick();
		assertEquals(" Data Has Been Successfully Syncronized.", waitForDialogMessage());
		ok();
		// Logging in on the server again returns the synced customers and history as JSON.
		JSONObject book = new JSONObject(post("/login.php", "email_id", EMAIL, "password", PASSWORD));
		JSONObject customer = book.getJSONArray("Customer").getJSONObject(0);
		// last_service holds the chosen service ids, 1 for Cut and 2 for Color, joined by a comma.
		assertEquals("Bea 1,2", customer.getString("fname") + " " + customer.getString("last_service"));
		JSONObject visit = book.getJSONArray("History").getJSONObject(0);
		// Per-service prices, with commissionPrice as their sum: 32.50 + 41 = 73.5.
		assertEquals("1,2 32.50,41 73.5", visit.getString("service_id") + " " + visit.getString("price") + " "
				+ visit.getString("commissionPrice"));

		setting.findViewById(R.id.btnLogout).performClick();
		assertEquals("Successfully Logout.", waitForDialogMessage());
		ok();
		assertEquals(Login.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		// Adding the two counts checks in one assertion that both tables are empty.
		assertEquals(0, count("customer") + count("history"));
		assertTrue(customers.isFinishing() && setting.isFinishing());
		// With the session cleared, a new launch goes to Login rather than Home.
		assertEquals(Login.class.getName(), startApp().getComponent().getClassName());
	}
}
