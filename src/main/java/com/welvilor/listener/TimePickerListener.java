/*
 * Callback that receives a chosen hour and minute plus a formatted time string.
 */
package com.welvilor.listener;

public interface TimePickerListener {
	void getTime(int hour, int minute, String time);
}
