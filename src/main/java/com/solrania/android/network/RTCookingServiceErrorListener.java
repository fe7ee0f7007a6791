/*
 * A Volley error listener that forwards each VolleyError unchanged to the given
 * OnApiResponseListener's onFinished. It matches the anonymous error listeners in
 * RTCookingService.
 */
package com.solrania.android.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrania.android.apiproperties.OnApiResponseListener;

class RTCookingServiceErrorListener implements Response.ErrorListener{
	
	final RTCookingService outer;
	final OnApiResponseListener onApiResponseListener;
	  
	RTCookingServiceErrorListener(RTCookingService outer, OnApiResponseListener onApiResponseListener){
		this.outer = outer;
	    this.onApiResponseListener = onApiResponseListener;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		onApiResponseListener.onFinished(error);
	}

}
