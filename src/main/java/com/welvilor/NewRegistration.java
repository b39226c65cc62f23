/*
 * Runs a registration screen: it collects the user's details, checks them and posts them to a
 * server, and fills city, state and country from the zip code. When the zip field loses focus,
 * getaddress fetches a JSON lookup for the zip and writes state, country and the city field. On
 * Save, onClick copies the form into fields, checks that required values are present, that the
 * passwords match, that a network is connected and that the email and phone look valid, then
 * starts SendData, which posts those fields. One AlertDialog, regDialog, is reused for every
 * message, and each setMessage and setButton call replaces the previous message and OK handler.
 */
package com.welvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class NewRegistration extends Activity implements View.OnClickListener{
	/**
	 * View references, all looked up in initidreg; they are null until it runs.
	 */
	EditText etfristname,etLastname,etphone,etemailaddress,etpassword,etconpassward,etzipcode,etstate,etCity,etaddress,etcountry,etprofession;
	Button BtnregCancel,btnRegistrationsave;
	/**
	 * Values copied from the form in onClick on the UI thread and read later by
	 * SendData.doInBackground on its worker thread.
	 */
	String frname,lrname,rphone,remail,rpassword,rconpassword,zip,prof,address;
	AlertDialog regDialog;
	InternetCheck iintchk;
	boolean iisinternet=false;
	/**
	 * city is copied from etCity on Save; state and country are written only by the zip lookup and
	 * cleared by the zip focus handler.
	 */
	String city,state,country;
	LinearLayout llheight;
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The layout must be set before initidreg, because findViewById finds nothing until the
		// content view exists.
		setContentView(R.layout.newregistration);
		RegisterActivity.register(this);
		// Created once and shared by every validation, network and server message on this screen.
		regDialog = new AlertDialog.Builder(this).create();
		// initidreg must come first: clickreg and the network check below both use fields it
		// assigns.
		initidreg();
		clickreg();
		
		  DisplayMetrics displayMetrics =
	                getResources().getDisplayMetrics();
	            int width = displayMetrics.widthPixels;
	            int height = displayMetrics.heightPixels;
	            // llHeightPx is 30% of the screen height in pixels, e.g. 1920 px tall gives (1920*30)/100
	            // = 576 px. The width of 60 is also raw pixels, not dp.
	            int llHeightPx=(height*30) / 100;
	            // onClick does not read this flag; it checks connectivity again through
	            // CheckInternet when Save is pressed.
	            iisinternet=iintchk.isNetworkAvalable();
	            llheight.setLayoutParams(new LinearLayout.LayoutParams(60, llHeightPx));
		 
		 // Look up city, state and country once the zip code field loses focus
		 etzipcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on every focus loss, even if the zip is unchanged or empty. Clearing first
				// means a failed or empty lookup leaves blank fields rather than values from an
				// earlier zip.
				if (hasFocus == false) {
					etCity.setText("");
					etstate.setText("");
					etcountry.setText("");
					state="";country="";
				 // The string argument is ignored by getaddress.doInBackground, which reads the
				 // zip straight from etzipcode.
				 new getaddress().execute("");
				}
				
				
			}
		});
		
		
		
	}

	/**
	 * Registers this activity for five views, but onClick only handles the two buttons. Clicks on
	 * the zip, city and profession fields fall through to the default case.
	 */
	private void clickreg() {
		btnRegistrationsave.setOnClickListener(this);	
		BtnregCancel.setOnClickListener(this);	
		etzipcode.setOnClickListener(this);	
		etCity.setOnClickListener(this);	
		etprofession.setOnClickListener(this);
	}

	private void initidreg() {
		etfristname=(EditText)findViewById(R.id.etfristname);
		etLastname=(EditText)findViewById(R.id.etLastname);
		etphone=(EditText)findViewById(R.id.etphone);
		etemailaddress=(EditText)findViewById(R.id.etemailaddress);
		etpassword=(EditText)findViewById(R.id.etpassword);
		etconpassward=(EditText)findViewById(R.id.etconpassward);
		BtnregCancel=(Button)findViewById(R.id.BtnregCancel);
		btnRegistrationsave=(Button)findViewById(R.id.btnRegistrationsave);
		etzipcode=(EditText)findViewById(R.id.etzipcode);
		etCity=(EditText)findViewById(R.id.etCity);
		etaddress=(EditText)findViewById(R.id.etaddress);
		etstate=(EditText)findViewById(R.id.etstate);
		etcountry=(EditText)findViewById(R.id.etcountry);
		etprofession=(EditText)findViewById(R.id.etprofession);
		llheight=(LinearLayout)findViewById(R.id.llheight);
		iintchk=new InternetCheck(getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id: Cancel acts like Back, and Save runs validation and
		// may send the form.
		switch (v.getId()) {
		case R.id.BtnregCancel:
			onBackPressed();
			break;
		case R.id.btnRegistrationsave:
			frname=etfristname.getText().toString();
			lrname=etLastname.getText().toString();
			rphone=etphone.getText().toString();
			remail=etemailaddress.getText().toString();
			rpassword=etpassword.getText().toString();
			rconpassword=etconpassward.getText().toString();
		    zip=etzipcode.getText().toString();
		    prof=etprofession.getText().toString();
		    city=etCity.getText().toString();
		    // Joins five fields with commas, keeping empty ones. For example, zip 90210, address
		    // "5 Elm", city "Beverly Hills" and empty state and country give "90210,5 Elm,Beverly
		    // Hills,,".
		    address=etzipcode.getText().toString()+","+etaddress.getText().toString()+","+etCity.getText().toString()+","+etstate.getText().toString()+","+etcountry.getText().toString();
			// The else-if chain reports only the first empty field, in this order: first name,
			// last name, phone, email, zip, address, password, confirm password, profession. City
			// is not checked.
			if(frname.equals(""))
			{
				regDialog.setMessage("Please Enter The Firstname.");
				regDialog.setButton(" OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								etfristname.requestFocus();

							}
						});
				regDialog.show();
			}
			else if(lrname.equals(""))
			{
				regDialog.setMessage("Please Enter The Lastname.");
				regDialog.setButton(" OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								etLastname.requestFocus();

							}
						});
				regDialog.show();
			}
			
			
			else if(rphone.equals(""))
			{
				regDialog.setMessage("Please Enter Phone Number.");
				regDialog.setButton(" OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								etphone.requestFocus();

							}
						});
				regDialog.show();
			}
			
			else if(remail.equals(""))
			{
				regDialog.setMessage("Please Enter The Email.");
				regDialog.setButton(" OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								etemailaddress.requestFocus();

							}
						});
				regDialog.show();
			}
			else if(zip.equals(""))
			{
				regDialog.setMessage("Please Enter Zip Code");
				regDialog.setButton(" OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								etzipcode.requestFocus();

							}
						});
				regDialog.show();	
			}
			else if(etaddress.getText().toString().equals(""))
			{
				regDialog.setMessage("Please Enter Address.");
				regDialog.setButton(" OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								etaddress.requestFocus();
								

							}
						});
				regDialog.show();
			}
			
			else if(rpassword.equals(""))
			{
				regDialog.setMessage("Please Enter PassWord.");
				regDialog.setButton(" OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								etpassword.requestFocus();

							}
						});
				regDialog.show();
			}
			else if(rconpassword.equals(""))
			{
				regDialog.setMessage("Please Enter Confirm Password.");
				regDialog.setButton(" OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								etconpassward.requestFocus();

							}
						});
				regDialog.show();	
			}
			
			else if(prof.equals(""))
			{
				regDialog.setMessage("Please Enter Profession");
				regDialog.setButton(" OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								etprofession.requestFocus();

							}
						});
				regDialog.show();	
			}
			
	
		
	
			// Repeats the nine emptiness checks. Sending is reached only when the chain above
			// showed no dialog, so both never fire on one click.
			if(!frname.equals("") && !lrname.equals("") && !rphone.equals("") && !remail.equals("") && !rpassword.equals("") && !rconpassword.equals("") && !zip.equals("") && !etaddress.getText().toString().equals("") && !prof.equals(""))
			{
				// Exact, case-sensitive comparison of the two password texts.
				if(rpassword.equals(rconpassword))
				{   
					// Connectivity is checked before any format check, so with no network the
					// email and phone are not checked at all.
					boolean internrt = CheckInternet(getApplicationContext());
					if(internrt==true)
					{
					// All three checks run before they are combined, so one click can show both
					// email toasts and the phone dialog together.
					boolean isvalid=isEmailValid(remail);
					boolean checkvalid=checkEmailCorrect(remail);
					boolean isphone=checkphonenumber(rphone);
					if(isvalid && checkvalid && isphone)
					{
					// Like getaddress, SendData ignores this argument and reads the activity's
					// fields instead.
					new SendData().execute("");
					}
					}
					else
					{
						regDialog.setMessage("Please Enable Internet Connection.");
						// This OK handler does nothing; the dialog just closes.
						regDialog.setButton(" OK",new DialogInterface.OnClickListener()
								{

							@Override
							public void onClick(DialogInterface arg0,int arg1)
							{
								
								
							}
								});
						regDialog.show();
					}
				}
				else
				{
					regDialog.setMessage("Passwords don't match");
					regDialog.setButton(" OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									etpassword.requestFocus();

								}
							});
					regDialog.show();
				}}
break;
		default:
			break;
		}
	}

	/**
	 * Checks length only, with no check on the characters. "12345" (5 characters) fails;
	 * "123-456-78" (10 characters) passes.
	 */
	private boolean checkphonenumber(String phone) {
		boolean isPhone=false;
		if(phone.length() <10){
			regDialog.setMessage("Please Enter Valid Phone Number");
			regDialog.setButton(" Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							etphone.requestFocus();

						}
					});
			regDialog.show();
		}
		else{
			isPhone=true;
		}
		return isPhone;
	}

	private boolean isEmailValid(String email) {
		boolean isValid = false;
		String expression = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
		CharSequence inputStr = email; // Intializing input string
		// Make the comparison case-insensitive
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr); // Match string with given
														// pattern
		if (matcher.matches()) // To check email
		{
			isValid = true; // the input is valid
		}
		if (!isValid) // email not valid then msg will be shown
		{
			Toast.makeText(getApplicationContext(), "Email not valid", Toast.LENGTH_SHORT).show();
			etemailaddress.requestFocus();
		}
		return isValid;
	}

	private boolean checkEmailCorrect(String email) {
		String pttn = "[a-zA-Z0-9._-]+@([a-z0-9-]+\\.)+[a-z]+"; // email pattern
		CharSequence emailinput = email; // Intializing input string
		boolean checkvalid = false; // Initializing the boolean as false
		// Make the comparison case-insensitive
		Pattern pattern = Pattern.compile(pttn, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(emailinput);// Match string with
														// given pattern
		if (matcher.matches()) // To check email
		{
			checkvalid = true;// the input is valid
		}
		if (!checkvalid) {
			Toast.makeText(getApplicationContext(), "Email not valid", Toast.LENGTH_SHORT).show();
			etemailaddress.requestFocus();
		}
		return checkvalid;
	}
	
	/**
	 * True when the Wi-Fi or the mobile network is connected. Any other network type gives false.
	 * The null checks cover devices that report no network of that type.
	 */
	private boolean CheckInternet(Context context) {

		ConnectivityManager connec =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		   android.net.NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
		   android.net.NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
		   if(wifi != null && wifi.isConnected()== true)  
		    //connected to wifi 
		   {    return true; }
		   else if(mobile != null && mobile.isConnected() == true) 
		     //connected to the mobile provider's data plan 
		     {return true; }
		   else 
		     { return false; }  
		 
	}
	
	/**
	 * Posts the registration form to LinkConstant.STYLIST. The field values are read from the
	 * activity when the task runs, not copied when it starts.
	 */
	public class SendData extends AsyncTask<String, String, String> {
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute. It is not cancelable, so the
		 * screen is blocked until the request ends.
		 */
		ProgressDialog pDialog;
		/**
		 * Set only by a successful execute call; each task instance starts with it null.
		 */
		HttpResponse response;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(NewRegistration.this);
			pDialog.setMessage("Please Wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String output = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(LinkConstant.STYLIST);
				// The capacity of 2 is only a starting size; the list grows to hold all eleven
				// form parameters added below.
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);				
				
				
				nameValuePair.add(new BasicNameValuePair("pass", rpassword));
				nameValuePair.add(new BasicNameValuePair("phn", rphone));
				nameValuePair.add(new BasicNameValuePair("fn", frname));
				nameValuePair.add(new BasicNameValuePair("ln", lrname));
				nameValuePair.add(new BasicNameValuePair("email", remail));
				nameValuePair.add(new BasicNameValuePair("address", address));
				nameValuePair.add(new BasicNameValuePair("profession", prof));
				nameValuePair.add(new BasicNameValuePair("city", city));
				// state and country come only from the zip lookup. They stay null if no lookup has
				// filled them, and are emptied again when the zip field is left.
				nameValuePair.add(new BasicNameValuePair("state", state));
				nameValuePair.add(new BasicNameValuePair("country",country));
				nameValuePair.add(new BasicNameValuePair("zipcode", zip));
				
				
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				try {
					// If execute throws, response stays null; getEntity below then throws, the
					// outer catch leaves output null, and onPostExecute shows "No Value Send".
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
					// readLine drops line breaks, so a response spread over several lines is
					// joined into one string. That does not change how JSON is parsed.
					BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()), 65728);
					String line = null;

					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
				} catch (IOException e) {

					// writing exception to log
					e.printStackTrace();

				} catch (Exception e) {

					// writing exception to log
					e.printStackTrace();

				}
				// Releases the client's connections; it is skipped if an exception jumps to the
				// outer catch.
				httpClient.getConnectionManager().shutdown();
				output = sb.toString();
			} catch (Exception t) {
				t.printStackTrace();
			}

			return output;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Closes the progress dialog before any result dialog or toast is shown.
			if (pDialog != null || pDialog.isShowing()) {
				pDialog.dismiss();
			}
			System.out.println("Response: " + result);
			// Null means the request or reading failed; empty means the server sent no body.
			if (null == result || result.equals("")) {
				Toast.makeText(NewRegistration.this, "No Value Send", Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsobj = new JSONObject(result);
					// getString throws if "Success" is missing. The catch below then says no
					// value was sent.
					String success = jsobj.getString("Success"); 
				  // Any other Success value is reported as an existing email, whatever it is.
				  if(success.equals("200")){
					regDialog.setMessage("Thank you for registering with us. Please check your email to complete the verification process.");
					regDialog.setButton(" OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Opens Login, and finish removes this screen, so Back does
									// not return to the filled form.
									Intent intentlogin=new Intent(NewRegistration.this,Login.class);
									startActivity(intentlogin);
									finish();
								}
							});
					regDialog.show();
				  }else{					  
						regDialog.setMessage("Email ID Already Exist");
						regDialog.setButton(" OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										etemailaddress.requestFocus();
			                                                                        
									}
								});
						regDialog.show(); 
				  }
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(NewRegistration.this, "No Value Send", Toast.LENGTH_LONG).show();
				}
			}
			
		}

		/**
		 * Sends a GET request and returns the body only for HTTP 200, otherwise null. The body is
		 * read byte by byte and decoded with the platform's default charset. The connection is
		 * closed in finally on every path.
		 */
		public String getJSONString(String linkUrlString) {
			HttpURLConnection linkConnection = null;
			String jsonString = null;
			try {
				URL linkUrl = new URL(linkUrlString);
				linkConnection = (HttpURLConnection) linkUrl.openConnection();
				if (linkConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream linkingStream = linkConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int j = 0;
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
	 * typesname and add1 are written by getaddress.onPostExecute; add1 holds the locality name
	 * found there.
	 */
	String typesname,add1,add2;
	public class getaddress extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		HttpResponse response;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(NewRegistration.this);
			pDialog.setMessage("Please Wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String output = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// The zip goes in the URL, encoded as UTF-8, so "10 001" is sent as "10+001",
				// followed by "&sensor=false".
				HttpPost httpPost = new HttpPost(LinkConstant.ADDRESS+URLEncoder.encode(etzipcode.getText().toString(), "UTF-8")+"&"+"sensor=false");
				// This list stays empty, so the POST body is an empty form; the lookup depends
				// only on the URL.
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);				
				
				
			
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
				// As in SendData, a failed execute leaves response null; the outer catch then
				// makes the result null, and onPostExecute shows the retry toast.
				HttpEntity entity = response.getEntity();

				StringBuilder sb = new StringBuilder();
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()), 65728);
					String line = null;

					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
				} catch (IOException e) {

					// writing exception to log
					e.printStackTrace();

				} catch (Exception e) {

					// writing exception to log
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
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog != null || pDialog.isShowing()) {
				pDialog.dismiss();
			}
			System.out.println("Response: " + result);
			if (null == result || result.equals("")) {
				Toast.makeText(NewRegistration.this, "No value Send.Try Again.", Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsobj = new JSONObject(result);
					// Only "OK" fills fields and only "ZERO_RESULTS" shows a message. Any other
					// status leaves the fields as the focus handler cleared them.
					String status=jsobj.getString("status");
				  if(status.equals("OK")){
					  //resetting the looked-up values to empty
					  state="";add1="";country="";
						//accessing address from result array 
						JSONArray jaarrayresult=jsobj.getJSONArray("results");
						//accessing the index 0 from arrary
						JSONObject firstResult=jaarrayresult.getJSONObject(0);
						
						// optJSONArray returns null when the key is missing; the loop then throws
						// and the catch ends the update.
						JSONArray jaaddress_components=firstResult.optJSONArray("address_components");
						
						for(int i=0;i<jaaddress_components.length();i++){
							 JSONObject jsindex=jaaddress_components.getJSONObject(i);							
								
							 //accessing the types 
								JSONArray jatypes=jsindex.getJSONArray("types");
								
								// Only components listing two or more types are read, and only
								// their first type is matched. ["locality","political"] sets add1;
								// a component with just ["postal_code"] is skipped.
								if(jatypes.length()>1){
									//accessing the index 0 for types
									typesname=jatypes.optString(0);
							        // Substring matches on the first type; state and country are
							        // shown as soon as they are found, and the city only after the
							        // loop.
							        if(typesname.contains("administrative_area_level_1")){
							        	
							        	state=jsindex.optString("long_name");
							        	etstate.setText(state);
							       }
									if(typesname.contains("locality")){
										                              
								         add1=jsindex.optString("long_name");															
									}	
																		
									 if(typesname.contains("country")){
										 country=jsindex.optString("long_name");																			
										 etcountry.setText(country);
									  }
								}
							
						}
						// A locality whose text contains "null" is shown as an empty city. If no
						// locality was found, add1 is still the "" set above, so the city is
						// blank.
						if (add1.contains("null")) {
			     		
							etCity.setText("");
						}else{
						etCity.setText(add1);
						}
					 
				  }else{
					  // Only a zip with no match asks for a new zip code and moves focus back to
					  // that field.
					  if(status.equals("ZERO_RESULTS")){
						  regDialog.setMessage("Please Enter Valid Zip code");
						  regDialog.setButton(" ok", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								etzipcode.requestFocus();
							}
						});
						  regDialog.show();
					  }
				  }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}

		/**
		 * Same GET-and-read as SendData.getJSONString: the body is returned for HTTP 200,
		 * otherwise null.
		 */
		public String getJSONString(String linkUrlString) {
			HttpURLConnection linkConnection = null;
			String jsonString = null;
			try {
				URL linkUrl = new URL(linkUrlString);
				linkConnection = (HttpURLConnection) linkUrl.openConnection();
				if (linkConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream linkingStream = linkConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int j = 0;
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

}
