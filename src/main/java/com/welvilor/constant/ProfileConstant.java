/*
 * Collects string keys for profile data: a status key, a message key, an info array key and one
 * key for each profile field, such as name, address, city, pincode, opening and closing time,
 * phone, email, website and social links, off day, profession and image. Each value is the exact
 * key spelling, so it has to match the other side character for character.
 */
package com.welvilor.constant;

public class ProfileConstant {

		public static final String PROFILE_SUCCESS="Success";
		public static final String PROFILE_MESSAGE="msg";
		public static final String PROFILE_INFO_ARRAY="info";
		public static final String PROFILE_F_NAME="fname";
		public static final String PROFILE_L_NAME="lname";
		public static final String PROFILE_ADDRESS="address";
		public static final String PROFILE_CITY="city";
		public static final String PROFILE_PINCODE="pincode";
		public static final String PROFILE_STATE="state";
		public static final String PROFILE_COUNTRY="country";
		public static final String PROFILE_OPEN_TIME="openTime";
		public static final String PROFILE_CLOSE_TIME="closeTime";
		public static final String PROFILE_PHONE="phone";
		public static final String PROFILE_EMAIL="email";
		public static final String PROFILE_WESITE="websiteLink";
		public static final String PROFILE_INSTAGRAM="instagrampageLink";
		public static final String PROFILE_FACEBOOK="facebookpageLink";
		public static final String PROFILE_OFF_DAY="offDay";
		public static final String PROFILE_PROFESSION="profession";
		public static final String PROFILE_IMAGE="profileImage";
	
	
}
