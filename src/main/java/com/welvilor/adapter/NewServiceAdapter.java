/*
 * Binds editable Service entries to list rows inflated from the addpreference layout, fills in the
 * preference (name), price and time fields, and reuses rows through a ViewHolder in the tag. Edits
 * go back to the NewserviceAdd activity: when the price or preference field gains or loses focus,
 * its current text and the row position go to setPrice or setPreference. Tapping the time field
 * opens a HourMinuteDialog on the same list and position. That dialog writes the picked time into
 * the entry and asks the activity to refresh the list.
 */
package com.welvilor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilor.NewserviceAdd;
import com.welvilor.R;
import com.welvilor.dialog.HourMinuteDialog;
import com.welvilor.getset.Service;

import java.util.ArrayList;

public class NewServiceAdapter extends BaseAdapter {

	ArrayList<Service> serviceList;
	int resourceID;
	Context context;
	NewserviceAdd activity;
	Service serviceTo;

	public NewServiceAdapter(Context context, ArrayList<Service> serviceList,
			int resourceID,  NewserviceAdd activity) {
		super();
		this.context = context;
		this.serviceList = serviceList;
		this.resourceID = resourceID;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return serviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			LayoutInflater Inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = Inflater.inflate(R.layout.addpreference,
					null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners below use pos and the list rather than this field, which is overwritten by the
		// next row bound.
		serviceTo = serviceList.get(position);
		holder.etaddpreferce = (EditText) convertView
				.findViewById(R.id.etaddpreferce);

		holder.tvaddservice = (TextView) convertView
				.findViewById(R.id.tvaddservice);

		holder.etaddprice = (EditText) convertView
				.findViewById(R.id.etaddprice);
		
		holder.etaddTime=(TextView)convertView.findViewById(R.id.etaddTime);
		

		if (holder.etaddpreferce != null
				&& serviceTo.getS_name().trim().length() > 0) {
			holder.etaddpreferce.setText(serviceTo
					.getS_name());
		} else {
			holder.etaddpreferce.setText("");
		}

		if (holder.etaddprice != null
				&& serviceTo.getS_price().trim().length() > 0) {
			holder.etaddprice.setText(serviceTo
					.getS_price());
		} else {
			holder.etaddprice.setText("");
		}
		
		// The time is shown exactly as stored; HourMinuteDialog stores hour and minute joined by a
		// dot, so 09:05 appears as "9.5".
		if (holder.etaddTime != null&& serviceTo.getS_time().trim().length() > 0) {
			holder.etaddTime.setText(serviceTo.getS_time());
		} else {
			holder.etaddTime.setText("");
		}
		
		final int pos = position;
		holder.etaddTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity is passed as the dialog's context, and HourMinuteDialog casts it
				// back to NewserviceAdd when Set is pressed.
				HourMinuteDialog dialog = new HourMinuteDialog(activity, serviceList, pos);
				dialog.show();
			}
		});
		// This fires on both focus gain and focus loss, so the activity gets the text each time,
		// and the call on losing focus carries what the user typed.
		holder.etaddprice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				activity.setPrice(pos, holder.etaddprice.getText().toString());
				
			}
		});

		
		// Every getView call installs new listeners, so a recycled row reports its current
		// position rather than the one it first showed.
		holder.etaddpreferce.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				activity.setPreference(pos, holder.etaddpreferce.getText().toString());
				
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView tvuserservice,etprice;
		EditText etaddpreferce, etaddprice;
		TextView tvaddservice,etaddTime;
	}
}
