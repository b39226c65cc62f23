/*
 * Collects a customer type (new or existing) and one period (day, week, month or year), then opens
 * ReportSearching with them as the "searchtype" and "time" extras. The radio buttons set
 * searchquery to "1" or "2". Each period row toggles its check image and writes time, hiding the
 * other three images so at most one period is selected. The search button refuses to proceed until
 * both choices are made. The layout is set in onPostCreate, so views and listeners exist only
 * after that runs.
 */
package com.welvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

public class Searching extends Activity implements View.OnClickListener {

	RelativeLayout rlday;
	RelativeLayout rlweek;
	RelativeLayout rlmonth;
	RelativeLayout rlyear;
	Button btnsearch;
	Button home;
	Button Report;
	Button Calender;
	Button Promotions;
	Button Settings;
	Button btnreportsearchback;
	ImageView imageDay;
	ImageView imageweek;
	ImageView imagemonth;
	ImageView imageyear;
	
	public static String ctype;
	
	RadioButton rbnew,rbexisting;
	
	/**
	 * An empty string means nothing is selected yet; the search case tests both fields for this.
	 */
	String searchquery = "";
	String time = "";
	
	AlertDialog dialog;
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		setContentView(R.layout.reportscarching);
		
		dialog = new AlertDialog.Builder(this).create();
		RegisterActivity.register(this);
		init();
		onclick1();
		
	}

	private void onclick1() {
		
		rlday.setOnClickListener(this);
		rlweek.setOnClickListener(this);
		rlmonth.setOnClickListener(this);
		rlyear.setOnClickListener(this);
		btnsearch.setOnClickListener(this);
		rbnew.setOnClickListener(this);
		rbexisting.setOnClickListener(this);
		home.setOnClickListener(this);
		Report.setOnClickListener(this);
		Calender.setOnClickListener(this);
		Promotions.setOnClickListener(this);
		Settings.setOnClickListener(this);
		btnreportsearchback.setOnClickListener(this);
		
	}

	private void init() {

		rlday = (RelativeLayout)findViewById(R.id.rlday);
		rlweek = (RelativeLayout)findViewById(R.id.rlweek);
		rlmonth = (RelativeLayout)findViewById(R.id.rlmonth);
		rlyear = (RelativeLayout)findViewById(R.id.rlyear);
		rbnew = (RadioButton)findViewById(R.id.rbnew);
		imageDay = (ImageView)findViewById(R.id.imageDay);
		imageweek = (ImageView)findViewById(R.id.imageWeek);
		imagemonth = (ImageView)findViewById(R.id.imagemonth);
		imageyear = (ImageView)findViewById(R.id.imageYear);
		rbnew = (RadioButton)findViewById(R.id.rbnew);
		rbexisting = (RadioButton)findViewById(R.id.rbexisting);
		btnsearch = (Button)findViewById(R.id.btnsearch);
		home = (Button)findViewById(R.id.home);
		Report = (Button)findViewById(R.id.Report);
		Calender = (Button)findViewById(R.id.Calender);
		Promotions = (Button)findViewById(R.id.Promotions);
		Settings = (Button)findViewById(R.id.Settings);
		btnreportsearchback = (Button)findViewById(R.id.btnreportsearchback);
		Report.setBackgroundResource(R.drawable.footer_report_hover);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Unlike ReportSearching, footer navigation here does not finish this screen, so it stays
		// on the back stack.
		case R.id.home:
			Intent intenthome = new Intent(Searching.this, Home.class);
			startActivity(intenthome);
			break;

		case R.id.Calender:
			Intent calreport = new Intent(Searching.this, Calender.class);
			startActivity(calreport);
			break;

		case R.id.Promotions:
			Intent promreport = new Intent(Searching.this, Promotion.class);
			startActivity(promreport);
			break;

		case R.id.Settings:
			Intent promsetting = new Intent(Searching.this, Setting.class);
			startActivity(promsetting);
			break;

		case R.id.btnreportsearchback:
			onBackPressed();
			break;
			
		case R.id.rbnew:
			
			// Both radio buttons are set by hand so exactly one is checked. ReportSearching
			// compares "1" with the customer status column.
			rbexisting.setChecked(false);
			rbnew.setChecked(true);
			searchquery = "1";
			break;
			
		case R.id.rbexisting:
			
			rbexisting.setChecked(true);
			rbnew.setChecked(false);
			searchquery = "2";
			break;
			
		case R.id.rlday:
			
			// isShown is true only when the image and all its parents are visible, so a second tap
			// on the same row clears it and empties time.
			if(imageDay.isShown())
			{
				imageDay.setVisibility(View.GONE);
				time = "";
				
			} else 
			{
				
				// Hiding the other three images keeps time matched to the single visible check
				// image.
				imageDay.setVisibility(View.VISIBLE);
				imagemonth.setVisibility(View.GONE);
				imageweek.setVisibility(View.GONE);
				imageyear.setVisibility(View.GONE);
				
				time = "day";
				
			}
			
			break;
			
		case R.id.rlweek:
			
			if(imageweek.isShown())
			{
				imageweek.setVisibility(View.GONE);
				time = "";
				
			} else 
			{
				
				imageweek.setVisibility(View.VISIBLE);			
				imageDay.setVisibility(View.GONE);
				imagemonth.setVisibility(View.GONE);
				imageyear.setVisibility(View.GONE);
					
				time="week";
			}
			
			break;
			
		case R.id.rlmonth:
			
			if(imagemonth.isShown())
			{
				imagemonth.setVisibility(View.GONE);
				time = "";
				
			} else 
			{
				
				imagemonth.setVisibility(View.VISIBLE);
				imageDay.setVisibility(View.GONE);
				imageweek.setVisibility(View.GONE);
				imageyear.setVisibility(View.GONE);
				
				time="month";
			}
			
			break;
			
		case R.id.rlyear:
			
			if(imageyear.isShown())
			{
				imageyear.setVisibility(View.GONE);
				time = "";
				
			} else 
			{
				
				imageyear.setVisibility(View.VISIBLE);
				imageDay.setVisibility(View.GONE);
				imagemonth.setVisibility(View.GONE);
				imageweek.setVisibility(View.GONE);
				
				time="year";
			}
			
			break;
			
		case R.id.btnsearch:
			// Both values must be non-empty. For example, choosing existing and then tapping day
			// twice leaves time as "" and shows this dialog.
			if(searchquery.equals("")||time.equals("")) {
				dialog.setMessage("Please Select Your Choice");
				dialog.setButton(" OK" , new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				dialog.show();
			}
			else {
				
				String stype;
				String stime;
				stype = searchquery;
				stime = time;
				// ReportSearching.onCreate reads these two extras. This screen is finished, and
				// that screen's back button starts a new Searching.
				Intent searchintent = new Intent(Searching.this, ReportSearching.class);
				searchintent.putExtra("searchtype", stype);
				searchintent.putExtra("time", stime);
				startActivity(searchintent);
				finish();
			}
			
		default:
			break;
		}
	}

}
