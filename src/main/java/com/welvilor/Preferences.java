/*
 * Lets the user pick services for one customer from the service table and records the choice as a
 * visit. onCreate reads the customer id, status, name and add-button flag from the intent extras,
 * loads the commission percentage, builds one tappable row per service and reads the customer's
 * stored status. Tapping a row toggles its mark and adds or removes its name, id and price in
 * three parallel lists that the buttons share. Save joins those lists into comma-separated
 * strings, then calls insertintohistory, datafromhistory and updatedatabase in that order. Reset
 * clears the lists, and the footer buttons open other screens and finish this one.
 */
package com.welvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class Preferences extends Activity implements View.OnClickListener {
	Button prefadd;
	String addprice,addservice;
	String nserviceid,serviceIds,serviceNames,servicePrices;
	StringBuilder idsBuilder,pricesBuilder,namesBuilder;

	Button btnSave, btnReset, btnCancel, btnBackpref,home;
	EditText etMessage;
	Button Report,Calender,Promotions,Settings;
	
	String showaddbutton;
	LinearLayout linloutuserservice;
	public String str;
	public String message;
	public String serviceprice = "";
	public String prices = "";
	public int intCount = 0;
	public String serviceid;
	public String services;
	String datehist;
	float deductprice,valuepriceduct;
	float totalpriceval = 0.0f;
	
	public String itemname;
	public String cid;
	public String commmssion;

	public int custid;
	public String[] itemservice;

	String msg;
	AlertDialog dialog;
	String fullName = "";
	float pricecount = 0;
	public String servicevalue;
	public String concats_id = "";
	
	ArrayList<String> arrlistservice = new ArrayList<String>();
	ArrayList<String> arrlistprice = new ArrayList<String>();
	String servicetaken1 = "";
	String servistlist;
	int ccount;
	float comprice;
	String sta;
	String inStatus;
	String servvicname,vvalueofservice,usesService,usesprices;
	float priceval;
	int serviceiiid;
	
	String[] result;
	
	String fflname;

	 ArrayList<EditText> etval;
	 EditText[] et;
	 ArrayList<EditText> alPrice;
	 ArrayList<TextView> allservice;
	 boolean his = true;
	 ArrayList<String> arrlistsnAME = new ArrayList<String>();
	 ArrayList<String> arrlistpriceval = new ArrayList<String>();
	 ArrayList<String> arrlistid = new ArrayList<String>();
	 ArrayList<ImageView> alImage = new ArrayList<ImageView>();

	public String custmr_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference);
		RegisterActivity.register(this);
		linloutuserservice=(LinearLayout)findViewById(R.id.linloutuserservice);
		
		// One dialog is created here and reused for both the success and the empty-selection
		// message; each path sets its own message and button before show.
		dialog = new AlertDialog.Builder(Preferences.this).create();

		getIntent();
		// The starting intent must carry extras, since getInt is called on the bundle directly.
		Bundle b = getIntent().getExtras();
		custid = b.getInt("cust_id");
		inStatus = b.getString("status");
		fullName = b.getString("fullname");
		showaddbutton = b.getString("showadd");
		commmssion = splashscreen.preferences.getString("commision", null);
		// The stored commission must be a numeric string; a missing or non-numeric value makes
		// parseFloat throw and onCreate fails.
		deductprice = Float.parseFloat(commmssion);
		// init must run first: click registers listeners on the buttons init finds, and service
		// adds to the lists init creates.
		init();
		click();
		service();
		
		// Only the last row's message is kept.
		Cursor histmsg=splashscreen.database.rawQuery("select message from history ", null);
		if(histmsg.moveToLast())
		{
		 msg=histmsg.getString(histmsg.getColumnIndex("message"));
		}
		histmsg.close();
		
		// If no customer row matches, sta stays null, and updatedatabase later calls equals on it.
		Cursor countnu = splashscreen.database.rawQuery("select status from customer where customer_id="+custid, null);
		if (countnu.moveToFirst()) {
			sta = countnu.getString(countnu
					.getColumnIndex("status"));
			countnu.close();}
			
		
	}
	


	/**
	 * All nine buttons share this activity as their listener; onClick tells them apart by view id.
	 */
	private void click() {
		btnSave.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnBackpref.setOnClickListener(this);
		
		home.setOnClickListener(this);
		Report.setOnClickListener(this);
		Calender.setOnClickListener(this);
		Promotions.setOnClickListener(this);
		Settings.setOnClickListener(this);
		
	}

	private void init()
	{
		 etval = new ArrayList<EditText>();
		 alPrice = new ArrayList<EditText>();
		 allservice = new ArrayList<TextView>();
		btnSave = (Button) findViewById(R.id.btnsave);
		btnReset = (Button) findViewById(R.id.btnReset);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		etMessage = (EditText) findViewById(R.id.etMessage);
		btnBackpref = (Button) findViewById(R.id.btnBackpref);
		
		home = (Button) findViewById(R.id.home);
		Report = (Button) findViewById(R.id.Report);
		Calender = (Button) findViewById(R.id.Calender);
		Promotions = (Button) findViewById(R.id.Promotions);
		Settings = (Button) findViewById(R.id.Settings);
		
		// Marks the footer's home button with its hover background.
		home.setBackgroundResource(R.drawable.footer_home_hover);
		
	}
	
	/**
	 * Adds one row per service row in the table, so an empty table adds no rows. Each row gets its
	 * own final Holder and view, so every click listener acts only on its own row.
	 */
	private void service() {
		String query = "select name,price,s_id from service";
		Cursor count = splashscreen.database.rawQuery(query, null);
		intCount = count.getCount();
		// The cursor starts on the first row and moves once per pass, and the loop is bounded by
		// getCount.
		count.moveToFirst();
		for (int i = 0; i < count.getCount(); i++) {
			final Holder holder = new Holder();
			final View view = getLayoutInflater().inflate(R.layout.newhiddenpreference, null);
	
			
			holder.tvservicename = (TextView) view.findViewById(R.id.tvservicename);
			holder.linhiddenpreference = (LinearLayout) view.findViewById(R.id.linhiddenpreference);
			holder.imageservice = (ImageView) view.findViewById(R.id.imageservice);
			holder.tvprice = (TextView)view.findViewById(R.id.tvprice);
			holder.tvsid = (TextView)view.findViewById(R.id.tvsid);
			
			
			alImage.add(holder.imageservice);
			etval.add(holder.etprice);
			
			String servicename = count.getString(count.getColumnIndex("name"));
			int serviceid = count.getInt(count.getColumnIndex("s_id"));
		String servicprices = count.getString(count.getColumnIndex("price"));
			
			
			holder.tvservicename.setText(servicename);
			holder.tvprice.setText(servicprices);
			String sssid = Integer.toString(serviceid);
		// Name, price and id are kept as string tags, and the click handler reads them back from
		// there.
		holder.tvsid.setTag(sssid);
			holder.tvservicename.setTag(servicename);
			holder.tvprice.setTag(servicprices);
			
			// Tapping a row toggles its selection mark and its entry in the selected lists
			view.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					// The row is on screen, so isShown here reflects whether this row's mark is
					// visible, that is, whether it is selected.
					if (holder.imageservice.isShown()) {
						holder.imageservice.setVisibility(View.GONE);
						
						String ssname = (String) holder.tvservicename.getTag();
						String ssprice = (String) holder.tvprice.getTag();
						String ssid = (String) holder.tvsid.getTag(); 
						System.out.println("Service Id______________________________________________: "+ssid);
					
						// The body runs at most once: it removes by value the first equal name, id
						// and price, then breaks. With an empty name list nothing is removed.
						for (int a=0;a<arrlistsnAME.size();a++) {
							
							if(arrlistsnAME.contains(ssname)){
								arrlistsnAME.remove(ssname);
								arrlistid.remove(ssid);
								arrlistpriceval.remove(ssprice);
								break;
							}
						}
					
					

					} else {
					
						String ssname = (String) holder.tvservicename.getTag();
						String ssprice = (String) holder.tvprice.getTag();
						String ssid = (String) holder.tvsid.getTag(); 
						System.out.println("Service Id______________________________________________: "+ssid);
						holder.imageservice.setVisibility(View.VISIBLE);
						// Adding to all three lists at once keeps the name, id and price of a pick
						// at the same index.
						arrlistid.add(ssid);
						arrlistsnAME.add(ssname);
						arrlistpriceval.add(ssprice);
		
					}
				}
			});

			linloutuserservice.addView(view);
			count.moveToNext();
		}
		count.close();

	}
	
	
  	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.Report:
			Intent serreport = new Intent(Preferences.this, Report.class);
			startActivity(serreport);
			finish();
			break;
		case R.id.Calender:
			Intent calreport = new Intent(Preferences.this, Calender.class);
			startActivity(calreport);
			finish();
			break;
		case R.id.Promotions:
			Intent promreport = new Intent(Preferences.this, Promotion.class);
			startActivity(promreport);
			finish();
			break;
		case R.id.Settings:
			Intent promsetting = new Intent(Preferences.this, Setting.class);
			startActivity(promsetting);
			finish();
			break;
		case R.id.btnBackpref:
			onBackPressed();
			return;

		case R.id.btnsave:
			
			// The accumulators are reset on every save so that earlier saves do not carry over.
			servistlist = "";vvalueofservice = "";
			nserviceid = "";
			totalpriceval = 0.0f;
			 // Each entry is prefixed with a comma, so names Cut and Wash give ",Cut,Wash".
			 for(String SS:arrlistsnAME){
				 servistlist+=","+SS;
			 }
			 for(String SI:arrlistid){
				nserviceid+=","+SI;
			 }
			 
			 for(String m:arrlistpriceval)
			 {
				vvalueofservice+=","+m;
				// Every selected price must parse as a float, or the save throws here.
				priceval = Float.parseFloat(m);
				 totalpriceval+=priceval;
				 
			 }
			 // ccount grows by the number of rows on each save, so it is above zero whenever any
			 // service row exists.
			 for(int m=0;m<alImage.size();m++){
					alImage.get(m).setVisibility(View.GONE);
					ccount+=1;
				}
			 // The marks are hidden, so the selected lists are emptied with them, as Reset does.
			 arrlistsnAME.clear();
			 arrlistid.clear();
			 arrlistpriceval.clear();
			 // Picks priced 10 and 15.5 give a total of 25.5 and proceed. If the only picks are
			 // priced 0, the total is 0 and the empty-selection message shows instead.
			 if(totalpriceval!=0 && ccount>0){
				 
			 // strip the leading comma from each joined list
			 namesBuilder = new StringBuilder( servistlist );   
			 namesBuilder.deleteCharAt(0);
			 serviceNames = namesBuilder.toString(); 
			 
			  pricesBuilder = new StringBuilder( vvalueofservice );   
			 pricesBuilder.deleteCharAt(0);
			 servicePrices = pricesBuilder.toString();
			 
			 idsBuilder = new StringBuilder( nserviceid );   
			 idsBuilder.deleteCharAt(0);
			 serviceIds = idsBuilder.toString();

				// The order matters: insertintohistory writes the new row, datafromhistory reads
				// back the newest row's datehistory, and updatedatabase copies that date onto the
				// customer.
				message = etMessage.getText().toString();
				insertintohistory();
				datafromhistory();
				updatedatabase();
				
				dialog.setMessage("Details Successfully Submitted");
				
				// The Ok button replaces any earlier button on the shared dialog and leads to the
				// home screen.
				dialog.setButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						Intent intenthome = new Intent(Preferences.this, Home.class);
						startActivity(intenthome);
						finish();
					}
				});
				dialog.show();
				
				// Checkmarks are hidden; the selected lists were emptied above.
				for(int m=0;m<alImage.size();m++){
					alImage.get(m).setVisibility(View.GONE);
				}
						
			 
			 }
		 else
		 {
			 // The button only dismisses, so the user stays here to choose again.
			 dialog.setMessage("Please Select Atleast one Preference");
				dialog.setButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				dialog.show();
		 }

			break;

		case R.id.btnReset:
			
			// Clears the typed message, the three selected lists and every mark, leaving all rows
			// unselected.
			etMessage.setText("");
		arrlistsnAME.clear();
		arrlistid.clear();
		arrlistpriceval.clear();
			for(int m=0;m<alImage.size();m++){
				alImage.get(m).setVisibility(View.GONE);
			}
			break;
		case R.id.btnCancel:
			Intent intenthome = new Intent(this, Home.class);
			startActivity(intenthome);
			finish();
			break;
			
			
	
		}
	}

	/**
	 * Sets the price of the service whose S_id matches, passing the id as a bound argument.
	 */
	private void updateserviceprice(String serviceid2, String serviceprice2) 
	{
		ContentValues contentValuep = new ContentValues();
		contentValuep.put("price", serviceprice2);

		String where = "S_id=?";
		splashscreen.database.update("service", contentValuep, where, new String[] { serviceid2 });
	}
	
	/**
	 * Inserts a service with the given name and price; no s_id is put here.
	 */
	private void dataintoservice(String addservice2,String addprice2) 
	{
		ContentValues contentValueadd = new ContentValues();
		contentValueadd.put("name", addservice2);
		contentValueadd.put("price", addprice2);
		
		splashscreen.database.insert("service", null, contentValueadd);
		
	}
	
	/**
	 * Holds one row's views so that its click listener can reach them.
	 */
	private class Holder {
		TextView tvservicename, tvprice, tvuserservice, tvsid;
		LinearLayout linhiddenpreference;
		ImageView imageservice;
		EditText etprice,etaddprice,etaddpreferce;
		TextView tvaddservice;
		
	}

	/**
	 * Takes the row with the highest history_id, which right after insertintohistory is the one
	 * just written. It fills datehist and services; an empty table leaves both as they were.
	 */
	private void datafromhistory()
	{
		String histquery="SELECT * FROM history ORDER BY history_id DESC LIMIT 1" ;
		Cursor histcursor=splashscreen.database.rawQuery(histquery,null);
		histcursor.getCount();
		if(histcursor.moveToFirst())
		{
			datehist=histcursor.getString(histcursor.getColumnIndex("datehistory"));
			services=histcursor.getString(histcursor.getColumnIndex("service_id"));
		}
		histcursor.close();
	}

	/**
	 * Counts the visit in the customer's status: "1" or "2" becomes "2", and anything else "1".
	 * sta was read in onCreate, not from the row fetched here. The customer also gets the new
	 * service date and the joined service ids.
	 */
	private void updatedatabase() {
		// Expects a row for custid; its fullname is kept in fflname, and the status it reads is
		// not used.
		String custupdate="select status,fullname from customer where customer_id="+custid;
		Cursor custupdatecursor=splashscreen.database.rawQuery(custupdate,null);
		custupdatecursor.moveToFirst();
		custupdatecursor.getString(custupdatecursor.getColumnIndex("status"));
		fflname =custupdatecursor.getString(custupdatecursor.getColumnIndex("fullname"));
		custupdatecursor.close();
		String newstatus;
		
		if(sta.equals("1")||sta.equals("2")){
			newstatus="2";
		}
		
		else{
			newstatus="1";
		}
		ContentValues contentValue = new ContentValues();
		contentValue.put("status", newstatus);
		contentValue.put("service_date", datehist);
		contentValue.put("last_service", serviceIds);
		// custid is an int, so it is joined straight into the where clause.
		String where = "customer_id=" + custid;
		splashscreen.database.update("customer", contentValue, where, null);
		
		
	}

	private void insertintohistory() 
	{
		// The commission is a percentage of the total: 25.5 at a commission of 10 gives 2.55.
		valuepriceduct = (totalpriceval*deductprice/100);

		String user_id = splashscreen.preferences.getString("userid", null);
		String username=Login.username;
		String itemname=this.itemname;
		Calendar now = Calendar.getInstance();
		 int year = now.get(Calendar.YEAR);
		 // WEEK_OF_MONTH depends on the default locale's first day of the week.
		 int week = now.get(Calendar.WEEK_OF_MONTH);
		
		int month = now.get(Calendar.MONTH);
		int day = now.get(Calendar.DATE);
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		int second = now.get(Calendar.SECOND);
		now.get(Calendar.MILLISECOND);
		// Calendar.MONTH counts from 0, so March reads as 2 and is stored as 3.
		month +=1;
		
		// Fields are not zero-padded: hour 9, minute 5 and second 7 give "9:5:7".
		String time = (hour)+":"+(minute)+":"+(second);
		String eTime = "12:12:12";
		// datehistory is year-month-day-time with dashes, and tdate is the same without the time.
		// datafromhistory later reads datehistory back for the customer row.
		String datehistory = year+"-"+month+"-"+day+"-"+time;
		String tdate= year+"-"+month+"-"+day;

		
		ContentValues contentValues = new ContentValues();
		contentValues.put("user_id", user_id);
		contentValues.put("service_id",serviceIds);
		contentValues.put("price",totalpriceval);
		contentValues.put("day", day);
		contentValues.put("month", month); 
		contentValues.put("year", year);
		contentValues.put("message", message);
		contentValues.put("time", time);
		contentValues.put("customer_id", custid);
		contentValues.put("datehistory", datehistory);
		contentValues.put("week", week);
		contentValues.put("serviceprice", servicePrices);
		contentValues.put("commission ", valuepriceduct);
		contentValues.put("date ", tdate);
		contentValues.put("fullname", fullName);
		contentValues.put("e_time", eTime);
		splashscreen.database.insert("history", null, contentValues);
		
	}

}
