package com.welvilor.getset;

/**
 * One service of the stylist as the service screen edits it: id, name, price and the time it
 * takes ("H.M", hours and minutes). Every value is kept as text.
 */
public class Service {

	private String s_id;
	private String s_name;
	private String s_price;
	/**
	 * "H.M" is hours and minutes, not a fraction: "1.30" is 90 minutes and "0.45" is 45.
	 */
	private String s_time;

	public String getS_id() {
		return s_id;
	}

	public void setS_id(String s_id) {
		this.s_id = s_id;
	}

	public String getS_name() {
		return s_name;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public String getS_price() {
		return s_price;
	}

	public void setS_price(String s_price) {
		this.s_price = s_price;
	}

	public String getS_time() {
		return s_time;
	}

	public void setS_time(String s_time) {
		this.s_time = s_time;
	}
}
