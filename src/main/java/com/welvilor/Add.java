/*
 * Lets the user book an appointment on a given day. It loads the user's services from the server
 * into a checkable list, takes a start time from a time picker along with a customer name and
 * phone, then posts the booking. The day arrives as the "today" intent extra in year-month-day
 * form and is shared by the post, the end-time sum, the local row and the alarm. On a "200" reply
 * the returned event is stored in the local calanderevent table, a broadcast alarm is set fifteen
 * minutes before the start, and the screen moves to Other for that day. Picked times live in
 * fields written by the picker listener and read later by SendData, getEndTime and setalama.
 */
package com.welvilor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welvilor.adapter.AddToCalanderAdapter;
import com.welvilor.getset.ServiceAdd;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class Add extends Activity implements View.OnClickListener{
	/**
	 * Ids passed to showDialog and matched in onCreateDialog. The start id opens a picker handled
	 * by mTimeSetListener, and the end id one handled by mTimeSetListener1.
	 */
	static final int enTIME_PICKER_ID = 988;
	static final int stTIME_PICKER_ID = 990;
	EditText Startdate,enddate,customerNameEt,customerPhoneEt;
	TextView Starttime,tvtoday;
	Button btnnewadd,btnnewcancel,Addeventhome,AddeventReport,Addeventcalender,AddeventPromotions,AddeventSettings,resetBtn;
	/**
	 * Working strings: starttime is the 12-hour label sent to the server and parsed by getEndTime,
	 * sthour and endhour are 24-hour H:M:S forms, tday is the booking day, and most of the rest
	 * hold fields copied from the save reply.
	 */
	String finaltimeString,starttime,endtime1,user,userid,sthour,endhour,purpose1,currentDateTimeString,ampm,
	tday,enddatetime,startdatetime,forpurpose,eventCreator,eventPhone;
	String eventid;
	//date and time picker variables

    private int year;
    /**
     * Seeded from the current clock in onCreate. hour and minute are the picker's initial time and
     * are overwritten by each picker callback.
     */
    private int month;
    private int day;
    private int hour;
    private int minute; 
    /**
     * Last picked start time in 24-hour form. returnDateTime reads these for the alarm, so they
     * stay 0 until the start picker fires.
     */
    int finalHour;
    int finalMinute;
    int sec;

	//service list variables
	
	ListView listView;
	/**
	 * Services shown in the list. Each entry's check state drives getPurpose, getServiceId and
	 * getEndTime.
	 */
	ArrayList<ServiceAdd> arrService=new ArrayList<ServiceAdd>();
	ServiceAdd servicegetset;

	//request code for the alarm broadcast

	int randno;
	//set alarmmanager
	public static AlarmManager alarmManager;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.add);
	    
		// Created before the service load starts, because getservice.onPostExecute and
		// SendData.onPostExecute both show messages through this shared dialog.
		dialog=new AlertDialog.Builder(Add.this).create();
		Calendar c = Calendar.getInstance(); 
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// User id kept in the splash screen's preferences, or null if none is stored. Both
		// requests send it as userID.
		user=splashscreen.preferences.getString("userid",null);
		// Builds a 12-hour label of the current time; for example, hour 15 and minute 40 give
		// "3:40 PM".
		int mTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		
		if(mTime==0){
			// midnight leaves finaltimeString unset
		}
		else if(mTime<12){
			finaltimeString=mTime+":"+minute+" AM";
		}
		else{
			if(mTime!=12){
				finaltimeString=(mTime-12)+":"+minute+" PM";
			}
		}

		RegisterActivity.register(Add.this);
		Intent dateformat= getIntent();
		// tday must be year-month-day with dashes, since returnDateTime splits it on '-' and
		// endDate parses it as yyyy-MM-dd. formatdate is only displayed.
		tday=dateformat.getStringExtra("today");
		String nndate=dateformat.getStringExtra("formatdate");

		// Views must be bound before setText and clickevent below use them.
		initevent();		
		tvtoday.setText(nndate);
		clickevent();
		//load the services of the user
		new getservice().execute("");
	}
	/**
	 * Activity.showDialog calls this only the first time an id is shown and reuses that dialog
	 * afterwards, so the picker opens at the hour and minute held at that first call. The false
	 * flag selects 12-hour display, and unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		
		switch (id) 
		{
		case stTIME_PICKER_ID:
			return new TimePickerDialog(this, mTimeSetListener, hour, minute, false);
		
		case enTIME_PICKER_ID:
			return new TimePickerDialog(this, mTimeSetListener1, hour, minute, false);

		}
		return null;

		
	}
	//onclick event on listener
	private void clickevent() 
	{
		// Every listed view routes to onClick, which switches on the view id. Addeventcalender is
		// only given a highlighted background in initevent.
		btnnewadd.setOnClickListener(this);
		btnnewcancel.setOnClickListener(this);
		Starttime.setOnClickListener(this);
		Addeventhome.setOnClickListener(this);
		AddeventReport.setOnClickListener(this);
		AddeventPromotions.setOnClickListener(this);
		AddeventSettings.setOnClickListener(this);
		resetBtn.setOnClickListener(this);
		// Keeps the start-time field from acting as a text input, so a tap only opens the picker
		// through onClick.
		Starttime.setInputType(InputType.TYPE_NULL); 
	}
	/**
	 * Binds every view from the add layout and marks the calendar tab as the current one by giving
	 * it the hover background.
	 */
	private void initevent() 
	{
		btnnewadd=(Button)findViewById(R.id.btnnewadd);
		resetBtn=(Button)findViewById(R.id.btnnewReset);
		btnnewcancel=(Button)findViewById(R.id.btnnewcancel);
		Starttime=(TextView)findViewById(R.id.Starttime);
		listView=(ListView)findViewById(R.id.add_listview);         
		tvtoday=(TextView)findViewById(R.id.tvtoday);
		customerNameEt=(EditText)findViewById(R.id.add_cus_name_et);
		customerPhoneEt=(EditText)findViewById(R.id.add_cus_phone_et);
		Addeventhome=(Button)findViewById(R.id.Addeventhome);
		AddeventReport=(Button)findViewById(R.id.AddeventReport);
		Addeventcalender=(Button)findViewById(R.id.Addeventcalender);
		AddeventPromotions=(Button)findViewById(R.id.AddeventPromotions);
		AddeventSettings=(Button)findViewById(R.id.AddeventSettings);
		Addeventcalender.setBackgroundResource(R.drawable.footer_calender_hover);
	}
    /**
     * Handles the start picker. finalHour and finalMinute keep the 24-hour pick for the alarm,
     * starttime gets a 12-hour label for the server and getEndTime, and sthour gets a 24-hour form
     * plus the current clock second; for example, 14:05 gives "2:05 PM" and "14:05" followed by
     * the second.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                	
                	Calendar cc = Calendar.getInstance();
                	finalHour=hourOfDay;
                	finalMinute=minuteOfHour;
                	hour=hourOfDay;
                	minute=minuteOfHour;
                	sec=cc.get(Calendar.SECOND);
                	String am_pm="AM";
        			// 12 is labelled PM, and hours 0 to 11 keep their 24-hour value.
        			if(hour==12){
            			hour=12;
            			am_pm="PM";
            		}
            		else if(hour>12){
            			int start= hourOfDay-12; 
            			hour=start;
            			am_pm="PM";
            		}
            		else {
            			hour=hourOfDay;
            			am_pm="AM";
            		}

            		// Minutes below 10 get a leading zero, so 9:07 shows as "9:07 AM" rather than
            		// "9:7 AM".
            		if(finalMinute<10){
            			Starttime.setText(hour+":0"+finalMinute+" "+am_pm);
                		starttime=(hour+":0"+finalMinute+" "+am_pm);
                		sthour=finalHour+":0"+finalMinute+":"+sec;
            		}else{
            			Starttime.setText(hour+":"+finalMinute+" "+am_pm);
                		starttime=(hour+":"+finalMinute+" "+am_pm);
                		sthour=finalHour+":"+finalMinute+":"+sec;
            		}
            		
                }
            };
            
            /**
             * Handles the end picker. endhour is set to the picked 24-hour time plus the current
             * second, with no zero padding, and the shared hour and minute fields take the pick.
             */
            private TimePickerDialog.OnTimeSetListener mTimeSetListener1 =
                    new TimePickerDialog.OnTimeSetListener() {
                        public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                        Calendar cc = Calendar.getInstance();
                        	hour=hourOfDay;
                        	minute=minuteOfHour;
                        	sec=cc.get(Calendar.SECOND);
                        	
                        	int end = 0;
                            if(hour==12 && minute>00 ){
                            	end =12;
                    			end=12;
                    		}
                    		else if(hour>12){
                    			end= hourOfDay-12; 
                    		}
                    		else{
                    			end=hourOfDay;
                    		}
                            endhour=hour+":"+minute+":"+sec;
                    }
            };
	
	/**
	 * Dispatches by view id. The start field opens the picker, save validates and then posts,
	 * reset clears the checks, cancel returns to Other for the same day, and each footer tab
	 * starts its screen and finishes this one.
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {

		case R.id.Starttime:
			showDialog(stTIME_PICKER_ID);
			break;

		case R.id.btnnewadd:
			
				// Checks run in order and only the first failing one shows a toast: a start time
				// is picked, then name and phone are both present, then the trimmed phone is 10 to
				// 15 characters long (9 fails, 10 and 15 pass, 16 fails).
				if(Starttime.getText().toString().trim().length()>0){
					if(customerNameEt.getText().toString().trim().length()>0 & customerPhoneEt.getText().toString().trim().length()>0 ){
						if(customerPhoneEt.getText().toString().trim().length()>9 &customerPhoneEt.getText().toString().trim().length()<16){
							// The request runs off the main thread, and its result arrives in
							// SendData.onPostExecute.
							new SendData().execute("");
						}else{
							Toast.makeText(this, "Phone number digit should be 10 - 15 .", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(this, "Please enter Customer name and Phone number.", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(this, "Please select start time.", Toast.LENGTH_LONG).show();

				}
			
			break;
			
		case R.id.btnnewReset:
			setCheckBoxReset();
			break;

		case R.id.btnnewcancel:
			Intent calintent=new Intent(Add.this,Other.class);
			// The day goes back under the dateform key so Other reopens on the same date.
			calintent.putExtra("dateform", tday);
			startActivity(calintent);
			finish();
		 	break;
		case R.id.Addeventhome:
			Intent eventhome=new Intent(Add.this,Home.class);
			startActivity(eventhome);
			finish();
			break;
	    case R.id.AddeventReport:
			
	    	Intent eventreport=new Intent(Add.this,Report.class);
		    startActivity(eventreport);
		    finish();
		    break;
		case R.id.AddeventPromotions:
			
			Intent eventpromotion=new Intent(Add.this,Promotion.class);
		    startActivity(eventpromotion);
		    finish();
	        break;
		case R.id.AddeventSettings:
			
			Intent eventsetting=new Intent(Add.this,Setting.class);
		    startActivity(eventsetting);
		    finish();
			break;
		    }
        }

	// alarm manager
			private void setalama() {
				// Schedules the reminder. It builds the start calendar from tday and the picked
				// time minus fifteen minutes, then sets a one-shot RTC alarm that broadcasts to
				// AlarmManagerBroadcastReceiver with the purpose and the day as extras; any
				// exception is only printed.
				try{
					int[] getDateTime=returnDateTime();
					// retrieve a reference to an instance of AlarmManager
					alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE); 
					Intent intentAlarm = new Intent(this, AlarmManagerBroadcastReceiver.class);
					intentAlarm.putExtra("purpose", forpurpose);
					intentAlarm.putExtra("dateform", tday);
					
					Calendar cal = getAlamTimeInMillisecond(getDateTime); 
					// Both times are formatted only for the log line below.
					long cur=System.currentTimeMillis();
					long almTime=cal.getTimeInMillis();
					GetDateTime gttimr=new GetDateTime();
					String curTimeString=gttimr.miliSecToDateTime(cur);
					String almTimeString=gttimr.miliSecToDateTime(almTime);
					System.out.println("System time string: "+curTimeString+" Entered time string: "+almTimeString);
					// randno, the event id, is the PendingIntent request code. The same value is
					// stored in the event row as "randomno".
					alarmManager.set(AlarmManager.RTC,cal.getTimeInMillis(),PendingIntent.getBroadcast(Add.this,randno, intentAlarm, 0));
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * Empties the start-time label, after which the save check in onClick fails until a
			 * new time is picked.
			 */
			private void cleartext() 
			{
				Starttime.setText("");
			}

			//set data to calendar, 15 minutes before the start time
			private Calendar getAlamTimeInMillisecond(int[] getDateTime) {

				// Starts from now, so fields not set below, such as milliseconds, keep their
				// current values.
				Calendar calendar = Calendar.getInstance();
				// The array month is 1-based and Calendar.MONTH is 0-based, so 3 becomes 2.
				calendar.set(Calendar.MONTH, getDateTime[1] - 1);
				calendar.set(Calendar.YEAR, getDateTime[0]);

				calendar.set(Calendar.DATE, getDateTime[2]);

				calendar.set(Calendar.MINUTE, getDateTime[4]);
				calendar.set(Calendar.SECOND, 0);
				// The 24-hour value is split into HOUR and AM_PM: 14 gives HOUR 2 with PM, 12
				// gives HOUR 0 with PM (noon), and 0 gives HOUR 0 with AM (midnight).
				if (getDateTime[3] >= 12) 
					calendar.set(Calendar.HOUR, getDateTime[3] - 12);
				else
					calendar.set(Calendar.HOUR, getDateTime[3]);
				if (getDateTime[3] > 12) 
					calendar.set(Calendar.AM_PM, Calendar.PM); 
				else if (getDateTime[3] == 12)
					calendar.set(Calendar.AM_PM, Calendar.PM);
				else
					calendar.set(Calendar.AM_PM, Calendar.AM); 
				// Moves the alarm fifteen minutes earlier, rolling back the hour or day when
				// needed; for example, 14:05 becomes 13:50.
				calendar.add(Calendar.MINUTE,-15);
				return calendar;

			}
			//return date of tday and the picked start time
			private int[] returnDateTime() 
			{
				// tday needs at least three numeric dash-separated parts, or the index or parseInt
				// throws; setalama's catch absorbs that.
				String[] finalDate = tday.split("-");

				// Layout: year, month (1-based), day, hour (0 to 23), minute.
				int[] dateTime = new int[5];
				for (int i = 0; i < 3; i++) {
					dateTime[i] = Integer.parseInt(finalDate[i]);
				}

				dateTime[3] = finalHour;
				dateTime[4] = finalMinute;

				return dateTime;
			}

		//checkbox state of the service list
	public void setCheckBoxActive(int pos){
        // pos must be a valid index into arrService. A new adapter over the same list is set so
        // the rows redraw with the changed check state.
        listView=((ListView)findViewById(R.id.add_listview));
		
		arrService.get(pos).setCheckStaus(true);
		
		AddToCalanderAdapter adapter = new AddToCalanderAdapter(Add.this,arrService,R.layout.addpreference,this);
		listView.setAdapter(adapter);
	}
	/**
	 * Same as setCheckBoxActive, but clears the check at pos.
	 */
	public void setCheckBoxInActive(int pos){
        listView=((ListView)findViewById(R.id.add_listview));
		
		arrService.get(pos).setCheckStaus(false);
		
		AddToCalanderAdapter adapter = new AddToCalanderAdapter(Add.this,arrService,R.layout.addpreference,this);
		listView.setAdapter(adapter);
	}
	/**
	 * Unchecks every service, as the reset button does, so getPurpose, getServiceId and getEndTime
	 * then see no services.
	 */
	public void setCheckBoxReset(){
        listView=((ListView)findViewById(R.id.add_listview));
		for(int i=0;i<arrService.size();i++){
			arrService.get(i).setCheckStaus(false);
		}
		
		AddToCalanderAdapter adapter = new AddToCalanderAdapter(Add.this,arrService,R.layout.addpreference,this);
		listView.setAdapter(adapter);
	}

	/**
	 * Posts the booking form in the background and handles the server's status reply on the main
	 * thread.
	 */
	public class SendData extends AsyncTask<String, String, String>{
		/**
		 * Created with the activity context when the task object is built, shown in onPreExecute
		 * and cancelled in onPostExecute.
		 */
		final ProgressDialog pDialog = new ProgressDialog(Add.this);
		HttpResponse response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Please Wait...");
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			
			String output = null;

			try{
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(LinkConstant.SAVE);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
				// customer_id is always sent as 0; the customer is described by custname and
				// custphone.
				nameValuePair.add(new BasicNameValuePair("customer_id","0"));
				// The day plus the 12-hour label, for example tday followed by "2:05 PM".
				nameValuePair.add(new BasicNameValuePair("starttime",tday+" "+starttime));
				nameValuePair.add(new BasicNameValuePair("endtime",getEndTime()));   
				nameValuePair.add(new BasicNameValuePair("purpose",getPurpose()));
				nameValuePair.add(new BasicNameValuePair("userID",user));
				nameValuePair.add(new BasicNameValuePair("ServiceID",getServiceId()));
				nameValuePair.add(new BasicNameValuePair("custname",customerNameEt.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("custphone",customerPhoneEt.getText().toString()));
								
				System.out.println("End Time : " + getEndTime());
				System.out.println("Purpose : " + getPurpose());
				//Encoding POST data
				try {
					// The form is encoded as UTF-8, so non-ASCII customer names are sent as typed.
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
					} catch (UnsupportedEncodingException e) {

							e.printStackTrace();
					}
						
				//making POST request.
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
		            // Lines are appended without separators, so a multi-line body becomes one
		            // string, which still parses as a single JSON object.
		            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()), 65728);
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
		        // Releases the client's connections once the body is read.
		        httpClient.getConnectionManager().shutdown();
		        output = sb.toString();
		        
			}catch(Exception t){
				t.printStackTrace();
				
			}
		
			// Null if anything threw before output was set; onPostExecute treats null and empty
			// alike.
			return output;
			
		}
		@SuppressWarnings("static-access")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.cancel();
			System.out.println("Response: " + result);
			if(result!=null && !result.equals("")){
				try{
					// getString throws if any of these keys is missing, which skips every branch
					// below. Only eventcreator and eventcreatorphone may be absent, in which case
					// they become empty strings.
					JSONObject obj=new JSONObject(result);
					String status=obj.getString("Success");
					eventid=obj.getString("eventid");
					userid=obj.getString("user");
					startdatetime=obj.getString("startdatetime");
					enddatetime=obj.getString("enddatetime");
					forpurpose=obj.getString("purpose");
					eventCreator = obj.optString("eventcreator");
					eventPhone = obj.optString("eventcreatorphone");
					/*
					 * Since he is the creator of the event we can say
					 * to set the creator as you
					 */
					if(eventCreator.trim().length()<1 || eventCreator==null){
						eventCreator = "You";
					}
					// randno must be set before setalama, which uses it as the alarm request code,
					// and it is also stored with the row. A non-numeric eventid throws here and
					// stops before the insert.
					if(status.equals("200")){
						randno=Integer.parseInt(eventid);
						inserteventtable(eventid,userid,startdatetime,enddatetime,forpurpose,randno,tday,eventCreator,eventPhone);
						setalama();
						Intent addintent=new Intent(Add.this,Other.class);
						addintent.putExtra("dateform", tday);
						System.out.println("From Add: "+tday);
						startActivity(addintent);
						finish();
					}else if(status.equals("201")){
						dialog.setMessage("Wrong UserId.");
			            dialog.setButton(" Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) 
							{
								
							}
						});

			            dialog.show();

					}else if(status.equals("202")){
						dialog.setMessage("The Schedule Booked Previously.Please Enter Another Schedule.");
						
			            dialog.setButton(" OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) 
							{
								
							}
						});

			            dialog.show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				Toast.makeText(Add.this, "No data sent to server.Try Again", Toast.LENGTH_LONG).show();
			}
		}
		
		//inserting event details to database
		private void inserteventtable(String eventid,String userid,String startdatetime,String enddatetime,String forpurpose,int randno2,String date,String eventCreator,String eventPhone){
			String ssdate = splitstartdate(startdatetime);
			
			ContentValues contentValues = new ContentValues();
	    	contentValues.put("startevent",ssdate);
	    	contentValues.put("endevent", " ");
	    	contentValues.put("starttime", startdatetime);
	    	contentValues.put("endtime",enddatetime );
	    	contentValues.put("purpose", forpurpose);
	    	contentValues.put("eventid",eventid);
	    	contentValues.put("user_id",userid);
	    	contentValues.put("randomno",randno2);
	    	contentValues.put("date", date);
	    	contentValues.put("event_creater",eventCreator);
	    	contentValues.put("event_phone",eventPhone);
	    	
	    	
	        splashscreen.databaseW.insert("calanderevent", null, contentValues);
		}
//split start date from date time
		private String splitstartdate(String startdatetime) {
			// Keeps the text before the first space, so "D T" gives "D"; with no space the whole
			// string comes back.
			String[] parts= startdatetime.split(" ");
			return parts[0];
		}
	}

	//comma separated names of the checked services
	private String getPurpose(){
		// Joins the names of checked services in list order with commas, skipping empty names; for
		// example, checked "Cut", "" and "Wash" give "Cut,Wash". Nothing checked gives an empty
		// string.
		String service="";
		boolean comma=false;
		for (int i = 0; i < arrService.size(); i++) {
			if (arrService.get(i).isCheckStaus()) {
				String servicenamefrmser=arrService.get(i).getS_name();
				if(!servicenamefrmser.equals("")){
					try{
						// The flag puts a comma only between names, never before the first one.
						if(comma){
							service=service+",";
						}
						service=service+servicenamefrmser;
					}catch(Exception e){
						e.printStackTrace();
					}
					comma=true;
				}
			}
		}
		return service.toString();
	}

	//comma separated ids of the checked services
	private String getServiceId(){
		// Same join as getPurpose, but over service ids.
		String service="";
		boolean comma=false;
		for (int i = 0; i < arrService.size(); i++) {
			if (arrService.get(i).isCheckStaus()) {
				String servicenamefrmser=arrService.get(i).getS_id();
				if(!servicenamefrmser.equals("")){
					try{
						if(comma){
							service=service+",";
						}
						service=service+servicenamefrmser;
					}catch(Exception e){
						e.printStackTrace();
					}
					comma=true;
				}
			}
		}
		return service.toString();
	}

	/**
	 * Adds the durations of all checked services, in list order, to the start label and returns
	 * "day H:M AM/PM". Each duration is "hours.minutes", and minutes over 59 carry into the hour.
	 * starttime must already be set by the picker.
	 */
	public String getEndTime(){
		String sdate = tday;
		String tim = starttime;
		// "2:05 PM" splits into "2:05" and "PM" here, and into "2" and "05 PM" on the colon below.
		String[] tTime = tim.split(" ");
		String type = tTime[1].trim();	
			   
		String[] sTime = tim.split(":");
		String hr = sTime[0];
		int m = Integer.parseInt(sTime[1].replace("PM", "").replace("AM", "").trim());
		int h = Integer.parseInt(hr.trim()) % 12; // 12:mm counts from 0 like the ends below
		
		//forming result
		String result = "";
				
		for (int i = 0; i < arrService.size(); i++) {
			if (arrService.get(i).isCheckStaus()) {
				if(arrService.get(i).getS_time().trim().length()>0){
					// The dot must be escaped because split takes a regex, so "1.30" gives 1 and
					// 30.
					String[] etArray = arrService.get(i).getS_time().split("\\.");
					h = h + Integer.parseInt(etArray[0]);
					m = m + Integer.parseInt(etArray[1]);
					// Example: start 10:40 PM with one service of 2.30 gives h 12 and m 70, then h
					// 13 and m 10. Since h is over 11, PM flips to AM, the day moves forward, and
					// the result is 1:10 AM.
					if (m > 59) {
						h++;
						m = m - 60;
					}
					if (h > 11) { // checking time value....
						// AM turns into PM on the same day, PM into AM of the next day
						if(type.equals("AM"))
							type = "PM";
						else if(type.equals("PM")){
							type = "AM";
							sdate = endDate();						
						}						
						h = h - 12;
					}					
				}	 
		}
	  }	
		result = sdate + " " + h + ":" + m + " " + type;
		return result;
		
	}
	/**
	 * Returns the day after tday as yyyy-MM-dd, always counting from tday itself, or null if tday
	 * does not parse.
	 */
	@SuppressLint("SimpleDateFormat")
	public String endDate(){
		String output = null;

		try {

		    final String OLD_FORMAT = "yyyy-MM-dd";

		    SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
		    Calendar c = Calendar.getInstance();
		    c.setTime(sdf.parse(tday));
		    c.add(Calendar.DATE, 1);  // number of days to add
		    output = sdf.format(c.getTime());  // output is now the next day

		} catch (Exception e) {
		    e.printStackTrace();
		}
		return output;
	}
	/**
	 * Fetches url with a plain GET and returns the body decoded with the platform default charset,
	 * or null for any status other than 200 or on any exception. The connection is disconnected in
	 * finally once it has been opened.
	 */
	public String getJSONString(String url) 
	{
		String jsonString = null;
		HttpURLConnection linkConnection = null;
		try {
			URL linkur1 = new URL(url);
			linkConnection = (HttpURLConnection) linkur1.openConnection();
			int responseCode = linkConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				
					InputStream linkingStream = linkConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int j = 0;
					// Reads one byte at a time into memory until the end of the stream.
					while ((j = linkingStream.read()) != -1) {
						baos.write(j);
					}
					byte[] data = baos.toByteArray();
					jsonString = new String(data);

				
				
			}
			return jsonString;
		}
		catch (Exception e) {
			
			e.printStackTrace();
		} finally {
			if (linkConnection != null)
				linkConnection.disconnect();
		}
		return jsonString;

	}

	/**
	 * Loads the user's services from the server, then fills arrService and the list; onCreate
	 * starts it once.
	 */
	public class getservice extends AsyncTask<String, String, String>{
		
		ProgressDialog pDialog;
		HttpResponse response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Touches outside do not close the dialog, so the screen stays covered until the reply
			// is handled.
			pDialog = new ProgressDialog(Add.this);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMessage("Please Wait...");
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			
			String output = null;

			try{
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(LinkConstant.GETSERVICE);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
				nameValuePair.add(new BasicNameValuePair("userID",user));

				//Encoding POST data
				try {
					// Uses the entity's default encoding, whereas SendData names UTF-8.
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
					} catch (UnsupportedEncodingException e) {

							e.printStackTrace();
					}
						
				//making POST request.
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
		            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()), 65728);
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

			}catch(Exception t){
				t.printStackTrace();
			}

			return output;
			
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			System.out.println("Response: " + result);
			if(result!=null && !result.equals("")){
				try{
					JSONObject obj=new JSONObject(result);
					String status=obj.getString("Success");
					JSONArray	getservicevalue=new JSONArray();
					if(status.equals("200")){
						// On "200" the list is rebuilt from the reply; the local "service" table
						// is left as it is. arrService itself is only appended to here.

						getservicevalue =obj.getJSONArray("Services");
						// Each service needs sid, name, price and timerequired. A missing key
						// throws and drops the rest of the list, including the adapter update.
						for(int p=0;p<getservicevalue.length();p++){  
							JSONObject objDetail = getservicevalue.getJSONObject(p);
							servicegetset=new ServiceAdd();
							servicegetset.setS_id(objDetail.getString("sid"));  
							servicegetset.setS_name(objDetail.getString("name"));
							servicegetset.setS_price(objDetail.getString("price"));
							servicegetset.setS_time(objDetail.getString("timerequired"));
							arrService.add(servicegetset);
						}
						// Sorted by name with String.compareTo, which is case-sensitive, so
						// uppercase initials come before lowercase ones.
						Collections.sort(arrService, new Comparator<ServiceAdd>(){
							@Override
							public int compare(ServiceAdd lhs, ServiceAdd rhs) {
									return lhs.getS_name().compareTo(rhs.getS_name());
								}
						});
						AddToCalanderAdapter adapter = new AddToCalanderAdapter(Add.this,arrService,R.layout.addpreference,Add.this);
						listView.setAdapter(adapter);
					}else if(status.equals("201")){
						finish();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				// A null or empty reply shows the shared dialog, whose button opens Home without
				// finishing this screen.
				dialog.setMessage("Please Try Again");

	            dialog.setButton(" Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent serhome=new Intent(Add.this,Home.class);
					     startActivity(serhome);
					}
				});
	            dialog.show();

			}
		}
		/**
		 * Same fetch as the outer getJSONString, declared on the task.
		 */
		public String getJSONString(String url) 
		{
			String jsonString = null;
			HttpURLConnection linkConnection = null;
			try {
				URL linkur1 = new URL(url);
				linkConnection = (HttpURLConnection) linkur1.openConnection();
				int responseCode = linkConnection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					
						InputStream linkingStream = linkConnection.getInputStream();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						int j = 0;
						while ((j = linkingStream.read()) != -1) {
							baos.write(j);
						}
						byte[] data = baos.toByteArray();
						jsonString = new String(data);

					
					
				}
				return jsonString;
			}
			catch (Exception e) {
				
				e.printStackTrace();
			} finally {
				if (linkConnection != null)
					linkConnection.disconnect();
			}
			return jsonString;

		}

	}
	/**
	 * Created in onCreate and shared by both tasks; each use replaces the message and button
	 * before showing it.
	 */
	AlertDialog dialog;
}
