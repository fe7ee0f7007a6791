/*
 * Calls the real-time cooking HTTP API through HttpRequestManager's queue: it posts a user's
 * progress on a recipe, reads one recipe's status and lists recent recipes. Each call builds a
 * CustomJsonRequest and sends the result to the caller's OnApiResponseListener. The same
 * onFinished callback gets the JSONObject on success and the VolleyError on failure. The singleton
 * can be replaced by initialize or cleared by onDestroy, after which getInstance creates a new
 * one.
 */
package com.solrania.android.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solrania.android.Constant;
import com.solrania.android.apiproperties.OnApiResponseListener;
import com.solrania.android.logic.CustomLog;
import com.solrania.gson.model.UserSocial;

import org.json.JSONException;
import org.json.JSONObject;

public class RTCookingService {
	private static volatile RTCookingService instance;

	private RTCookingService() {
	}

	public static void initialize() {
		// Overwrites any existing instance, with no locking.
		instance = new RTCookingService();
	}

	public static RTCookingService getInstance() {

		if (instance == null) {
			synchronized (RTCookingService.class) {
				if (instance == null) {
					instance = new RTCookingService();
				}
			}
		}
		return instance;
	}

	/**
	 * Posts a body of the form {"user":{"id","name","avatar_url"},"recipe_id","step_index"}; a
	 * stepIndex of -1 means no current step.
	 */
	public void updateRecipeStatus(UserSocial user, String recipeId,
			int stepIndex, final OnApiResponseListener onApiResponseListener) {

		try {

			JSONObject userjson = new JSONObject();
			JSONObject payload = new JSONObject();
			userjson.put("id", user.getId());
			userjson.put("name", user.getUserName());
			userjson.put("avatar_url", user.getUserPhoto());
			payload.put("user", userjson);
			payload.put("recipe_id", recipeId);
			// stepIndex 3 is sent as "step_index":3, while -1 is sent as an explicit JSON null
			// rather than being left out.
			if (stepIndex != -1)
				payload.put("step_index", stepIndex);
			else
				payload.put("step_index", JSONObject.NULL);

			JsonObjectRequest req = new CustomJsonRequest(Request.Method.POST,
					Constant.API_REAL_TIME_COOKING_UPDATE_STATUS, payload,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							onApiResponseListener.onFinished(response);
							CustomLog.d("RTC Cooking", response.toString());
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							onApiResponseListener.onFinished(error);
							error.printStackTrace();
						}
					});
			HttpRequestManager.getInstance().request(req);

		} catch (JSONException e) {
			// If building the payload fails, no request is queued and the listener is never
			// called.
			e.printStackTrace();
		}
	}

	public void getRecipeStatus(String recipeId,
			final OnApiResponseListener onApiResponseListener) {
		// The recipe id is appended as a path segment, so recipe "42" requests the status URL
		// followed by "/42".
		String url = Constant.API_REAL_TIME_COOKING_GET_RECIPE_STATUS + "/"
				+ recipeId;
		// GET with a null body, so no JSON payload is sent.
		JsonObjectRequest req = new CustomJsonRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						onApiResponseListener.onFinished(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						onApiResponseListener.onFinished(error);
					}
				});
		HttpRequestManager.getInstance().request(req);
	}

	public void getRecentRecipes(
			final OnApiResponseListener onApiResponseListener) {

		JsonObjectRequest req = new CustomJsonRequest(Request.Method.GET, Constant.API_REAL_TIME_COOKING_GET_RECENT_RECIPES,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						onApiResponseListener.onFinished(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						onApiResponseListener.onFinished(error);
					}
				});
		HttpRequestManager.getInstance().request(req);
	}

	public void onDestroy() {
		// Only clears the reference; requests already queued still deliver to their listeners.
		instance = null;
	}
}
