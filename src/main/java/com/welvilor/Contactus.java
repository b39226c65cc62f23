/*
 * Shows a contact screen whose footer buttons open other screens and whose two text links each
 * start an email to a fixed recipient. onCreate loads the layout, then initcont looks up every
 * view, and only then does clickcont register this activity as the one shared click listener,
 * because the listener calls would fail on unset fields. onClick dispatches on the view id. Footer
 * buttons start their target activity and finish this one, the back button defers to
 * onBackPressed, and each mail link calls its own send method.
 */
package com.welvilor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Contactus extends Activity implements View.OnClickListener {
	Button CSSettings,CSPromotions,CShome,CSReport,CSalender;
	Button btnBackcontactus;
	TextView mailtoteam,mailtoteam1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactus);
		
		
		initcont();
		clickcont();
	
	}

	private void clickcont() {
		CSSettings.setOnClickListener(this);
		btnBackcontactus.setOnClickListener(this);
		CSPromotions.setOnClickListener(this);
		CSalender.setOnClickListener(this);
		CSReport.setOnClickListener(this);
		CShome.setOnClickListener(this);
		mailtoteam.setOnClickListener(this);
		mailtoteam1.setOnClickListener(this);

	}

	private void initcont() {
		CSSettings=(Button) findViewById(R.id.CSSettings);
		btnBackcontactus=(Button)findViewById(R.id.btnBackcontactus);
		CSPromotions=(Button)findViewById(R.id.CSPromotions);
		CSalender=(Button)findViewById(R.id.CSalender);
		CSReport=(Button)findViewById(R.id.CSReport);
		CShome=(Button)findViewById(R.id.CShome);
		// The settings footer button gets its highlighted background, marking the tab this screen
		// sits under.
		CSSettings.setBackgroundResource(R.drawable.footer_seting_hover);
		mailtoteam=(TextView)findViewById(R.id.mailtoteam);
		mailtoteam1=(TextView)findViewById(R.id.mailtoteam1);

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CShome:
			
			// The next screen is started and then this one is finished, so this screen is not left
			// beneath it in the back stack.
			Intent intenthome=new Intent(this,Home.class);
			startActivity(intenthome);
			
			finish();
			break;
			
		case R.id.CSReport:
			Intent intentreport=new Intent(this,Report.class);
			startActivity(intentreport);
			finish();
			
						break;
						
		case R.id.CSalender:
			
			Intent intentcalander=new Intent(this,Calender.class);
			startActivity(intentcalander);
			
			finish();
		
			break;
			
		case R.id.CSPromotions:
			Intent intentpromotion=new Intent(this,Promotion.class);
			startActivity(intentpromotion);
			finish();
			
			
			break;
			
		case R.id.btnBackcontactus:
			
			onBackPressed();
		break;
		
		case R.id.mailtoteam:
			mailsend();
		break;
		
		case R.id.mailtoteam1:
			
			mailsend1();
		break;

		default:
			break;
		}
		
	}

	/**
	 * Builds a send intent for the second link's recipient and hands it to a chooser; apart from
	 * the recipient it matches mailsend.
	 */
	private void mailsend1() {
		
		Log.i("Send email", "");
		String[] TO = {"ceo@mail.example"};
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		// The message/rfc822 MIME type decides which apps the chooser offers for the send.
		emailIntent.setType("message/rfc822");

		// EXTRA_EMAIL expects a String array, so the single recipient is wrapped in a one-element
		// array.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Us");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Email message ");

		try {
		    // A fresh app picker is shown each time; an ActivityNotFoundException from the start
		    // is caught below and reported with a short toast instead of ending the screen.
		    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		    Log.i("Finished sending email...", "");
		} catch (ActivityNotFoundException ex) {
		    Toast.makeText(Contactus.this, 
		        "There is no email client installed.", Toast.LENGTH_SHORT).show();
		}
		}

		

	/**
	 * Same flow as mailsend1, addressed to the first mail link's recipient.
	 */
	private void mailsend() {
		
		
		Log.i("Send email", "");
		String[] TO = {"help@mail.example"};
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("message/rfc822");

		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Us");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Email message ");

		try {
		    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		    Log.i("Finished sending email...", "");
		} catch (ActivityNotFoundException ex) {
		    Toast.makeText(Contactus.this, 
		        "There is no email client installed.", Toast.LENGTH_SHORT).show();
		}
		}

	
}
