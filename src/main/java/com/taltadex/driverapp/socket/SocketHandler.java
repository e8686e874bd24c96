package com.taltadex.driverapp.socket;

import b.b.c;

public interface SocketHandler {
	void onConnected();
	void onConnectError();
	void onDisconnected();
	void onString(String eventString);
	void onObject(c eventObject);
	void onArray(b.b.a_2 eventArray);
	void onEvent(String eventName, c payload, a.a.a_2 ack);
}
