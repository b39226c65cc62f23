/*
 * Loads one customer row by id into an edit form, checks the edited fields and writes them back to
 * the customer table. onCreate reads the customerid extra, binds views and listeners, then fills
 * the form through customervalueselection, so custid is set before any save click. Save runs
 * updateeditcustomer, which shows one reusable dialog for the first empty field, then tests phone
 * length in checkphonenumber before updating the row together with its fullname column. After a
 * save the list screen held in ExistingCustomer.ref is replaced by a newly started one, and footer
 * buttons leave and finish this screen.
 */
package com.welvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CustomerEdit extends Activity implements View.OnClickListener {
	EditText etEcfristname,etEcLastname,etEcphone;
	TextView tvEcemailaddress;
	Button BtnEcCancel,btnPromotion,btnCalender,btnReport,btnHome,btnSettinge;
	Button btneditsave,btnnewcustomer;
	AlertDialog dialog;
	int custid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.existingcustomeredit);
		
		// This activity is handed to RegisterActivity.register on creation, as the other screens
		// here do.
		RegisterActivity.register(this);
		
		// One dialog is built up front and reused; every validation path replaces its message and
		// button before showing it.
		dialog = new AlertDialog.Builder(CustomerEdit.this).create();
		// The launching intent must carry extras; getInt returns 0 when the customerid key is
		// absent.
		Bundle b=getIntent().getExtras();
		
		initEcid();
		clickEcedit();
		custid=b.getInt("customerid");
		customervalueselection(custid);
		
	}

	private void clickEcedit() {
		BtnEcCancel.setOnClickListener(this);
		btnReport.setOnClickListener(this);
		btnCalender.setOnClickListener(this);
		btnPromotion.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		btnSettinge.setOnClickListener(this);
		btneditsave.setOnClickListener(this);

	}

	private void initEcid() {
		
		etEcfristname=(EditText)findViewById(R.id.etEcfristname);
		etEcLastname=(EditText)findViewById(R.id.etEcLastname);
		etEcphone=(EditText)findViewById(R.id.etEcphone);
		tvEcemailaddress=(TextView)findViewById(R.id.tvEcemailaddress);
		BtnEcCancel=(Button)findViewById(R.id.BtnEcCancel);
		btnHome=(Button)findViewById(R.id.home);
		btnReport=(Button)findViewById(R.id.Report);
		btnCalender=(Button)findViewById(R.id.Calender);
		btnPromotion=(Button)findViewById(R.id.Promotionee);
		btnSettinge=(Button)findViewById(R.id.Settings);
		btneditsave=(Button)findViewById(R.id.btneditsave);
		btnHome.setBackgroundResource(R.drawable.footer_home_hover);
		
	}

	private void customervalueselection(int custid2) {
		
		// Assumes the id matches a row. On an empty result moveToFirst fails and the getString
		// calls throw, skipping the close.
		String customeredit="select fname,lname,phone,email from customer where customer_id="+custid2;
		Cursor Crcustomeredit=splashscreen.database.rawQuery(customeredit, null);
		Crcustomeredit.moveToFirst();
		String fristname=Crcustomeredit.getString(Crcustomeredit.getColumnIndex("fname"));
		String lastname=Crcustomeredit.getString(Crcustomeredit.getColumnIndex("lname"));
		String phone=Crcustomeredit.getString(Crcustomeredit.getColumnIndex("phone"));
		String email=Crcustomeredit.getString(Crcustomeredit.getColumnIndex("email"));
		Crcustomeredit.close();
		
		etEcfristname.setText(fristname);
		etEcLastname.setText(lastname);
		etEcphone.setText(phone);
		// The email sits in a TextView and cannot be typed into, yet its text is still read back
		// and saved on update.
		tvEcemailaddress.setText(email);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Report:
			Intent intreport = new Intent(this,Report.class);
			startActivity(intreport);
			finish();
			break;
			
			
		case R.id.Calender:
			 Intent intentcalender = new Intent(this,Calender.class);
			startActivity(intentcalender);
			
			finish();
			
		break;
			
			
		case R.id.Settings:
			Intent intentsetting = new Intent(this,Setting.class);
			startActivity(intentsetting);
			
			finish();
			
		break;
		case R.id.BtnEcCancel:
			
			onBackPressed();
		
		break;
		case R.id.btneditsave:
			
			updateeditcustomer(custid);
			
		break;
		
		case R.id.Promotionee:
			Intent intrepromotion = new Intent(this,Promotion.class);
			startActivity(intrepromotion);
			
			finish();
			break;
			

		default:
			break;
		}
		
	}

	private void updateeditcustomer(int custid2) {
		
		String friname=etEcfristname.getText().toString();
		String lasname=etEcLastname.getText().toString();
		String pnumber=etEcphone.getText().toString();
		String eemail=tvEcemailaddress.getText().toString();
		// fullname is the two names joined by one space, so first "X" and last "Y" store "X Y"
		// beside the separate columns.
		String flname=friname+" "+lasname;
		
		// Only the first empty field is reported, since the checks form an else-if chain sharing
		// the one dialog.
		if (friname.equals("")) {
			dialog.setMessage("Please Enter The Fristname.");
			dialog.setButton(" OK",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			});
			dialog.show();
		}
		else if(lasname.equals("")) {
			dialog.setMessage("Please Enter The Lastname.");
			dialog.setButton(" OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			dialog.show();
		}
		
		
		else if(pnumber.equals("")) {
			
			dialog.setMessage("Please Enter Valid Phone Number");
			dialog.setButton(" OK",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			});
			dialog.show();
		}
			
		
		
// Repeats the three emptiness tests, so the update runs only when none of the dialogs above was
// shown.
if(!friname.equals("") && !lasname.equals("") && !pnumber.equals("")){
	
	
	// Length is the only phone test: six characters fail with a dialog, any ten-character text
	// passes.
	boolean isphone =  checkphonenumber(etEcphone.getText().toString());
		
	if(isphone){
		
		ContentValues contentValuee=new ContentValues();
		// The row is matched by the id read in onCreate; update gets no bind arguments, so the id
		// is inline.
		String where="customer_id="+custid2;
		contentValuee.put("fname", friname);
		contentValuee.put("lname",lasname);
		contentValuee.put("phone",pnumber);
		contentValuee.put("email",eemail);
		contentValuee.put("fullname",flname);
		splashscreen.database.update("customer", contentValuee, where, null);
		// The list under this screen, held in ExistingCustomer's static ref, gives way to a fresh
		// one only once the save has gone through.
		ExistingCustomer.ref.finish();
		// A fresh ExistingCustomer is started and this editor finishes, so Back does not return to
		// the edit form.
		Intent ecthome =new Intent(this,ExistingCustomer.class);
		startActivity(ecthome);
		
		finish();
	}
	
	}
	}

	
	
	/**
	 * Returns true for a length of at least 10; below that it shows the invalid-phone dialog and
	 * returns false, so 10 passes and 9 fails.
	 */
	private boolean checkphonenumber(String string) {
		
		boolean isphon;
		if(string.length()<10)
		
		{
			isphon=false;
			dialog.setMessage("Please Enter Valid Phone Number");
			dialog.setButton(" OK",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			});
			dialog.show();
		}
		else{
			isphon=true;
			return isphon;	
		}
		
		return isphon;
		
	}


}
