/*
 * Checks where launching the app leads: Login on a fresh install, and Home once an account has
 * logged in.
 */
package com.welvilor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void launcherOpensLoginAfterThreeSeconds() {
		// startApp returns the intent the launcher screen started.
		Intent next = startApp();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loggedInUserGoesStraightHome() throws Exception {
		createAccount();
		Intent home = logIn();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertEquals(Home.class.getName(), startApp().getComponent().getClassName());
	}
}
