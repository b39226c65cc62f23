/*
 * Lets a user ask for a password-reset email. The submit button checks a network flag and a
 * non-empty email field, then runs SendData. SendData posts the email as a form field and reads
 * the reply body as text. It parses a JSON "Success" value on the UI thread and shows the outcome
 * in the activity's one shared AlertDialog. The email EditText is read from the background thread,
 * and the same dialog instance is given a new message and button before each show.
 */
package com.welvilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvilor.util.InternetCheck;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Forgotpassward extends Activity implements View.OnClickListener {

	Button btncancel, btnsubmit;
	private EditText etusername;
	InternetCheck intchk;
	/**
	 * Set once in onCreate and never refreshed, so a network change after the screen opens is not
	 * seen by the submit branch.
	 */
	boolean isinternet = false;
	AlertDialog dialog;
	String url;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.forgotpassward );
		RegisterActivity.register( this );
		initid();
		click();
		dialog = new AlertDialog.Builder( this ).create();
		isinternet = intchk.isNetworkAvalable();

	}

	private void click() {
		etusername.setOnClickListener( this );
		btnsubmit.setOnClickListener( this );
		btncancel.setOnClickListener( this );
	}

	private void initid() {

		etusername = (EditText) findViewById( R.id.etusername );
		btnsubmit = (Button) findViewById( R.id.btnsubmit );
		btncancel = (Button) findViewById( R.id.btncancel );
		intchk = new InternetCheck( getApplicationContext() );
	}

	@Override
	public void onClick( View v ) {

		switch ( v.getId() ) {

			case R.id.btnsubmit:
				if ( isinternet ) {
					// Only an exactly empty field is rejected; a field holding just spaces passes
					// and is sent as is.
					if ( !etusername.getText().toString().equals( "" ) ) {
						// The "" argument is ignored, because doInBackground reads the email
						// straight from etusername.
						new SendData().execute( "" );

					} else {
						dialog.setMessage( "Please enter Email " );
						// The listener body is empty; tapping OK only dismisses the dialog, as
						// AlertDialog buttons do by default.
						dialog.setButton( " OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick( DialogInterface arg0, int arg1 ) {

							}

						} );
						dialog.show();
					}
				} else {
					Toast.makeText( getApplicationContext(), "Please Enable Internet Connection.Try Again.", Toast.LENGTH_LONG ).show();
				}

				break;

			case R.id.btncancel:
				// Login is started without calling finish(), so this screen stays on the back
				// stack beneath it.
				Intent intentforgot = new Intent( Forgotpassward.this, Login.class );
				startActivity( intentforgot );
				break;

		}
	}

	public class SendData extends AsyncTask<String, String, String> {

		HttpResponse response;
		/**
		 * Made non-cancelable in onPreExecute so the user cannot dismiss it while the request
		 * runs; onPostExecute dismisses it on the UI thread.
		 */
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog( Forgotpassward.this );
			pDialog.setMessage( "Please Wait..." );
			pDialog.setCancelable( false );
			pDialog.show();

		}

		@Override
		protected String doInBackground( String... params ) {

			// Stays null if anything in the outer try throws, and onPostExecute then shows the
			// retry toast.
			String output = null;

			try {

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost( LinkConstant.FORGOTPASSWORD );
				List<NameValuePair> nameValuePair;
				nameValuePair = new ArrayList<NameValuePair>( 2 );

				// The only form field is "email"; the list capacity of 2 is just an initial size.
				nameValuePair.add( new BasicNameValuePair( "email", etusername.getText().toString() ) );

				try {
					httpPost.setEntity( new UrlEncodedFormEntity( nameValuePair ) );
				} catch ( UnsupportedEncodingException e ) {
					e.printStackTrace();
				}

				try {
					response = httpClient.execute( httpPost );

					Log.d( "Http Response:", response.toString() );
					System.out.print( response.toString() );
				} catch ( ClientProtocolException e ) {
					e.printStackTrace();
				} catch ( IOException e ) {
					e.printStackTrace();
				}

				// If execute threw above, response is still null for this new task, so this line
				// throws and the outer catch leaves output null.
				HttpEntity entity = response.getEntity();

				StringBuilder sb = new StringBuilder();
				try {

					// Lines are appended without their line breaks, so a multi-line body arrives
					// joined into one string.
					BufferedReader reader = new BufferedReader( new InputStreamReader( entity.getContent() ), 65728 );
					String line = null;
					while ( ( line = reader.readLine() ) != null ) {
						sb.append( line );
					}
					reader.close();
				} catch ( IOException e ) {
					e.printStackTrace();
				} catch ( Exception e ) {
					e.printStackTrace();
				}

				// Releases the client's connections once the whole body has been read.
				httpClient.getConnectionManager().shutdown();
				output = sb.toString();

			} catch ( Exception t ) {
				t.printStackTrace();

			}
			return output;

		}

		@Override
		protected void onPostExecute( String result ) {
			super.onPostExecute( result );

			if ( pDialog != null || pDialog.isShowing() ) {
				pDialog.dismiss();
			}

			System.out.println( "Response: " + result );
			String res;
			if ( result != null && !result.equals( "" ) ) {
				try {
					// A reply that is not a JSON object, or lacks a string "Success", throws
					// JSONException and ends in the toast below.
					res = new JSONObject( result ).getString( "Success" );

					// Only the exact string "200" counts as success; any other value is reported
					// as an unknown email.
					if ( res.equals( "200" ) ) {
						etusername.getText().clear();
						dialog.setMessage( "Reset password link sent to your email address." );
						dialog.setButton( " OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick( DialogInterface arg0, int arg1 ) {
								// On success, tapping OK opens Login.
								Intent intentforgot = new Intent( Forgotpassward.this, Login.class );
								startActivity( intentforgot );
							}

						} );
						dialog.show();
					} else {
						dialog.setMessage( "This email does not exist" );
						dialog.setButton( " OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick( DialogInterface arg0, int arg1 ) {

							}
						} );
						dialog.show();
						etusername.getText().clear();
						etusername.requestFocus();
					}
				} catch ( Exception e ) {

					e.printStackTrace();
					Toast.makeText( Forgotpassward.this, "No No data sent to server.Try Again", Toast.LENGTH_LONG ).show();
				}
			} else {
				Toast.makeText( Forgotpassward.this, "No No data sent to server.Try Again", Toast.LENGTH_LONG ).show();
			}
		}

		@SuppressWarnings( "finally" )
		public String getJSONString( String url ) {
			String jsonString = null;
			HttpURLConnection linkConnection = null;
			try {
				URL linkur1 = new URL( url );
				linkConnection = (HttpURLConnection) linkur1.openConnection();
				if ( HttpURLConnection.HTTP_OK == linkConnection.getResponseCode() ) {
					InputStream linkingStream = linkConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while ( true ) {
						int j = linkingStream.read(); if ( j == -1 ) {
							break;
						}
						baos.write( j );
					}

					byte[] data = baos.toByteArray();
					jsonString = new String( data );

				}
			} catch ( Exception e ) {
				e.printStackTrace();
			} finally {
				if ( linkConnection != null ) {
					linkConnection.disconnect();
				}
			}
			return jsonString;
		}

	}

}
