package com.taltadex.driverapp.socket;

import a.a.j;

import android.content.Context;
import android.util.Log;

import b.b.b_2;
import b.b.c;

import java.net.MalformedURLException;

public class SocketClient {
	private SocketListener listener;
	private SocketHandler handler;
	private j socket;
	private String url;
	private Context context;

	public SocketClient(SocketHandler handler, Context _context, String _url) {
		listener = new SocketListener(handler);
		this.handler = handler;
		context = _context;
		url = _url;
	}

	public void connect(){
		try {
			Log.d("socket-url", url);
			socket = new j(url, listener);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			handler.onConnectError();
		}
	}

	public void addUser(String id, String enterprise){
		try {
			c data = new c();

			data.b("_id", id);
			data.b("enterprise", enterprise);
			data.b("room_id", "central-" + enterprise);
			data.b("type", "driver");
			socket.a("adduser", data);

		} catch (b_2 e) {
			e.printStackTrace();
		}
	}

	public boolean isConnected(){
		return socket.d();
	}

	public void disconnect(){
		socket.c();
	}
}
