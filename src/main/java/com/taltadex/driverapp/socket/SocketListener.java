/*
 * Forwards each overridden callback to one SocketHandler method; the error callback also prints
 * its stack trace first.
 */
package com.taltadex.driverapp.socket;

import a.a.k;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public class SocketListener implements a.a.b_2, a.a.a_2 {
	private SocketHandler handler;

	public SocketListener(SocketHandler handler){
		this.handler = handler;
	}
	@Override
	public void a() {
		handler.onConnected();
	}

	@Override
	public void a(k error) {
		error.printStackTrace();
		handler.onConnectError();
	}

	@Override
	public void a(JSONObject message, a.a.a_2 ack) {
		handler.onObject(message);
	}

	@Override
	public void a(String message, a.a.a_2 ack) {
		handler.onString(message);
	}

	@Override
	public void a(String event, a.a.a_2 ack, Object... args) {
		handler.onEvent(event, (JSONObject) args[0], ack);
	}

	@Override
	public void a(Object... args) {
		handler.onArray(new JSONArray(Arrays.asList(args)));
	}

	@Override
	public void b() {
		handler.onDisconnected();
	}

}
