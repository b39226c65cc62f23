/*
 * Lists customers whose status is 1 or 2, with one inflated row each showing first and last name,
 * the names of their last services and the formatted service date. The same list builder serves
 * both the first load and the search, where typing in the search field rebuilds the list with a
 * fullname LIKE filter. Each row's details area opens CustomerHistory with the full name and the
 * integer customer id, and its edit button opens CustomerEdit. The footer buttons replace this
 * screen with the other main screens.
 */
package com.welvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilor.util.Utils;

public class ExistingCustomer extends Activity implements View.OnClickListener, PopupWindow.OnDismissListener{

	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Activity ref;
	TextView tvscarch,tvExistingCustomersearch,tvfromdatabase;
	LinearLayout popupshowsearch,ss;
	Button Echome,EcReport,EcCalender,EcPromotions,EcSettings,btnBackExitCustomer;
	private EditText etExsearch,etSearch;
	PopupWindow popupWindow;
	String paramName;
	String servicetak="",sername;
	String services[], serviceIds[];
	String customer_id,customerid;
	StringBuilder namesBuilder;
	AlertDialog dialog1;
	/**
	 * Toggle for the search panel: true means the next tap on the search label opens it, false
	 * means the next tap closes it.
	 */
	boolean clicksearch=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.existing_customer);
		RegisterActivity.register(this);
		ref=this;
		initEc();
		clickEc();
		
		btnBackExitCustomer = (Button) findViewById(R.id.btnBackExitCustomer);
		btnBackExitCustomer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});

		RegisterActivity.register(this);
		dialog1 = new AlertDialog.Builder(this).create();
		ss=(LinearLayout)findViewById(R.id.ss);
		String query="select * from customer where status IN(1,2)";
		// The first load selects all columns, while the search query selects only the columns the
		// builder reads, so both feed the same method.
		viewExitingCustomer(query);
		
	}
	private void clickEc() {
		Echome.setOnClickListener(this);
		EcReport.setOnClickListener(this);
		EcCalender.setOnClickListener(this);
		EcSettings.setOnClickListener(this);
		Echome.setOnClickListener(this);
		EcPromotions.setOnClickListener(this);
		tvExistingCustomersearch.setOnClickListener(this);
		
	}
	private void initEc() {
		Echome=(Button)findViewById(R.id.Echome);
		EcReport=(Button)findViewById(R.id.EcReport);
		EcCalender=(Button)findViewById(R.id.EcCalender);
		EcPromotions=(Button)findViewById(R.id.EcPromotions);
    	EcSettings=(Button)findViewById(R.id.EcSettings);
    	popupshowsearch=(LinearLayout)findViewById(R.id.popupshowsearch);
    	etExsearch=(EditText)findViewById(R.id.etExsearch);
    	tvExistingCustomersearch=(TextView)findViewById(R.id.tvExistingCustomersearch);
    	Echome.setBackgroundResource(R.drawable.footer_home_hover);
		
	}


	/**
	 * Appends one row per result to ss without clearing it, so a caller that refilters must call
	 * removeAllViews first, as the search watcher does. With no results it shows a dialog whose Ok
	 * button opens Home and finishes this screen.
	 */
	private void viewExitingCustomer(String query){
		Cursor count=splashscreen.database.rawQuery(query, null);
		int c=count.getCount();
		if(count.moveToFirst()){
			do {
				holder hol = new holder();
				LayoutInflater inflat = getLayoutInflater();
				View v = inflat.inflate(R.layout.hiddendisplay, null, false);
				hol.tvName=(TextView)v.findViewById(R.id.tvName);
				hol.tvlname=(TextView)v.findViewById(R.id.tvlname);
				hol.lineardisplay=(LinearLayout)v.findViewById(R.id.lineardisplay);
				hol.tvService=(TextView)v.findViewById(R.id.tvService);
				hol.tvAppointment=(TextView)v.findViewById(R.id.tvappointment);
				hol.tvDate=(TextView)v.findViewById(R.id.tvDate);
				hol.btnExistingCustomeredit=(Button)v.findViewById(R.id.btnExistingCustomeredit);
				hol.btnExistincustomerDetails=(LinearLayout)v.findViewById(R.id.btnExistincustomerDetails);
				// Row values are captured as finals so each row's listeners keep that row's
				// customer after the cursor moves on.
				final String itemname=count.getString(count.getColumnIndex("fname"));
				final int customer_id=count.getInt(count.getColumnIndex("customer_id"));
				final String lastname=count.getString(count.getColumnIndex("lname"));
				String lsservicetime=count.getString(count.getColumnIndex("service_date"));
				String lsservice=count.getString(count.getColumnIndex("last_service"));
				servicetake(lsservice);
				hol.tvName.setText(itemname);
				hol.tvlname.setText(lastname);
    			hol.tvService.setText(servicetak);
    			// Cleared because servicetake appends to servicetak and expects it to be empty on
    			// entry.
    			servicetak="";
    			hol.tvDate.setText(Utils.getFormatedDate(lsservicetime));
    			hol.btnExistincustomerDetails.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String  paramValue=itemname+" "+lastname;
						Intent intenthistory = new Intent(ExistingCustomer.this,CustomerHistory.class);
						intenthistory.putExtra("paramName", paramValue);
						// customerid is put as an int extra, so the receiving screen must read it
						// as an int.
						intenthistory.putExtra("customerid", customer_id);
						startActivity(intenthistory);
					}
				});
    			hol.btnExistingCustomeredit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent customeredit = new Intent(ExistingCustomer.this,CustomerEdit.class);
						customeredit.putExtra("customerid", customer_id);
						startActivity(customeredit);
						
					}
				});
    			
    			ss.addView(v);
    			
			} while (count.moveToNext());
			count.close();
		}else{
	    		dialog1.setMessage("No Existing Customer here. ");
	    		dialog1.setButton(" Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent gohome = new Intent(ExistingCustomer.this,Home.class);
						startActivity(gohome);
						finish();
					}
				});
	    		dialog1.show();
	    	}
	    count.close();
	}
	/**
	 * Builds comma-joined service names from a comma-separated id list, skipping ids with no
	 * matching service row. If a part is not an integer, the whole stored string replaces the
	 * result and the loop stops: for 2,abc the name for 2 is appended first, then parsing abc
	 * fails and the text becomes 2,abc. An empty input splits into one empty part, which fails to
	 * parse, so the result is empty.
	 */
	private void servicetake(String lsservice1){
		boolean errorlsservice=false;
			serviceIds = lsservice1.split(",");
			services = new String[serviceIds.length]; 
			for(int d=0;d<serviceIds.length;d++){
					sername=serviceIds[d];
					try {
					int serviceId = Integer.parseInt(sername);
					String servicenamer="select name from service where s_id = "+ serviceId;
					Cursor servicecursor = splashscreen.database.rawQuery(servicenamer , null);
					int c = servicecursor.getCount();
					if(c>0){
					servicecursor.moveToFirst();
					services[d] = servicecursor.getString(servicecursor.getColumnIndex("name"));
					servicetak=servicetak+","+ services[d];
					}
					servicecursor.close();
					} catch (Exception e) {
						// Non-numeric service ids: show the stored value as it is
						e.printStackTrace();
							servicetak = lsservice1;
							errorlsservice = true;
							break;
					}
			}
			namesBuilder = new StringBuilder(servicetak);
			// The leading comma is dropped only on the lookup path, because the raw fallback
			// string has none; the length check covers the case where no id matched and nothing
			// was appended.
			if ((!errorlsservice) & (namesBuilder.length()>0))
					namesBuilder.deleteCharAt(0);
			servicetak = namesBuilder.toString();
  }
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tvExistingCustomersearch:
			// Opening shows the panel and attaches a text watcher; closing only hides the panel.
			if(clicksearch){
				clicksearch=false;
			popupshowsearch.setVisibility(View.VISIBLE);
			etExsearch.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Single quotes are doubled so the typed text stays inside the SQL string
					// literal of the LIKE pattern.
					String filter=s.toString().replace("'", "''");
					String query="select fname,lname,customer_id,service_date,last_service,status from customer "
							+ "where fullname like '%"+filter+"%' and (status IN(1,2))";
					// The list is emptied first because viewExitingCustomer only appends rows.
					ss.removeAllViews();
					// A filter that matches nobody brings up the no-customer dialog, whose Ok
					// leaves for Home.
					viewExitingCustomer(query);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			}else{
				clicksearch=true;
				popupshowsearch.setVisibility(View.GONE);
			}
			break;
			
		// Each footer case starts the chosen screen and finishes this one.
		case R.id.EcReport:
			Intent intentrepo = new Intent(ExistingCustomer.this,Report.class);
			startActivity(intentrepo);
			finish();
			break;
			
		case R.id.EcCalender:
			Intent intentcal = new Intent(ExistingCustomer.this,Calender.class);
			startActivity(intentcal);
			finish();
			break;	
			
		case R.id.EcPromotions:
			Intent intentpromo = new Intent(ExistingCustomer.this,Promotion.class);
			startActivity(intentpromo);
			finish();
			break;	
			
		case R.id.EcSettings:
			Intent intentsett = new Intent(ExistingCustomer.this,Setting.class);
			startActivity(intentsett);
			finish();
			break;	
			
			
		default:
			break;
		}
		
	}
	@Override
	public void onDismiss() {
		clicksearch=true;
		
	}
	

	/**
	 * Per-row view references, used only while that row is filled in and wired to its listeners.
	 */
	private class holder{
		TextView tvName, tvlname, tvService, tvAppointment, tvDate;
		LinearLayout lineardisplay, btnExistincustomerDetails;
		Button btnExistingCustomeredit;
	
	}
	
}
