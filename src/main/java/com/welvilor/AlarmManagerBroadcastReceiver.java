package com.welvilor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * @fn This class is created for broadcast Receiver for Calendar Alarm Manager
 * 
 * 
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
	// ////////////////////Initialization of found////////////////
	private NotificationManager mManager; // NotificationManager

	// //////////////////End of Declration///////
	@Override
	public void onReceive(Context context, Intent intent) {
		// Shows the event notification when an alarm set by Add or Calender fires, with the
		// purpose and date that alarm's intent carries.
		String perp = intent.getStringExtra("purpose"); // for setPurpose of notification
		String sdate = intent.getStringExtra("dateform"); // For Setting date
		System.out.println("Alarm rised");
		mManager = (NotificationManager) context.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notifyIntent = new Intent(context.getApplicationContext(),
				Other.class); // Actiity want to Open after click on Notification
		// Other reads "dateform" to open on the event's date.
		notifyIntent.putExtra("dateform", sdate); // pass Start Date
		Notification notification = new Notification(R.drawable.logo, perp,
				System.currentTimeMillis()); // Icon of Notification
		// With CLEAR_TOP and SINGLE_TOP, an Other already on the stack is reused instead of
		// stacked again.
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 plus FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent, whose extras are replaced by the newest date.
		PendingIntent intent1 = PendingIntent.getActivity(
				context.getApplicationContext(), 0,
				// making pending notification
				// intent
				notifyIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// ///Getting alert sound from Ringtone Manager if it null than we get
		// default Ringtone
		Uri sound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// Falls back from alarm to ringtone to notification sound when a device has no default
		// set; sound may still end up null.
		if (sound == null) {
			sound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

			if (sound == null) {
				sound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
		}
		// playing sound
		notification.sound = sound;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context.getApplicationContext(),
				"Cutculator", perp, intent1); // setting Latest Event info
		// Fixed id 0 makes each new alarm replace the previous notification instead of adding one.
		mManager.notify(0, notification);

	}

}
