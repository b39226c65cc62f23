/*
 * Shows a title-less dialog for picking a time and hands the result to a TimePickerListener. The
 * picker opens at its own default time. Set reads the hour (0 to 23) and minute, labels the time
 * "PM" or "AM", and passes all three to listener.getTime before closing. Cancel closes without
 * calling the listener.
 */
package com.welvilor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;

import com.welvilor.R;
import com.welvilor.listener.TimePickerListener;

public class TimePickerDialog extends Dialog{

	Context context;
	TimePickerListener listener;
	TimePicker timePicker;
	Button setBtn,cancelBtn;
	String type;
	/**
	 * Written only when Set is pressed, these hold the last picked values.
	 */
	int hour,minute;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_time_picker);
		timePicker = (TimePicker) findViewById(R.id.timePicker1);
		setBtn = (Button)findViewById(R.id.time_picker_set_btn);
		cancelBtn = (Button)findViewById(R.id.time_picker_cancel_btn);
		
		setBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hour = timePicker.getCurrentHour();
				minute = timePicker.getCurrentMinute();
				// Hours 12 to 23 count as PM, and 0 stays 0 with "AM"; the hour itself is passed
				// on unconverted.
				if (hour>=12) {
					type ="PM";
				}else{
					type="AM";
				}
				
				// For example, picking 18:20 calls getTime(18, 20, "PM"), so the listener receives
				// the 24-hour value.
				listener.getTime(hour, minute, type);
				dismiss();
				
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		
	}

	public TimePickerDialog(Context context,TimePickerListener listener) {
		super(context);
		this.context=context;
		this.listener=listener;
		
	}

}
