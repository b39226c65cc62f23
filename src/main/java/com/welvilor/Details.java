/*
 * Shows the services and prices of one history record, sums those prices and derives a commission
 * and a net amount from a stored percentage. onCreate reads the customerid, tabshoe, mssage and
 * histidd extras and binds views in initdet, which also highlights the footer tab named by
 * tabshoe, then reads the commision preference. selectservices loads the record, and services adds
 * one row per service id while adding to tatalvalue, so the commission and net computed afterwards
 * see the full total. Footer buttons leave and finish this screen.
 */
package com.welvilor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Details extends Activity implements View.OnClickListener{

	public String[] itemservice,itemprice;
	String hid,servvicname,sname,price,c_id;
	int services;
	TextView tvDetails,tvtotalprice,tvtotal,tvcommission,tvMessageshow;
	String tab;
	String[] result;
	String[] resultprice;
	LinearLayout llshowservices;
	
	Button home,Report,Calender,Promotions,Settings,btnbackdetails;
	String servicetaken1="",detailservices="";
	String priceval="",name1="";
	float value, comssion=0.0f,commission=0.0f,tatalvalue=0.0f,finalprice;
	String commissionPrice,netprice;
	String usercommission,mssage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		
		
		
		RegisterActivity.register(this);
		
		Intent intent=getIntent();
		// All four extras are read as strings; tabshoe and mssage must be present because equals
		// is called on them, and histidd must parse as an int.
		c_id=intent.getStringExtra("customerid");
		tab=intent.getStringExtra("tabshoe");
		mssage=intent.getStringExtra("mssage");
		hid=intent.getStringExtra("histidd");
		
		initdet();
		
		if(mssage.equals("")){
			tvMessageshow.setText("");
		}
		else{
			tvMessageshow.setText(mssage);
			
		}
		
		
		
		
		// The commision preference must exist and parse as a float; Float.parseFloat throws on
		// null or non-numeric text.
		usercommission=splashscreen.preferences.getString("commision",null);
		comssion=Float.parseFloat(usercommission);
		
		String name1=intent.getStringExtra("paramName1");
		
		
	
		tvDetails.setText(name1);
		
		
		 selectservices(c_id,hid);
		
		
		// Commission is the percentage of the summed total: a total of 200 with a 15 setting gives
		// 30, and finalprice then becomes 170.
		commission =  ((tatalvalue*comssion)/100);
		
		
		// Float.toString prints a whole total as 200.0; only the total is displayed, while
		// commissionPrice and netprice are kept as text fields.
		String pric=Float.toString(tatalvalue);	
		commissionPrice=Float.toString(commission);
		
		
		tvtotalprice.setText(pric);
		
		finalprice=tatalvalue-commission;
		netprice=Float.toString(finalprice);
		
		clickdet();
	
	}

	private void clickdet() {
		home.setOnClickListener(this);
		Report.setOnClickListener(this);
		Calender.setOnClickListener(this);
		Promotions.setOnClickListener(this);
		Settings.setOnClickListener(this);
		btnbackdetails.setOnClickListener(this);
		
	}

	private void initdet() {
		home=(Button)findViewById(R.id.home);
		Report=(Button)findViewById(R.id.Report);
		Calender=(Button)findViewById(R.id.Calender);
		Promotions=(Button)findViewById(R.id.Promotions);
		Settings=(Button)findViewById(R.id.Settings);
		tvtotalprice=(TextView)findViewById(R.id.tvtotalprice);
		tvMessageshow=(TextView)findViewById(R.id.tvMessageshow);
		
		// Only "eod" or "report" highlights a tab; any other value leaves every footer button
		// plain.
		if(tab.equals("eod")){
			
			home.setBackgroundResource(R.drawable.footer_home_hover);
		}
		else if(tab.equals("report")){
			
			Report.setBackgroundResource(R.drawable.footer_report_hover);
		}
		
		
		
		llshowservices=(LinearLayout)findViewById(R.id.llshowservices);
		btnbackdetails=(Button)findViewById(R.id.btnbackdetails);
		tvDetails=(TextView)findViewById(R.id.tvDetails);
		
	}
	

	
	private void selectservices(String c_id2, String hid2){
		
		int historyId=Integer.parseInt(hid2);
		
		// Both ids are concatenated into the query, and moveToFirst assumes one matching record.
		String detaisquery = "select service_id,serviceprice,history_id,message from history where customer_id="+c_id2+" and history_id="+historyId;
		Cursor detaicursor = splashscreen.database.rawQuery(detaisquery,null);
		detaicursor.moveToFirst();
		
		// service_id and serviceprice are parallel comma-separated lists, where position x of one
		// pairs with position x of the other.
		String services = detaicursor.getString(detaicursor.getColumnIndex("service_id"));
		String price = detaicursor.getString(detaicursor.getColumnIndex("serviceprice"));
		services(services,price);
		
		detaicursor.close();
	}
	
	/**
	 * Shows and sums the prices charged on this visit, from its serviceprice string.
	 */
	private void services(String services2,String price2){
		// One holder is reused for every row, but each view is added before the next inflate, so
		// earlier rows keep their own text.
		holderdetails holderdeteil = new holderdetails();
		result = services2.split(",");
		itemservice = new String[result.length];
		for(int x=0;x<result.length;x++){
			
			View view=getLayoutInflater().inflate(R.layout.hiddendetails, null,false);
			holderdeteil.tvpreference=(TextView)view.findViewById(R.id.tvpreference);
			holderdeteil.tvDetailprice=(TextView)view.findViewById(R.id.tvDetailprice);
			
			try {
			servvicname = result[x];
			int serviceId=Integer.parseInt(servvicname);
			String servicenamer="select name,price from service where s_id="+serviceId;
			Cursor servicecursor=splashscreen.database.rawQuery(servicenamer,null);
			// The finally closes the lookup cursor even when a step fails. The outer catch then
			// skips that row, so an unknown id or missing price drops the service from both the
			// list and the total.
			try {
			servicecursor.moveToFirst();
			
			String sname=servicecursor.getString(servicecursor.getColumnIndex("name"));
			// The price list is split again on every pass; for "12.5,30" position 0 adds 12.5 and
			// position 1 adds 30, giving 42.5.
			resultprice=price2.split(",");
			priceval = resultprice[x];
			value=Float.parseFloat(priceval);
			tatalvalue=tatalvalue+value;
			
			holderdeteil.tvpreference.setText(sname);
			
			holderdeteil.tvDetailprice.setText(priceval);
			
			} finally { servicecursor.close(); }
			llshowservices.addView(view);
			
			} catch (Exception e) {
			e.printStackTrace();
			}
	
	}
	
	}

	private class holderdetails
	{   
		TextView tvpreference,tvDetailprice,tvMessageshow;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			Intent intenthome = new Intent(this,Home.class);
			startActivity(intenthome);
			finish();
			break;
			
			
		case R.id.btnbackdetails:
			// Back is left to onBackPressed, with no explicit finish here.
			onBackPressed();
			
		break;

		case R.id.Report:
			Intent serreport = new Intent(this,Report.class);
			startActivity(serreport);
			finish();
			break;
		case R.id.Calender:
			 Intent calreport = new Intent(this,Calender.class);
			startActivity(calreport);
			
			finish();
			
		break;
			
			
			
		

			
		case R.id.Promotions:
			Intent promreport = new Intent(this,Promotion.class);
			startActivity(promreport);
			
			finish();
			
		break;
			

		case R.id.Settings:
			Intent promsetting = new Intent(this,Setting.class);
			startActivity(promsetting);
			
			finish();	
		break;

		default:
			break;
		}
		
	}
	

}
