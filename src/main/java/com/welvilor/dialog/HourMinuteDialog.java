/*
 * Shows a title-less dialog with a 24-hour picker for the time of one Service entry in a shared
 * list. On creation it reads the entry's stored time, splits it at the dot and preselects that
 * hour and minute. Set writes the picked time back into the same entry as "hour.minute" and calls
 * refreshList on the NewserviceAdd activity taken from the context. Cancel only closes the dialog.
 */
package com.welvilor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;

import com.welvilor.NewserviceAdd;
import com.welvilor.R;
import com.welvilor.getset.Service;

import java.util.ArrayList;

public class HourMinuteDialog extends Dialog{

	Context context;
	TimePicker timePicker;
	Button setBtn,cancleBtn;
	ArrayList<Service> list;
	int position;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hour_minute_picker);
		timePicker = (TimePicker)findViewById(R.id.hour_minute_time_picker);
		timePicker.setIs24HourView(true);
		setBtn = (Button)findViewById(R.id.hour_minute_set_btn);
		cancleBtn = (Button)findViewById(R.id.hour_minute_cancel_btn);
		
		//set default time
		list.get(position).getS_time().replace("\\.", ":");
		// This expects "H.M" with two numeric parts, so "14.30" splits to ["14","30"] and
		// preselects 14:30. A value with no dot or with a non-numeric part throws here.
		String []str = list.get(position).getS_time().split("\\.");
		int h = Integer.parseInt(str[0]);
		int m = Integer.parseInt(str[1]);
		
		
		timePicker.setCurrentHour(h);
		timePicker.setCurrentMinute(m);
		
		
		// Minutes are not zero-padded, so 14:05 is stored as "14.5", which splits back to minute
		// 5.
		setBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//store the picked time (H.M) in the list
				list.get(position).setS_time((timePicker.getCurrentHour()+"."+timePicker.getCurrentMinute()));
				
				//refresh the list
				NewserviceAdd act =(NewserviceAdd) context;
				act.refreshList(list);
				dismiss();
				
				
			}
		});
		
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		
	}

	public HourMinuteDialog(Context context,ArrayList<Service> list,int position) {
		super(context);
		this.context=context;
		this.list=list;
		this.position=position;
		
	}

}
