package com.nortetec.commonplaysdk;

/**
 * Runs one request off the calling thread; cancel() only suppresses the callback, not the network
 * call.
 */
public class SWHttp$RequestThread extends Thread {

	private final HttpRequestParams urlSign;
	private final int timeout;
	private final SWHttp$OnResponseListener listener;
	private final byte[] lock = new byte[0];
	private boolean isCancel = false;

	public SWHttp$RequestThread(HttpRequestParams urlSign, int timeout, SWHttp$OnResponseListener listener) {
		this.urlSign = urlSign;
		this.listener = listener;
		this.timeout = timeout;
	}

	public void cancel() {
		synchronized (lock) {
			isCancel = true;
		}
	}

	@Override
	public void run() {
		SWHttp$Result ret = SWHttp.request(urlSign, timeout);

		// The check and the callback share the lock with cancel(), so once cancel() returns no
		// callback can start afterwards.
		synchronized (lock) {
			if (!isCancel && ret != null && listener != null) {
				listener.onResponse(ret.result, ret.content);
			}
		}
	}
}
