/*
 * Shows every customer with status 1 or 2 from the local database as a tappable row, lets the user
 * tick rows one at a time or all at once, and sends the typed message either as SMS or as an email
 * through the server. The selection lives in shared fields: arrlist and arrlistphone hold the
 * ticked emails and phones, liststring holds the emails for the server, flagvalcount counts ticks
 * against valcount, and the send buttons count the visible tick images in alImage.
 * namefromcustomer must run after initid, because it adds rows to llpromotion and its listeners
 * use imagetickbtn. The email path goes through the SendData task, which clears the same selection
 * state on success.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONObject;

public class Promotion extends Activity implements View.OnClickListener {

	Button Promotions, Report, Calender, Settings, home, BtnMsgSend,BtnMailsend;
	EditText etMailMesage;
	TextView Selectall;

	String[] email;
	LinearLayout llpromotion;
	Boolean flag = true;
	LinearLayout llselectallname;
	AlertDialog dialog;

	/**
	 * Emails and phones of ticked customers, added and removed in pairs. Removal takes the first
	 * equal entry, so customers who share an email or phone affect one another's entries.
	 */
	ArrayList<String> arrlist = new ArrayList<String>();
	ArrayList<String> arrlistphone = new ArrayList<String>();
	ImageView imagetickbtn;
	boolean visibility_Flag = false;
	Button btnselectall;
	/**
	 * Recipients sent as toMailId. Row taps build it with a trailing comma, e.g. "a@x,b@y,", while
	 * select-all joins without one, "a@x,b@y".
	 */
	String liststring = "";
	String pnnumber = "";
	/**
	 * Tick image of each row, in database order; the send buttons count the visible ones to decide
	 * whether anyone is selected.
	 */
	private ArrayList<ImageView> alImage = new ArrayList<ImageView>();// array
																		// list
																		// of
																		// ImageView
	String usr_id;
	/**
	 * valcount is the number of listed customers and flagvalcount the number ticked; when the two
	 * are equal the select-all tick is turned on.
	 */
	int valcount = 0;
	int flagvalcount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion);
		
		RegisterActivity.register(this);
		
		dialog = new AlertDialog.Builder(this).create();
		// Read from the "userid" preference, or null if it is absent; it is sent to the server as
		// userID.
		usr_id = splashscreen.preferences.getString("userid", null);
		// initid must come first, because click and namefromcustomer use the views it looks up.
		initid();
		click();
		namefromcustomer();
	}

	private void namefromcustomer() {

		String promotionquery = "select fullname,email,phone from customer where status IN(1,2) order by customer_id";
		Cursor promotioncursor = splashscreen.database.rawQuery(promotionquery,
				null);
		// The row count is taken once, so the row listeners can detect that every row is ticked by
		// comparing flagvalcount with it.
		valcount = promotioncursor.getCount();
		if (promotioncursor.moveToFirst()) {
			do {
				Holder holder = new Holder();
				// making hidden list view for customer
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.hiddenpromotion, null,
						false);
				holder.imagePromotion = (ImageView) view
						.findViewById(R.id.imagePromotion);
				holder.tvPromotion = (TextView) view
						.findViewById(R.id.tvPromotion);
				holder.tvphonenumber = (TextView) view
						.findViewById(R.id.tvphonenumber);
				String fullname = promotioncursor.getString(promotioncursor
						.getColumnIndex("fullname"));
				final String Customeremail = promotioncursor
						.getString(promotioncursor.getColumnIndex("email"));
				String Customerphone = promotioncursor.getString(promotioncursor
						.getColumnIndex("phone"));
				alImage.add(holder.imagePromotion);
				// Email and phone travel as view tags, so the click handler reads them back
				// without another query.
				holder.tvPromotion.setTag(Customeremail);
				holder.tvphonenumber.setTag(Customerphone);
				holder.tvPromotion.setText(fullname);

				llpromotion.addView(view);

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String emailAddress = "";
						String ph = "";
						// isShown is true only when the tick and all its ancestors are visible, so
						// a tick set INVISIBLE or GONE counts as unselected and the next tap
						// selects the row.
						if (holder.imagePromotion.isShown()) {
							holder.imagePromotion.setVisibility(View.GONE);
							flagvalcount--;
							emailAddress = (String) holder.tvPromotion.getTag();
							ph = (String) holder.tvphonenumber.getTag();
							// The body runs at most once: it removes the first equal email and
							// phone, then breaks.
							for (int a = 0; a < arrlist.size(); a++) {
								if (arrlist.contains(emailAddress)) {
									arrlist.remove(emailAddress);
									arrlistphone.remove(ph);
									break;
								}
							}
						}

						else {

							emailAddress = (String) holder.tvPromotion.getTag();
							ph = (String) holder.tvphonenumber.getTag();
							holder.imagePromotion.setVisibility(View.VISIBLE);
							arrlist.add(emailAddress);
							arrlistphone.add(ph);
							flagvalcount++;
						}

						// Example: with 3 listed customers, ticking the third row makes
						// flagvalcount 3, equal to valcount, so the select-all tick appears;
						// unticking one drops the count to 2 and hides it.
						if (flagvalcount == valcount) {

							imagetickbtn.setVisibility(View.VISIBLE);
							visibility_Flag = true;
						} else {

							imagetickbtn.setVisibility(View.INVISIBLE);
							visibility_Flag = false;
						}

						// rebuild the recipient list from the current selection
						liststring = "";
						for (String s : arrlist) {
							liststring = liststring + s + ",";
						}
					}
				});
			} while (promotioncursor.moveToNext());
		}

		promotioncursor.close();
	}

	protected void emailfromcustomer(int customerid) {
		String emailquery = "select email from customer where customer_id="
				+ customerid;
		splashscreen.database.rawQuery(emailquery, null);

	}

	/**
	 * Both send buttons, the footer buttons and the select-all row all go to this activity's
	 * onClick.
	 */
	private void click() {
		BtnMsgSend.setOnClickListener(this);
		home.setOnClickListener(this);
		Report.setOnClickListener(this);
		Promotions.setOnClickListener(this);
		Calender.setOnClickListener(this);
		Settings.setOnClickListener(this);
		BtnMailsend.setOnClickListener(this);
		llselectallname.setOnClickListener(this);

	}

	private void initid() {
		etMailMesage = (EditText) findViewById(R.id.etMailMesage);

		BtnMsgSend = (Button) findViewById(R.id.BtnMsgSend);
		llpromotion = (LinearLayout) findViewById(R.id.llpromotion);

		home = (Button) findViewById(R.id.pmhome);
		Report = (Button) findViewById(R.id.pmReport);
		Promotions = (Button) findViewById(R.id.pmPromotions);
		Calender = (Button) findViewById(R.id.pmCalender);
		Settings = (Button) findViewById(R.id.pmSettings);

		Promotions.setBackgroundResource(R.drawable.footer_pro_hover);

		BtnMailsend = (Button) findViewById(R.id.BtnMailsend);

		imagetickbtn = (ImageView) findViewById(R.id.imagetickbtn);
		llselectallname = (LinearLayout) findViewById(R.id.llselectallname);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Select-all acts as a toggle based on visibility_Flag. Selecting all rebuilds liststring
		// from every listed customer; unselecting leaves it, and the send buttons then see no tick.
		case R.id.llselectallname:
			if (visibility_Flag) {
				for (int i = 0; i < alImage.size(); i++) {
					// INVISIBLE keeps each row's layout in place, and isShown then reports the row
					// as unselected.
					alImage.get(i).setVisibility(View.INVISIBLE);
				}
				arrlist.clear();
				arrlistphone.clear();
				imagetickbtn.setVisibility(View.INVISIBLE);
				visibility_Flag = false;
				flagvalcount = 0;
			} else {

				for (int i = 0; i < alImage.size(); i++) {
					alImage.get(i).setVisibility(View.VISIBLE);

				}
				imagetickbtn.setVisibility(View.VISIBLE);
				visibility_Flag = true;
				// The count is set straight to the total, so a later single untap gives valcount -
				// 1 and hides the select-all tick.
				flagvalcount = valcount;

				arrlist.clear();
				arrlistphone.clear();

				// The same customers as the row list, in the same order.
				String selectall = "select email,phone from customer where status IN(1,2) order by customer_id";
				// The lists are refilled from a fresh query rather than from the row tags; they
				// were cleared just before, so no entry appears twice.
				Cursor selectpromotioncursor = splashscreen.database.rawQuery(
						selectall, null);
				if (selectpromotioncursor.moveToFirst()) {
					do {
						String selectCustomeremail = selectpromotioncursor
								.getString(selectpromotioncursor
										.getColumnIndex("email"));
						String selectCustomerphone = selectpromotioncursor
								.getString(selectpromotioncursor
										.getColumnIndex("phone"));

						arrlist.add(selectCustomeremail);
						arrlistphone.add(selectCustomerphone);

					} while (selectpromotioncursor.moveToNext());
				}
				selectpromotioncursor.close();
				liststring = android.text.TextUtils.join(",", arrlist);

			}
			break;

		case R.id.BtnMsgSend:

			// counter1 only decides whether anyone is selected; the numbers that are messaged come
			// from arrlistphone.
			int counter1 = 0;
			for (int i = 0; i < alImage.size(); i++) {
				if (alImage.get(i).isShown()) {
					counter1 = counter1 + 1;
				}
			}

			if (!etMailMesage.getText().toString().equals("") && counter1 > 0) {

				try {
					// One SMS compose screen is started for each selected phone, all with the same
					// body; with two phones, two ACTION_VIEW intents are fired one after the
					// other.
					for (String p : arrlistphone) {
						pnnumber = p;
						Intent smsIntent = new Intent(Intent.ACTION_VIEW);
						smsIntent.putExtra("sms_body", etMailMesage.getText()
								.toString());
						smsIntent.putExtra("address", pnnumber);
						smsIntent.setType("vnd.android-dir/mms-sms");
						startActivity(smsIntent);

						// The ticks become GONE on the first pass, so later passes change nothing.
						for (int i = 0; i < alImage.size(); i++) {
							alImage.get(i).setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					// A failure to start the compose screen, such as no app handling the intent,
					// shows this toast; the state below is cleared either way.
					Toast.makeText(getApplicationContext(),
							"SMS faild, please try again later!",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

				// After sending, the message text and every pick are cleared.
				etMailMesage.setText("");
				arrlistphone.clear();
				arrlist.clear();
				liststring = "";
				flagvalcount = 0;
				visibility_Flag = false;
				imagetickbtn.setVisibility(View.INVISIBLE);
			}

			else if (counter1 == 0) {
				// Reached when the message is empty or nothing is ticked; if both are missing, the
				// missing customer is reported.
				dialog.setMessage("Please Select Coustomer ");
				dialog.setButton(" OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				dialog.show();
			} else {
				dialog.setMessage("Please Enter Message ");
				dialog.setButton(" OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				dialog.show();
			}
			break;

		case R.id.BtnMailsend:

			int counter = 0;
			for (int i = 0; i < alImage.size(); i++) {
				if (alImage.get(i).isShown()) {
					counter = counter + 1;
				}
			}
			// The two checks report one missing input at a time, customer first; the separate if
			// below starts the upload only when both are present.
			if (counter == 0) {

				dialog.setMessage("Please Select Customer ");
				dialog.setButton(" OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				dialog.show();
			}

			else if (etMailMesage.getText().toString().equals("")) {
				dialog.setMessage("Please Enter Message.");
				dialog.setButton(" OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				dialog.show();
			}
			if (!etMailMesage.getText().toString().equals("") && counter > 0) {
				new SendData().execute("");
			}

			break;

		// Each footer button opens its screen and finishes this one, so the selection is not kept.
		case R.id.pmhome:

			Intent homintent = new Intent(Promotion.this, Home.class);
			startActivity(homintent);
			finish();
			break;
		case R.id.pmReport:
			Intent intentreport = new Intent(Promotion.this, Report.class);
			startActivity(intentreport);
			finish();
			break;
		case R.id.pmCalender:
			Intent repcalan = new Intent(Promotion.this, Calender.class);
			startActivity(repcalan);
			finish();
			break;
		// This case has no break and falls into the empty default, which gives the same result.
		case R.id.pmSettings:
			Intent repsetting = new Intent(Promotion.this, Setting.class);
			startActivity(repsetting);
			finish();
		default:
		}
	}

	/**
	 * Groups one row's tick, name and phone views so that row's click listener can reach them.
	 */
	private class Holder {
		ImageView imagePromotion;
		TextView tvPromotion;
		TextView tvphonenumber;
	}

	/**
	 * Posts the message to the promotion endpoint off the UI thread. onPreExecute shows a progress
	 * dialog that can't be cancelled, doInBackground returns the raw response body or null, and
	 * onPostExecute parses the JSON and clears the selection on success.
	 */
	public class SendData extends AsyncTask<String, String, String> {

		HttpResponse response;
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Promotion.this);
			pDialog.setMessage("Please Wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when an exception escapes the inner handlers, and onPostExecute treats
			// that as a failed send.
			String output = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(LinkConstant.PROMOTION);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
						2);
				// The fields userID, msgBody and toMailId are URL-encoded into the POST body; the
				// message is read from the EditText at send time.
				nameValuePair.add(new BasicNameValuePair("userID", usr_id));
				nameValuePair.add(new BasicNameValuePair("msgBody",
						etMailMesage.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("toMailId", liststring));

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
					// Lines are appended without separators, so a body of several lines arrives as
					// one line.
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
			// A null or empty body, as a failed request leaves it, gives the retry toast without
			// any parsing.
			if(result!=null && !result.equals("")){
			try {
				JSONObject json = new JSONObject(result);
				// Only a "Success" value of exactly "200" counts as sent. Any other value shows
				// the user-ID message. Missing keys or bad JSON end in the catch's toast.
				String response = json.getString("Success");
				if (response.equals("200")) {
					// On success the selection is cleared the same way as after sending SMS.
					for (int i = 0; i < alImage.size(); i++) {
						alImage.get(i).setVisibility(View.GONE);
					}
					etMailMesage.setText("");
					imagetickbtn.setVisibility(View.INVISIBLE);
					arrlist.clear();
					arrlistphone.clear();
					flagvalcount = 0;
					visibility_Flag = false;

					dialog.setMessage("Email Has Been Sent");
					dialog.setButton(" OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					dialog.show();
					liststring = "";
				} else {
					dialog.setMessage("User ID Doestnot Exist.");
					dialog.setButton(" OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							});
					dialog.show();
					// liststring is emptied in this case too, while the ticks, the lists and the
					// message stay as they were.
					liststring = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(Promotion.this, "No Email Send.Try Again.", Toast.LENGTH_LONG).show();
			}
			}else{
				Toast.makeText(Promotion.this, "No Email Send.Try Again.", Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Fetches a URL with GET and returns the body only for HTTP 200, otherwise null. Bytes are
		 * read one at a time and decoded with the platform default charset, and the connection is
		 * disconnected in the finally block.
		 */
		public String getJSONString(String url) {
			String outputString = null;
			HttpURLConnection linkConnection = null;
			try {
				URL linkur1 = new URL(url);
				linkConnection = (HttpURLConnection) linkur1.openConnection();
				if (linkConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream linkingStream = linkConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int j = 0;
					while ((j = linkingStream.read()) != -1) {
						baos.write(j);
					}
					byte[] data = baos.toByteArray();
					outputString = new String(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (linkConnection != null) {
					linkConnection.disconnect();
				}
			}
			return outputString;
		}

	}
}
