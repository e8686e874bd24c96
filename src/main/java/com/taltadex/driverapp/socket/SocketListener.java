package com.taltadex.driverapp.socket;

import a.a.k;

import b.b.c;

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
	public void a(c message, a.a.a_2 ack) {
		handler.onObject(message);
	}

	@Override
	public void a(String message, a.a.a_2 ack) {
		handler.onString(message);
	}

	@Override
	public void a(String event, a.a.a_2 ack, Object... args) {
		handler.onEvent(event, (c) args[0], ack);
	}

	@Override
	public void a(Object... args) {
		try {
			// keeps the catch clause valid for the compiler
			if (false) {
				throw (b.b.b_2) null;
			}
			b.b.a_2 array = new b.b.a_2(Arrays.asList(args));
			handler.onArray(array);
		} catch (b.b.b_2 e) {
			e.printStackTrace();
		}
	}

	@Override
	public void b() {
		handler.onDisconnected();
	}

}
