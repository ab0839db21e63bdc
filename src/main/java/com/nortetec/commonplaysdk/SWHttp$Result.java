package com.nortetec.commonplaysdk;

/**
 * Defaults are 0 and an empty string until the request fills them.
 */
public class SWHttp$Result {
	public int result = 0;
	public String content = "";
}
