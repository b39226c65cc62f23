/*
 * Lets the user whose id is stored under "userid" in the shared preferences view, edit and upload
 * their list of services, each with a name, price and time. On start it posts that id to the fetch
 * endpoint. It then replaces both the local SQLite service table and the in-memory arrService with
 * the returned list, binds arrService to the ListView through NewServiceAdapter and appends one
 * blank row for entry. Edits reach arrService through setPreference and setPrice, Add More appends
 * blank rows, and Save serialises the filled rows to JSON and posts them. On success, Save
 * rewrites the table and the list again from the server's reply. arrService is the shared state:
 * saveservi reads it on a background thread to build its request, and both tasks clear and refill
 * it in onPostExecute.
 */
package com.welvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welvilor.adapter.NewServiceAdapter;
import com.welvilor.getset.Service;
import com.welvilor.util.InternetCheck;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all of its own buttons, dispatching on the view id in a single
 * onClick switch.
 */
public class NewserviceAdd extends Activity implements View.OnClickListener {

	ListView lisTView;
	Service servicegetset;
	Button btnBackAdservice,addmore, servicesave, serviceCancel, servicehome,
			ServiceReport, serviceCalender, servicePromotions, serviceReset, serviceSettings;
	/**
	 * Row count of the local service table, taken by the most recent servicevalue call.
	 */
	int Countval;
	/**
	 * Public and static, so it is shared by every instance and can be set from outside; while
	 * true, neither servicevalue nor the Add More button appends a blank row.
	 */
	public static boolean addMoreStatus;
	String ss;
	AlertDialog dialog;
	/**
	 * useriid is read from preferences in onCreate and sent as the userID form field by both
	 * requests.
	 */
	String useriid, addnewprice, addnewservice, ssssid;
	/**
	 * Backing list for the ListView; each adapter built in this class wraps this list, so changes
	 * here appear once the adapter is rebuilt.
	 */
	ArrayList<Service> arrService = new ArrayList<Service>();
	ArrayList<Service> newarrService = new ArrayList<Service>();
	InternetCheck chkforinternet;
	boolean avilinternet;
	int randno;
	 ArrayList<EditText> etval,alPrice;
	   ArrayList<TextView> allservice,alTime;
	 /**
	  * Read by mTimeSetListener, which writes the picked time into its etaddTime view.
	  */
	 Holder holder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addservice);
		RegisterActivity.register(this);
		// One dialog is reused for every message, so each later setButton call replaces the
		// previous button listener.
		dialog = new AlertDialog.Builder(NewserviceAdd.this).create();
		// getString returns the null default when no "userid" key is stored.
		useriid = splashscreen.preferences.getString("userid", null);

		// Must run before clickservice and before the network check, because it looks up the
		// buttons and creates chkforinternet.
		iniiservice();
		clickservice();
		avilinternet = chkforinternet.isNetworkAvalable();
		if (avilinternet == true) {
			new getservice().execute("");
		} else {
			Toast.makeText(getApplicationContext(),
					"No Internet Connection Avalible", Toast.LENGTH_LONG).show();
		}
		// The fetch task's onPostExecute runs later on this same main thread, so it always sees
		// this reset value.
		addMoreStatus = false;
	}

	private void servicevalue() {

		String query = "select name,price,time from service";
		// Only the row count is used; the selected columns are never read.
		Cursor count = splashscreen.database.rawQuery(query, null);
		Countval = count.getCount();
		count.close();
		// Both branches append a blank row when allowed; with rows present, the list is bound
		// first. For example, three fetched services produce a list of four rows, the last one
		// blank.
		if (Countval == 0) {
			if (!addMoreStatus)
				addMore();
		} else {
			NewServiceAdapter adapter = new NewServiceAdapter(this,
					arrService, R.layout.addpreference,NewserviceAdd.this);
			lisTView.setAdapter(adapter);
			if (!addMoreStatus)
				addMore();
		}

	}

	/**
	 * Replaces the list reference itself, so later edits and saves act on the list passed in.
	 */
	public void refreshList(ArrayList<Service> list) {
		arrService = list;
		NewServiceAdapter adapter = new NewServiceAdapter(this, arrService, R.layout.addpreference,NewserviceAdd.this);
		lisTView.setAdapter(adapter);
	}

	/**
	 * pos must be a valid index into arrService, otherwise get throws.
	 */
	public void setPreference(int pos, String pref) {
		arrService.get(pos).setS_name(pref);
	}

	public void setPrice(int pos, String price) {
		arrService.get(pos).setS_price(price);
		
	}

	private void clickservice() {
		btnBackAdservice.setOnClickListener(this);
		addmore.setOnClickListener(this);
		servicesave.setOnClickListener(this);
		serviceCancel.setOnClickListener(this);
		servicehome.setOnClickListener(this);
		ServiceReport.setOnClickListener(this);
		serviceCalender.setOnClickListener(this);
		servicePromotions.setOnClickListener(this);
		serviceSettings.setOnClickListener(this);
	}

	private void iniiservice() {
		lisTView = (ListView) findViewById(R.id.add_service_Lv);
		btnBackAdservice = (Button) findViewById(R.id.btnBackAdservice);
		addmore = (Button) findViewById(R.id.addmore);
		servicesave = (Button) findViewById(R.id.servicesave);
		serviceCancel = (Button) findViewById(R.id.serviceCancel);
		servicehome = (Button) findViewById(R.id.servicehome);
		ServiceReport = (Button) findViewById(R.id.ServiceReport);
		serviceCalender = (Button) findViewById(R.id.serviceCalender);
		servicePromotions = (Button) findViewById(R.id.servicePromotions);
		serviceSettings = (Button) findViewById(R.id.serviceSettings);
		llParentScrollView=(LinearLayout)findViewById(R.id.llParentScrollView);
		llchildScrollView=(LinearLayout)findViewById(R.id.llchildScrollView);
		// Shows the home footer button in its highlighted state on this screen.
		servicehome.setBackgroundResource(R.drawable.footer_home_hover);
		chkforinternet = new InternetCheck(getApplicationContext());
		etval=new ArrayList<EditText>();
		alPrice=new ArrayList<EditText>();
		allservice=new ArrayList<TextView>();
		alTime=new ArrayList<TextView>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnBackAdservice:
			Intent backhome = new Intent(NewserviceAdd.this, Home.class);
			startActivity(backhome);
			finish();
			break;
		case R.id.addmore:
			if (!addMoreStatus) {
				// only add a new row once the last one, if any, has a name and a time
				Service ser = arrService.isEmpty() ? null : arrService.get(arrService.size() - 1);
				// A last row named "Cut" whose time is still "0.0" blocks the new row; the price
				// is not checked here.
				if (ser == null || (!ser.getS_name().equals("")
						&& !ser.getS_time().equals("0.0"))) {
					addMore();
				}
			}
			break;
		case R.id.servicesave:
			// Takes the focus off the field being typed in, so its text reaches arrService first.
			if (getCurrentFocus() != null)
				getCurrentFocus().clearFocus();
			// Rows added by addMore carry an empty id and are sent with id "0"; rows loaded from
			// the server keep their sid.
			for (int d = 0; d < arrService.size(); d++) {
				if (arrService.get(d).getS_id().equals("")) {
					arrService.get(d).setS_id("0");
				}
			}
			// Every non-empty arrService row is sent by the task; servicevalueintowebservice
			// decides which rows are included.
			new saveservi().execute("");
			break;
		case R.id.serviceCancel:
			Intent cancel = new Intent(NewserviceAdd.this, Home.class);
			startActivity(cancel);
			finish();
			break;
		case R.id.servicehome:
			Intent home = new Intent(NewserviceAdd.this, Home.class);
			startActivity(home);
			finish();
			break;
		case R.id.ServiceReport:
			Intent report = new Intent(NewserviceAdd.this, Report.class);
			startActivity(report);
			finish();
			break;
		case R.id.serviceCalender:
			Intent calander = new Intent(NewserviceAdd.this, Calender.class);
			startActivity(calander);
			finish();
			break;
		case R.id.servicePromotions:
			Intent promotion = new Intent(NewserviceAdd.this, Promotion.class);
			startActivity(promotion);
			finish();
			break;
		case R.id.serviceSettings:
			Intent setting = new Intent(NewserviceAdd.this, Setting.class);
			startActivity(setting);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each new row starts with an empty id and name and a price and time of "0.0", which the Add
	 * More and save filters treat as unfilled.
	 */
	public void addMore() {
		Service ser = new Service();
		ser.setS_id("");
		ser.setS_name("");
		ser.setS_price("0.0");
		ser.setS_time("0.0");
		arrService.add(ser);
		// A fresh adapter is set rather than notifying the old one, and setSelection then scrolls
		// to the new last row.
		NewServiceAdapter adapter = new NewServiceAdapter(this, arrService, R.layout.addpreference,NewserviceAdd.this);
		lisTView.setAdapter(adapter);
		lisTView.setSelection(arrService.size()-1);
	}

	class Holder
	{
		TextView etaddTime;
		EditText etaddpreferce,etprice,etaddprice;
		TextView tvuserservice, tvaddservice;
		
	}

	/**
	 * Fetches the user's services from the server, then rebuilds the local table and list from the
	 * reply.
	 */
	public class getservice extends AsyncTask<String, String, String> {
		HttpResponse response;
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(NewserviceAdd.this);

			// Touching outside does not close the progress dialog; only onPostExecute dismisses
			// it.
			pDialog.setCanceledOnTouchOutside(false);
			// Setting Message
			pDialog.setMessage("Please Wait...");
			// Showing Progress Dialog
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String output = null;

			try {

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(LinkConstant.GETSERVICE);

				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
						2);
				nameValuePair.add(new BasicNameValuePair("userID", useriid));

				// Encoding POST data
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				} catch (UnsupportedEncodingException e) {
					// log exception
					e.printStackTrace();
				}

				// making POST request.
				try {
					// If execute throws, response keeps its earlier value, null on first use, and
					// the next getEntity call fails into the outer catch, which leaves output
					// null.
					response = httpClient.execute(httpPost);
					// write response to log
					Log.d("Http Response:", response.toString());

					System.out.print(response.toString());

				} catch (ClientProtocolException e) {
					// Log exception
					e.printStackTrace();
				} catch (IOException e) {
					// Log exception
					e.printStackTrace();
				}

				HttpEntity entity = response.getEntity();

				StringBuilder sb = new StringBuilder();
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(entity.getContent()), 65728);
					String line = null;
					// readLine strips line breaks, so the body is joined into one string with no
					// separators, which is fine for JSON.
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Shutting down the connection manager closes this client's connections; a new
				// client is created on each run.
				httpClient.getConnectionManager().shutdown();

				output = sb.toString();
			}

			catch (Exception t) {
				t.printStackTrace();
			}
			return output;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			System.out.println("Response: " + result);
			// A null or empty body counts as a failed request and takes the else branch, which
			// offers a way back to Home.
			if (result != null && !result.equals("")) {
				try {
					JSONObject obj = new JSONObject(result);
					String status = obj.getString("Success");
					JSONArray getservicevalue = new JSONArray();

					// On "200" the local table and the list are wiped first and then refilled row
					// by row, keeping the two in step with the server.
					if (status.equals("200")) {
						splashscreen.database.delete("service", null, null);
						arrService.clear();
						getservicevalue = obj.getJSONArray("Services");
						for (int p = 0; p < getservicevalue.length(); p++) {
							JSONObject objDetail = getservicevalue
									.getJSONObject(p);
							servicegetset = new Service();
							servicegetset.setS_id(objDetail.getString("sid"));
							servicegetset.setS_name(objDetail
									.getString("name"));
							servicegetset.setS_price(objDetail
									.getString("price"));
							servicegetset.setS_time(objDetail
									.getString("timerequired"));
							arrService.add(servicegetset);
							insertservicefromweb(objDetail.getString("sid"),
									objDetail.getString("name"),
									objDetail.getString("price"),
									objDetail.getString("timerequired"));
						}
						// Binds the rebuilt list and appends the blank entry row; with zero
						// returned services the list shows only that blank row.
						servicevalue();
					} else if (status.equals("201")) {
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(NewserviceAdd.this, "Please Try Again", Toast.LENGTH_LONG).show();
				}

			} else {
				dialog.setMessage("Please Try Again");
				// Pressing OK opens Home without finishing this activity.
				dialog.setButton(" Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						Intent serhome = new Intent(NewserviceAdd.this,
								Home.class);
						startActivity(serhome);
					}
				});
				dialog.show();

			}
		}

		/**
		 * Performs a GET on url and returns the body only when the status is 200; any other status
		 * or an exception returns null.
		 */
		public String getJSONString(String url) {
			HttpURLConnection linkConnection = null;
			String jsonString = null;
			try {
				java.net.URL linkur1 = new URL(url);
				linkConnection = (HttpURLConnection) linkur1.openConnection();
				if (linkConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream linkingStream = linkConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					int j;
					// Copies the stream one byte at a time, then decodes it with the platform
					// default charset.
					while ((j = linkingStream.read()) != -1) {
						baos.write(j);
					}

					byte[] data = baos.toByteArray();
					jsonString = new String(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (linkConnection != null) {
					// Runs in finally so the connection is released on success and on failure
					// alike.
					linkConnection.disconnect();
				}
			}

			return jsonString;
		}
	}

	/**
	 * Builds {"Services":[...]} from the rows that have a name and a price other than "0" or
	 * "0.0". For example, a row named "Cut" priced "15" is sent, while the blank row from addMore
	 * is skipped; the time value is not checked.
	 */
	private String servicevalueintowebservice() {
		JSONObject service = new JSONObject();
		JSONArray AllServiceJsonArray = new JSONArray();

		for (int i = 0; i < arrService.size(); i++) {
			String serid = arrService.get(i).getS_id();
			String servicenamefrmser = arrService.get(i).getS_name();
			String servicevaluefrmser = arrService.get(i).getS_price();
			String serviceTimefrmser = arrService.get(i).getS_time();
			if (!servicenamefrmser.equals("") && !servicevaluefrmser.equals("0") && !servicevaluefrmser.equals("0.0")) {
				JSONObject serobj1 = new JSONObject();
				try {
					serobj1.put("ServiceId", serid);
					serobj1.put("ServiceName", servicenamefrmser);
					serobj1.put("ServicePrice", servicevaluefrmser);
					serobj1.put("TimeRequired", serviceTimefrmser);
					AllServiceJsonArray.put(serobj1);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		newarrService.clear();
		try {
			service.put("Services", AllServiceJsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return service.toString();
	}
	/**
	 * Writes one row into the local service table with columns s_id, name, price and time; the
	 * insert result is ignored.
	 */
	public void insertserviceAfterSave(String sid, String name, String price, String time) {
		ContentValues contentValueadd = new ContentValues();
		contentValueadd.put("s_id", sid);
		contentValueadd.put("name", name);
		contentValueadd.put("price", price);
		contentValueadd.put("time", time);
		splashscreen.database.insert("service", null, contentValueadd);
	}

	/**
	 * Same insert as insertserviceAfterSave; it is used to mirror each service from a server reply
	 * into the table.
	 */
	public void insertservicefromweb(String sid, String name, String price, String time) {
		ContentValues contentValueadd = new ContentValues();
		contentValueadd.put("s_id", sid);
		contentValueadd.put("name", name);
		contentValueadd.put("price", price);
		contentValueadd.put("time", time);
		splashscreen.database.insert("service", null, contentValueadd);
	}

	/**
	 * Uploads the current list, then replaces the local table and list with the server's copy on
	 * success.
	 */
	public class saveservi extends AsyncTask<String, String, String> {

		HttpResponse response;
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(NewserviceAdd.this);

			pDialog.setCanceledOnTouchOutside(false);
			// Setting Message
			pDialog.setMessage("Please Wait...");
			// Showing Progress Dialog
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String output = null;

			try {

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(LinkConstant.SAVESERVICE);

				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);

				nameValuePair.add(new BasicNameValuePair("userID", useriid));
				// The JSON is built a second time on the next line only for logging; both calls
				// read the same arrService.
				nameValuePair.add(new BasicNameValuePair("Services", servicevalueintowebservice()));
				System.out.println("JSON going to server:"+servicevalueintowebservice().toString());

				try {
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// making POST request.
				try {
					response = httpClient.execute(httpPost);
					// write response to log
					Log.d("Http Response:", response.toString());

					System.out.print(response.toString());

				} catch (ClientProtocolException e) {
					// Log exception
					e.printStackTrace();
				} catch (IOException e) {
					// Log exception
					e.printStackTrace();
				}

				HttpEntity entity = response.getEntity();

				StringBuilder sb = new StringBuilder();
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(entity.getContent()), 65728);
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();

				} catch (Exception e) {
					e.printStackTrace();
				}

				httpClient.getConnectionManager().shutdown();
				output = sb.toString();
			}

			catch (Exception t) {
				t.printStackTrace();
			}
			return output;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			System.out.println("Save Response: " + result);
			if (result != null && !result.equals("")) {
				try {

					JSONObject obj = new JSONObject(result);
					String status = obj.getString("Success");

					// "200" shows a success dialog whose OK button opens Home and starts a new
					// fetch; "201" shows a failure dialog.
					if (status.equals("200")) {

						if (arrService.size() > 0) {

							// Only when the list was non-empty is local data replaced from the
							// "Services" array in the reply.
							splashscreen.database.delete("service", null, null);
							arrService.clear();

							JSONArray getservicevalue = obj
									.getJSONArray("Services");
							for (int p = 0; p < getservicevalue.length(); p++) {
								JSONObject objDetail = getservicevalue
										.getJSONObject(p);
								servicegetset = new Service();
								servicegetset.setS_id(objDetail
										.getString("sid"));
								servicegetset.setS_name(objDetail
										.getString("name"));
								servicegetset.setS_price(objDetail
										.getString("price"));
								servicegetset.setS_time(objDetail
										.getString("timerequired"));
								arrService.add(servicegetset);
								insertservicefromweb(objDetail
										.getString("sid"), objDetail
										.getString("name"), objDetail
										.getString("price"), objDetail
										.getString("timerequired"));

							}
							dialog.setMessage("Services Saved Successfully.");
							dialog.setButton(" OK", new DialogInterface.OnClickListener() {
						                @Override
						                public void onClick(DialogInterface arg0, int arg1) 
						                {
						                	Intent ghome=new Intent(NewserviceAdd.this,Home.class);
						                	// The refetch is started before Home is opened, so its
						                	// progress dialog is created on this activity.
						                	new getservice().execute("");
											startActivity(ghome);
						                }          
						            });
							dialog.show();
						} else {

							// With an empty list, local data is left untouched; OK opens Home and
							// then refetches.
							dialog.setMessage("Service Saved Successfully.");
							dialog.setButton(" OK", new DialogInterface.OnClickListener() {
						                @Override
						                public void onClick(DialogInterface arg0, int arg1) 
						                {
						                	Intent ghome=new Intent(NewserviceAdd.this,Home.class);
						                	startActivity(ghome);
						                	new getservice().execute("");
						                	
						                }          
						            });
							dialog.show();
						}
					} else if (status.equals("201")) {
						dialog.setMessage("Service Not Save");
						// The OK listener does nothing, so pressing it only closes the dialog.
						dialog.setButton(" OK", new DialogInterface.OnClickListener() {
					                @Override
					                public void onClick(DialogInterface arg0, int arg1) 
					                {
					                	 
					                }          
					            });
						dialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Reached when the reply is not valid JSON or lacks "Success", or when a "200"
					// reply lacks the expected fields.
					Toast.makeText(NewserviceAdd.this, "Service Not Save", Toast.LENGTH_LONG).show();
				}
			}
			else{
				Toast.makeText(NewserviceAdd.this,
						"No Data send to server.Try Again", Toast.LENGTH_LONG).show();
			}
		}
		

		public String getJSONString(String url) {
			HttpURLConnection linkConnection = null;
			String jsonString = null;
			try {
				java.net.URL linkur1 = new URL(url);
				linkConnection = (HttpURLConnection) linkur1.openConnection();
				if (linkConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream linkingStream = linkConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					int j;
					while ((j = linkingStream.read()) != -1) {
						baos.write(j);
					}

					byte[] data = baos.toByteArray();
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

	}

	/**
	 * Builds the 24-hour time picker, starting at the last picked hour and minute, which are 0
	 * before any pick.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case stTIME_PICKER_ID:
			return new TimePickerDialog(this,
					mTimeSetListener, hour, minute, true);
		default:
			// Any other id yields no dialog.
			return null;
		}
	}

	/**
	 * Stores the picked 24-hour time and writes it into holder.etaddTime in 12-hour form.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Calendar cc = Calendar.getInstance();
			finalHour = hourOfDay;
			finalMinute = minute;

			hour = hourOfDay;
			// The minute parameter shadows the field, so the field is assigned through the outer
			// instance.
			NewserviceAdd.this.minute = minute;
			sec = cc.get(Calendar.SECOND);
			// Hours above 12 lose 12 and the rest keep their value, so 15 becomes 3, 12 stays 12
			// and 0 stays 0.
			if (hour == 12 && minute > 0) {
				hour = 12;
			} else if (hour > 12) {
				hour = hourOfDay - 12;
			} else {
				hour = hourOfDay;
			}
			
			// The minute is not zero-padded, so 15:05 is shown as "3:5".
			holder.etaddTime.setText(new StringBuilder().append(hour)
					.append(":").append(finalMinute));
		}

		
	};

	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	int sec;
	/**
	 * Dialog id checked in onCreateDialog to select the time picker.
	 */
	static final int stTIME_PICKER_ID = 990;
	int finalHour;
	int finalMinute;
	LinearLayout llParentScrollView;
	LinearLayout llchildScrollView;

}
