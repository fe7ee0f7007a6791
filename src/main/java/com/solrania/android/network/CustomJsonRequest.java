/*
 * Volley JSON request with two changes. getHeaders merges the ticket id, a charset entry and the
 * session cookie into the default headers on every send. parseNetworkResponse answers an empty or
 * missing body with an empty JSONObject, so the success listener fires where the default parser
 * would not.
 */
package com.solrania.android.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solrania.android.logic.MainUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JsonObjectRequest that sends the same headers as GsonRequest. An empty answer reads as {}.
 */
public class CustomJsonRequest extends JsonObjectRequest {

	public CustomJsonRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Copies the superclass map so the entries added below do not change it.
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		headers.put("coticau", MainUser.getInstance().getTicketId());
		headers.put("charset", "utf-8");
		// The session cookie goes into the same map after the fixed headers.
		HttpRequestManager.getInstance().addSessionCookie(headers);
		return headers;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		// Cache headers are still parsed from the response, so caching works the same as for a
		// normal body.
		if (response.data == null || response.data.length == 0) {
			return Response.success(new JSONObject(),
					HttpHeaderParser.parseCacheHeaders(response));
		}
		return super.parseNetworkResponse(response);
	}
}
