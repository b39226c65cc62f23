/*
 * Stateless static helpers that check connectivity, copy a stream, and reformat a dash-and-colon
 * timestamp. None of them throws to the caller. The copier drops I/O errors silently, and the
 * formatter prints the stack trace and returns an empty string.
 */
package com.welvilor.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * Returns true only when an active network exists, its type is Wi-Fi or mobile, and its
	 * detailed state is CONNECTED. Any other type gives false.
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nw = cm.getActiveNetworkInfo();
		if (nw == null)
			return false;
		if (nw.getType() == ConnectivityManager.TYPE_WIFI)
			return (nw.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)
					? true
					: false;
		if (nw.getType() == ConnectivityManager.TYPE_MOBILE)
			return (nw.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)
					? true
					: false;
		return false;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, and an I/O
	 * error ends the copy quietly after whatever was already written.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			while (true) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

	// Expects "yyyy-MM-dd-HH:mm:ss" and returns "MM.d.yyyy h:mAM/PM"
	public static String getFormatedDate(String date) {
		String frmttime = "";
		try {
			
			String strTimeStamp =date;

			// If there are fewer than four dash parts, fewer than three colon parts, or a
			// non-numeric field, an exception is thrown and caught below, so the method returns an
			// empty string.
			String[] strTime=strTimeStamp.split("-");

			int year = Integer.parseInt(strTime[0]);
			int month = Integer.parseInt(strTime[1]);
			int day = Integer.parseInt(strTime[2]);

			String times[] = strTime[3].split(":");

			int hrs = Integer.parseInt(times[0]);
			int min = Integer.parseInt(times[1]);
			int sec = Integer.parseInt(times[2]);

			String mnt = "";
			// Only the month is zero-padded, so month 3 becomes "03" while day and minute print
			// unpadded.
			if (month < 10) {
				mnt = "0" + String.valueOf(month);
			} else {
				mnt = String.valueOf(month);
			}
			
			String dayStatus="";

			// Converts 24-hour to 12-hour time. 0 becomes 12AM, 1–11 stay AM, 12 stays 12PM, and
			// 13–23 drop twelve as PM, so 18 gives 6PM.
			if (hrs>=12) {
				if (hrs>12)
					hrs=hrs-12;
				dayStatus="PM";
			}else{
				if (hrs==0)
					hrs=12;
				dayStatus="AM";
			}
			// There is no space before the suffix, so hour 18 and minute 5 render as "6:5PM".
			frmttime = mnt + "." + String.valueOf(day) + "."
					+ String.valueOf(year) + " " + String.valueOf(hrs) + ":"
					+ String.valueOf(min)+dayStatus;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return frmttime;
	}
}
