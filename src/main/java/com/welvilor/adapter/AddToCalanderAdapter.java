/*
 * Binds a list of ServiceAdd entries to list rows that show each entry's name, price and time,
 * plus a checkbox for its check flag. Each row is inflated once from the add_calender_preference
 * layout and then reused through a ViewHolder kept in the row's tag. A checkbox click leaves the
 * entry unchanged. It sends the row position to the owning Add activity, and the entry's current
 * flag decides whether setCheckBoxActive or setCheckBoxInActive is called.
 */
package com.welvilor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvilor.Add;
import com.welvilor.R;
import com.welvilor.getset.ServiceAdd;

import java.util.ArrayList;

public class AddToCalanderAdapter extends BaseAdapter {

	/**
	 * The caller's list object itself is kept, so changes the activity makes to these entries
	 * appear on the next getView pass.
	 */
	ArrayList<ServiceAdd> serviceList;
	int resourceID;
	Context context;
	Add activity;
	/**
	 * Holds the entry of the row bound last and changes on every getView call, so the listeners
	 * read serviceList by position instead.
	 */
	ServiceAdd serviceTo;

	public AddToCalanderAdapter(Context context, ArrayList<ServiceAdd> serviceList,
									 int resourceID,  Add activity) {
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
		// Ids are plain positions, so a row's id changes if entries are removed or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// convertView is null only when the list view has no recycled row to give; otherwise the
		// holder stored in its tag is reused.
		if (convertView == null) {
			LayoutInflater Inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = Inflater.inflate(R.layout.add_calender_preference,
					null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		serviceTo = serviceList.get(position);
		holder.etaddpreferce = (TextView) convertView
				.findViewById(R.id.etaddpreferce);

		holder.tvaddservice = (TextView) convertView
				.findViewById(R.id.tvaddservice);

		holder.etaddprice = (TextView) convertView
				.findViewById(R.id.etaddprice);
		
		holder.etaddTime=(TextView)convertView.findViewById(R.id.etaddTime);
		holder.checkBox=(CheckBox)convertView.findViewById(R.id.add_cal_checkbox);
		

		// A blank or whitespace-only name is shown as empty text, so a recycled row does not keep
		// the name of the entry it showed before.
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
		
		if (holder.etaddTime != null&& serviceTo.getS_time().trim().length() > 0) {
			holder.etaddTime.setText(serviceTo.getS_time());
		} else {
			holder.etaddTime.setText("");
		}
		// Both branches set the state because a recycled row still carries the checked state of
		// its previous entry.
		if (holder.checkBox!=null&&serviceTo.isCheckStaus()) {
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);	
		}
		
		final int pos = position;
		holder.etaddTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		holder.etaddprice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// The flag is read from the list at click time. A row whose entry is checked calls
		// setCheckBoxInActive(pos), and an unchecked one calls setCheckBoxActive(pos).
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (serviceList.get(pos).isCheckStaus()) {
					activity.setCheckBoxInActive(pos);
				}else{
					activity.setCheckBoxActive(pos);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's views and is stored as that row's tag.
	 */
	public class ViewHolder {
		TextView etaddpreferce, etaddprice,etaddTime,tvuserservice,etprice;
				 TextView tvaddservice;
		CheckBox checkBox;
	}
}
