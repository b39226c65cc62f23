/*
 * Launch screen that opens the shared preferences and database into static fields other screens
 * read, then after a delay opens Login or Home according to the "islogin" preference. On first run
 * it stores "0" for islogin, so the later check always finds a value.
 */
package com.welvilor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.welvilor.DB.ExternalDbOpenHelper;
import com.welvilor.util.CutculatorPref;

public class splashscreen extends Activity 
{
	/**
	 * Both handles come from the same helper, one readable and one writable.
	 */
	public static SQLiteDatabase database,databaseW;
	
	/**
	 * Delay in milliseconds before leaving the splash.
	 */
	private static int SPLASH_TIME_OUT = 3000;
	public static ExternalDbOpenHelper dbHelper;
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;
	public static String LOGIN_NAME,PASSWARD;
    CutculatorPref pref;
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splashscreen);
		preferences = getSharedPreferences("PREF_NAME",Context.MODE_PRIVATE);
        pref=new CutculatorPref(splashscreen.this);
		editor = preferences.edit();
		// Ensures the key exists, so the getString(...).equals call at routing time never sees
		// null from this path.
		if (preferences.getString("islogin", null) == null) 
		{
			editor.putString("islogin","0");
			editor.commit();
		}
		opendatabase();
		new Handler().postDelayed(new Runnable() 
		{
			@Override 
			public void run() 
			{
				// Only "0" routes to Login; any other stored value goes to Home. Logout in Setting
				// stores "0".
				if (preferences.getString("islogin", null).equals("0"))
				{
					Intent i = new Intent(splashscreen.this,Login.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				else
				{
					Intent ilogin = new Intent(splashscreen.this,Home.class);
					ilogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ilogin);
				}   
				// Finishing removes the splash from the back stack, so Back does not return to it.
				finish();
			}
		}, SPLASH_TIME_OUT);
	}  
  
	private void opendatabase()
	{
		try 
		{
			// The helper receives this database name; a failure here is only printed or ignored,
			// leaving the static handles unset.
			dbHelper = new ExternalDbOpenHelper(this, "stagingp_cutculator");
			database = dbHelper.getReadableDatabase();
			databaseW=dbHelper.getWritableDatabase();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) {
		}
		
	}
}
