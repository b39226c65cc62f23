package com.welvilor.getset;

/**
 * One service offered when booking an appointment, and whether it is ticked. A new item starts
 * unticked.
 */
public class ServiceAdd extends Service {

	/**
	 * Defaults to false until the item is ticked.
	 */
	private boolean checkStaus;

	public boolean isCheckStaus() {
		return checkStaus;
	}

	public void setCheckStaus(boolean checkStaus) {
		this.checkStaus = checkStaus;
	}
}
