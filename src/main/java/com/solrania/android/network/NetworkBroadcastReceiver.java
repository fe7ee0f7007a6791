/*
 * On each broadcast it receives, it asks PusherManager to connect if the socket is down and
 * NetworkUtils reports a network.
 */
package com.solrania.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrania.android.utils.NetworkUtils;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!PusherManager.getInstance().isConnected()
				&& NetworkUtils.isNetworkAvailable(context))
			PusherManager.getInstance().connect();
	}

}
