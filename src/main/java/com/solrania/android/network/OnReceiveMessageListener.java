/*
 * Callback that receives one incoming message as a string.
 */
package com.solrania.android.network;

public interface OnReceiveMessageListener {
	void onEvent(String message);
}
