/*
 * A Volley success listener that forwards each JSONObject response unchanged to the given
 * OnApiResponseListener's onFinished. It matches the anonymous success listeners in
 * RTCookingService.
 */
package com.solrania.android.network;

import com.android.volley.Response;
import com.solrania.android.apiproperties.OnApiResponseListener;

import org.json.JSONObject;

class RTCookingServiceSuccessListener implements Response.Listener<JSONObject> {

	 final RTCookingService outer;
	 final OnApiResponseListener onApiResponseListener;
	  
	RTCookingServiceSuccessListener(RTCookingService outer, OnApiResponseListener onApiResponseListener){
		this.outer = outer;
	    this.onApiResponseListener = onApiResponseListener;
	}

	@Override
	public void onResponse(JSONObject response) {
		onApiResponseListener.onFinished(response);
	}

}
