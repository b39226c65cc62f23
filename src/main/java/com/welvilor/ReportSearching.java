/*
 * Lists history rows for customers whose status equals the "searchtype" extra, keeping only
 * entries whose day, week, month or year column equals the current calendar value named by the
 * "time" extra. onCreate derives that value and passes it to customerdataforsearching. That method
 * walks the matching customers and calls valuefromhistoryforsearching for each one, which inflates
 * one row per history entry into llreport1. servicetaken fills the shared servicetak field for
 * each row, and the caller reads it and then clears it. One AlertDialog instance shows every "not
 * found" message.
 */
package com.welvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class ReportSearching extends Activity implements View.OnClickListener {
	
	Button home;
	Button Report;
	Button Calender;
	Button Promotions;
	Button Settings;
	Button btnbcksearching;
	LinearLayout llreport1;
	
	/**
	 * Holds the text views of a single inflated row; a new one is made per row and is not kept
	 * after the row is added.
	 */
	private class Holder{
		TextView tvName1;
		TextView tvlname1;
		TextView tvService1;
		TextView tvAppointment1;
		TextView tvDate1;
	}
	
	String serviceIds[];
	String[] services1;
	String servicetak;
	String sername;
	StringBuilder namesBuilder;
	
	String searchtype = "";
	String time = "";
	String times;
	String queary;
	String custtime;
	int customer_iid;
	String fullname;
	
	/**
	 * Current calendar value matched against the history column named by time; stays 0 when time
	 * is none of the four period words.
	 */
	int activitytime;
	int year;
	int month;
	int day;
	int week;
	
	AlertDialog dialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searching);
		
		// Must start empty because servicetaken appends to it and then drops the first character.
		servicetak = "";
		
		RegisterActivity.register(this);
		
		dialog = new AlertDialog.Builder(this).create();
		initi();
		clickr();
		llreport1 = (LinearLayout)findViewById(R.id.llreportser);
		Intent intent = getIntent();
		searchtype = intent.getStringExtra("searchtype");
		time = intent.getStringExtra("time");
		
		Calendar nowdate1 = Calendar.getInstance();
		year = nowdate1.get(Calendar.YEAR);
		month = nowdate1.get(Calendar.MONTH);
		day = nowdate1.get(Calendar.DATE);
		week = nowdate1.get(Calendar.WEEK_OF_MONTH);
		
		// The launching Intent must supply "time"; if that extra is absent, getStringExtra returns
		// null and this call throws NullPointerException.
		if(time.equals("day")) {
			activitytime = day;
		}
		
		else if(time.equals("week")) {
			// WEEK_OF_MONTH counts weeks within the current month, so it restarts near 1 each
			// month.
			activitytime = week;
		}
		
		else if(time.equals("month")) {
			// Calendar.MONTH is zero-based, so March reads 2 and is stored as 3, giving the 1 to
			// 12 range used for comparison.
			activitytime = month + 1;
		}
		
		else if(time.equals("year")) {
			activitytime = year;
		}
		
		// All rows are built synchronously here, before the screen is first drawn.
		customerdataforsearching(searchtype, time, activitytime);
	}

	private void clickr() {
		home.setOnClickListener(this);
		Report.setOnClickListener(this);
		Calender.setOnClickListener(this);
		Promotions.setOnClickListener(this);
		Settings.setOnClickListener(this);
		btnbcksearching.setOnClickListener(this);
	}

	private void initi() {
		home = (Button)findViewById(R.id.home);
		Report = (Button)findViewById(R.id.Report);
		Calender = (Button)findViewById(R.id.Calender);
		Promotions = (Button)findViewById(R.id.Promotions);
		Settings = (Button)findViewById(R.id.Settings);
		btnbcksearching = (Button)findViewById(R.id.btnbcksearching);
		
		Report.setBackgroundResource(R.drawable.footer_report_hover);
		
	}

	private void customerdataforsearching(String searchtype2, String time2,
			int activitytime2) {
		
		// The status is bound as a query argument; Searching sends "1" for new or "2" for existing
		// customers.
		String customerQuery = "select customer_id,fullname,status from customer where status=?";
		Cursor seachcursor = splashscreen.database.rawQuery(customerQuery, new String[] { searchtype2 });
		
		if(seachcursor.moveToFirst()) {
			do {
				customer_iid = seachcursor.getInt(seachcursor.getColumnIndex("customer_id"));
				fullname = seachcursor.getString(seachcursor.getColumnIndex("fullname"));
				// Called once per customer; each call either appends rows or shows the shared
				// dialog.
				valuefromhistoryforsearching(customer_iid, fullname, time2, activitytime2);
			} while (seachcursor.moveToNext());
		}
		
		else {
			dialog.setTitle("Cutculator");
			dialog.setMessage("No Customer Exist. ");
			dialog.setButton(" OK" , new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			dialog.show();
		}
		
		seachcursor.close();
		
	}

	private void valuefromhistoryforsearching(int customer_iid2, String fullname2,
			String time2, int activitytime2) {

		// The period name is concatenated into the query text as a column name, so only the four
		// exact words are allowed; anything else returns without rows or a dialog.
		if (!isHistoryColumn(time2)) {
			return;
		}
		
		String value = Integer.toString(activitytime2);
		String u = fullname2;
		
		// Example: customer 7, time "month", value 3 gives "select service_id,datehistory,month
		// from history where customer_id=7 and month=3".
		String quuery = "select service_id,datehistory,"+time2+" from history where customer_id="+customer_iid2+" and "+time2+"="+value;
		Cursor searchingcursor = splashscreen.database.rawQuery(quuery, null);
		
		if(searchingcursor.moveToFirst()) {
			do {
				
				Holder holder = new Holder();
				View rowView = getLayoutInflater().inflate(R.layout.hiddenreport, null, false);
				holder.tvName1 = (TextView)rowView.findViewById(R.id.tvName1);
				holder.tvlname1 = (TextView)rowView.findViewById(R.id.tvlname);
				holder.tvService1 = (TextView)rowView.findViewById(R.id.tvService1);
				holder.tvAppointment1 = (TextView)rowView.findViewById(R.id.tvappointment);
				holder.tvDate1 = (TextView)rowView.findViewById(R.id.tvDate1);
				
				String serviceid = searchingcursor.getString(searchingcursor.getColumnIndex("service_id"));
				String datehistory = searchingcursor.getString(searchingcursor.getColumnIndex("datehistory"));
				// Writes this row's service names into servicetak; the reset two lines down stops
				// the next row from appending to them.
				servicetaken(serviceid);
				
				holder.tvName1.setText(u);
				holder.tvService1.setText(servicetak);
				servicetak="";
				
				holder.tvDate1.setText(datehistory);
				
				
				llreport1.addView(rowView);
				
			} while (searchingcursor.moveToNext());
		}
		
		else {
			// Shown for each customer without matching entries, reusing the one dialog object
			// created in onCreate.
			dialog.setMessage("No such Customer ");
			dialog.setButton(" OK" , new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			dialog.show();
		}
		searchingcursor.close();
		
	}

	private static boolean isHistoryColumn(String name) {
		return "day".equals(name) || "week".equals(name)
				|| "month".equals(name) || "year".equals(name);
	}

	// Turns a comma separated list of service ids into "/"-separated service names in servicetak
	private void servicetaken(String serviceIdList) {
		
		// Each comma-separated piece must parse as an integer, or parseInt throws
		// NumberFormatException. Example: ids "3,5" naming Cut and Shave build "/Cut/Shave", which
		// becomes "Cut/Shave".
		serviceIds = serviceIdList.split(",");
	    services1 = new String[serviceIds.length];
		
		for(int d = 0;d < serviceIds.length;d++) {
			
			sername = serviceIds[d];
			int serviceId = Integer.parseInt(sername);
			
			String servicenamer1 = "select name from service where s_id="+serviceId;
			Cursor servicecursor1 = splashscreen.database.rawQuery(servicenamer1, null);
			servicecursor1.moveToFirst();
			
			services1[d] = servicecursor1.getString(servicecursor1.getColumnIndex("name"));

			servicetak = servicetak+"/"+services1[d];
			servicecursor1.close();
		}
		
		 namesBuilder = new StringBuilder(servicetak);		    
		    // Removes the leading "/"; this relies on servicetak being empty on entry and the loop
		    // running at least once.
		    namesBuilder.deleteCharAt(0);
		    servicetak = namesBuilder.toString(); 		
	}

	@Override
	public void onClick(View v) {
		
		// Each navigation target is started and this screen is finished, so it does not stay on
		// the back stack; the Report button reaches default and does nothing.
		switch (v.getId()) {
		
		case R.id.home:
			Intent intenthome = new Intent(ReportSearching.this, Home.class);
			startActivity(intenthome);
			finish();
			break;
		
		case R.id.Calender:
			Intent calreport = new Intent(ReportSearching.this, Calender.class);
			startActivity(calreport);
			finish();
			break;
			
		case R.id.Promotions:
			Intent promreport = new Intent(ReportSearching.this, Promotion.class);
			startActivity(promreport);
			finish();
			break;
			
		case R.id.Settings:
			Intent promsetting = new Intent(ReportSearching.this, Setting.class);
			startActivity(promsetting);
			finish();
			break;
			
		case R.id.btnbcksearching:
			// Going back opens a new Searching screen instead of returning to an earlier one.
			Intent intrsearching = new Intent(ReportSearching.this, Searching.class);
			startActivity(intrsearching);
			finish();
			break;

		default:
			break;
		}
		
	}

}
