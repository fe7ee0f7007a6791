/*
 * A single callback that hands over a result as a plain Object for the receiver to cast.
 */
package com.solrania.android.apiproperties;

public interface OnApiResponseListener {

	public void onFinished(Object res);
}
