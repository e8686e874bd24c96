/*
 * Queries the platform connectivity service on every call, without caching, and answers true only
 * when an active network exists and reports itself connected.
 */
package com.taltadex.driverapp.alerts;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected active network.
 */
public class NetworkMonitor {
	private Context context;

	public NetworkMonitor(Context context) {
		this.context = context;
	}

	public boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo gives null, and that counts as
		// offline.
		return network != null && network.isConnected();
	}
}
