package com.welvilor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welvilor.util.CutculatorPref;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.Random;

/**
 * Receives GCM registration, message and error callbacks on the library's background worker.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	private Controller aController = null;
	private CutculatorPref pref;

	public GCMIntentService(){
		// The base class registers with and accepts messages for this sender id only.
		super( LinkConstant.GOOGLE_SENDER_ID );
	}

	/**
	 * Method called on device registered
	 **/
	@Override
	protected void onRegistered( Context context, String registrationId ) {
		// Get Global Controller Class object (see application tag in
		// AndroidManifest.xml)
		if ( aController == null )
			aController = (Controller) getApplicationContext();
		// The application object must be a Controller, or the cast above throws
		// ClassCastException.
		pref = new CutculatorPref( getApplicationContext() );
		Log.i( TAG, "Device registered: regId = " + registrationId );
		System.out.println( "Device registered: regId = " + registrationId );
		// The token is stored locally before the server call, so it is kept even if that call
		// fails.
		pref.setGcmToken( registrationId );
		aController.displayMessageOnScreen( context, "Your device registred with GCM" );
		// Sends whatever display name and email are in preferences at registration time.
		aController.register( context, pref.getDisplayName(), pref.getUserEmail(), registrationId );
	}

	/**
	 * Method called on device un registred
	 * */
	@Override
	protected void onUnregistered( Context context, String registrationId ) {
		if ( aController == null )
			aController = (Controller) getApplicationContext();
		Log.i( TAG, "Device unregistered" );
		aController.displayMessageOnScreen( context, "Your device un registred with GCM" );
		aController.unregister( context, registrationId );
	}

	/**
	 * Method called on Receiving a new message from GCM server
	 * */
	@Override
	protected void onMessage( Context context, Intent intent ) {
		if ( aController == null )
			aController = (Controller) getApplicationContext();
		Log.i( TAG, "Received message" );
		Bundle bundle = intent.getExtras();
		// The payload is read from the "price" extra only. Other keys are not shown.
		String message = bundle.getString( "price" );
		System.out.println( message );
		aController.displayMessageOnScreen( context, message );

		// notifies user
		generateNotification( context, message );
	}

	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages( Context context, int total ) {
		if ( aController == null )
			aController = (Controller) getApplicationContext();
		Log.i( TAG, "Received deleted messages notification" );
		// total is the number of messages the server discarded, formatted into the resource
		// string.
		String message = getString( R.string.gcm_deleted, total );
		System.out.println( message );
		// notifies user
		generateNotification( context, message );
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError( Context context, String errorId ) {
		if ( aController == null )
			aController = (Controller) getApplicationContext();
		Log.i( TAG, "Received error: " + errorId );
		aController.displayMessageOnScreen( context, "received error" );
	}

	@Override
	protected boolean onRecoverableError( Context context, String errorId ) {
		if ( aController == null )
			aController = (Controller) getApplicationContext();
		// log message
		Log.i( TAG, "Received recoverable error: " + errorId );
		aController.displayMessageOnScreen( context, "received recoverable error" );
		// The base result decides whether the library retries.
		return super.onRecoverableError( context, errorId );
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification( Context context, String message ) {
		int icon = R.drawable.appicon;
		long when = System.currentTimeMillis();
		Random r = new Random();
		// A random id in 0 to 99 usually gives each message its own notification. On a collision,
		// the earlier one with tag "11" is replaced.
		int notiId = r.nextInt( 100 );
		NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );

		Notification notification = new Notification( icon, message, when );

		String title = context.getString( R.string.app_name );

		Intent notificationIntent = new Intent( context, splashscreen.class );

		// NEW_TASK is needed because the context is a service, not an activity.
		notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );

		// Creates a PendingIntent to be fired of the notificationIntent is selected.
		PendingIntent intent = PendingIntent.getActivity( context, 0, notificationIntent, 0 );

		// Sets the notification's details.
		notification.setLatestEventInfo( context, title, message, intent );

		// auto cancels the notification
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// use default notification tone
		notification.defaults |= Notification.DEFAULT_SOUND;

		// vibration is also required when notification arrives.
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		notificationManager.notify( "11", notiId, notification );

	}

}
