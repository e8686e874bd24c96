/*
 * Handler behind AService's Messenger that acts on client messages by their what code. Code 1
 * registers msg.replyTo as a client and code 2 removes it. Code 5 restarts polling with arg1 as
 * the interval in ms, and code 6 sets the current ride from JSON in obj, or clears it when obj is
 * null.
 */
package com.taltadex.driverapp.tracker;

import android.os.Handler;
import android.os.Message;

import com.taltadex.driverapp.alerts.RideData;

import org.json.JSONException;
import org.json.JSONObject;

class ServiceHandler extends Handler {
	final AService owner;

	ServiceHandler(AService owner) {
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.clients.add(msg.replyTo);
			break;
		case 2:
			owner.clients.remove(msg.replyTo);
			break;
		case 5:
			owner.startPolling(msg.arg1);
			break;
		case 6:
			if (msg.obj != null) {					
				try {
					owner.currentService = new RideData();
					// currentService is assigned before parsing, so malformed JSON leaves an empty
					// RideData rather than null.
					owner.currentService.setRide(new JSONObject(msg.obj.toString()));
				} catch (JSONException e) {}
			} else {
				owner.currentService = null;
			}
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
