/*
 * Signs a user in: it checks the two text fields and the network, then posts the credentials with
 * the device id and push token on a background task. On a 200 status it stores the returned
 * customers and history entries as rows in the local SQLite tables and opens Home. onCreate wires
 * the views and listeners, opens the database helper and starts push registration. The broadcast
 * receiver that setGCMContent registers is unregistered in onDestroy. Status codes 201, 202 and
 * 203 each show a message in one shared AlertDialog, and the parsed user id, name and commission
 * are kept in public static fields.
 */
package com.welvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilor.DB.ExternalDbOpenHelper;
import com.welvilor.util.CutculatorPref;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener {
	Button login;
	TextView forgotpassword;
	TextView registration,NewRegistration;
	EditText etusername,etpassward;
	/**
	 * Created once in onCreate and reused for every message; each use resets its text and button
	 * before show.
	 */
	AlertDialog dialog;
	String url;
	LocationManager locationManager;
	LocationListener locationListener;
	String stringLatitude,stringLongitude,latlong;
	double latitude=0.0,longitude=0.0;
	/**
	 * Set by openDataBase; the inserts below write through splashscreen.database rather than this
	 * handle.
	 */
	public static ExternalDbOpenHelper dbHelper;
	public static SQLiteDatabase database;
	public static String username;
	/**
	 * Parsed from the login reply and set to "0" when the reply has none or an empty value.
	 */
	public static String commission;
	/**
	 * imei is read from TelephonyManager in onCreate and sent as deviceID in the login request.
	 */
	public static String userid,imei;
	public static String serviceid;
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;
	//GCM related objects
	Controller aController;
	/**
	 * Supplies the push token sent with the login request and stores the close time cleared on
	 * success.
	 */
	CutculatorPref pref;
	/**
	 * Registration id from GCMRegistrar; an empty string means the device has no registration yet.
	 */
	String pushRegId;
	/**
	 * Background task that sends an existing id to the server; it is set back to null when it
	 * finishes.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		dialog = new AlertDialog.Builder(Login.this).create();
		// The device id is stored here, before any login request is built from it.
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
		imei = telephonyManager.getDeviceId();
		// Views must be looked up before click() attaches listeners to them.
		InitId();
		click();
		openDataBase();
		dialog.dismiss();
		// Runs last; when offline it shows an alert and returns without registering for push.
		setGCMContent();
		
		
	}
	/**
	 * Opens the named database through ExternalDbOpenHelper and keeps helper and handle in static
	 * fields. Failures are only printed or swallowed, so database may stay unset.
	 */
	void openDataBase(){
		try{
			dbHelper = new ExternalDbOpenHelper(Login.this, "stagingp_cutculator");
			database = dbHelper.getReadableDatabase();

		}catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (Exception e) {
		}
	}
	/**
	 * All three views share this activity's onClick, which switches on the view id.
	 */
	private void click() {

		login.setOnClickListener(this);
		forgotpassword.setOnClickListener(this);
	
		NewRegistration.setOnClickListener(this);

	}

	/**
	 * Finds the views of R.layout.login and creates the preference wrapper that later supplies the
	 * push token.
	 */
	private void InitId() {
		login = (Button) findViewById(R.id.btnlogin);

		forgotpassword = (TextView) findViewById(R.id.forgorpasswart);
		etusername=(EditText)findViewById(R.id.etusername);
		etpassward=(EditText)findViewById(R.id.etpassward);
		NewRegistration= (TextView)findViewById(R.id.NewRegistration);
		pref = new CutculatorPref(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnlogin:
			// Each empty-field check shows the shared dialog; the request itself is started
			// further down.
			if (etusername.getText().toString().equals("")) {
				dialog.setMessage("Please Enter User Name ");
				dialog.setButton(" OK",

						new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface arg0,
							int arg1) {
					}
				});
				dialog.show();
			} else if (etpassward.getText().toString().equals("")) {
				dialog.setMessage("Please Enter password ");
				dialog.setButton(" OK",

						new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface arg0,
							int arg1) {
					}
				});
				dialog.show();
			}
			// Connectivity is checked apart from the field checks above.
			boolean internrt = CheckInternet(getApplicationContext());
			if (internrt == false) {
				dialog.setMessage("Please Enable the Internet Connection ");
				dialog.setButton(" OK",

						new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface arg0,
							int arg1) {
					}
				});
				dialog.show();
			}
			// Sends only when both fields are non-empty and a network is up. For example, a filled
			// username with an empty password on Wi-Fi shows the password prompt and sends
			// nothing.
			if (internrt == true&&!etusername.getText().toString().equals("")&& !etpassward.getText().toString().equals("")) {
				SendData response = new SendData();
				// The argument is ignored; doInBackground reads the text fields directly.
				response.execute("");
			}
			break;
		case R.id.forgorpasswart:

			Intent intentforgot = new Intent(Login.this,
					Forgotpassward.class);
			startActivity(intentforgot);
			// finish removes Login from the back stack, while the registration branch keeps it.
			finish();
			break;
		case R.id.NewRegistration:

			Intent intentnewreg = new Intent(Login.this,
					NewRegistration.class);
			startActivity(intentnewreg);

			break;

		default:
			break;
		}

	}
	/**
	 * Only Wi-Fi and mobile data are checked. getNetworkInfo returns null on devices without
	 * that network type, which counts as not connected.
	 */
	private boolean CheckInternet(Context applicationContext) {

		ConnectivityManager connec  = (ConnectivityManager) applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connec
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connec
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected()))
			return true;
		return false;
	}
	/**
	 * Fetches the URL with a default GET and returns the body as a string. The result is null when
	 * the status is not 200 or any exception is thrown, and the connection is disconnected in
	 * finally whenever it was opened.
	 */
	public String getJSONString(String url) {

		String jsonString = null;
		HttpURLConnection linkConnection = null;
		try {
			URL linkUrl = new URL(url);
			linkConnection = (HttpURLConnection) linkUrl.openConnection();
			if (HttpURLConnection.HTTP_OK == linkConnection
					.getResponseCode()) {
				InputStream linkingStream = linkConnection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int bytesRead;

				// Reads one byte at a time until read returns -1 at end of stream.
				while (true) {
					bytesRead = linkingStream.read();
					if (bytesRead == -1) {
						break;
					}
					baos.write(bytesRead);
				}
				byte memData[] = baos.toByteArray();
				// Bytes are decoded with the platform default charset.
				jsonString = new String(memData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (linkConnection != null) {
				linkConnection.disconnect();
			}
		}

		return jsonString;
	}

	/**
	 * Runs the login POST off the main thread. The body is read in doInBackground, and all view,
	 * preference and database work happens in onPostExecute on the UI thread.
	 */
	public class SendData extends AsyncTask<String, String, String> {
		HttpResponse response = null;
		ProgressDialog pDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Login.this);
			pDialog.setMessage("Loading...");
			// Not cancelable, so the user cannot dismiss it while the request is in flight.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Builds a form-encoded POST to LinkConstant.LOG_IN and returns the whole body joined
		 * without line breaks, or null when an exception escapes to the outer catch.
		 */
		protected String doInBackground(String... args) {
			String xml = null;
			try {


				HttpClient httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost(
						LinkConstant.LOG_IN);
				// The capacity of 2 is only an initial size; six pairs are added.
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
						2);

				nameValuePair.add(new BasicNameValuePair("email_id", etusername.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("password", etpassward.getText().toString()));
				// The same push token is sent again below as gcmID.
				nameValuePair.add(new BasicNameValuePair("deviceToken", pref.getGcmToken()));
				nameValuePair.add(new BasicNameValuePair("deviceID", imei));
				nameValuePair.add(new BasicNameValuePair("deviceType", "ANDROID"));
				nameValuePair.add(new BasicNameValuePair("gcmID", pref.getGcmToken()));
			
					try {
						httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					try {
						response = httpClient.execute(httpPost);
						Log.d("Http Response:", response.toString());
						System.out.print(response.toString());
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					HttpEntity entity = response.getEntity();
					StringBuilder sb = new StringBuilder();

					try {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(entity.getContent()),
								65728);
						String line = null;
						// readLine strips line terminators, so a multi-line body is joined into
						// one string.
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Releases the client's connections; a new client is built for each request.
					httpClient.getConnectionManager().shutdown();

					xml = sb.toString();
				} catch (Exception t) {
					t.printStackTrace();
				}
		

			return xml;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog != null || pDialog.isShowing()) {
				pDialog.dismiss();
			}
		
			
			System.out.println("Response: " + result);
			// A null result from a failed request and an empty body both lead to the toast at the
			// end.
			if (result != null && !result.equals("")) {
				try {
						
					JSONObject obj = new JSONObject(result);

						// Success, userid and username are required keys. A missing key throws and
						// is caught below, where the user is asked to try again. commission is optional and
						// becomes "0" when absent or empty.
						String status = obj.getString("Success");
						userid = obj.getString("userid");
						
						username = obj.getString("username");
						commission = obj.optString("commission");


								if(commission.equals("")){
									commission = "0";
								}
							// Only 200 stores data and opens Home; 201, 202 and 203 each show a
							// message, and any other value shows nothing.
							if (status.equals("200")) {
								JSONArray customerArray = obj
										.optJSONArray("Customer");
								// optJSONArray returns null when the key is missing, which stores
								// no customers.
								for (int j = 0; customerArray != null && j < customerArray.length(); j++) {
									JSONObject customerObj = customerArray
											.optJSONObject(j);
									String cusId = customerObj
											.optString("customer_id");
									String cusWebId = customerObj
											.optString("cust_app_id");
									String fName = customerObj
											.optString("fname");
									String lName = customerObj
											.optString("lname");
									String email = customerObj
											.optString("email");
									String phone = customerObj
											.optString("phone");
									String serviceDate = customerObj
											.optString("service_date");
									String lastService = customerObj
											.optString("last_service");
									String cStatus = customerObj
											.optString("newUser");
									// Each customer is inserted as a new row; this method deletes
									// nothing first.
									insertintodatabase(cusId, cusWebId, fName, lName,phone, email, serviceDate, lastService,cStatus);
									System.out.println("Data inserted........................");
								}
								JSONArray historyArray = obj
										.optJSONArray("History");
								// A history entry is kept only when its customer_app_id matches
								// some customer's cust_app_id, both compared after trimming.
								for (int j = 0; historyArray != null && j < historyArray.length(); j++) {
									JSONObject historyObj = historyArray
											.optJSONObject(j);
									String historyId = historyObj
											.optString("history_id");
									String cusWebId = historyObj
											.optString("customer_app_id");
									String serviceId = historyObj
											.optString("service_id");
									String userId = historyObj
											.optString("user_id");
									String price = historyObj
											.optString("price");
									String day = historyObj
											.optString("day");
									String week = historyObj
											.optString("week");
									String month = historyObj
											.optString("month");
									String year = historyObj
											.optString("year");
									String dateHistory = historyObj
											.optString("dateHistory");
									String currentCommission = historyObj
											.optString("currentCommission");
									String Time = historyObj.optString("Time");
									String Message = historyObj.optString("Message");
									String IndividualPrice = historyObj.optString("IndividualPrice");
									String commissionPrice = historyObj.optString("commissionPrice");
									String HistoryDate = historyObj.optString("HistoryDate");
								
									
									String fullName = "";
									// Linear search over the customers for each history entry; the
									// first match supplies the name.
									for (int i = 0; i < customerArray.length(); i++) {
										JSONObject customerObj = customerArray.optJSONObject(i);
										String customerWebId = customerObj.optString("cust_app_id");
										System.out.println(cusWebId + ":::::::::::::::" + customerWebId);
										if(cusWebId.trim().equals(customerWebId.trim())){
											// Built from the raw fname and lname, without the
											// capitalisation insertintodatabase applies.
											fullName = customerObj.optString("fname") + " " + customerObj.optString("lname");
											break;

										}
									}
									// A match always yields at least the joining space. For
									// example, empty fname and lname give " ", which trims to
									// empty and skips the insert, as does an entry with no match.
									if(fullName.trim().length() > 0)
									{
										// Time fills both e_time and time; HistoryDate goes to
										// date and dateHistory to datehistory.
										insertintodatabaseHistory(Time, fullName,HistoryDate,  currentCommission, price, dateHistory ,Time,Message, historyId, cusWebId, serviceId, userId, commissionPrice, day, week, month,year,IndividualPrice);
									}
									System.out.println("Data inserted........................");

								}
								// Login state is written through splashscreen's editor and saved
								// by the single commit below.
								splashscreen.editor.putString("islogin", "1");
								splashscreen.editor.putString("userid", userid);		
								pref.setCloseTime("");
								splashscreen.editor.putString("commision", commission);		
								splashscreen.editor.commit();
								// finish only requests closing, so clearing the fields and
								// starting Home below still run.
								finish();
								etusername.getText().clear();
								etpassward.getText().clear();
								Intent intentforgot = new Intent(Login.this,
										Home.class);
								startActivity(intentforgot);
								pDialog.dismiss();


						}
							else if(status.equals("201")){

								dialog.setMessage("Please Enter Correct User Name or Password.");


								dialog.setButton(" OK",

										new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface arg0,
											int arg1) {
									}
								});
								dialog.show();

								// Wrong credentials clear both fields and return focus to the
								// username.
								etusername.getText().clear();
								etpassward.getText().clear();
								etusername.requestFocus();
							}
							else if(status.equals("202")){
								// For this status the typed fields are left as they are.
								dialog.setMessage("Deactivated By Admin.");


								dialog.setButton(" OK",

										new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface arg0,
											int arg1) {
									}
								});
								dialog.show();

							}
							else if(status.equals("203")){
								dialog.setMessage("Please check your email to complete the verification process.");


								dialog.setButton(" OK",

										new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface arg0,
											int arg1) {
									}
								});
								dialog.show();

							}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Login.this, "No data sent to server.Try Again.",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(Login.this, "No data sent to server.Try Again.",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * The names are lower-cased and then given a capital first letter, for example "jOHN" becomes
	 * "John". An empty fname or lname stays empty.
	 */
	private void insertintodatabase(String customer_id,
			String customer_app_id, String fname, String lname, String phone,
			String email, String service_date, String last_service, String cStatus) {
		String nfname = fname.toLowerCase();
		if (nfname.length() > 0)
			nfname = Character.toString(nfname.charAt(0)).toUpperCase()
				+ nfname.substring(1);
		String nlname = lname.toLowerCase();
		if (nlname.length() > 0)
			nlname = Character.toString(nlname.charAt(0)).toUpperCase()
				+ nlname.substring(1);
		// Uses the capitalised names, so "jOHN" and "SMITH" give "John Smith".
		String fullname = nfname + " " + nlname;
		ContentValues contentValues = new ContentValues();
		contentValues.put("customer_id", customer_id);
		contentValues.put("customer_web_id", customer_app_id);
		contentValues.put("fname", nfname);
		contentValues.put("lname", nlname);
		contentValues.put("phone", phone);
		contentValues.put("email", email);
		contentValues.put("fullname", fullname);
		contentValues.put("status", "0");
		contentValues.put("service_date", service_date);
		contentValues.put("last_service", last_service);
		// ContentValues keeps one value per key, so cStatus replaces the "0" put above.
		contentValues.put("status", cStatus);
		// The row goes into splashscreen.database, not the handle opened in openDataBase; insert's
		// return value is not checked.
		splashscreen.database.insert("customer", null,
				contentValues);
	}
	/**
	 * Maps eighteen String arguments to history columns in order. The order must match the call in
	 * onPostExecute, since the compiler cannot tell adjacent Strings apart.
	 */
	private void insertintodatabaseHistory(String eTime,
			String fullName, String date, String comission, String servicePrice,String dateHistory,
			String time, String message, String histioryId, String customerId, String serviceId, String userId, String price,String day,String week,String month,String year,String individualPrice) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("e_time", eTime);
		contentValues.put("fullname",
				fullName);
		contentValues.put("date", date);
		contentValues.put("commission",
				comission);
		contentValues.put("servicePrice",
				servicePrice);
		contentValues.put("datehistory",
				dateHistory);
		contentValues.put("time", time);
		contentValues.put("message",
				message);
		contentValues.put("history_id",
				histioryId);
		// Receives the customer_app_id value from the history entry.
		contentValues.put("customer_id",
				customerId);
		contentValues.put("service_id",
				serviceId);
		contentValues.put("user_id",
				userId);
		// Receives commissionPrice from the reply, while servicePrice above holds its price.
		contentValues.put("price", price);
		contentValues.put("day", day);
		contentValues.put("week", week);
		contentValues.put("month", month);
		contentValues.put("year", year);
		contentValues.put("individual_price", individualPrice);
		splashscreen.database.insert("history", null,
				contentValues);
	
		
	}
	/**
	 * Without internet it shows an alert and returns before any GCM call. Otherwise it checks the
	 * device and manifest, registers the message receiver, then either requests a new registration
	 * id or, when one exists but the server lacks it, sends it on a background task.
	 */
	public void setGCMContent(){
		// The cast only works when the application object is a Controller.
		aController = (Controller) getApplicationContext();
		// Check if Internet present
		if (!aController.isConnectingToInternet()) {

			// Internet Connection is not present
			aController.showAlertDialog(Login.this,
					"Internet Connection Error",
					"Please connect to Internet connection", false);
			
			return;
		}
		// These checks throw when the device or manifest cannot use GCM, which stops the method
		// before the receiver is registered.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// This receiver is registered on every call that reaches this point; onDestroy
		// unregisters it.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.welvilor.DISPLAY_MESSAGE"));
		pushRegId = GCMRegistrar.getRegistrationId(this);
		// Check if regid already presents
		System.out.println("Registration id is: "+pushRegId);
		if (pushRegId.equals("")) {
			// Registration is not present, register now with GCM
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			// Device is already registered on GCM
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				System.out.println("Already registered with GCM Server");
			} else {

				// The activity is captured for the background call.
				final Context context = this;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// Empty name and email strings are passed alongside the registration id.
						aController.register(context, "", "", pushRegId);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {

						System.out.println("Already registered with GCM Server....................");

						// Clears the reference once the background call has completed.
						mRegisterTask = null;

					}

				};
				// execute AsyncTask
				mRegisterTask.execute(null, null, null);
			}
		}
	}
	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (IllegalArgumentException e) {
			// setGCMContent returned before registering it
		}
		super.onDestroy();
	}
	// Broadcast receiver that wakes the device when a message arrives
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The message text is read and discarded; only the wake lock is taken and released.
			intent.getExtras().getString("message");
			// Waking up mobile if it is sleeping
			aController.acquireWakeLock(getApplicationContext());
			// Releasing wake lock
			aController.releaseWakeLock();
		}
	};

}
