/*
 * Collects a new customer's first name, last name, phone and email, validates them, stores a row
 * in the customer table through splashscreen.database, then opens Preferences for that customer.
 * onCreate first checks that the service table has at least one row. Only then are the views bound
 * and the click handlers attached; otherwise a dialog sends the user to Home. One AlertDialog
 * created in onCreate is reused for every message, and the footer buttons start other screens and
 * finish this one.
 */
package com.welvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvilor.DB.ExternalDbOpenHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Newcustomer extends Activity implements View.OnClickListener {
	// initialization

	EditText etFristname, etLastname, etphone, etEmail;
	String fname, lname, phone, email;
	public static SQLiteDatabase database;
	public static ExternalDbOpenHelper dbHelper;
	/**
	 * Holds max(customer_id) read right after the insert, and is passed to Preferences as the
	 * cust_id extra.
	 */
	public int custmrid;
	public boolean isphone, isvalid;
	public boolean checkvalid;
	Button btnHome, btnReport, btnCalender, btnPromotion, btnSettinge,
			btnnewcustomer, BtnNewCancel, btnBackNewCust;
	/**
	 * Shared by every prompt, so each setMessage and setButton call replaces the previous text and
	 * OK handler before show().
	 */
	AlertDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_customer);
		RegisterActivity.register(this);
		dialog = new AlertDialog.Builder(Newcustomer.this).create();

		// Only checks whether any service exists: moveToFirst returns false on an empty result,
		// which takes the dialog branch.
		String GetSingleServiceFromService = "select s_id from service";
		Cursor cursorservice = splashscreen.database
				.rawQuery(GetSingleServiceFromService, null);
		if (cursorservice.moveToFirst()) {

			// InitId must run before click, because click dereferences the button fields it
			// assigns; on the no-services path both are skipped, so no button has a listener.
			InitId();
			click();

		} else {
			dialog.setMessage("Please Add Some Services.");
			dialog.setButton(" OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Intent intenthome = new Intent(Newcustomer.this, Home.class);
					startActivity(intenthome);
					finish();

				}
			});
			dialog.show();
		}
		cursorservice.close();

	}

	private boolean checkEmailCorrect(String Email) {
		Pattern pattern;
		Matcher matcher;
		boolean checkvalid = false;

		final String EMAIL_PATTERN = "[a-zA-Z0-9._-]+@([a-z0-9-]+\\.)+[a-z]+";

		pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(Email);

		if (matcher.matches()) {
			checkvalid = true;
		}
		if (checkvalid == false) {

			Toast.makeText(getApplicationContext(), "Email not valid",
					Toast.LENGTH_SHORT).show();
		}
		return checkvalid;

	}

	/**
	 * Limits the local part to 1–256 of letters, digits and + . _ % -, and requires at least one
	 * ".label" group after the host, each label starting with a letter or digit; for example
	 * "x@host" fails for lacking a dot group.
	 */
	private boolean isEmailValid(String email) {
		Boolean isValid = false;

		String expression = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		if (isValid == false) {

			Toast.makeText(getApplicationContext(), "Email not valid",
					Toast.LENGTH_SHORT).show();
		}
		return isValid;

	}

	private void click() {
		btnnewcustomer.setOnClickListener(this);
		btnReport.setOnClickListener(this);
		btnCalender.setOnClickListener(this);
		btnPromotion.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		btnSettinge.setOnClickListener(this);
		BtnNewCancel.setOnClickListener(this);

	}

	private void InitId() {
		btnnewcustomer = (Button) findViewById(R.id.btnnewusersave);
		btnHome = (Button) findViewById(R.id.home);
		btnReport = (Button) findViewById(R.id.Report);
		btnCalender = (Button) findViewById(R.id.Calender);
		btnPromotion = (Button) findViewById(R.id.Promotions);
		btnSettinge = (Button) findViewById(R.id.Settings);
		etFristname = (EditText) findViewById(R.id.etfristname);
		etLastname = (EditText) findViewById(R.id.etLastname);
		etphone = (EditText) findViewById(R.id.etphone);
		BtnNewCancel = (Button) findViewById(R.id.BtnNewCancel);
		etEmail = (EditText) findViewById(R.id.etemailaddress);
		btnHome.setBackgroundResource(R.drawable.footer_home_hover);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Report:
			Intent intreport = new Intent(Newcustomer.this, Report.class);
			startActivity(intreport);
			finish();
			break;
		case R.id.Calender:
			Intent intentcalender = new Intent(Newcustomer.this, Calender.class);
			startActivity(intentcalender);
			finish();
			break;
		case R.id.Promotions:
			Intent intrepromotion = new Intent(Newcustomer.this, Promotion.class);
			startActivity(intrepromotion);
			finish();
			break;
		case R.id.Settings:
			Intent intentsetting = new Intent(Newcustomer.this, Setting.class);
			startActivity(intentsetting);
			finish();
			break;
		case R.id.BtnNewCancel:
			onBackPressed();
			break;
		case R.id.btnnewusersave:
			fname = etFristname.getText().toString();
			lname = etLastname.getText().toString();
			phone = etphone.getText().toString();
			email = etEmail.getText().toString();

			// Reports only the first empty field, checked in the order first name, last name,
			// phone, email.
			if (fname.equals("")) {

				dialog.setMessage("Please Enter The Fristname.");
				dialog.setButton(" OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						return;

					}
				});
				dialog.show();

			} else if (lname.equals("")) {

				dialog.setMessage("Please Enter The Lastname.");
				dialog.setButton(" Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						return;
					}

				});
				dialog.show();
			} else if (phone.equals("")) {
				dialog.setMessage("Please Enter Valid Phone Number");
				dialog.setButton(" Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						return;

					}
				});
				dialog.show();
			} else if (email.equals("")) {
				dialog.setMessage("Please Enter The Email.");
				dialog.setButton(" Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						return;
					}

				});
				dialog.show();
			}

			// Repeats the emptiness tests so validation and saving happen only when none of the
			// dialogs above was triggered.
			if (!(fname.equals("")) && !(lname.equals(""))
					&& !(phone.equals("")) && !(email.equals(""))) {

				// All three checks run, because each is assigned separately, so a short phone and
				// a bad email can show the dialog and two toasts together.
				isphone = checkphonenumber(etphone.getText().toString());
				isvalid = isEmailValid(etEmail.getText().toString());
				checkvalid = checkEmailCorrect(etEmail.getText().toString());

				// The email must pass both patterns, so the stricter of the two in each respect
				// decides.
				if (isphone == true && isvalid == true && checkvalid == true) {

					insertintodatabase(fname, lname, phone, email);
					clearedittext();
					// Query To get the max customer id so that it can be
					// allocated to newly created
					// customer

					String querycid = " select max(customer_id) from customer";
					// Takes the largest customer_id as the row just inserted by
					// insertintodatabase.
					Cursor newcustomer = splashscreen.database.rawQuery(
							querycid, null);
					newcustomer.moveToFirst();
					newcustomer.getCount();

					custmrid = newcustomer.getInt(0);
					newcustomer.close();

					Intent intentpreference = new Intent(Newcustomer.this,
							Preferences.class);
					// These extras tell Preferences that this is a new customer and which id and
					// display name to use.
					intentpreference.putExtra("status", "new");
					intentpreference.putExtra("cust_id", custmrid);
					intentpreference.putExtra("showadd", "show");
					intentpreference.putExtra("fullname", fname + " " + lname);
					startActivity(intentpreference);

					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks length only: any string of at least 10 characters passes, so "123-456-78" (10
	 * characters) is accepted.
	 */
	private boolean checkphonenumber(String phn) {
		boolean isphone = true;

		if (phn.length() < 10) {
			isphone = false;
			dialog.setMessage("Please Enter Valid Phone Number");
			dialog.setButton(" OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

					return;
				}
			});
			dialog.show();

		}

		return isphone;

	}

	private void clearedittext() {
		etFristname.setText("");
		etLastname.setText("");
		etphone.setText("");
		etEmail.setText("");
	}

	/**
	 * Requires non-empty names because charAt(0) throws on an empty string; onClick guarantees
	 * this before calling.
	 */
	private void insertintodatabase(String fname, String lname, String phone,
			String email) {
		String nfname, nlname;
		// Lowercases the name, then uppercases the first character, so "mcDONALD" becomes
		// "Mcdonald".
		nfname = fname.toLowerCase();
		nfname = Character.toString(nfname.charAt(0)).toUpperCase()
				+ nfname.substring(1);

		nlname = lname.toLowerCase();
		nlname = Character.toString(nlname.charAt(0)).toUpperCase()
				+ nlname.substring(1);

		// The fullname column is stored in the normalized form, while the Preferences extra is
		// built from the raw input.
		String fullname = nfname + " " + nlname;

		ContentValues contentValues = new ContentValues();
		contentValues.put("fname", nfname);
		contentValues.put("lname", nlname);
		contentValues.put("phone", phone);
		contentValues.put("email", email);
		contentValues.put("fullname", fullname);
		// A new row starts with status and customer_web_id both set to "0".
		contentValues.put("status", "0");
		contentValues.put("customer_web_id", "0");
		splashscreen.database.insert("customer", null, contentValues);

	}
}
