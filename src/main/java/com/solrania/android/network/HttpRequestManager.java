/*
 * Holds one process-wide Volley RequestQueue and adds requests to it. initialize(context) must run
 * before the first getInstance, because the constructor builds the queue from the stored context.
 * addSessionCookie puts the saved session id into the headers that GsonRequest builds.
 */
package com.solrania.android.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solrania.android.managers.SharedPreferenceManager;

import java.util.Map;

public class HttpRequestManager {
	private static HttpRequestManager instance;
	/**
	 * Static, but assigned only by the constructor, so it stays null until getInstance is first
	 * called.
	 */
	private static RequestQueue requestQueue;
	private static Context context;

	private static final String COOKIE_KEY = "Cookie";
	private static final String SESSION_COOKIE = "ASP.NET_SessionId";

	private HttpRequestManager() {
		requestQueue = Volley.newRequestQueue(context);
	}

	public static void initialize(Context context) {
		HttpRequestManager.context = context;
	}

	public static HttpRequestManager getInstance() {
		if (instance == null) {
			// Lazy creation with no locking; the first call needs initialize to have set context.
			instance = new HttpRequestManager();
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public void requestGSONPage(GsonRequest<?> jsObjRequest) {
		requestQueue.add(jsObjRequest);

	}

	public interface OnRequestFinished {
		void success();
	}

	/**
	 * With a stored id "abc" and an existing header "x=1", the Cookie becomes
	 * "ASP.NET_SessionId=abc; x=1". With no stored id, the headers are left unchanged.
	 */
	public final void addSessionCookie(Map<String, String> headers) {
		String sessionId = SharedPreferenceManager.getInstance().getValue(
				SESSION_COOKIE, "");
		if (sessionId.length() > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(SESSION_COOKIE);
			builder.append("=");
			builder.append(sessionId);
			if (headers.containsKey(COOKIE_KEY)) {
				builder.append("; ");
				builder.append(headers.get(COOKIE_KEY));
			}
			headers.put(COOKIE_KEY, builder.toString());
		}
	}

	public void request(StringRequest myReq) {
		requestQueue.add(myReq);
	}

	public void request(JsonObjectRequest req) {
		requestQueue.add(req);
	}

}
