/*
 * Shows an about screen with a fixed title line and a footer bar of navigation buttons, with the
 * settings button drawn in its highlighted state. onCreate inflates the layout, then looks up the
 * views, then attaches this activity as the click listener, then sets the text. The last two steps
 * use the fields the lookup fills, so that order must hold. Each footer button except settings
 * starts its screen and finishes this one, while the back button uses the normal back behaviour.
 */
package com.welvilor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class Aboutus extends Activity implements OnClickListener{
Button CSSettings;
Button btnBackaboutus;
Button CSPromotions;
Button CSalender;
Button CSReport;
Button CShome;
TextView aboutname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		initabout();
		clickabout();
		settextitem();
	}
	
	private void settextitem() {
		aboutname.setText("CUTCULATOR CO-FOUNDER & CHIEF EXECUTIVE OFFICER ");
	}
	private void clickabout() {

		CSSettings.setOnClickListener(this);	
		
		btnBackaboutus.setOnClickListener(this);
		
		CSPromotions.setOnClickListener(this);
		CSalender.setOnClickListener(this);
		CSReport.setOnClickListener(this);
		CShome.setOnClickListener(this);

	}


	private void initabout() {
		CSSettings = (Button) findViewById(R.id.CSSettings);
		btnBackaboutus=(Button) findViewById(R.id.btnBackaboutus);
		CSPromotions=(Button) findViewById(R.id.CSPromotions);
		CSalender=(Button) findViewById(R.id.CSalender);
		CSReport=(Button) findViewById(R.id.CSReport);
		CShome=(Button) findViewById(R.id.CShome);
		
		CSSettings.setBackgroundResource(R.drawable.footer_seting_hover);
		aboutname=(TextView) findViewById(R.id.appabout);
	}

	/**
	 * Dispatches on the clicked view's id. The settings case does nothing, and each other footer
	 * case calls finish so this screen is dropped from the back stack.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CSSettings:
			
			break;
		

		case R.id.btnBackaboutus:
			onBackPressed();
			
			break;
		case R.id.CSPromotions:
			{
				Intent intentpromotion =new Intent(this,Promotion.class);
				startActivity(intentpromotion);
				finish();
			}
			break;
		case R.id.CSalender:
			{
				Intent intentcalander =new Intent(this,Calender.class);
				startActivity(intentcalander);
				finish();
			}
			break;
		case R.id.CSReport:
			{
				Intent intentreport =new Intent(this,Report.class);
				startActivity(intentreport);
				finish();
			}
			break;
		case R.id.CShome:
			{
				Intent intenthome =new Intent(this,Home.class);
				startActivity(intenthome);
				finish();
			}
			break;
		}
	}
}
