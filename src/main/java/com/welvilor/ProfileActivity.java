/*
 * Shows and edits a user's profile: onCreate reads the user id from splashscreen.preferences, and
 * getData fetches the profile from the server, fills the fields and locks them with hideView. The
 * edit button switches between hideView and accessView, tracked by hideStatus. Tapping a time
 * field opens a picker seeded from that field's own text through hourOf. The gallery or camera
 * sets imageBitmap through onActivityResult. The save button checks the required fields before
 * sendData posts everything, with the picture as a 150 by 150 Base64 JPEG. Both server replies
 * count as success only when "Success" is "200", and a non-empty close time is also written to
 * pref.
 */
package com.welvilor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilor.dialog.TimePickerDialogListener;
import com.welvilor.listener.TimePickerListener;
import com.welvilor.listener.WebserviceListener;
import com.welvilor.util.CutculatorPref;
import com.welvilor.util.ImageLoader;
import com.welvilor.util.WebserviceCaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends Activity implements View.OnClickListener{

	ImageView imageView;
	
	EditText firstNameEt,lastNameEt,zipCodeEt,phoneEt,emailEt,addressEt,cityEt,stateEt,countryEt,professionEt,websiteEt,
	facebookEt,instagramEt;
	/**
	 * Hour (0 to 23) and minute used to seed the open-time and close-time pickers; they are
	 * refilled from the shown text on every tap.
	 */
	int hourO,minuteO,hourC,minuteC;
	    TextView openTimeTv,closeTimeTv;
	
	Button backBtn,editBtn,imageUploadBtn,cameraBtn,saveBtn;
    Button servicehome,ServiceReport,serviceCalender,servicePromotions, serviceSettings;
    
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	final int RESULT_LOAD_IMAGE =111;
	final int CAMERA_REQUEST = 222;
	
	/**
	 * Picture chosen in this session; it stays null until a pick or capture succeeds, and while
	 * null sendData sends an empty profileImage.
	 */
	Bitmap imageBitmap;
	/**
	 * True while the fields are editable; it starts false, so the first press of the edit button
	 * unlocks them.
	 */
	boolean hideStatus;
	
	/**
	 * offDay holds the day name the spinner last reported and is sent as offDay on save.
	 */
	String userId,offDay;
	
	ImageLoader imageLoader;
	
	Spinner offTimeSpinner;
	
	CutculatorPref pref;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// this code is used for portarate orientation 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			setContentView(R.layout.profile);
			
			initView();
			
			// The id must be read before getData, which sends it as UserID; a missing key gives
			// null.
			userId = splashscreen.preferences.getString("userid", null);
			
			getData(userId);
		}
		
		// this method used to initialize all view objects
		public void initView(){
			
			imageLoader = new ImageLoader(ProfileActivity.this);
			
			editBtn = (Button) findViewById(R.id.profile_edit_btn);
			editBtn.setOnClickListener(this);

			saveBtn = (Button) findViewById(R.id.profile_save_btn);
			saveBtn.setOnClickListener(this);
			
			backBtn = (Button) findViewById(R.id.btnbackdetails);
			backBtn.setOnClickListener(this);
			
			imageUploadBtn = (Button) findViewById(R.id.profile_upload_btn);
			imageUploadBtn.setOnClickListener(this);
			
			cameraBtn = (Button) findViewById(R.id.profile_camera_btn);
			cameraBtn.setOnClickListener(this);
			
			imageView = (ImageView) findViewById(R.id.profile_profile_iv);
			
			servicehome=(Button)findViewById(R.id.profile_home);
			servicehome.setOnClickListener(this);

			ServiceReport=(Button)findViewById(R.id.profile_Report);
			ServiceReport.setOnClickListener(this);

			serviceCalender=(Button)findViewById(R.id.profile_Calender);
			serviceCalender.setOnClickListener(this);
			
			servicePromotions=(Button)findViewById(R.id.profile_Promotions);
			servicePromotions.setOnClickListener(this);
			
			serviceSettings=(Button)findViewById(R.id.profile_Settings);
			serviceSettings.setOnClickListener(this);
			
			firstNameEt = (EditText) findViewById(R.id.profile_first_name_et); 
			lastNameEt = (EditText) findViewById(R.id.profile_last_name_et);
			emailEt = (EditText) findViewById(R.id.profile_email_et);
			phoneEt = (EditText) findViewById(R.id.profile_phone_et);
			zipCodeEt = (EditText) findViewById(R.id.profile_zip_et);
			addressEt = (EditText) findViewById(R.id.profile_address_et);
			cityEt = (EditText) findViewById(R.id.profile_city_et);
			stateEt = (EditText) findViewById(R.id.profile_state_et);
			countryEt = (EditText) findViewById(R.id.profile_country_et);
			professionEt = (EditText) findViewById(R.id.profile_profession_et);
			websiteEt = (EditText) findViewById(R.id.profile_website_et);
			facebookEt = (EditText) findViewById(R.id.profile_facebook_et);
			instagramEt = (EditText) findViewById(R.id.profile_instagram_et);
			
			openTimeTv = (TextView) findViewById(R.id.profile_open_time_et);
			openTimeTv.setOnClickListener(this);

			closeTimeTv = (TextView) findViewById(R.id.profile_close_time_et);
			closeTimeTv.setOnClickListener(this);
			
			pref = new CutculatorPref(ProfileActivity.this);
			
			offTimeSpinner = (Spinner) findViewById(R.id.profile_off_day_et);
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ProfileActivity.this, 
					android.R.layout.simple_spinner_item, getWeeKDays());
			
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			// attaching data adapter to spinner
			offTimeSpinner.setAdapter(dataAdapter);
			
			// Stores the chosen day name, so the save button sends whatever the spinner last
			// reported.
			offTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					offDay = (String) parent.getItemAtPosition(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Back and each bottom-bar button start their screen and then finish this one, so it
			// does not stay under the new screen.
			case R.id.btnbackdetails:
				
				Intent backsetting = new Intent(ProfileActivity.this, Setting.class);
				startActivity(backsetting);
				finish();
				break;

			case R.id.profile_edit_btn:
				
				// The first press calls accessView and sets hideStatus; the next press calls
				// hideView and clears it, and so on alternately.
				if(hideStatus!=true){

					accessView();
					hideStatus = true;

				}else{
					hideView();
					hideStatus = false;
				} 
				break;
				
			case R.id.profile_upload_btn:
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(i, RESULT_LOAD_IMAGE);
				break;
				
			case R.id.profile_camera_btn:
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, CAMERA_REQUEST);
				break;

			case R.id.profile_open_time_et:
				
				if(openTimeTv.getText().toString().trim().length()>0){
					
				// The text is expected as "h:m am_pm"; the part before the first space is split on
				// ':' into hour and minute, e.g. "9:5 PM" gives 21 and 5. Text in any other shape
				// throws NumberFormatException or ArrayIndexOutOfBoundsException here.
				String[] array2 = openTimeTv.getText().toString().split(" ")[0].split(":");
				
				// The hour goes through hourOf so that the picker gets a value from 0 to 23; only
				// the minute is taken straight from the split.
				hourO = hourOf(openTimeTv.getText().toString());
				minuteO = Integer.parseInt(array2[1]);
				
				}else{
					
					hourO = getCurrentHour();
					minuteO = getCurrentMinute();
				}
				
				new TimePickerDialogListener(ProfileActivity.this, hourO,minuteO, new TimePickerListener() {
					
					@Override
					public void getTime(int hour, int min,String type) {
						
						String am_pm = type;
						
						// The picker's hour is folded back to 12-hour form for display: 21 becomes
						// 9, 12 stays 12, and 0 stays 0 because neither branch matches. Minutes
						// are not zero-padded, so 9:05 shows as "9:5".
						if(hour==12 && min>0){
							hour = 12;
						}else if(hour>12){
							hour = hour-12;
						}
						openTimeTv.setText(hour+ ":" + min +" "+am_pm);
					}
				}).show();
				
				break;
				
            case R.id.profile_close_time_et:
				
            	// Same parsing and seeding as for the open time, filling hourC and minuteC
            	// instead.
            	if(closeTimeTv.getText().toString().trim().length()>0){
    				
				String[] array2 = closeTimeTv.getText().toString().split(" ")[0].split(":");
				
				hourC = hourOf(closeTimeTv.getText().toString());
				minuteC = Integer.parseInt(array2[1]);
				
				}else{
					
					hourC = getCurrentHour();
					minuteC = getCurrentMinute();
				}
                new TimePickerDialogListener(ProfileActivity.this, hourC,minuteC, new TimePickerListener() {
					
					@Override
					public void getTime(int hour, int min,String type) {
						
						String am_pm = type;
						
						// Same 12-hour folding as for the open time.
						if(hour==12 && min>0){
							hour = 12;
						}else if(hour>12){
							hour = hour-12;
						}
						closeTimeTv.setText(hour+ ":" + min +" "+am_pm);
					}
				}).show();
				
				break;
				
            case R.id.profile_save_btn:
				
            // First name, last name, email and profession must be non-blank; the other fields may
            // be empty and are sent as typed, together with an empty subscription value.
            if(firstNameEt.getText().toString().trim().length()>0 && 
            		lastNameEt.getText().toString().trim().length()>0 &&
            		    emailEt.getText().toString().trim().length()>0 &&
            			professionEt.getText().toString().trim().length()>0){
                       
            sendData(firstNameEt.getText().toString(), lastNameEt.getText().toString(), phoneEt.getText().toString(),
            		emailEt.getText().toString(), addressEt.getText().toString(), cityEt.getText().toString(),
            		stateEt.getText().toString(), countryEt.getText().toString(), zipCodeEt.getText().toString(),
            		professionEt.getText().toString(), websiteEt.getText().toString(), facebookEt.getText().toString(),
            		instagramEt.getText().toString(), "", openTimeTv.getText().toString(), closeTimeTv.getText().toString(), offDay);
            
            }else{
            	Toast.makeText(ProfileActivity.this, "Please enter all mandatory field...", Toast.LENGTH_LONG).show();
            }
				
				break;
				
			case R.id.profile_home:
				
				Intent home = new Intent(ProfileActivity.this,Home.class);
				startActivity(home);
				finish();
				break;
				
			case R.id.profile_Report:
				
				Intent report = new Intent(ProfileActivity.this, Report.class);
				startActivity(report);
				finish();
				break;

			case R.id.profile_Calender:
				
				Intent calander = new Intent(ProfileActivity.this, Calender.class);
				startActivity(calander);
				finish();
				break;
				
			case R.id.profile_Promotions:
				
				Intent promotion = new Intent(ProfileActivity.this, Promotion.class);
				startActivity(promotion);
				finish();
				break;
				
			case R.id.profile_Settings:
				
				Intent setting = new Intent(ProfileActivity.this, Setting.class);
				startActivity(setting);
				finish();
				break;
				
			default:
				break;
			}
		}
		
		@SuppressLint("NewApi")@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			
			super.onActivityResult(requestCode, resultCode, data);


			// Gallery result: the chosen image's file path is looked up through the media DATA
			// column, decoded, and turned upright using its EXIF orientation.
			if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
					&& null != data) {

				Uri selectedImage = data.getData();

				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = ProfileActivity.this.getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// If the query returns no row, or the image has no DATA path, picturePath ends up
				// null and the decode below yields null, which leaves the picture unchanged.
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

				String picturePath = cursor.getCount() > 0 ? cursor.getString(columnIndex) : null;

				cursor.close();

				// With a null path the File constructor throws inside getCameraPhotoOrientation,
				// which catches the exception and returns 0.
				int rotateImage = getCameraPhotoOrientation(ProfileActivity.this, selectedImage, 
						picturePath);

				Bitmap picked = BitmapFactory.decodeFile(picturePath);

				if (picked != null) {
					// Rotating by the EXIF angle makes the shown and uploaded picture upright; an
					// angle of 0 leaves it unrotated.
					imageBitmap = RotateBitmap(picked, rotateImage);

					imageView.setImageBitmap(imageBitmap);
				}

			}else if ((requestCode == CAMERA_REQUEST) && (resultCode == RESULT_OK) && (data != null)) {
				
				// The camera app returns only a small bitmap in the "data" extra; it is used as
				// is, with no EXIF rotation, and stretched to fill the view.
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				imageBitmap = photo;
				imageView.setImageBitmap(imageBitmap);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				
				}
		}
		
		/**
		 * Draws the source through a rotation matrix with filtering on. For 90 or 270 degrees the
		 * width and height swap, so a 400x300 bitmap becomes 300x400.
		 */
		public static Bitmap RotateBitmap(Bitmap source, float angle) {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
					source.getHeight(), matrix, true);
		}

		/**
		 * Reads the EXIF orientation tag of the file at imagePath and returns the angle to apply:
		 * 90, 180 or 270 for the matching rotate tags. Everything else returns 0, including
		 * mirrored tags, a missing tag and any exception such as an unreadable file or a null
		 * path. imageUri is used only for the notifyChange call.
		 */
		public int getCameraPhotoOrientation(Context context, Uri imageUri,
				String imagePath) {
			int rotate = 0;
			try {
				context.getContentResolver().notifyChange(imageUri, null);
				File imageFile = new File(imagePath);

				ExifInterface exif = new ExifInterface(
						imageFile.getAbsolutePath());
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);

				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				default:
					break;
				}

				Log.i("RotateImage", "Exif orientation: " + orientation);
				Log.i("RotateImage", "Rotate value: " + rotate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rotate;
		}
		
		// this method used to convert bitmap to base64 image
		public String getBase64Image(Bitmap bitmap){
			
			// Scales to a fixed 150 by 150 without keeping the aspect ratio or filtering. It then
			// compresses at JPEG quality 100 and encodes with Base64 DEFAULT flags, which break
			// the output into lines.
			int width=150;
			int height=150;
			
			Bitmap resizableBitmap = Bitmap.createScaledBitmap(bitmap, width,height, false);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			resizableBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] byte_arr = baos.toByteArray();
			String encodedImage = Base64.encodeToString(byte_arr, Base64.DEFAULT);
			
			return encodedImage;
		}
		
		public int getCurrentHour() {
			Calendar c = Calendar.getInstance(); 
			// The picker takes the hour of the day, 0 to 23.
			int hour = c.get(Calendar.HOUR_OF_DAY);
			return hour;
		}
		
		public int getCurrentMinute() {
			Calendar c = Calendar.getInstance(); 
			int minute = c.get(Calendar.MINUTE);
			return minute;
		}
		
		/** The picker's hour of a shown "h:m am_pm" time: PM hours plus 12, 12 AM as 0. */
		private int hourOf(String time) {
			// The % 12 turns 12 into 0 before the PM check, so "12:30 PM" gives 0 + 12 = 12, and
			// "7:00 pm" gives 19 because the suffix test ignores case. Text without a number
			// before the colon throws NumberFormatException.
			int hour = Integer.parseInt(time.split(" ")[0].split(":")[0]) % 12;
			return time.trim().toUpperCase().endsWith("PM") ? hour + 12 : hour;
		}
		
		/**
		 * Fixed Sunday-first list whose positions are the spinner positions. getData matches the
		 * server's offDay against these strings with a case-sensitive equals, so a stored day
		 * selects an item only if it is spelled exactly as here.
		 */
		public ArrayList<String> getWeeKDays(){
			
			ArrayList<String> list = new ArrayList<String>();
			list.add("Sunday");
			list.add("Monday");
			list.add("TuesDay");
			list.add("Wednesday");
			list.add("Thursday");
			list.add("Friday");
			list.add("Saturday");
			
			return list;
		}
	
		// this method used to send profile data on server
		public void sendData(String firstName,String lastName,String phoneNumber,String email, String address, 
				String city, String state, String country, 
				String zipCode,String profession,String websiteLink, 
				String facebook,String instagram,String subscription, 
				String openTime, String closeTime, String offDay){
			
			// The zip code goes out as "zipcode", while getData reads it back from "pincode".
			List<NameValuePair> listValue = new ArrayList<NameValuePair>();
			
			listValue.add(new BasicNameValuePair("UserID", userId));
			listValue.add(new BasicNameValuePair("fname",firstName));
			listValue.add(new BasicNameValuePair("lname",lastName));
			listValue.add(new BasicNameValuePair("phone",phoneNumber));
			listValue.add(new BasicNameValuePair("address",address));
			listValue.add(new BasicNameValuePair("city",city));
			listValue.add(new BasicNameValuePair("state",state));
			listValue.add(new BasicNameValuePair("country",country));
			listValue.add(new BasicNameValuePair("zipcode",zipCode));
			listValue.add(new BasicNameValuePair("profession",profession));
			// Without a newly picked or captured picture, an empty profileImage is sent.
			if(imageBitmap !=null)
				listValue.add(new BasicNameValuePair("profileImage",getBase64Image(imageBitmap)));
			else
				listValue.add(new BasicNameValuePair("profileImage",""));
			listValue.add(new BasicNameValuePair("websiteLink",websiteLink));
			listValue.add(new BasicNameValuePair("facebookpageLink",facebook));
			listValue.add(new BasicNameValuePair("instagrampageLink",instagram));
			listValue.add(new BasicNameValuePair("updatesubscription",subscription));
			listValue.add(new BasicNameValuePair("openTime",openTime));
			listValue.add(new BasicNameValuePair("closeTime",closeTime));
			listValue.add(new BasicNameValuePair("offDay",offDay));
		
				new WebserviceCaller(ProfileActivity.this, listValue, LinkConstant.UPDATE_PROFILE, new WebserviceListener() {
					
					@Override
					public void getServiceResponse(String value) {

						System.out.println("Response: "+ value);

						try{

							JSONObject mainJson = new JSONObject(value);
							// A missing Success key gives an empty string, which counts as
							// failure; a reply that is not valid JSON is only printed.
							if(mainJson.optString("Success").equals("200")){
								Toast.makeText(ProfileActivity.this, "Data has been updated successfully...", Toast.LENGTH_LONG).show();
								
								// Only a non-empty close time is copied into pref.
								if(!closeTime.equals("") && closeTime != null){
									pref.setCloseTime(closeTime);
								}
							}else{
								Toast.makeText(ProfileActivity.this, "Data not updated...", Toast.LENGTH_LONG).show();
							}

						}catch (Exception e) {
							e.printStackTrace();
						}

					}
				},"Updating...");
		}
		
		// this method used to get profile data from server..
		public void getData(String userId){
			
			// Sends only UserID to the profile service; the reply fills the form in the callback
			// below.
			List<NameValuePair> listValue = new ArrayList<NameValuePair>();
			
			listValue.add(new BasicNameValuePair("UserID", userId));

				new WebserviceCaller(ProfileActivity.this, listValue, LinkConstant.GET_PROFILE, new WebserviceListener() {
					
					@Override
					public void getServiceResponse(String value) {

						System.out.println("Response: "+ value);

						try{

							JSONObject mainJson = new JSONObject(value);
							
							if(mainJson.optString("Success").equals("200")){
								
								// A missing info array makes length() throw; the catch below
								// swallows it and leaves the fields as they were.
								JSONArray infoArray = mainJson.optJSONArray("info");
								
								if(infoArray.length() >0){
									
									// Each entry overwrites the same fields, so with several
									// entries the last one is what shows.
									for(int i=0;i<infoArray.length();i++){
										
										JSONObject obj = infoArray.getJSONObject(i);
										
										firstNameEt.setText(obj.optString("fname"));
										lastNameEt.setText(obj.optString("lname"));
										emailEt.setText(obj.optString("email"));
										phoneEt.setText(obj.optString("phone"));
										zipCodeEt.setText(obj.optString("pincode"));
										addressEt.setText(obj.optString("address"));
										cityEt.setText(obj.optString("city"));
										stateEt.setText(obj.optString("state"));
										countryEt.setText(obj.optString("country"));
										professionEt.setText(obj.optString("profession"));
										websiteEt.setText(obj.optString("websiteLink"));
										facebookEt.setText(obj.optString("facebookpageLink"));
										instagramEt.setText(obj.optString("instagrampageLink"));
										openTimeTv.setText(obj.optString("openTime"));
										closeTimeTv.setText(obj.optString("closeTime"));
										
										// Mirrors sendData: a non-empty close time from the server
										// is stored in pref as well.
										if(!obj.optString("closeTime").equals("") && obj.optString("closeTime") != null){
											pref.setCloseTime(obj.optString("closeTime"));
										}
										
										imageLoader.DisplayImage(obj.optString("profileImage"), imageView);
										
										imageView.setScaleType(ImageView.ScaleType.FIT_XY);
										
										String offDayVal = obj.optString("offDay");
										
										// Values of one character or less are ignored. Otherwise
										// the matching weekday index is selected, and no match
										// leaves the spinner as it was.
										if(offDayVal.trim().length()>1){
											
											for(int k=0; k<getWeeKDays().size();k++){
												
												if(offDayVal.equals(getWeeKDays().get(k))){
													offTimeSpinner.setSelection(k);
												}
											}
										}
									}
									
									// hideView is reached only when at least one entry arrived
									// with a 200 reply.
									hideView();
								}
							}
							
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				},"Loading...");
		}
		
		/**
		 * Locks the form: it hides the picture and save buttons, makes every text field
		 * non-focusable, email included, and stops the time views and spinner from taking clicks.
		 */
		public void hideView(){

			imageUploadBtn.setVisibility(View.INVISIBLE);
			cameraBtn.setVisibility(View.INVISIBLE);
			saveBtn.setVisibility(View.INVISIBLE);

			firstNameEt.setFocusable(false);   
			lastNameEt.setFocusable(false); 
			emailEt.setFocusable(false); 
			phoneEt.setFocusable(false); 
			zipCodeEt.setFocusable(false);
			addressEt.setFocusable(false);
			cityEt.setFocusable(false);
			stateEt.setFocusable(false);
			professionEt.setFocusable(false);
			countryEt.setFocusable(false);
			
			websiteEt.setFocusable(false);
			facebookEt.setFocusable(false);
			instagramEt.setFocusable(false);
			
			openTimeTv.setClickable(false);
			closeTimeTv.setClickable(false);
			offTimeSpinner.setClickable(false);
		}
		
		/**
		 * Reverses hideView. setFocusableInTouchMode(true) also makes a view focusable again, so a
		 * touch can put the cursor in it.
		 */
		public void accessView(){
			
			imageUploadBtn.setVisibility(View.VISIBLE);
			cameraBtn.setVisibility(View.VISIBLE);
			saveBtn.setVisibility(View.VISIBLE);

			// email stays read-only
			firstNameEt.setFocusableInTouchMode(true);   
			lastNameEt.setFocusableInTouchMode(true); 
			phoneEt.setFocusableInTouchMode(true); 
			zipCodeEt.setFocusableInTouchMode(true);
			addressEt.setFocusableInTouchMode(true);
			cityEt.setFocusableInTouchMode(true);
			stateEt.setFocusableInTouchMode(true);
			professionEt.setFocusableInTouchMode(true);
			countryEt.setFocusableInTouchMode(true);
			
			websiteEt.setFocusableInTouchMode(true);
			facebookEt.setFocusableInTouchMode(true);
			instagramEt.setFocusableInTouchMode(true);
			
			openTimeTv.setClickable(true);
			closeTimeTv.setClickable(true);
			offTimeSpinner.setClickable(true);
		}
		
		
}
