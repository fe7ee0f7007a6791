/*
 * A Volley request that turns a JSON response body into a list of objects of type T with Gson,
 * with a Timestamp deserializer registered. The body is parsed on Volley's worker thread in
 * parseNetworkResponse and kept in the result field. deliverResponse then hands that list to the
 * listener. Every request carries the user's ticket id, a charset header and, through
 * HttpRequestManager, the stored session cookie.
 */
package com.solrania.android.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.solrania.android.logic.MainUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
	private final Gson gson;
	/**
	 * The listener takes a list rather than a single T, so single-object and array responses
	 * arrive in the same shape.
	 */
	private final Response.Listener<List<T>> listener;
	/**
	 * Written in parseNetworkResponse and read in deliverResponse; deliverResponse ignores its own
	 * argument, because a success carries null.
	 */
	private List<T> result;
	/**
	 * The Gson target type, for example a List of some model for an array body or the model class
	 * itself for an object body.
	 */
	private Type type;

	Map<String, String> mParams;

	public GsonRequest(int method, String url, Map<String, String> params,
			Response.Listener<List<T>> listener, Response.ErrorListener errorListener, Type type) {
		super(method, url, errorListener);
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(Timestamp.class, new TimestampDeserializer());
		this.gson = gsonb.create();
		this.listener = listener;
		this.type = type;
		this.mParams = params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();

		// An empty map from the superclass may not accept puts, so it is replaced with a new
		// HashMap before headers are added.
		if (headers == null
				|| headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}
		headers.put("coticau", MainUser.getInstance().getTicketId());
		headers.put("charset", "utf-8");
		// Must run after the map is mutable, because the cookie is merged into it in place.
		HttpRequestManager.getInstance().addSessionCookie(headers);

		return headers;
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(result);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {

		// Volley sends these map entries as the form body of POST and PUT requests.
		return mParams;
	}

	/**
	 * Parses the body into the result list; the returned response carries
	 * no value, the list is delivered from the field instead.
	 */
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// A type of List<Foo> over "[{..},{..}]" gives a two-element list; a type of Foo over
			// "{..}" falls to the else branch and becomes a one-element list.
			Object parsed = gson.fromJson(json, type);
			if (parsed instanceof List)
				result = (List<T>) parsed;
			else {
				result = new ArrayList<T>();
				result.add((T) parsed);
			}

			// The cache entry comes from the response headers, while the parsed data travels only
			// in the result field.
			return Response.success(null,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		} catch (Exception e) {
			// Any other failure during parsing, including a cast or Gson runtime error, is
			// reported to the error listener as a ParseError.
			return Response.error(new ParseError(e));
		}
	}
}
