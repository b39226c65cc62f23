/*
 * Shows the events stored locally for one day, passed in as the "dateform" extra in yyyy-MM-dd
 * form, and lets the user delete them or go on to add one. onCreate binds the views, turns the day
 * into a heading, hides the add button for past days and fills the list from the calanderevent
 * table through datafromevent. A row's delete button records that row's alarm code and runs
 * SendDataeventdelete, which posts the event id to the server on a background thread. Only when
 * the JSON reply has Success "200" does it remove the local row, rebuild the list and cancel the
 * alarm. Footer buttons open another activity and finish this one.
 */
package com.welvilor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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

/**
 * Activity: Other Class
 */
public class Other extends Activity implements View.OnClickListener
{

    TextView setdate;
    Button btncalander;
    Button othome, otReport, otcalender, otPromotions, otSettings;
    ScrollView svcalander;
    Button btnadd, btneventadd;
    /**
     * Id of the signed-in user from the splashscreen preferences; it is bound into the event query
     * and sent as userID in the delete request.
     */
    String user1;
    /**
     * Heading text built by splitstring; it is also passed to Add as "formatdate".
     */
    String datenewvalue;
    LinearLayout llevent;
    private int day, year, month;
    /**
     * The day being shown, as received in the intent; it is the key for the query and is passed to
     * Add as "today".
     */
    String time;
    /**
     * Created once in onCreate and reused by onPostExecute to report a refused delete.
     */
    AlertDialog dialog;
    String eventid;
    /**
     * Event id of the delete in flight, written in doInBackground and read in onPostExecute to
     * remove the matching local row.
     */
    String eeid;
    /**
     * Alarm request code of the row whose delete was clicked last; onPostExecute hands it to
     * stopAlarm after the server confirms.
     */
    int randid;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cutculator);
        RegisterActivity.register(this);
        dialog = new AlertDialog.Builder(Other.this).create();

        Calendar ca = Calendar.getInstance();
        day = ca.get(Calendar.DAY_OF_MONTH);
        year = ca.get(Calendar.YEAR);
        month = ca.get(Calendar.MONTH);

        String txt = "" + year + "-" + month + "-" + day;

        txt = Integer.toString(day);

        // initdate must run before clickdate, because clickdate sets listeners on the buttons that
        // initdate looks up; in the other order those fields are still null.
        initdate();
        llevent = (LinearLayout) findViewById(R.id.llevent);

        clickdate();

        //get time from previous screen
        time = getIntent().getStringExtra("dateform");

        // If no "userid" is stored this is null, and String.valueOf then binds the text "null" in
        // the event query.
        user1 = splashscreen.preferences.getString("userid", null);

        setdate = (TextView) findViewById(R.id.setdate);
        // splitstring needs setdate already found and time non-null in zero-padded yyyy-MM-dd
        // form; otherwise it throws before the list is loaded.
        splitstring(time);

        try
        {
            // Formatting today and parsing it back gives midnight of today, so the comparison
            // ignores the time of day and looks only at the date.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            SimpleDateFormat diff =new SimpleDateFormat("yyyy-MM-dd");
            Date d1=diff.parse(date);
            Date d2=diff.parse(time);
            long mdiff = d2.getTime() - d1.getTime();
            System.out.println("Date 1: "+ date+" Date 2: "+time);

            System.out.println("now: "+mdiff);

            // Only a strictly earlier day hides the add button; for today d1 equals d2, after() is
            // false and the button stays visible.
            if (d1.after(d2))
            {
                btneventadd.setVisibility(View.GONE);

            }
            else
            {
                btneventadd.setVisibility(View.VISIBLE);
            }

        }
        catch (Exception e)
        {
            // If time cannot be parsed, the add button keeps the visibility set in the layout.
            e.printStackTrace();
        }


        datafromevent(time);

    }

    /**
     * Split string
     *
     * @param convertdate
     */
    private void splitstring(String convertdate)
    {
        // Stays empty when the month part is not one of "01" to "12"; for example, an unpadded "3"
        // gives a heading with no month name.
        String mon="";
        // Needs at least one dash in the input, otherwise reading asubstring[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] asubstring = convertdate.split("-");
        if(asubstring[1].equals("01"))
        {
            mon = "January";
        }
        else if(asubstring[1].equals("02"))
        {
            mon = "February";
        }
        else if(asubstring[1].equals("03"))
        {
            mon = "March";
        }
        else if(asubstring[1].equals("04"))
        {
            mon = "April";
        }
        else if(asubstring[1].equals("05"))
        {
            mon = "May";
        }
        else if(asubstring[1].equals("06"))
        {
            mon = "June";
        }
        else if(asubstring[1].equals("07"))
        {
            mon = "July";
        }
        else if(asubstring[1].equals("08"))
        {
            mon = "August";
        }
        else if(asubstring[1].equals("09"))
        {
            mon = "September";
        }
        else if(asubstring[1].equals("10"))
        {
            mon = "October";
        }
        else if(asubstring[1].equals("11"))
        {
            mon = "November";
        }
        else if(asubstring[1].equals("12"))
        {
            mon = "December";
        }

        // Fixed positions: characters 0 to 3 are the year and 8 to 9 the day, so "yyyy-03-05"
        // becomes "05 March , yyyy".
        String yar = ""+convertdate.substring(0, 4);
        String day = ""+convertdate.substring(8, 10);
        datenewvalue = "" +day + " "+ mon +" , "+ yar;

        setdate.setText(datenewvalue);
    }

    /**
     * Rebuilds the event list for the given day, inflating one hiddenevent row per matching
     * database row and wiring that row's scroll, delete and call actions.
     */
    private void datafromevent(final String time)
    {

        // Cleared first so that the reload after a delete replaces the rows instead of appending a
        // second copy.
        llevent.removeAllViews();


        System.out.println("Other time______: "+time);

        // Rows are matched on the startevent column against the trimmed day string and on the
        // current user; an empty result leaves the list empty.
        String selectalldata = "select eventid,purpose,starttime,endtime,user_id,randomno,date,event_creater,event_phone from calanderevent where startevent=?"
                + " AND user_id=?";

        Cursor cursoreventde = splashscreen.database.rawQuery(selectalldata,
                new String[]{time.trim(), String.valueOf(user1)});

        if (cursoreventde.moveToFirst())
            do
            {
                final Holder holder = new Holder();
                LayoutInflater inflaterevent = getLayoutInflater();

                View viewevent = inflaterevent.inflate(R.layout.hiddenevent,
                        null, false);

                holder.tveventname = (TextView) viewevent
                        .findViewById(R.id.tveventname);


                holder.tveventtime = (TextView) viewevent
                        .findViewById(R.id.tveventtime);

                holder.createdBy = (TextView) viewevent
                        .findViewById(R.id.tvcreatedBy);


                holder.tveventendtime = (TextView) viewevent
                        .findViewById(R.id.tveventendtime);

                holder.phoneNumber = (TextView) viewevent
                        .findViewById(R.id.tveventPhone);


                holder.btnedelete = (Button) viewevent
                        .findViewById(R.id.btnedelete);


                // Each row has its own scroll view nested inside the page's svcalander, so the two
                // touch listeners below decide which one scrolls.
                holder.smoothscrollview = (ScrollView) viewevent.findViewById(R.id.smoothscrollview);


                System.out.println("Other time from database______: "+cursoreventde.getString(
                        cursoreventde.getColumnIndex("date")));

                String eventnameother = cursoreventde.getString(cursoreventde
                        .getColumnIndex("purpose"));

                String eventtimeother = cursoreventde.getString(cursoreventde
                        .getColumnIndex("starttime"));

                String eventendtimeother = cursoreventde.getString(cursoreventde
                        .getColumnIndex("endtime"));

                final String eventid = cursoreventde.getString(cursoreventde
                        .getColumnIndex("eventid"));

                String eventCreater = cursoreventde.getString(cursoreventde
                        .getColumnIndex("event_creater"));

                String eventPhone = cursoreventde.getString(cursoreventde
                        .getColumnIndex("event_phone"));

                // This row's alarm request code; its delete button hands it to stopAlarm.
                final int randomno = cursoreventde.getInt(cursoreventde
                        .getColumnIndex("randomno"));

                // A touch on the row's scroll view tells that view's parent not to intercept, so
                // the inner view scrolls; returning false still lets the view handle the event
                // itself.
                holder.smoothscrollview.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {


                        //Disallow the touch request for parent scroll on touch of child view
                        svcalander.getParent().requestDisallowInterceptTouchEvent(false);
                        holder.smoothscrollview.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });

                // This listener is set again for every row, so the one that stays refers to the
                // scroll view of the last row built.
                svcalander.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {

                        //Disallow the touch request for child scroll on touch of parent view
                        holder.smoothscrollview.getParent().requestDisallowInterceptTouchEvent(false);
                        svcalander.getParent().requestDisallowInterceptTouchEvent(true);

                        return false;
                    }
                });

                holder.tveventname.setText(eventnameother);

                holder.tveventtime.setText(eventtimeother);

                holder.tveventendtime.setText(eventendtimeother);

                holder.createdBy.setText(eventCreater);
                holder.phoneNumber.setText(eventPhone);

                llevent.addView(viewevent);


                // eventid and randomno are final locals, so each row's button captures its own
                // values rather than those of the last row.
                holder.btnedelete.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        // Stored in a field because onPostExecute reads it later to cancel the
                        // alarm; a second click before the reply arrives replaces it.
                        randid = randomno;
                        new SendDataeventdelete().execute(eventid);

                    }
                });

                holder.phoneNumber.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // ACTION_CALL places the call directly with the number shown in the row,
                        // without opening the dialer first.
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + holder.phoneNumber.getText().toString()));
                        startActivity(callIntent);

                    }
                });




            }
            while (cursoreventde.moveToNext());

        // Closed after the loop; the rows already hold plain strings, so they do not depend on the
        // cursor.
        cursoreventde.close();

    }

    /**
     * Cancels the alarm set for one event. AlarmManager.cancel matches a PendingIntent that has
     * the same request code and an equal intent, so the alarm must have been scheduled with randid
     * as its request code and a plain intent to AlarmManagerBroadcastReceiver.
     */
    protected void stopAlarm(int randid)
    {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Long alarmTime = new GregorianCalendar().getTimeInMillis()+10*1000;
        Intent intentAlarm = new Intent(this, AlarmManagerBroadcastReceiver.class);

        // With FLAG_UPDATE_CURRENT, getBroadcast creates a PendingIntent when none exists, so
        // cancel has nothing to match and does nothing in that case.
        alarmManager.cancel(PendingIntent.getBroadcast(this,randid, intentAlarm,PendingIntent.FLAG_UPDATE_CURRENT));
    }



    /**
     * The activity is the single listener for these buttons, and onClick dispatches on the view
     * id.
     */
    private void clickdate()
    {
        btncalander.setOnClickListener(this);
        btneventadd.setOnClickListener(this);
        othome.setOnClickListener(this);
        otReport.setOnClickListener(this);
        otcalender.setOnClickListener(this);
        otPromotions.setOnClickListener(this);
        otSettings.setOnClickListener(this);
    }

    private void initdate()
    {

        setdate = (TextView) findViewById(R.id.setdate);
        btncalander = (Button) findViewById(R.id.btncalander);
        btneventadd = (Button) findViewById(R.id.btneventadd);
        othome = (Button) findViewById(R.id.othome);
        otReport = (Button) findViewById(R.id.otReport);
        otcalender = (Button) findViewById(R.id.otcalender);
        otPromotions = (Button) findViewById(R.id.otPromotions);
        otSettings = (Button) findViewById(R.id.otSettings);
        // Gives the calendar footer tab its highlighted background on this screen.
        otcalender.setBackgroundResource(R.drawable.footer_calender_hover);
        svcalander = (ScrollView) findViewById(R.id.svcalander);
    }


    @Override
    public void onClick(View v)
    {

        // otcalender has a listener but no case here, so clicking it does nothing.
        switch (v.getId()) {

            case R.id.btncalander:
                onBackPressed();
                break;

            // Hands Add both the raw day and the formatted heading, then finishes, which takes
            // this screen off the back stack.
            case R.id.btneventadd:
                Intent newaddevent = new Intent(Other.this, Add.class);
                newaddevent.putExtra("today", time);
                System.out.println("From Other: "+ time);
                newaddevent.putExtra("formatdate", datenewvalue);
                startActivity(newaddevent);
                finish();

                break;

            case R.id.othome:
                Intent newaddevethome = new Intent(Other.this, Home.class);
                startActivity(newaddevethome);
                finish();
                break;

            case R.id.otReport:
                Intent newaddevetreport = new Intent(Other.this, Report.class);
                startActivity(newaddevetreport);
                finish();
                break;

            case R.id.otPromotions:
                Intent newaddevetpromo = new Intent(Other.this, Promotion.class);
                startActivity(newaddevetpromo);
                finish();
                break;

            case R.id.otSettings:
                Intent newaddevesetting = new Intent(Other.this, Setting.class);
                startActivity(newaddevesetting);
                finish();
                break;


        }

    }



    /**
     * Performs a GET on the link and returns the body as a String, or null when the status is not
     * 200 or any exception occurs. The body is read one byte at a time and decoded with the
     * platform default charset; the connection is always disconnected in finally.
     */
    public String getJSONString(final String link)
    {
        String jo=null;
        HttpURLConnection con = null;

        try
        {
            URL url = new URL(link);
            con = (HttpURLConnection) url.openConnection();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                InputStream is = con.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                for (int b; (b = is.read()) != -1;)
                {
                    baos.write(b);
                }
                byte[] data = baos.toByteArray();
               jo  = new String(data);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (con != null)
            {
                con.disconnect();
            }
        }
        return   jo;
    }

    /**
     * Holds one row's views so the anonymous listeners can still reach them after the loop has
     * gone on to the next row.
     */
    private class Holder
    {
        TextView tveventname;
        TextView tveventtime;
        TextView tveventendtime;

        ScrollView smoothscrollview;
        Button btnedelete;

        TextView createdBy;

        TextView phoneNumber;

    }

    /**
     * Sends the delete for one event id on a background thread and applies the result on the UI
     * thread; a new instance is needed for each delete, because an AsyncTask runs only once.
     */
    public class SendDataeventdelete extends AsyncTask<String, String, String>
    {
        /**
         * Created together with the task, shown in onPreExecute and dismissed in onPostExecute,
         * whatever the result.
         */
        final ProgressDialog pDialog = new ProgressDialog(Other.this);
        HttpResponse response  ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setMessage("Please Wait...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {


            // params[0] is the event id passed to execute by the row's delete button.
            String dd=params[0];
            eeid=dd;
            String result = null;

            try
            {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(LinkConstant.DELETE);
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
                nameValuePair.add(new BasicNameValuePair("userID", user1));
                nameValuePair.add(new BasicNameValuePair("eventID", dd));

                try
                {
                    // The two pairs are sent form-encoded as userID and eventID.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                }
                catch (UnsupportedEncodingException e)
                {
                    // writing error to Log
                    e.printStackTrace();
                }


                try {
                    // If execute throws, response stays null, response.getEntity below throws, the
                    // outer catch handles it and null is returned, which onPostExecute reports
                    // with a toast.
                    response = httpClient.execute(httpPost);
                    Log.d("Http Response:", response.toString());
                    System.out.print(response.toString());
                } catch (ClientProtocolException e) {
                    // writing exception to log
                    e.printStackTrace();

                } catch (IOException e) {
                    // writing exception to log
                    e.printStackTrace();

                }

                HttpEntity entity = response.getEntity();

                StringBuilder sb2 = new StringBuilder();

                try
                {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(entity.getContent()), 65728);
                    String line = null;
                    // readLine drops line breaks, so the lines are joined into a single string
                    // before the JSON parse.
                    while ((line = reader.readLine()) != null)
                    {
                        sb2.append(line);
                    }
                    reader.close();
                }
                catch (IOException e)
                {

                    e.printStackTrace();
                }
                catch (Exception e)
                {

                    e.printStackTrace();
                }
                // Releases the connections of this one-time client once the body has been read.
                httpClient.getConnectionManager().shutdown();

                result = sb2.toString();


            }
            catch (Exception t)
            {
                t.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();

            System.out.println("Response: "+ result);

            // A null or empty result means no usable reply came back, for example after a failed
            // request.
            if(result != null && !(result.equals("")))
            {
                try
                {
                    JSONObject jsonObject= new JSONObject(result);
                    // getString throws when "Success" is missing, which lands in the catch and
                    // shows the toast; a numeric 200 is turned into the string "200", so it also
                    // counts as success.
                    String success= jsonObject.getString("Success");
                    if(success.equals("200"))
                    {
                        String where = "eventid=?";
                        // The local row is removed only after the server confirms, and then the
                        // list is rebuilt from the table so the deleted event disappears from the
                        // screen.
                        splashscreen.database.delete("calanderevent", where, new String[]{String.valueOf(eeid)});

                        datafromevent(time);

                        // Cancelled last, using the request code stored when the delete button was
                        // clicked.
                        stopAlarm(randid);
                    }
                    else
                    {
                        dialog.setMessage("Event Not delete");
                        // The OK handler is empty; pressing it just closes the dialog.
                        dialog.setButton(" OK", new
                                DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface arg0,int arg1)
                                    {
                                    }
                                });


                        dialog.show();

                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(Other.this, "Event Not delete",Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(Other.this, "No data sent to server.",Toast.LENGTH_LONG).show();

            }

        }

    }
}
