/*
 * Lists a customer's past visits, one inflated row per history record, each showing the names of
 * the services taken and the visit date. onCreate reads the paramName and customerid extras, then
 * viewCustomerhistory queries history for that customer. For each row it calls servicename to turn
 * the comma-separated service ids into a comma-joined list of names. servicename returns its
 * result through the servicetaken1 field, which the caller reads and then resets, so the two steps
 * must run in that order for each row. Footer buttons move to other screens and finish this one;
 * the service panel opens Preferences for this customer.
 */
package com.welvilor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

public class CustomerHistory extends Activity implements PopupWindow.OnDismissListener,View.OnClickListener  {
	Button CShome,CSReport,CSalender,CSPromotions,CSSettings,btnBackCustHist;
	TextView tvcustomerhistory,tvservice;
	String name="";
	boolean click = true;
	private PopupWindow popupWindow;
	private LinearLayout linerlayoutservice;
	LinearLayout popupshowsearch,linsearch,
	viewservice,scrollhistory;
	Integer c_id;
	TextView service;
	String tdate;
	public int x;
		
	
	
	public String[]	itemservice;
	public String servicenname,servvicname,servicetaken1="",servicename1;
	
	String[] result;
	StringBuilder sbuild;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_history);
		RegisterActivity.register(this);
		
		Calendar now=Calendar.getInstance();
		int year=now.get(Calendar.YEAR);
		now.get(Calendar.WEEK_OF_MONTH);
		int month=now.get(Calendar.MONTH);
		int day=now.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0 and nothing is zero-padded, so day 5 of the third month
		// ends this text in -2-5.
		tdate=year+"-"+month+"-"+day;
		
		initcs();
		clickcs();
		
		RegisterActivity.register(this);
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int widthpixels = metrics.widthPixels;
		// Integer math takes 20 percent of the screen width in pixels, so a 1080-pixel-wide screen
		// gives 216.
		x=(widthpixels*20)/100;
		service=(TextView)findViewById(R.id.tvService);
		btnBackCustHist=(Button)findViewById(R.id.btnBackCustHist);
		btnBackCustHist.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
				onBackPressed();
				
			}
		});
		scrollhistory=(LinearLayout)findViewById(R.id.scrollhistory);
		
		tvcustomerhistory=(TextView)findViewById(R.id.tvcustomername);
		linsearch=(LinearLayout)findViewById(R.id.linsearch);
		name=getIntent().getStringExtra("paramName");
		// getExtras must be non-null; getInt yields 0 when customerid is absent, and the Integer
		// field then holds 0.
		c_id=getIntent().getExtras().getInt("customerid");
		tvcustomerhistory.setText(name);
		viewCustomerhistory();
		
	
}

	private void clickcs() {
		CShome.setOnClickListener(this);
		CSReport.setOnClickListener(this);
		CSalender.setOnClickListener(this);
		CSPromotions.setOnClickListener(this);
		CSSettings.setOnClickListener(this);
		// viewservice is one of the views looked up in initcs, which therefore has to run before
		// this method.
		viewservice.setOnClickListener(this);

	}

	private void initcs() {
		CShome=(Button)findViewById(R.id.CShome);
		CSReport=(Button)findViewById(R.id.CSReport);
		CSalender=(Button)findViewById(R.id.CSalender);
		CSPromotions=(Button)findViewById(R.id.CSPromotions);
		CSSettings=(Button)findViewById(R.id.CSSettings);
		popupshowsearch=(LinearLayout)findViewById(R.id.popupshowsearch);
		viewservice=(LinearLayout)findViewById(R.id.viewservice);
		CShome.setBackgroundResource(R.drawable.footer_home_hover);
		
		
	}
	

	
	private void viewCustomerhistory() {
		// The customer id is concatenated into the WHERE clause, and one row comes back per
		// history record for that customer.
		String query="select datehistory,service_id,date,serviceprice from history where customer_id="+c_id;
		final Cursor count=splashscreen.database.rawQuery(query, null);
		count.moveToFirst();
		
		
		// The loop runs getCount times and advances with moveToNext; with zero rows no view is
		// added.
		for(int p=0;p<count.getCount();p++){
			Holder holder=new Holder();
			
			// Each record inflates its own hiddenhistory view with a new Holder, so no view is
			// shared between rows.
			View view=getLayoutInflater().inflate(R.layout.hiddenhistory, null,false);
			holder.linearlayoutservicetaken=(LinearLayout)view.findViewById(R.id.linearlayoutservicetaken);
			holder.servicetaken =(TextView)view.findViewById(R.id.servicetaken);
			
			holder.servicedate=(TextView)view.findViewById(R.id.servicedate);
			holder.tvlastservice=(TextView)view.findViewById(R.id.tvlastservice);
			holder.tvlastdate=(TextView)view.findViewById(R.id.tvlastdate);
			
			final String servicetake=count.getString(count.getColumnIndex("service_id"));
			String servicedate=count.getString(count.getColumnIndex("datehistory"));
		
			count.getString(count.getColumnIndex("serviceprice"));
			count.getString(count.getColumnIndex("date"));
			
			servicename(servicetake);
			
			// servicetaken1 is cleared right after display, or the next record's names would be
			// appended to this record's list.
			holder.servicetaken.setText(servicetaken1);
			servicetaken1="";
			holder.servicedate.setText(servicedate);
			
			scrollhistory.addView(view);
			
			count.moveToNext();
			
			
		}
		
		count.close();
		
	}
	/**
	 * Splits the id list on commas and appends ",name" for each id found in service, skipping ids
	 * with no row. For "3,9" where only 3 exists, the text becomes ",A" and then "A" once the
	 * leading comma is removed below.
	 */
	private void servicename(String ser) {
		 result = ser.split(",");
		int spc = result.length;
		itemservice = new String[spc];
		
		for (int x=0; x<spc;x++) {
			servvicname=result[x];
			// Each piece must be a bare integer: a blank or padded piece such as " 4" makes
			// parseInt throw, and nothing in this method catches it.
			int serviceId=Integer.parseInt(servvicname);
			String servicenamer="select name from service where s_id="+serviceId;
			Cursor servicecursor=splashscreen.database.rawQuery(servicenamer,null);
			servicecursor.moveToFirst();
			if(servicecursor.getCount()>0){
				itemservice[x]=servicecursor.getString(servicecursor.getColumnIndex("name"));
				servicetaken1=servicetaken1+","+itemservice[x];
			}	
		
				servicecursor.close();
			}
		
		// drop the leading comma
		 sbuild=new StringBuilder(servicetaken1);
			if(sbuild.length()>0)
			sbuild.deleteCharAt(0);
			
			servicetaken1=sbuild.toString();
	}

	@Override
	public void onDismiss() {
		// Resets the click flag whenever a popup that uses this listener closes.
		click = true;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.CSReport:
			Intent intentcs=new Intent(this,Report.class);
			startActivity(intentcs);
			finish();
			break;
		case R.id.CSalender:
			Intent intentcalandr=new Intent(this,Calender.class);
			startActivity(intentcalandr);
			finish();
			break;
			
		case R.id.CSPromotions:
			Intent intentprom=new Intent(this,Promotion.class);
			startActivity(intentprom);
			finish();
			break;
		case R.id.CSSettings:
			Intent intentsetting=new Intent(this,Setting.class);
			startActivity(intentsetting);
			finish();
			break;
			
		case R.id.viewservice:
			// Preferences receives the customer id as cust_id, the name as fullname, status "cus"
			// and showadd "notshow", and this screen finishes.
			Intent intentpref=new Intent(this,Preferences.class);
			intentpref.putExtra("cust_id", c_id);
			intentpref.putExtra("status", "cus");
			intentpref.putExtra("showadd", "notshow");
			intentpref.putExtra("fullname", name);
			startActivity(intentpref);
			finish();
		break;
			
		

		default:
			break;
		}
		
	}

	/**
	 * Groups the views of one inflated history row; viewCustomerhistory sets text only on
	 * servicetaken and servicedate.
	 */
	private class Holder{
		LinearLayout linearlayoutservicetaken,linerlayoutservice;
		TextView servicetaken,servicedate,tvcustomerservice,tvlastservice,tvlastdate;
		Button btnedit;
		ScrollView scrollservice;
	}
	
	
	
}
