/*
 * Works like TimePickerDialog, except the picker opens at an hour and minute given by the caller.
 * The constructor stores them in the hour and minute fields and onCreate loads them into the
 * picker. Set overwrites the same fields with the picked values, then calls listener.getTime with
 * the hour, the minute and an AM/PM label. Cancel closes without calling the listener.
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

public class TimePickerDialogListener extends Dialog {
	Context context;
	TimePickerListener listener;
	TimePicker timePicker;
	Button setBtn, cancelBtn;
	String type;
	int hour, minute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_time_picker);
		timePicker = (TimePicker) findViewById(R.id.timePicker1);
		setBtn = (Button) findViewById(R.id.time_picker_set_btn);
		cancelBtn = (Button) findViewById(R.id.time_picker_cancel_btn);

		// The constructor has already set these fields when onCreate runs, and the picker's 12- or
		// 24-hour mode stays at its default.
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);

		setBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hour = timePicker.getCurrentHour();
				minute = timePicker.getCurrentMinute();
				// Hours 12 to 23 are labelled "PM"; the hour value is passed on as picked.
				if (hour >= 12) {
					type = "PM";
				} else {
					type = "AM";
				}

				// For example, if the dialog is built with 9 and 0 and the user keeps that time,
				// this calls getTime(9, 0, "AM").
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

	/**
	 * hours goes to TimePicker.setCurrentHour, which takes a value from 0 to 23.
	 */
	public TimePickerDialogListener(Context context, int hours, int minutes,
			TimePickerListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.hour = hours;
		this.minute = minutes;

	}
}
