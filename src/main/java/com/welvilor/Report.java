/*
 * Lists every row of the history table as a report entry, showing the customer's status marker,
 * the names of the row's comma-separated services and a formatted date, and opens Details for the
 * tapped entry. datainreport drives the work and calls valuefromcustomerhisteod and servicetake1
 * for each row. Those two pass their results back through the shared fields namecustomer, status
 * and servicetak, which datainreport reads and then resets before the next row. With no history
 * rows, a single no-event view is shown instead. The footer buttons open the other main screens
 * and finish this one.
 */
package com.welvilor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilor.util.Utils;

public class Report extends Activity implements View.OnClickListener {

	Button Report, home, Calender, Promotions, Settings, btnBackreport;
	/**
	 * Per-row scratch filled by servicetake1 and valuefromcustomerhisteod; each is reset to ""
	 * after its row so no value carries into the next row.
	 */
	String servicetak = "";
	String status = "";
	LinearLayout llreport;
	LinearLayout llsearching;

	String sername;
	String[] serviceIds;
	StringBuilder sbd;
	String[] services;
	String fulname;
	String namecustomer = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		
		RegisterActivity.register(this);
		
		initr();
		clickr();

		// Opens the search screen without finishing this one, unlike the footer buttons.
		llsearching.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentsearching = new Intent(Report.this,
						Searching.class);
				startActivity(intentsearching);

			}
		});
		datainreport();

	}

	private void clickr() {
		home.setOnClickListener(this);
		Report.setOnClickListener(this);
		Calender.setOnClickListener(this);
		Promotions.setOnClickListener(this);
		Settings.setOnClickListener(this);
	}

	private void initr() {
		llreport = (LinearLayout) findViewById(R.id.llreport);
		llsearching = (LinearLayout) findViewById(R.id.llsearching);
		home = (Button) findViewById(R.id.home);
		Report = (Button) findViewById(R.id.Report);
		Calender = (Button) findViewById(R.id.Calender);
		Promotions = (Button) findViewById(R.id.Promotions);
		Settings = (Button) findViewById(R.id.Settings);

		Report.setBackgroundResource(R.drawable.footer_report_hover);
	}

	private void datainreport() {

		String reportr = "select * from history";
		Cursor reportcursor = splashscreen.database.rawQuery(reportr, null);

		reportcursor.getCount();

		if (reportcursor.moveToFirst()) {
			do {
				Holder holder = new Holder();
				////// hiddenreport code start///////////
				LayoutInflater inflater = getLayoutInflater();
				View rowView = inflater.inflate(R.layout.hiddenreport, null,
						false);

				holder.tvName1 = (TextView) rowView.findViewById(R.id.tvName1);
				holder.tvlname1 = (TextView) rowView.findViewById(R.id.tvlname);
				holder.imgviewcust = (ImageView) rowView
						.findViewById(R.id.imgviewcust);
				holder.tvService1 = (TextView) rowView
						.findViewById(R.id.tvService1);
				holder.tvAppointment1 = (TextView) rowView
						.findViewById(R.id.tvappointment);
				holder.tvDate1 = (TextView) rowView.findViewById(R.id.tvDate1);

				int customer_id = reportcursor.getInt(reportcursor
						.getColumnIndex("customer_id"));
				final String cid = Integer.toString(customer_id);
				// //////// value take from customer table
				valuefromcustomerhisteod(customer_id);
				String lsservicetime = reportcursor.getString(reportcursor
						.getColumnIndex("datehistory"));
				String lsservice = reportcursor.getString(reportcursor
						.getColumnIndex("service_id"));
				final String mssg = reportcursor.getString(reportcursor
						.getColumnIndex("message"));
				final String his = reportcursor.getString(reportcursor
						.getColumnIndex("history_id"));
				// The name shown comes from the history row's own fullname column and overwrites
				// the one just read from customer; the customer lookup therefore only supplies
				// status here.
				namecustomer = reportcursor.getString(reportcursor
						.getColumnIndex("fullname"));

				// ///service name take///////
				servicetake1(lsservice);

				// A final copy is needed because namecustomer changes with every row and the
				// listener runs later.
				final String customerName = namecustomer;
				holder.tvName1.setText(namecustomer);
				holder.tvService1.setText(servicetak);
				// servicetake1 appends to servicetak, so it must be emptied before the next row.
				servicetak = "";
				holder.tvDate1.setText(Utils.getFormatedDate(lsservicetime));

				// Rows whose customer status is "1" show the marker image; a customer id with no
				// match leaves status "" and shows no marker.
				if (status.equals("1")) {
					holder.imgviewcust.setVisibility(View.VISIBLE);
				}
				status = "";

				// Details gets the name, the customer id, the tab label "report", and the history
				// message and id, all as strings.
				rowView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intentdeatils = new Intent(Report.this,
								Details.class);
						intentdeatils.putExtra("paramName1", customerName);
						intentdeatils.putExtra("customerid", cid);
						intentdeatils.putExtra("tabshoe", "report");
						intentdeatils.putExtra("mssage", mssg);
						intentdeatils.putExtra("histidd", his);
						startActivity(intentdeatils);
					}
				});

				llreport.addView(rowView);
			} while (reportcursor.moveToNext());

		} 
		else{
			
			// Reached only when the history table has no rows.
			LayoutInflater inflater = getLayoutInflater();
			View noEventView = inflater.inflate(R.layout.noevent, null, false);
			llreport.addView(noEventView);
		}
		reportcursor.close();

	}

	/**
	 * Looks up one customer by id; when no row matches, namecustomer and status keep their
	 * previous values.
	 */
	private void valuefromcustomerhisteod(int customer_id1) {

		String eodcust = "select fullname,status from customer where customer_id="
				+ customer_id1;
		Cursor eodcustcursor = splashscreen.database.rawQuery(eodcust, null);

		if (eodcustcursor.moveToFirst()) {

			namecustomer = eodcustcursor.getString(eodcustcursor
					.getColumnIndex("fullname"));
			status = eodcustcursor.getString(eodcustcursor
					.getColumnIndex("status"));

		}
		eodcustcursor.close();
	}

	private void servicetake1(String lsservice) {

		// Example: "3,5" gives ids 3 and 5. If both exist, named Cut and Color, servicetak grows
		// to ",Cut,Color", and the leading comma is stripped at the end to give "Cut,Color".
		serviceIds = lsservice.split(",");
		services = new String[serviceIds.length];

		for (int d = 0; d < serviceIds.length; d++) {

			// Each id is handled on its own: a non-numeric piece such as "" throws
			// NumberFormatException, which is caught, so only that id is skipped; ids with no
			// service row are skipped too.
			try {

				sername = serviceIds[d];
				int serviceId = Integer.parseInt(sername);
				String servicenamer1 = "select name from service where s_id="
						+ serviceId;
				Cursor servicecursor1 = splashscreen.database.rawQuery(
						servicenamer1, null);
				int c = servicecursor1.getCount();
				if (c > 0) {

					servicecursor1.moveToFirst();
					services[d] = servicecursor1.getString(servicecursor1
							.getColumnIndex("name"));
					servicetak = servicetak + "," + services[d];

				}
				servicecursor1.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		sbd = new StringBuilder(servicetak);
		// Only a non-empty result has a leading comma to drop; if no names were found the result
		// stays "".
		if (sbd.length() > 0)
			sbd.deleteCharAt(0);
		servicetak = sbd.toString();
	}

	@Override
	public void onClick(View v) {
		// The Report button is registered but has no case here, so tapping it on its own screen
		// does nothing.
		switch (v.getId()) {

		case R.id.home:
			Intent intenthome = new Intent(Report.this, Home.class);
			startActivity(intenthome);
			finish();
			break;

		case R.id.Calender:
			Intent calreport = new Intent(Report.this, Calender.class);
			startActivity(calreport);
			finish();
			break;

		case R.id.Promotions:
			Intent promreport = new Intent(Report.this, Promotion.class);
			startActivity(promreport);
			finish();
			break;

		case R.id.Settings:
			Intent promsetting = new Intent(Report.this, Setting.class);
			startActivity(promsetting);
			finish();
			break;

		default:

			break;
		}

	}

	private class Holder {

		TextView tvName1;
		ImageView imgviewcust;
		TextView tvlname1;
		TextView tvService1;
		TextView tvAppointment1;
		TextView tvDate1;
	}
}
