/*
 * Formats an epoch-millisecond value in the device's default time zone as "day-Mon-year
 * hour:minute:second AM/PM" on a 12-hour clock. For example, day 4 of month index 2 at 21:05:07
 * gives "4-Mar-<year> 9:5:7 PM", since minutes and seconds are not zero-padded.
 */
package com.welvilor;

import java.util.Calendar;

public class GetDateTime {

	public String miliSecToDateTime( long miliSec ) {

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(miliSec);
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int mHour = c.get(Calendar.HOUR);
		// Calendar.HOUR reports both noon and midnight as 0, so they are shown as 12 and the AM/PM
		// part tells them apart.
		if(mHour == 0){
			mHour = 12;
		}
		int mMinuts = c.get(Calendar.MINUTE);
		int ap = c.get(Calendar.AM_PM);
		int sec = c.get(Calendar.SECOND);

		String am_pm = "";
		if(ap == 0){
			am_pm = "AM";
		}
		else{
			am_pm = "PM";
		}

		String dateTime = mDay + "-" + getMonth(mMonth) + "-" + mYear + " " + mHour + ":" + mMinuts + ":" + sec + " " + am_pm;

		return dateTime;

	}

	/**
	 * Maps Calendar's zero-based month (0 is January) to a short English name; any index outside 0
	 * to 11 gives an empty string.
	 */
	private String getMonth( int month ) {
		String monthInWord = "";
		switch ( month ) {
		case 0:
			monthInWord = "Jan";
			break;
		case 1:
			monthInWord = "Feb";
			break;
		case 2:
			monthInWord = "Mar";
			break;
		case 3:
			monthInWord = "Apr";
			break;
		case 4:
			monthInWord = "May";
			break;
		case 5:
			monthInWord = "Jun";
			break;
		case 6:
			monthInWord = "Jul";
			break;
		case 7:
			monthInWord = "Aug";
			break;
		case 8:
			monthInWord = "Sep";
			break;
		case 9:
			monthInWord = "Oct";
			break;
		case 10:
			monthInWord = "Nov";
			break;
		case 11:
			monthInWord = "Dec";
			break;

		}
		return monthInWord;
	}
}
