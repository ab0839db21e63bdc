package com.nortetec.commonplaysdk;

/**
 * Receives the result code and body of a SWHttp request on the request thread.
 */
public interface SWHttp$OnResponseListener {
	public void onResponse(int result, String content);
}
