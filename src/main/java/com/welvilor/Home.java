/*
 * The main screen after login. Footer buttons and customer tiles share one click handler, which
 * starts the matching activity. While it is created, the screen compares the current 12-hour time,
 * to the minute, with a close time stored in CutculatorPref. On a match it posts an end-of-day
 * reminder notification. The static dbHelper and database fields are public for other classes and
 * are not assigned here.
 */
package com.welvilor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilor.DB.ExternalDbOpenHelper;
import com.welvilor.util.CutculatorPref;

import java.util.Calendar;
import java.util.Random;

@SuppressLint( "NewApi" )
public class Home extends Activity implements View.OnClickListener {
	public static ExternalDbOpenHelper dbHelper;
	public static SQLiteDatabase database;
	Button btnReport, btnCalender, btnPromotion, btnSettinge, btnEod, btnHome;
	TextView tvNewCustomer, tvExisting;
	String url;
	String userid;
	LinearLayout llNewCustomer, llExistingCustomer, llAddservice;
	AlertDialog dialog;
	Button btnlogout;
	private NotificationManager mNotificationManager;
	private int numMessages = 0;
	CutculatorPref pref;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		dialog = new AlertDialog.Builder( this ).create();
		RegisterActivity.register( this );
		super.onCreate( savedInstanceState );
		setContentView( R.layout.home );
		pref = new CutculatorPref( this );
		RegisterActivity.register( this );
		// Copies Login's static user id as it is at creation time; later changes to Login.userid
		// are not seen.
		userid = Login.userid;
		InitId();
		click();

		System.out.println( "Session: " + splashscreen.preferences.getString( "close_time", null ) );
		// The reminder logic runs only when a close time is stored; it expects a value of the form
		// "h:mm AM" or "h:mm PM".
		if ( !pref.getCloseTime().equals( "" ) && pref.getCloseTime() != null ) {
			Calendar cal = Calendar.getInstance();
			int hour = cal.get( Calendar.HOUR_OF_DAY );
			int minute = cal.get( Calendar.MINUTE );
			String status = "AM";
			// Converts the 24-hour value to 12-hour form. For example, 17:05 gives status "PM" and
			// hour 5. Hour 12 stays 12 and is marked PM.
			if ( hour > 11 ) {
				status = "PM";
				if ( hour > 12 ) {
					hour = hour - 12;
				}
			}
			// For "5:05 PM", the split gives "5:05" and "PM", then "5" and "05". parseInt("05") is
			// 5, so 17:05 matches. A value without the space or colon, or with non-numeric parts,
			// throws here, and nothing in onCreate catches it.
			String[] closeTime = pref.getCloseTime().split( " " );
			String[] timeArray = closeTime[0].split( ":" );
			String cStatus = closeTime[1].trim();
			String cHour = timeArray[0].trim();
			String cMinute = timeArray[1].trim();
			// The check runs once per onCreate, so the reminder appears only if Home is created
			// within that exact minute.
			if ( Integer.parseInt( cHour ) == hour && Integer.parseInt( cMinute ) == minute && status.equals( cStatus ) ) {
				displayNotification();
			}

		}
		System.out.println( pref.getGcmToken() );

	}

	protected void displayNotification() {
		int icon = R.drawable.appicon;
		long when = System.currentTimeMillis();

		Random r = new Random();
		int notiId = r.nextInt( 100 );
		NotificationManager notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );

		Notification notification = new Notification( icon, "Did you forget to End Your Day?", when );

		String title = "Cutculator";

		// Tapping the reminder opens ProfileActivity; with CLEAR_TOP and SINGLE_TOP, an instance
		// already in the task is reused rather than stacked.
		Intent notificationIntent = new Intent( this, ProfileActivity.class );

		notificationIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );

		// Creates a PendingIntent to be fired of the notificationIntent is selected.
		PendingIntent intent = PendingIntent.getActivity( this, 0, notificationIntent, 0 );

		// Sets the notification's details.
		notification.setLatestEventInfo( this, title, "Did you forget to End Your Day?", intent );

		// auto cancels the notification
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// use default notification tone
		notification.defaults |= Notification.DEFAULT_SOUND;

		// vibration is also required when notification arrives.
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// The fixed id 111 makes a later reminder replace an earlier one instead of adding a
		// second.
		notificationManager.notify( 111, notification );
	}

	private void click() {
		btnEod.setOnClickListener( this );
		tvNewCustomer.setOnClickListener( this );
		btnReport.setOnClickListener( this );
		btnCalender.setOnClickListener( this );
		btnPromotion.setOnClickListener( this );
		btnHome.setOnClickListener( this );
		btnSettinge.setOnClickListener( this );
		llNewCustomer.setOnClickListener( this );
		llExistingCustomer.setOnClickListener( this );
		llAddservice.setOnClickListener( this );
	}

	private void InitId() {
		btnEod = (Button) findViewById( R.id.Endofdate );
		tvNewCustomer = (TextView) findViewById( R.id.tvNewCustomer );
		btnHome = (Button) findViewById( R.id.home );
		btnReport = (Button) findViewById( R.id.Report );
		btnCalender = (Button) findViewById( R.id.Calender );
		btnPromotion = (Button) findViewById( R.id.Promotions );
		btnSettinge = (Button) findViewById( R.id.Settings );
		llAddservice = (LinearLayout) findViewById( R.id.llAddservice );
		llNewCustomer = (LinearLayout) findViewById( R.id.llNewCustomer );
		llExistingCustomer = (LinearLayout) findViewById( R.id.llExistingCustomer );

		// Marks the home tab as the selected footer item.
		btnHome.setBackgroundResource( R.drawable.footer_home_hover );

	}

	@Override
	public void onClick( View v ) {

		// The Report, Calender, Promotion and Settings tabs finish Home so it is not left behind
		// them. The end-of-day and customer entries keep Home, so Back returns to it. btnHome has
		// a listener but no case, so tapping it does nothing.
		switch ( v.getId() ) {

			case R.id.Report:
				Intent intentreport = new Intent( Home.this, Report.class );
				startActivity( intentreport );
				finish();
				break;
			case R.id.Calender:
				Intent intentcalender = new Intent( Home.this, Calender.class );
				startActivity( intentcalender );
				finish();
				break;
			case R.id.Promotions:
				Intent intentpromotion = new Intent( Home.this, Promotion.class );
				startActivity( intentpromotion );
				finish();
				break;
			case R.id.Settings:
				Intent intentsetting = new Intent( Home.this, Setting.class );
				startActivity( intentsetting );
				finish();
				break;
			case R.id.Endofdate:
				Intent intentendofday = new Intent( Home.this, Endofday.class );
				startActivity( intentendofday );
				break;

			case R.id.llExistingCustomer:
				Intent existing = new Intent( Home.this, ExistingCustomer.class );
				startActivity( existing );
				break;
			case R.id.tvExistingCustomer:
				Intent existingcus = new Intent( Home.this, ExistingCustomer.class );
				startActivity( existingcus );
				break;
			case R.id.llNewCustomer:
				Intent intentn = new Intent( Home.this, Newcustomer.class );
				startActivity( intentn );
				break;
			case R.id.tvNewCustomer:
				Intent intent = new Intent( Home.this, Newcustomer.class );
				startActivity( intent );
				break;
			case R.id.llAddservice:
				Intent addservice = new Intent( Home.this, NewserviceAdd.class );
				startActivity( addservice );
				// Unlike the customer tiles, adding a service also finishes Home.
				finish();
				break;
		}
	}

}
