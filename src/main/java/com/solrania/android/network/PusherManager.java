/*
 * Owns the single Pusher client. connect() creates it on first use and opens the socket over
 * unencrypted WebSocket on the configured host and port. After that, the connection listener
 * reconnects on every drop unless disconnect() has set mDisconnected. subscribeChannel and
 * unsubscribeChannel keep mChanels in step with the client's subscriptions, so a channel is bound
 * only once. Subscribing needs connect() to have created the client first.
 */
package com.solrania.android.network;

import com.solrania.android.Constant;
import com.solrania.android.managers.MenuManager;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;

import java.util.ArrayList;
import java.util.List;

public class PusherManager {
	private static PusherManager instance;
	private Pusher pusher;
	/**
	 * Names of channels subscribed through this class; a name is added only after subscribe and
	 * bind succeed.
	 */
	List<String> mChanels = new ArrayList<String>();
	/** Set by disconnect(), so a connection closed on purpose is not opened again; connect() clears it. */
	private volatile boolean mDisconnected;
	public static PusherManager getInstance() {

		if (instance == null) {
			synchronized (MenuManager.class) {
				if (instance == null) {
					instance = new PusherManager();
				}
			}
		}
		return instance;
	}

	public static void Initialize() {
		if (instance == null)
			instance = new PusherManager();
	}

	private PusherManager() {
	}

	public void connect() {
		mDisconnected = false;
		// The client is reused across calls, so connecting again after disconnect() keeps the same
		// options and subscriptions.
		if(pusher == null)
		pusher = new Pusher(Constant.PUSHER_KEY, new PusherOptions().setHost(Constant.PUSHER_HOST)
				.setWsPort(Constant.PUSHER_PORT).setEncrypted(false));

		try {
			pusher.connect(new ConnectionEventListener() {
				@Override
				public void onConnectionStateChange(ConnectionStateChange change) {
					
					// reconnect whenever the connection drops, unless disconnect() closed it
					if (change != null
							&& change.getCurrentState() == ConnectionState.DISCONNECTED
							&& pusher != null && !mDisconnected)
						try {
							// Reconnects without a listener; the listener passed to the first
							// connect call stays in charge of later state changes.
							pusher.connect();
						}catch (Exception e) {
						}
				}

				@Override
				public void onError(String message, String code, Exception e) {
				}
			}, ConnectionState.ALL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disconnect() {
		mDisconnected = true;
		if (pusher != null)
			pusher.disconnect();

	}

	public void subscribeChannel(String channelName, String eventName,
			SubscriptionEventListener listener) {
		
		
		// Before connect() the client is null, so subscribe throws; the catch below prints it and
		// the name is not recorded.
		if (mChanels != null && !mChanels.contains(channelName))
			try {
				Channel channel = pusher.subscribe(channelName);
				channel.bind(eventName, listener);
				mChanels.add(channelName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}

	public void unsubscribeChannel(String channel) {
		// A name reaches the list only after a successful subscribe, so the client is non-null
		// here.
		if (mChanels != null && mChanels.contains(channel)) {
			pusher.unsubscribe(channel);
			mChanels.remove(channel);
		}
	}

	public boolean isConnected() {
		// True only when the client exists and its state is exactly CONNECTED; CONNECTING or
		// RECONNECTING count as not connected.
		return pusher != null
				&& pusher.getConnection() != null
				&& pusher.getConnection().getState() == ConnectionState.CONNECTED;
	}

}
