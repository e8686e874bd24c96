/*
 * Creates a j from a URL and a SocketListener that forwards to the given SocketHandler, and passes
 * it an "adduser" message that registers the driver with its enterprise room.
 */
package com.taltadex.driverapp.socket;

import a.a.j;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;

public class SocketClient {
	private SocketListener listener;
	private SocketHandler handler;
	private j socket;
	private String url;
	private Context context;

	public SocketClient(SocketHandler handler, Context context, String url) {
		listener = new SocketListener(handler);
		this.handler = handler;
		this.context = context;
		this.url = url;
	}

	/**
	 * A MalformedURLException is reported through handler.onConnectError.
	 */
	public void connect(){
		try {
			Log.d("socket-url", url);
			socket = new j(url, listener);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			handler.onConnectError();
		}
	}

	/**
	 * Sends the id, the enterprise, type "driver" and room "central-" plus the enterprise, such as
	 * "central-ent". connect must run first so that socket exists.
	 */
	public void addUser(String id, String enterprise){
		try {
			JSONObject data = new JSONObject();

			data.put("_id", id);
			data.put("enterprise", enterprise);
			data.put("room_id", "central-" + enterprise);
			data.put("type", "driver");
			socket.a("adduser", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also needs connect to have set socket.
	 */
	public boolean isConnected(){
		return socket.d();
	}

	public void disconnect(){
		socket.c();
	}
}
