/*
 * Callbacks that SocketListener calls for connection changes, incoming string, object and array
 * messages, and named events with their ack.
 */
package com.taltadex.driverapp.socket;

import org.json.JSONArray;
import org.json.JSONObject;

public interface SocketHandler {
	void onConnected();
	void onConnectError();
	void onDisconnected();
	void onString(String eventString);
	void onObject(JSONObject eventObject);
	void onArray(JSONArray eventArray);
	void onEvent(String eventName, JSONObject payload, a.a.a_2 ack);
}
