/*
 * Shows a month grid of days, downloads the user's calendar events from the server, stores them in
 * the local calanderevent table and schedules a reminder alarm for each upcoming one. onCreate
 * starts the event task only when the network check passes. On a "200" reply its onPostExecute
 * clears the table and, for each event, runs inserintodatabase, which splits the start text and
 * calls split, which calls setalaamtime. These steps pass data through the shared fields purpose,
 * ssdate, ammp, finhour, finalmin and randno rather than parameters, so they must run in that
 * order for each event. Tapping a day opens Other for that date.
 */
package com.welvilor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilor.util.InternetCheck;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @fngets all information about calendar event firstly from sevrver and
 *     manipulate with db
 * 
 */
public class Calender extends Activity implements OnClickListener {
	Button CSSettings,btnBackCal;
	/**
	 * Set once in onCreate from InternetCheck, and the download starts only when it is true.
	 */
	private boolean isnet;
	String userid,user;
	InternetCheck intercheck;
	String eventid, startdate, enddate, purpose, eventCre,eventPhone;
	String ssdate, finhour, finalmin,ammp;
	AlertDialog calenderdialog;
	Button CSPromotions;Button CSReport,CSalender,CShome;
	/**
	 * Request code of the current event's reminder PendingIntent, parsed from its numeric event
	 * id.
	 */
	int randno;
	String todaydate;

	public CalendarAdapter adapter;
	public Handler handler;
	public ArrayList<String> items; // container to store some random calendar
									// items

	public static AlarmManager alarmManager;
	public GregorianCalendar month, itemmonth;// calendar instances.
	RelativeLayout previous,next,rl;
	CalendarView calendarView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calender);
		RegisterActivity.register(this);
		// Server user id from shared preferences, which is appended to the event download URL.
		user=splashscreen.preferences.getString("userid",null);
		initcal();
		clickcal();
		
		// Without a connection only a toast is shown, and this code leaves the table's earlier
		// events untouched.
		isnet = intercheck.isNetworkAvalable();
		if (isnet == true) {
			

			new event().execute("");
		} else {
			Toast.makeText(getApplicationContext(),
					"Please Enable Internet Connection", Toast.LENGTH_LONG)
					.show();
		}
		Locale.setDefault(Locale.US);

		month = (GregorianCalendar) GregorianCalendar.getInstance();
		// A separate copy, so calendarUpdater can step itemmonth forward day by day without moving
		// the displayed month.
		itemmonth = (GregorianCalendar) month.clone();

		items = new ArrayList<String>();

		adapter = new CalendarAdapter(this, month);

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);

		handler = new Handler();
		// The handler was made on the main thread, so calendarUpdater runs there after onCreate
		// returns and fills the adapter's marked dates.
		handler.post(calendarUpdater);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				((CalendarAdapter) parent.getAdapter()).setSelected(v);
				String selectedGridDate = CalendarAdapter.dayString
						.get(position);
				String gridvalueString = selectedGridDate.split("-")[2]
						.replaceFirst("^0*", "");// taking last part of date.
													// ie; 2 from 2012-12-02.
				int gridvalue = Integer.parseInt(gridvalueString);
				// navigate to next or previous month on clicking offdays.
				if ((gridvalue > 10) && (position < 8)) {
					// A first-row cell showing a day above 10, such as position 3 showing 29,
					// belongs to the previous month, so the grid moves back. A cell after position
					// 28 showing a day below 7, such as 3, belongs to the next month.
					setPreviousMonth();
					refreshCalendar();
				} else if ((gridvalue < 7) && (position > 28)) {
					setNextMonth();
					refreshCalendar();
				}
				((CalendarAdapter) parent.getAdapter()).setSelected(v);

				System.out.println("Date _____________________:"
						+ selectedGridDate);
				// The tapped date string is passed on unchanged, whichever month is now shown.
				showToast(selectedGridDate);
			}
		});
	}

	/**
	 * Wraps from the last month to the first day of the next year, so December 2012 becomes
	 * January 1, 2013. Otherwise it only raises the month field.
	 */
	protected void setNextMonth() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1),
					month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) + 1);
		}

	}

	/**
	 * January wraps to December 1 of the previous year, so January 2013 becomes December 2012.
	 * Otherwise the month field drops by one.
	 */
	protected void setPreviousMonth() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}

	}

	/**
	 * Records the tapped date in todaydate and opens Other with it as the dateform extra, the same
	 * extra the reminder notification hands to Other.
	 */
	protected void showToast(String string) {

		todaydate = string;

		Intent cal = new Intent(this, Other.class);
		cal.putExtra("dateform", string);
		System.out.println("From Calander: " + string);
		startActivity(cal);
	}

	

	/**
	 * Called after month changes. It rebuilds the adapter's days, redraws the grid, reposts the
	 * marker update and retitles the header as month name and year, such as October 2012.
	 */
	public void refreshCalendar() {

		TextView title = (TextView) findViewById(R.id.title);

		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		handler.post(calendarUpdater); // generate some calendar items

		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

	}

	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			// Clearing first stops entries from earlier runs from piling up in the list.
			items.clear();

			// Dates of the current week
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			String[] days = new String[7];
			// Each pass records one date of itemmonth and advances it one day, so every run moves
			// itemmonth on by a week. The same six fixed dates are appended on each of the seven
			// passes.
			for (int i = 0; i < 7; i++) {
				days[i] = df.format(itemmonth.getTime());
				itemmonth.add(GregorianCalendar.DATE, 1);
				items.add("2012-09-12");
				items.add("2012-10-07");
				items.add("2012-10-15");
				items.add("2012-10-20");
				items.add("2012-11-30");
				items.add("2012-11-28");

			}

			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Must run after initcal, because every listener here is set on a field that initcal fills.
	 */
	private void clickcal() {
		CSSettings.setOnClickListener(this);
	
		btnBackCal.setOnClickListener(this);

		CSPromotions.setOnClickListener(this);
		CSalender.setOnClickListener(this);
		CSReport.setOnClickListener(this);
		CShome.setOnClickListener(this);
		previous.setOnClickListener(this);
		
		next.setOnClickListener(this);

	}

	private void initcal() {
		CSSettings = (Button) findViewById(R.id.CSSettings);
		btnBackCal=(Button) findViewById(R.id.btnBackCal);
		CSPromotions=(Button) findViewById(R.id.CSPromotions);
		CSalender=(Button) findViewById(R.id.CSalender);
		CSReport=(Button) findViewById(R.id.CSReport);
		CShome=(Button) findViewById(R.id.CShome);
		// Draws the calendar footer button in its highlighted state.
		CSalender.setBackgroundResource(R.drawable.footer_calender_hover);

		previous=(RelativeLayout) findViewById(R.id.previous);
		
		
		next=(RelativeLayout) findViewById(R.id.next);
		
		calenderdialog = new AlertDialog.Builder(Calender.this).create();
		intercheck = new InternetCheck(getApplicationContext());

	}

	// ////////////////////Inner Class for fetching calendar events from server//////////
	class event extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		HttpResponse response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the screen is blocked until onPostExecute dismisses it.
			pDialog = new ProgressDialog(Calender.this);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... param) {

			String output = null;

			try {

				HttpClient httpClient = new DefaultHttpClient();
				// The user id and ClientID travel in the URL query, and the form body posted below
				// is empty.
				HttpPost httpPost = new HttpPost(LinkConstant.CALANDEREVENT
						+ user+"&ClientID=0");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);

				try {
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				} catch (UnsupportedEncodingException e) {
					// writing exception to log
					e.printStackTrace();

				}
				// Making HTTP Request
				try {
					// If this throws, response stays null, response.getEntity below throws, and
					// the outer catch makes the task return null.
					response = httpClient.execute(httpPost);

					// writing response to log
					Log.d("Http Response:", response.toString());
					System.out.print(response.toString());
				} catch (ClientProtocolException e) {
					// writing exception to log
					e.printStackTrace();

				} catch (IOException e) {
					// writing exception to log
					e.printStackTrace();

				}

				HttpEntity entity = response.getEntity();
				StringBuilder builder = new StringBuilder();
				BufferedReader reader;
				try {
					// The body's lines are joined with their line breaks dropped.
					reader = new BufferedReader(new InputStreamReader(
							entity.getContent()), 65728);
					String line = null;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpClient.getConnectionManager().shutdown();
				output = builder.toString();
			} catch (Exception t) {
				t.printStackTrace();
			}

			return output;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ((this.pDialog != null)||pDialog.isShowing()) {
				pDialog.dismiss();
			}

			System.out.println("Response: " + result);

			// A null result from a failed request, or an empty body, leads to the retry toast. A
			// reply whose Success is not "200" changes nothing.
			if (result != null&&!result.equals("")) {
				try {
					JSONObject obj = new JSONObject(result);
					String status = obj.getString("Success");
					if (status.equals("200")) {
						// The whole table is cleared before inserting, so the local rows hold only
						// the latest successful download.
						splashscreen.database.delete("calanderevent", null, null);

						JSONArray ja = obj.getJSONArray("Calender");

						for (int j = 0; j < ja.length(); j++) {
							JSONObject objDetail = ja.getJSONObject(j);
							eventid = objDetail.getString("eventid");

							userid = objDetail.getString("userid");
							startdate = objDetail.getString("startdate");
							enddate = objDetail.getString("enddate");
							purpose = objDetail.getString("purpose");
							eventCre=objDetail.optString("eventcreator");
							eventPhone=objDetail.optString("eventcreatorphone");
							// A creator that is missing or blank is stored as You.
							if(eventCre.trim().length()<1||eventCre==null)
								eventCre="You";
									
							String qry = "select eventid from calanderevent where eventid=?";
							Cursor csr = splashscreen.database.rawQuery(qry, new String[] { eventid });

							// Inserts only ids not yet present; since the table was just cleared,
							// this mostly drops ids repeated within one response. The cursor is
							// closed after the check.
							if (csr.getCount() == 0) {

								inserintodatabase(eventid, userid,
										startdate, enddate, purpose,eventCre,eventPhone);
							}
							csr.close();
						} // End of Inner For loop

						pDialog.dismiss();
					}
				} // End of outer try
				catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(Calender.this,
						"No data sent to server.Try Again", Toast.LENGTH_LONG)
						.show();
			}

		}

		/**
		 * Runs once for each event in the loop. It stores the row and, through split and
		 * setalaamtime, schedules the event's reminder, which reads the purpose field the loop set
		 * just before. The start text is split on spaces, so "2012-10-15 03:30 Pm" gives date
		 * 2012-10-15, time 03:30 and marker Pm. If the id or start text fails to parse, the
		 * exception reaches the caller's catch, which ends the loop.
		 */
		private void inserintodatabase(String eventid, String userid,
				String startdate1, String enddate1, String sPurpose,String eventCreator, String eventPhone) {
			// The event id is the request code, so a new download replaces the event's alarm.
			randno = Integer.parseInt(eventid);

			String[] datetimeee = splitstartdate(startdate1);
			ssdate = datetimeee[0];
			String eventtime = datetimeee[1];
			ammp = datetimeee[2];
			
			split(eventtime);

			ContentValues contentValues = new ContentValues();
			contentValues.put("startevent", ssdate);
			contentValues.put("endevent", " ");
			contentValues.put("starttime", startdate1);
			contentValues.put("endtime", enddate1);
			contentValues.put("purpose", sPurpose);
			contentValues.put("eventid", eventid);
			contentValues.put("user_id", userid);
			contentValues.put("randomno", randno);
			contentValues.put("event_creater", eventCreator);
			contentValues.put("event_phone", eventPhone);
			splashscreen.databaseW.insert("calanderevent", null, contentValues);
			// Cleared only after split has already scheduled the alarm with it.
			ssdate="";

		}

		private String[] splitstartdate(String startdatetime) {

			return startdatetime.split(" ");
		}

	}// END OF event

	
	/**
	 * None of these cases call finish, so this screen stays under the one it starts, and the back
	 * button opens Home rather than going back. Previous and next shift month and redraw the grid.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.CShome:
		{
			Intent intentcalender =new Intent (this,Home.class);
			startActivity(intentcalender);
		}
		break;
		case R.id.CSReport:
		{
			Intent intentreport=new Intent(this,Report.class);
			startActivity(intentreport);
		}
		break;
		case R.id.CSPromotions:
		{
			Intent intentpromotion =new Intent(this,Promotion.class);
			startActivity(intentpromotion);
		}
			break;
		case R.id.CSSettings:
		{
			Intent intentsetting =new Intent(this,Setting.class);
			startActivity(intentsetting);
		}
		break;
		case R.id.btnBackCal:
		{
			Intent intentrecalhome=new Intent(this,Home.class);
			startActivity(intentrecalhome);
		}
		break;
		case R.id.previous:setPreviousMonth();
		refreshCalendar();
		break;
		case R.id.next:setNextMonth();
		refreshCalendar();
		default:
			break;

		}

	}

	/**
	 * Opens string as a URL and returns the body decoded with the platform default charset. Any
	 * status other than 200, or any exception, gives null, and the finally block disconnects the
	 * connection.
	 */
	public String getJSONString(String string) {
		HttpURLConnection linkConnection = null;
		String jsonString = null;
		try {
			final URL linkur1 = new URL(string);

			linkConnection = (HttpURLConnection) linkur1.openConnection();

			if (linkConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				final InputStream linkingStream = linkConnection
						.getInputStream();
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int j = -1;
				while ((j = linkingStream.read()) != -1) {
					baos.write(j);
				}
				final byte[] data = baos.toByteArray();
				jsonString = new String(data);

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
	 * Splits a time such as "03:30" into finhour 03 and finalmin 30, then schedules the alarm,
	 * which reads those two fields.
	 */
	public void split(String eventtime) {

		String[] timeParts = eventtime.split(":");

		finhour = timeParts[0];
		finalmin = timeParts[1];
		
		setalaamtime();

	}

	/***
	 * @fn Setting Alaram Time to send notification for the current event
	 ***/
	private void setalaamtime() {
		try {
			int[] getDateTime = returnDateTime();
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE); // Calling
																					// AlarmManger
			Intent intentAlarm = new Intent(this,
					AlarmManagerBroadcastReceiver.class);
			// purpose and ssdate are the fields that the download loop and inserintodatabase have
			// just set for this event.
			intentAlarm.putExtra("purpose", purpose);
			intentAlarm.putExtra("dateform", ssdate);
			Calendar cal = getAlamTimeInMillisecond(getDateTime);
			long cur = System.currentTimeMillis();
			long almTime = cal.getTimeInMillis();
			GetDateTime gttimr = new GetDateTime();
			gttimr.miliSecToDateTime(cur);
			gttimr.miliSecToDateTime(almTime);
			// RTC does not wake a sleeping device, so delivery can be late until the device wakes.
			// An event whose reminder time has passed gets no alarm.
			if (almTime > cur)
				alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(),
						PendingIntent.getBroadcast(Calender.this, randno,
								intentAlarm, 0));
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * @fn This function is used to return Date and time in proper format
	 ***/
	private int[] returnDateTime() {
		
		// Builds year, month, day, hour and minute, so 2012-10-15 with 03:30 gives {2012, 10, 15,
		// 3, 30}.
		String [] finalDate =ssdate.split("-");
		int[] dateTime = new int[5];
		for(int i=0;i<3;i++)
		{
			dateTime[i]=Integer.parseInt(finalDate[i]);
		}
		dateTime[3] = Integer.parseInt(finhour);
		dateTime[4] = Integer.parseInt(finalmin);
		return dateTime;
		
	}

	/***
	 * @fn This function is used to set time in millisecond
	 ***/
	private Calendar getAlamTimeInMillisecond(int[] getDateTime) {
		// Starts from now, so any field not set here keeps its current value. The month is shifted
		// to Calendar's 0-based form. For {2012, 10, 15, 3, 30} with Pm, this gives October 15 at
		// 15:30, and the alarm is then set for 15:15.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH, (getDateTime[1] - 1));
		calendar.set(Calendar.YEAR, (getDateTime[0]));
		calendar.set(Calendar.DAY_OF_MONTH, (getDateTime[2]));
		calendar.set(Calendar.MINUTE, (getDateTime[4]));
		calendar.set(Calendar.SECOND, (0));

		// make PM ===== 1 Am ==== 0;
		if (ammp.equals("Am")) {

			 calendar.set(Calendar.AM_PM, Calendar.AM);
		} else {

			 calendar.set(Calendar.AM_PM, Calendar.PM);
		}

		// HOUR is the 0 to 11 field, so 12 becomes 0 ("12:30 Pm" is 12:30 noon).
		calendar.set(Calendar.HOUR, (getDateTime[3]) % 12);
		// alarm goes off 15 minutes before the event
		calendar.add(Calendar.MINUTE, -15);

		return calendar;

	}

}
