/*
 * Settings screen that routes its footer and menu buttons to other screens and runs two background
 * network jobs. Sync packs every row of the local customer, history and service tables into one
 * JSON string and posts it. Logout posts the user id and, when the reply's "Success" value is
 * "200", wipes preferences and the customer and history tables before opening Login. Both jobs use
 * the user id read in onCreate and splashscreen's static preferences and database, so splashscreen
 * must have run first. Replies are parsed as JSON in onPostExecute and reported through one shared
 * AlertDialog.
 */
package com.welvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends Activity implements View.OnClickListener{
	
	private Button btnsyncdata,btnProfile,btnReport,btnCalender,btnPromotion,btnHome,btnSettinge;
	private Button btnAboutus,btnContactus,btnlogout;
	/**
	 * Shared by both tasks; each result overwrites its message and button before calling show, so
	 * only one dialog instance is ever on screen.
	 */
	AlertDialog dilog;
	String u_id;
	
	/**
	 * Scratch fields overwritten for each customer row in dataFromCustomer; they hold only the
	 * last row's values afterwards.
	 */
	String customer_web_id;
	String email;
	String fname;
	String lname;
	String phone;
	String lastservice;
	String servicedate;
	String status;
	String passward;
	int customerid;
	
	/**
	 * Scratch fields overwritten for each history row in dataFromCustomer.
	 */
	String week;
	String day;
	String service_id;
	String year;
	String price;
	String month;
	String user_id;
	int customeridhist;
	String dateHistory;
	String[] resultser;
	
	StringBuilder serbuild;
	public String [] itemserviceser;
	/**
	 * Output of the two service-name helpers: a comma-joined list of names. dataFromCustomer reads
	 * it right after each helper call, before the next call resets it.
	 */
	String servicetakenser="";
	String servicenamefrmser;
	String servvicnameser;
	String customeappid;
	InternetCheck intchk;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Depends on splashscreen.preferences having been assigned by the launch screen; the key
		// is written outside this document.
		u_id=splashscreen.preferences.getString("userid", null);
		System.out.println("User Id From Settings : "+u_id);
		dilog = new AlertDialog.Builder(this).create();
		// Paired with RegisterActivity.removeAll(), which the logout dismiss handler calls.
		RegisterActivity.register(this);
		// Must run before click(), because click() sets listeners on the button fields that InitId
		// fills; reversing the order would fail on null fields.
		InitId();
		click();
	}
	private void click() {
		btnsyncdata.setOnClickListener(this);
		btnProfile.setOnClickListener(this);
		
		btnAboutus.setOnClickListener(this);
		btnContactus.setOnClickListener(this);
		btnlogout.setOnClickListener(this);
		btnReport.setOnClickListener(this);
		btnCalender.setOnClickListener(this);
		btnPromotion.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		btnSettinge.setOnClickListener(this);
	} 
	
	private void InitId() {
		btnsyncdata = (Button)findViewById(R.id.btndatasync);
		btnProfile = (Button)findViewById(R.id.btnProfile);
		btnAboutus = (Button)findViewById(R.id.btnAboutus);
		btnContactus = (Button)findViewById(R.id.btnContactus);
		btnlogout = (Button)findViewById(R.id.btnLogout);
		btnHome = (Button)findViewById(R.id.home);
		btnReport = (Button)findViewById(R.id.Report);
		btnCalender = (Button)findViewById(R.id.Calender);
		btnPromotion = (Button)findViewById(R.id.Promotions);
		btnSettinge = (Button)findViewById(R.id.Settings);
		// Marks Settings as the active footer tab on this screen.
		btnSettinge.setBackgroundResource(R.drawable.footer_seting_hover);
		// Held for the whole activity and queried on every click.
		intchk=new InternetCheck(getApplicationContext());
	}
/**
 * Set to 1 only after a successful logout reply; the dialog's dismiss listener checks it before
 * deleting local data.
 */
private int flagLogOut=0;
boolean isinternet=false;
	@Override
	public void onClick(View v) 
	{
		
		// Network state is sampled once per click, but only the sync and logout cases use it.
		isinternet=intchk.isNetworkAvalable();
		switch (v.getId()) 
		{
		case R.id.home:
			Intent intenthom = new Intent(this,Home.class);
			startActivity(intenthom);
			break;  
		case R.id.Report:
			Intent setintent = new Intent(this,Report.class);
			startActivity(setintent);
			break; 
		case R.id.Calender:
			Intent intentcalender = new Intent(this,Calender.class);
			startActivity(intentcalender);
			break;   
		case R.id.Promotions:
			Intent intprom = new Intent(this,Promotion.class);
			startActivity(intprom);
			break;
		case R.id.btnProfile:
			Intent  profileIntent=new Intent(Setting.this, ProfileActivity.class);
			startActivity(profileIntent);
			break;
			

			// Sync starts only when a network is available; otherwise a toast is shown and no task
			// is created.
			case R.id.btndatasync:
				if(isinternet)
				{
				new SendCustomerData().execute("");}
				else
				{
					Toast.makeText(getApplicationContext(), "Please Enable Internet Connection.Try Again.", Toast.LENGTH_LONG).show();
				}
				
			break;
			
		case R.id.btnAboutus:
			Intent intentabout = new Intent(this,Aboutus.class);
			startActivity(intentabout);
		break;
		
		case R.id.btnContactus:
			Intent intentcont = new Intent(this,Contactus.class);
			startActivity(intentcont);
		break;
		
		case R.id.btnLogout:
			if(isinternet)
			{
			new SendData().execute("");}
			else
			{
				Toast.makeText(getApplicationContext(), "Please Enable Internet Connection.Try Again.", Toast.LENGTH_LONG).show();
			}
			break;
		}
		
	}
	/**
	 * Posts a JSON snapshot of the local tables and reports the server's verdict in the shared
	 * dialog.
	 */
	public class SendCustomerData extends AsyncTask<String, String, String>
	{

		ProgressDialog pDialog;
		HttpResponse response;
		
		/**
		 * A non-cancelable progress dialog blocks input until onPostExecute dismisses it.
		 */
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(Setting.this);
			pDialog.setMessage("Please Wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Stays null if an exception escapes the outer try, and onPostExecute treats that the
			// same as an empty reply.
			String output = null;
			try {

				HttpClient httpClient = new DefaultHttpClient();

				// The user id is appended directly to the SYNCDATA base address.
				HttpPost httpPost = new HttpPost(LinkConstant.SYNCDATA+u_id);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
				// dataFromCustomer runs here on the background thread, so its three table scans
				// stay off the UI thread. The whole snapshot travels in the single form field
				// "clientdet", UTF-8 form-encoded.
				nameValuePair.add(new BasicNameValuePair("clientdet",dataFromCustomer()));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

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
				// The body is read line by line and concatenated without line breaks, because
				// readLine strips the terminators. The reader buffer holds 65728 chars.
				StringBuilder sb = new StringBuilder();

				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(entity.getContent()),65728);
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
				// The client is created per request and its connection manager is shut down once
				// the body has been read.
				httpClient.getConnectionManager().shutdown();
				output = sb.toString();
			} catch (Exception t) {
				t.printStackTrace();
			}
			return output;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
		  		
			if (pDialog != null || pDialog.isShowing()) 
			{
				pDialog.dismiss();
		    }
			// A null or empty body skips JSON parsing and shows the retry toast.
			if (result != null  && !result.equals(""))
			{
					try {
					JSONObject strvalue=new JSONObject(result);
					// Success is the string "200" under "Success". For example, {"Success":"200"}
					// shows the synchronized dialog and {"Success":"404"} shows "Wrong Customer
					// ID.". A reply without that key throws, which lands in the catch below and
					// shows the retry toast.
					if(strvalue.getString("Success").equals("200"))
					{
						dilog.setTitle("Cutculator");
						dilog.setMessage(" Data Has Been Successfully Syncronized.");
						// The button handler is empty; pressing it only closes the dialog.
						dilog.setButton("OK", new DialogInterface.OnClickListener() 
					{
								
						public void onClick(DialogInterface arg0,int arg1)
						{
							
							}
						});
						dilog.show();
								
					}
					else
					{
						dilog.setMessage("Wrong Customer ID.");
						dilog.setButton(" OK", new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface arg0,int arg1) 
								{
									
								}
							});
							dilog.show();
						}
				} catch (Exception e) 
				{
					e.printStackTrace();
					Toast.makeText(Setting.this, "No value Syncronized.Try Again.",Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				 Toast.makeText(Setting.this, "No value Syncronized.Try Again.",Toast.LENGTH_LONG).show();
			}
				
		}
		
		
		/**
		 * GETs the address and returns the body only when the status is HTTP 200, otherwise null.
		 * Bytes are read one at a time into a buffer and decoded with the platform default
		 * charset, and the connection is disconnected in finally.
		 */
		public String getJSONString(String url)
		{
			String jsonString = null;
			HttpURLConnection linkConnection = null;
			try 
			{
				URL linkur1 = new URL(url);
				linkConnection = (HttpURLConnection) linkur1.openConnection();

				if (linkConnection.getResponseCode() == HttpURLConnection.HTTP_OK) 
				{
					InputStream linkingStream = linkConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while (true) {
						int j = linkingStream.read();
						if (j == -1) {
							break;
						}
						baos.write(j);
					}
					byte[] data = baos.toByteArray();
					jsonString = new String(data);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (linkConnection != null) 
				{
					linkConnection.disconnect();
				}
			}
			return jsonString;
		}
}
	
	/**
	 * Logs the user out on the server and, on success, clears local login state and data once the
	 * user dismisses the confirmation dialog.
	 */
	public class SendData extends AsyncTask<String, String, String>
	{

		ProgressDialog pDialog;
		HttpResponse response;
		
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(Setting.this);
			pDialog.setMessage("please Wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String output = null;
			try {

				HttpClient httpClient = new DefaultHttpClient();

				// Unlike the sync request, the form entity here is built without a charset
				// argument.
				HttpPost httpPost = new HttpPost(LinkConstant.LOGOUT);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
				nameValuePair.add(new BasicNameValuePair("userID",u_id));
				System.out.println("User Id : "+u_id);
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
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
							new InputStreamReader(entity.getContent()),65728);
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
			} catch (Exception t) {
				t.printStackTrace();
			}
			return output;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
		  		
			if (pDialog != null || pDialog.isShowing()) 
			{
				pDialog.dismiss();
		    }
			System.out.println("Response: "+result);
			if (result != null  && !result.equals(""))
			{
					try {
					JSONObject strvalue=new JSONObject(result);
					if(strvalue.getString("Success").equals("200"))
					{
							// Set before the dialog is shown, so the dismiss listener sees 1 when
							// the user closes it.
							flagLogOut=1;
							dilog.setMessage("Successfully Logout.");
									dilog.setButton(" OK", new DialogInterface.OnClickListener() 
									{
											public void onClick(DialogInterface arg0,int arg1) 
											{
												
											}
									});
									dilog.show();
									
							// SharedPreferences applies clear() before any puts in the same
							// commit, whatever order they were called in. All keys are therefore
							// removed except islogin, which is stored as "0" so splashscreen
							// routes to Login next time. commit writes synchronously.
							splashscreen.editor.putString("islogin", "0");
							splashscreen.editor.clear();
							splashscreen.editor.commit();
							// Runs when the success dialog closes. A null where-clause deletes
							// every row of history and customer; then Login opens and
							// RegisterActivity.removeAll() is called.
							dilog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface dialog) {
									if(flagLogOut==1)
									{
										splashscreen.database.delete("history", null, null);
										splashscreen.database.delete("customer", null, null);
										Intent intentlogin = new Intent(Setting.this,Login.class);
										startActivity(intentlogin);
										RegisterActivity.removeAll();
									}
								}
							});}
					else
					{
						dilog.setMessage("Failed To Logout.");
						dilog.setButton(" OK", new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface arg0,int arg1) 
								{
									
								}
							});
							dilog.show();
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				 // A null or empty reply shows this toast, while JSON errors in the branch above
				 // are only printed.
				 Toast.makeText(Setting.this, "Not log out.Try Again",Toast.LENGTH_LONG).show();
			}
				
		}
		
		public String getJSONString(String url)
		{
			String jsonString = null;
			HttpURLConnection linkConnection = null;
			try 
			{
				URL linkur1 = new URL(url);
				linkConnection = (HttpURLConnection) linkur1.openConnection();

				if (linkConnection.getResponseCode() == HttpURLConnection.HTTP_OK) 
				{
					InputStream linkingStream = linkConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while (true) 
					{
						int j = linkingStream.read();
						if (j == -1) 
						{
							break;
						}
						baos.write(j);
					}
					byte[] data = baos.toByteArray();
					jsonString = new String(data);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} 
			finally 
			{
				if (linkConnection != null) 
				{
					linkConnection.disconnect();
				}
			}
			return jsonString;
		}
	}
	/**
	 * Builds {"Customer":[...],"History":[...],"Service":[...]} from the customer, history and
	 * service tables, one object per row; an empty table yields an empty array. Each row's values
	 * pass through the scratch fields before being copied into its JSONObject.
	 */
	private String dataFromCustomer()
	{
		JSONObject dataJson=new JSONObject();
		 JSONArray custmerJsonArray = new JSONArray();
		 
		 String customerquery="Select * from customer";
		 Cursor customerCursor=splashscreen.database.rawQuery(customerquery,null);
			if(customerCursor.moveToFirst())
			{
				do {
					
					customerid=customerCursor.getInt(customerCursor.getColumnIndex("customer_id"));
					fname=customerCursor.getString(customerCursor.getColumnIndex("fname"));
					lname=customerCursor.getString(customerCursor.getColumnIndex("lname"));
					
					email=customerCursor.getString(customerCursor.getColumnIndex("email"));
					phone=customerCursor.getString(customerCursor.getColumnIndex("phone"));
					lastservice=customerCursor.getString(customerCursor.getColumnIndex("last_service"));
					System.out.println("Last Service:    "+lastservice);
					// Must run before the put of last_service, which reads its result from
					// servicetakenser.
					servicenamefromserviceCus(lastservice);
					servicedate=customerCursor.getString(customerCursor.getColumnIndex("service_date"));
					customer_web_id=customerCursor.getString(customerCursor.getColumnIndex("customer_web_id"));
					status=customerCursor.getString(customerCursor.getColumnIndex("status"));
					passward=customerCursor.getString(customerCursor.getColumnIndex("passward"));
					

					
					 JSONObject obj = new JSONObject();

			            //put some value pairs into the JSONObject
			            try {
							// The JSON "customer_id" carries the web id, while the local row id
							// goes out as "cust_app_id".
							obj.put("customer_id", customer_web_id);
							obj.put("cust_app_id",customerid);
							obj.put("fname",fname);
							obj.put("lname",lname);
							
							obj.put("email",email);
							obj.put("phone",phone);
							obj.put("last_service",servicetakenser);
							obj.put("service_date",servicedate);
							
							obj.put("status",status);
							obj.put("password",passward);
							
							custmerJsonArray.put(obj);
							
							} catch (JSONException e) {
								e.printStackTrace();
					            }
					} while (customerCursor.moveToNext());
					
				}
			customerCursor.close();

			 JSONArray HistJsonArray = new JSONArray();
			 
			 String histquery="select * from history";
			 Cursor histcursor=splashscreen.database.rawQuery(histquery, null);
				if(histcursor.moveToFirst())
				{
					do {
						
						customeridhist=histcursor.getInt(histcursor.getColumnIndex("customer_id"));
						week=histcursor.getString(histcursor.getColumnIndex("week"));
						day=histcursor.getString(histcursor.getColumnIndex("day"));
						service_id=histcursor.getString(histcursor.getColumnIndex("service_id"));
						// Replaces the comma-separated ids with service names, so the JSON
						// "service_id" key carries names, not ids. For example, "3,5" with s_id 3
						// named A and 5 named B becomes "A,B".
						servicenamefromservice(service_id);
						
						year=histcursor.getString(histcursor.getColumnIndex("year"));
						price=histcursor.getString(histcursor.getColumnIndex("price"));
						month=histcursor.getString(histcursor.getColumnIndex("month"));
						user_id=histcursor.getString(histcursor.getColumnIndex("user_id"));
						dateHistory=histcursor.getString(histcursor.getColumnIndex("datehistory"));
						
						// The commission column is read twice, into the commissionPrice field and
						// the comisionPrice local, and is sent under both keys "commissionPrice"
						// and "comisionPrice".
						commissionPrice=histcursor.getString(histcursor.getColumnIndex("commission"));
						String Time=histcursor.getString(histcursor.getColumnIndex("time"));
						String Message=histcursor.getString(histcursor.getColumnIndex("message"));
						String individualPrice=histcursor.getString(histcursor.getColumnIndex("serviceprice"));
						String comisionPrice=histcursor.getString(histcursor.getColumnIndex("commission"));
						String historyDate=histcursor.getString(histcursor.getColumnIndex("date"));
						
						JSONObject obj1 = new JSONObject();

				            //put some value pairs into the JSONObject
				            try {
								obj1.put("customer_id", customeridhist);
								obj1.put("day",day);
								obj1.put("month",month);
								obj1.put("price",price);
								
								obj1.put("service_id",servicetakenser);
								obj1.put("week",week);
								obj1.put("year",year);
								
								obj1.put("user_id",user_id);
								obj1.put("commissionPrice",commissionPrice);
								obj1.put("dateHistory",dateHistory);
								
								obj1.put("Time",Time);
								obj1.put("Message",Message);
								obj1.put("IndividualPrice",individualPrice);
								obj1.put("comisionPrice",comisionPrice);
								obj1.put("HistoryDate",historyDate);
								
								HistJsonArray.put(obj1);
								
								} catch (JSONException e) {
									e.printStackTrace();
						            }
						} while (histcursor.moveToNext());
						
					} 
				 histcursor.close();
				 
				 JSONArray ServiceJsonArray = new JSONArray();
				 // Only the name column of service is exported, one {"servicename":...} object per
				 // row.
				 String servicearr="select name from service";
				 Cursor servicecursor=splashscreen.database.rawQuery(servicearr, null);
				 if(servicecursor.moveToFirst())
				 {
					 do {
						 servicenamefrmser=servicecursor.getString(servicecursor.getColumnIndex("name"));
						 JSONObject serobj1 = new JSONObject();

						 try {
								serobj1.put("servicename", servicenamefrmser);
								
								ServiceJsonArray.put(serobj1);
				            }
						 catch (Exception e) {
							 e.printStackTrace();
						}
					} while (servicecursor.moveToNext());
				}
				 servicecursor.close();
			 
			
			 
			 
			 // A JSONException here is printed and leaves the object with whichever arrays were
			 // already added.
			 try {
				dataJson.put("Customer", custmerJsonArray);
				dataJson.put("History", HistJsonArray);
				dataJson.put("Service", ServiceJsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return dataJson.toString();
	}

String commissionPrice;


/**
 * Splits the input on commas, parses each entry as an int, and looks up that s_id in service,
 * appending ",name" for each hit. Entries that fail to parse throw inside the per-entry try and
 * are skipped, as are ids with no row. For example, "3,x,5" gives the names of 3 and 5 joined by a
 * comma.
 */
private void servicenamefromservice(String service_id2) 
{
	servicetakenser="";
	
	resultser=service_id2.split(",");
	int spc=service_id2.length();
	itemserviceser=new String[spc];
	
	for(int x=0;x<resultser.length;x++)
	{
		try 
		{
		servvicnameser=resultser[x];
		
		int serviceId=Integer.parseInt(servvicnameser);
		
			// Only a parsed int reaches this concatenated query, so the text placed into the SQL
			// is digits, possibly with a sign.
			String servicenamer = "select name from service where s_id="+serviceId;
			Cursor servicecursor = splashscreen.database.rawQuery(servicenamer, null);
			servicecursor.moveToFirst();
			if (servicecursor.getCount() > 0) {
				itemserviceser[x] = servicecursor.getString(servicecursor.getColumnIndex("name"));
				servicetakenser=servicetakenser+","+itemserviceser[x];
				
			}
			servicecursor.close();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	// drop the leading comma
	serbuild=new StringBuilder(servicetakenser);
	// When nothing matched the string is empty, and deleteCharAt(0) would throw on it, hence the
	// length check.
	if(serbuild.length()>0)
	{	serbuild.deleteCharAt(0);
		
	}
	
	servicetakenser=serbuild.toString();
}

/**
 * Matches each comma-separated entry against service names, trimmed and passed as a bound
 * parameter, and rebuilds the list from the names stored in the table. Entries with no matching
 * row are dropped; for example, " X, Y" becomes "X" when only X exists.
 */
private void servicenamefromserviceCus(String service_id2)
{
servicetakenser="";
	
	resultser=service_id2.split(",");
	int spc=service_id2.length();
	itemserviceser=new String[spc];
	
	for(int x=0;x<resultser.length;x++)
	{
		servvicnameser=resultser[x];
		
		
			String servicenamer = "select name from service where name=?";
			Cursor servicecursor = splashscreen.database.rawQuery(servicenamer, new String[]{servvicnameser.trim()});
			servicecursor.moveToFirst();
			if (servicecursor.getCount() > 0) {
				itemserviceser[x] = servicecursor.getString(servicecursor.getColumnIndex("name"));
				servicetakenser=servicetakenser+","+itemserviceser[x];
				
			}
			servicecursor.close();
			
		
		
	}
	
	// drop the leading comma
	serbuild=new StringBuilder(servicetakenser);
	// The same guard as above: an empty result has no leading comma to remove.
	if(serbuild.length()>0)
	{	serbuild.deleteCharAt(0);
		
	}
	
	servicetakenser=serbuild.toString();
	
}
	
}
