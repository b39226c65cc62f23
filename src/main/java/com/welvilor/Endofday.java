/*
 * Builds the end-of-day screen: it reads every history row whose e_time still holds the
 * placeholder value and shows one row per entry with the customer's name, the service names and
 * the entry date. It also sums those rows' prices into the total shown below the list. Each listed
 * row is then stamped with the current time through setCurrentTime, so a later visit lists only
 * entries added since. The per-row loop reads name and service results from the fields
 * namecustomer and servicetak, which the lookup methods write and the loop resets, and the footer
 * buttons move to the other main screens.
 */
package com.welvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class Endofday extends Activity implements View.OnClickListener{
	Button home, Report, Calender, Promotions, Settings,Endofdayback;
	LinearLayout lleod;
	/**
	 * namecustomer and servicetak are scratch results written by valuefromcustomerhisteod and
	 * servicetake and read by the row loop; servicetak must be empty when servicetake starts,
	 * since that method appends to it.
	 */
	String namecustomer="", servicetak="", sername;
	String services[], serviceIds[];
	int customer_id1;
	/**
	 * Running sum of the price column over all listed rows; it starts at 0 and is only added to,
	 * so it is displayed once, after endoftheday has finished.
	 */
	float countprice=0;
	AlertDialog dialog;
	StringBuilder strbuild;
	TextView tvtotalprice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.endofday);
		 dialog = new AlertDialog.Builder(this).create();
		 RegisterActivity.register(this);
		 initeod();
		 clickeod();
		 
		 // lleod must be found before endoftheday runs, because every row view is added to it; the
		 // total text is set afterwards so it shows the full sum.
		 lleod=(LinearLayout)findViewById(R.id.lleod);
		 endoftheday();
		 String setprice=Float.toString(countprice);
		 tvtotalprice.setText(setprice);
		 
	}
	private void clickeod() {
		home.setOnClickListener(this);
		Report.setOnClickListener(this);
		Calender.setOnClickListener(this); 
		Promotions.setOnClickListener(this);
		Settings.setOnClickListener(this);
		Endofdayback.setOnClickListener(this);
		
	}
	private void initeod() {
		home=(Button)findViewById(R.id.home);
		Report=(Button)findViewById(R.id.Report); 
    	Calender=(Button)findViewById(R.id.Calender);
    	Promotions=(Button)findViewById(R.id.Promotions);
    	Settings=(Button)findViewById(R.id.Settings);
    	home.setBackgroundResource(R.drawable.footer_home_hover);
    	Endofdayback=(Button)findViewById(R.id.Endofdayback);
    	tvtotalprice=(TextView)findViewById(R.id.tvtotalprice);
    	
	}
	private void endoftheday(){
		Calendar nowdate = Calendar.getInstance();
		final int year=nowdate.get(Calendar.YEAR);
		final int month=nowdate.get(Calendar.MONTH);
		final int day=nowdate.get(Calendar.DATE);
		final int hour=nowdate.get(Calendar.HOUR_OF_DAY);
		final int minute=nowdate.get(Calendar.MINUTE);
		final int second=nowdate.get(Calendar.SECOND);
		int mm=month+1;
		final String currentdate = Integer.toString(day); 
		String dateto =year+"-"+(mm)+"-"+day;
		final String curtime = hour+":"+minute+":"+second;
		// Only rows still holding the placeholder e_time are listed; each one is stamped with the current time once shown
		String eTime="12:12:12";
		String eodquery="select DISTINCT customer_id,datehistory,service_id,price,message,history_id from history where e_time='"+eTime+"'";
		Cursor eodcursor = splashscreen.database.rawQuery(eodquery, null);
		// With zero rows the else branch shows a dialog instead of entering the do-while, which
		// reads a row before checking for the next one.
		eodcursor.moveToFirst();
    	int d =eodcursor.getCount();
		if(d>0){
		   do{
			   holder hol = new holder();
	    		LayoutInflater inflat = getLayoutInflater();
	    		View v = inflat.inflate(R.layout.hiddenlayoutendoftheday, null, false);
	    		hol.tvName=(TextView)v.findViewById(R.id.tvName);
	    		hol.tvlname=(TextView)v.findViewById(R.id.tvlname);
	    		hol.lineardisplay=(LinearLayout)v.findViewById(R.id.lineardisplay);
	    		hol.tvService=(TextView)v.findViewById(R.id.tvService);
	    		hol.tvAppointment=(TextView)v.findViewById(R.id.tvappointment);
	    		hol.tvDate=(TextView)v.findViewById(R.id.tvDate);
	    		int customer_id1=eodcursor.getInt(eodcursor.getColumnIndex("customer_id"));
	    		final String cid=Integer.toString(customer_id1);
	    		valuefromcustomerhisteod(customer_id1);
	    		String datetime=eodcursor.getString(eodcursor.getColumnIndex("datehistory"));
	    		String lsservicetime=eodcursor.getString(eodcursor.getColumnIndex("service_id"));
	    		final float tprice =eodcursor.getFloat(eodcursor.getColumnIndex("price"));
	    		final String mssg=eodcursor.getString(eodcursor.getColumnIndex("message"));
	    		final String histid=eodcursor.getString(eodcursor.getColumnIndex("history_id"));
	    		// Copied into a final local so this row's click listener keeps this row's name
	    		// after namecustomer is overwritten by later rows.
	    		final String customerName=namecustomer;
	    		countprice+=tprice;
	    		servicetake(lsservicetime);
	    		hol.tvName.setText(namecustomer);
    			hol.tvService.setText(servicetak);
    			// Reset so the next row's servicetake starts from an empty string instead of
    			// appending to this row's names.
    			servicetak="";
    			hol.tvDate.setText(datetime);
    			// Tapping a row opens Details with the customer name, the id as a string, the
    			// message and the history id, plus tabshoe set to eod.
    			v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intentdeatils = new Intent(Endofday.this,Details.class);
						intentdeatils.putExtra("paramName1", customerName);
						intentdeatils.putExtra("customerid", cid);
						intentdeatils.putExtra("tabshoe", "eod");
						intentdeatils.putExtra("mssage", mssg);
						intentdeatils.putExtra("histidd", histid);
						startActivity(intentdeatils);
					}
				});
    			lleod.addView(v);
    			// Stamping runs after the row is added, so the row still shows on this visit but
    			// no longer matches the placeholder the next time the query runs.
    			setCurrentTime(histid);
		   }while(eodcursor.moveToNext());
		   eodcursor.close();
		}else{
			dialog.setTitle("Cutculator");
			dialog.setMessage("No Customer Today");
			dialog.setButton(" OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
					
				}
			});
			dialog.show();
			eodcursor.close();
	
		}
	}
	
	/**
	 * Writes the current wall-clock time into e_time of the history row with the given id. Fields
	 * are not zero-padded, so at 9 h 5 min 7 s the stored text is 9:5:7.
	 */
	public void setCurrentTime(String id){
		Calendar now = Calendar.getInstance();
		int hour=now.get(Calendar.HOUR_OF_DAY);
		int minute=now.get(Calendar.MINUTE);
		int second=now.get(Calendar.SECOND);
		String time= hour+":"+minute+":"+second;
		ContentValues contentValues = new ContentValues();
		contentValues.put("e_time", time);
		splashscreen.database.update("history", contentValues, "history_id=?", new String[]{id});
	}
	/**
	 * Looks up the customer's fullname by id into namecustomer; if no customer row matches,
	 * namecustomer keeps whatever the previous call left there.
	 */
	private void valuefromcustomerhisteod(int customer_id1) {
		String eodcust="select fullname from customer where customer_id="+customer_id1;
		Cursor eodcustcursor=splashscreen.database.rawQuery(eodcust, null);
		if(eodcustcursor.moveToFirst()){
			namecustomer=eodcustcursor.getString(eodcustcursor.getColumnIndex("fullname"));
		}
		eodcustcursor.close();
	}
	/**
	 * Turns a comma-separated list of service ids into their names joined by commas. Each name is
	 * appended after a comma and the first character is dropped at the end, so ids 3,7 naming Cut
	 * and Wash build ,Cut,Wash and then Cut,Wash. Every part must parse as an integer, or
	 * NumberFormatException leaves this method.
	 */
	private void servicetake(String lsservice1){
		serviceIds = lsservice1.split(",");
		services = new String[serviceIds.length]; 
		for(int d=0;d<serviceIds.length;d++){
			sername=serviceIds[d];
			int serviceId = Integer.parseInt(sername);
			String servicenamer="select name from service where s_id="+serviceId;
			Cursor servicecursor = splashscreen.database.rawQuery(servicenamer , null);
			servicecursor.moveToFirst();
			services[d] = servicecursor.getString(servicecursor.getColumnIndex("name"));
			servicecursor.close();
			servicetak=servicetak+","+ services[d];
			
			}
		 strbuild = new StringBuilder(servicetak);
		 strbuild.deleteCharAt(0);
		 servicetak = strbuild.toString();
	
  }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.Report:
			Intent serreport = new Intent(Endofday.this,Report.class);
			startActivity(serreport);
			finish();
			break;
			
		case R.id.Calender:
			Intent calreport = new Intent(Endofday.this,Calender.class);
			startActivity(calreport);
			finish();
			break;
			
		case R.id.Promotions:
			Intent promreport = new Intent(Endofday.this,Promotion.class);
			startActivity(promreport);
			finish();
			break;
			
		case R.id.Settings:
			Intent promsetting = new Intent(Endofday.this,Setting.class);
			startActivity(promsetting);
			finish();
			break;
		
		case R.id.Endofdayback:
			onBackPressed();
			break;
			
		default:
			break;
		}
		
	}
	/**
	 * Groups the views of one inflated row while it is filled in; a new instance is made for each
	 * row and not kept.
	 */
	private class holder{
		LinearLayout lineardisplay;
		TextView tvName, tvlname, tvService, tvAppointment, tvDate;
	}

}
