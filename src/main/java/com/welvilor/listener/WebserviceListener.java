/*
 * Callback that is handed the response text of a web service call.
 */
package com.welvilor.listener;

public interface WebserviceListener {
	void getServiceResponse(String response);
}
