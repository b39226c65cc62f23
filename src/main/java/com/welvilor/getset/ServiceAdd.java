package com.welvilor.getset;

/**
 * One service offered when booking an appointment: id, name, price, time ("H.M") and whether it
 * is ticked. A new item starts unticked.
 */
public class ServiceAdd {

	private String s_id;
	private String s_name;
	private String s_price;
	private String s_time;
	private boolean checkStaus;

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

	public boolean isCheckStaus() {
		return checkStaus;
	}

	public void setCheckStaus(boolean checkStaus) {
		this.checkStaus = checkStaus;
	}
}
