/*
 * Holds app-wide constants: the GCM sender id, a log tag, a broadcast action name with its extra
 * key, and the server endpoint URLs. The endpoint fields are public static but not final, so any
 * class can reassign them at runtime.
 */
package com.welvilor;

public class LinkConstant {

	// Google Project Number
	public static final String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	public static final String TAG = "Cutculator";

	public static final String DISPLAY_MESSAGE_ACTION = "com.welvilor.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";
	
	/* linking server */

	public static String LOG_IN = "https://salonserver.example/login.php?";
	public static String STYLIST = "https://salonserver.example/stylistregistration.php";
	/**
	 * Used by Forgotpassward as a POST target; the email goes in the form body, so the trailing
	 * "?" is sent with no query after it.
	 */
	public static String FORGOTPASSWORD = "https://salonserver.example/forgotpassword.php?";
	public static String PROMOTION = "https://salonserver.example/promotionalMsg.php?";
	/**
	 * Ends with "userID=", so callers complete the query by appending the id; CALANDEREVENT
	 * follows the same pattern.
	 */
	public static String SYNCDATA = "https://salonserver.example/syncdata.php?userID=";
	public static String LOGOUT = "https://salonserver.example/logout.php?";
	public static String CALANDEREVENT = "https://salonserver.example/calender_details.php?userID=";
	public static String SAVE = "https://salonserver.example/savein_calender.php?";
	public static String DELETE = "https://salonserver.example/deleteevent.php";
	/**
	 * Base of a public geocoding endpoint; the address text to look up is appended after
	 * "address=".
	 */
	public static String ADDRESS = "https://maps.googleapis.com/maps/api/geocode/json?address=";
	public static String SAVESERVICE = "https://salonserver.example/saveservice.php";
	public static String GETSERVICE = "https://salonserver.example/getservice.php";
	public static String UPDATE_PROFILE = "https://salonserver.example/service_updateProfile.php";
	public static String GET_PROFILE = "https://salonserver.example/service_getProfile.php";
	
	
}
