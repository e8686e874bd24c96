/*
 * Reconnect loop run on AService's handler: each run calls connectSocket and posts itself again 5
 * seconds later, until onEvent removes it on userConnected.
 */
package com.taltadex.driverapp.tracker;

import android.util.Log;

class ReconnectTask implements Runnable {
	final AService owner;

	ReconnectTask(AService mainService) {
		owner = mainService;
	}

	public void run() {
		Log.d("bug", "bug-reconnecting");
		try {
			owner.connectSocket();
			owner.handler.postDelayed(this, 5000);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("bug", "bug-reconnecting " + e.getMessage());
		}
	}
}
