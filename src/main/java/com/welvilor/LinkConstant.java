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

	public static String LOG_IN = "http://salonserver.example/login.php?";
	public static String SYALIST = "http://salonserver.example/stylistregistration.php";
	public static String FORGOTPASSWORD = "http://salonserver.example/forgotpassword.php?";
	public static String PROMOTION = "http://salonserver.example/promotionalMsg.php?";
	public static String SYNCDATA = "http://salonserver.example/syncdata.php?userID=";
	public static String LOGOUT = "http://salonserver.example/logout.php?";
	public static String CALANDEREVENT = "http://salonserver.example/calender_details.php?userID=";
	public static String SAVE = "http://salonserver.example/savein_calender.php?";
	public static String DELETE = "http://salonserver.example/deleteevent.php";
	public static String ADDRESS = "http://maps.googleapis.com/maps/api/geocode/json?address=";
	public static String SAVESERVICE = "http://salonserver.example/saveservice.php";
	public static String GETSERVICE = "http://salonserver.example/getservice.php";
	public static String UPDATE_PROFILE = "http://salonserver.example/service_updateProfile.php";
	public static String GET_PROFILE = "http://salonserver.example/service_getProfile.php";
	
	
}
