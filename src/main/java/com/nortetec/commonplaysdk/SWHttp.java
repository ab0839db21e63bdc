/*
 * Sends JSON POST requests and reports a status code with the response text. request runs
 * synchronously and returns a Result where 0 means HTTP 200, any other status is kept as is, and
 * ERROR_EXCEPTION marks a thrown exception. saasConnectRequest runs request on a new
 * RequestThread, which hands the Result to a listener unless it was cancelled first.
 */
package com.nortetec.commonplaysdk;

import android.text.TextUtils;

import com.baidu.armvm.log.SWLog;
import com.nortetec.base.http.SSRFCheckUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SWHttp {

	private static final String TAG = "SWHttp";
	public static final int ERROR_EXCEPTION = -100;

	/**
	 * Returns null instead of a Result when the params are null or the URL fails the SSRF check;
	 * timeout is in milliseconds and applies separately to connecting and to reading.
	 */
	public static Result request(HttpRequestParams urlSign, int timeout) {

		if(urlSign == null || !SSRFCheckUtil.checkValidUrl(urlSign.getUrl())){
			return null;
		}

		Result result = new Result();

		try {
			URL url = new URL(urlSign.getUrl());
			// 拿到HttpURLConnection
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Redirects are not followed, so a 3xx response comes back as its own status code.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("POST");
			conn.setReadTimeout(timeout);
			conn.setConnectTimeout(timeout);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type","application/json; charset=UTF-8");
			if(!TextUtils.isEmpty(urlSign.getAccessToken())) {
				conn.setRequestProperty("MCI-ACCESS-TOKEN", urlSign.getAccessToken());
			}
			conn.setRequestProperty("accept", "application/json");
			String body = urlSign.getBody();
			if(body != null && !"".equals(body.trim())) {
				// Content-Length is taken from the same byte array that is written, encoded with
				// the platform default charset.
				byte[] bytes = body.getBytes();
				conn.setRequestProperty("Content-Length",String.valueOf(bytes.length));
				OutputStream outputStream  = conn.getOutputStream();
				outputStream.write(bytes);
				outputStream.flush();
				outputStream.close();
			}
			// 拿到返回值
			int responseCode = conn.getResponseCode();
			if (200 == responseCode) {
				// Success is reported as 0, not 200, so callers compare result with 0.
				result.result = 0;
				InputStream is = conn.getInputStream();
				result.content = responseToString(is);
			} else {
				result.result = responseCode;
				// A redirect or an error status without a body has no error stream.
				InputStream is = conn.getErrorStream();
				result.content = is == null ? "" : responseToString(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.result = ERROR_EXCEPTION;
			result.content = e.toString();
			SWLog.e(TAG, "request, failed:(" + result.result + "), " + result.content);
		}
		return result;
	}

	/**
	 * Lines are joined without separators, so "a\nb" becomes "ab"; a read failure is rethrown
	 * after the reader, its wrapped reader and the stream are each closed, with close failures
	 * only logged.
	 */
	private static String responseToString(InputStream is) throws IOException {
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader reader = new BufferedReader(isr);
		StringBuilder builder = new StringBuilder();
		String line;
		try {
			while((line = reader.readLine()) != null){
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}

	/**
	 * Returns null without sending anything when listener is null; otherwise the thread is already
	 * running when returned, so the caller can only cancel it.
	 */
	public static RequestThread saasConnectRequest(String url, String body, int timeout, OnResponseListener listener){

		if (listener == null) {
			return null;
		}

		HttpRequestParams params = new HttpRequestParams();
		params.setUrl(url);
		params.setBody(body);

		RequestThread thread = new RequestThread(params, timeout, listener);
		thread.start();

		return thread;
	}

	public interface OnResponseListener {
		public void onResponse(int result, String content);
	}

	public static class Result {
		public int result = 0;
		public String content = "";
	}

	public static class RequestThread extends Thread {

		private final HttpRequestParams urlSign;
		private final int timeout;
		private final OnResponseListener listener;
		/**
		 * Zero-length array used only as the monitor that guards isCancel.
		 */
		private final byte[] lock = new byte[0];
		private boolean isCancel = false;

		public RequestThread(HttpRequestParams urlSign, int timeout, OnResponseListener listener) {
			this.urlSign = urlSign;
			this.listener = listener;
			this.timeout = timeout;
		}

		/**
		 * Because run checks isCancel and calls the listener while holding the same lock, the
		 * listener is not called after cancel returns; the network call itself is not interrupted.
		 */
		public void cancel() {
			synchronized (lock) {
				isCancel = true;
			}
		}

		@Override
		public void run() {
			Result ret = SWHttp.request(urlSign, timeout);

			synchronized (lock) {
				// A null Result from a rejected URL produces no callback at all; the listener
				// otherwise runs on this background thread.
				if (!isCancel && ret != null && listener != null) {
					listener.onResponse(ret.result, ret.content);
				}
			}
		}
	}
}
