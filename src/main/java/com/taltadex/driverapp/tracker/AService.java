/*
 * Foreground, sticky Service that keeps a driver's socket connection alive, reports location on a
 * timer and relays socket events to bound clients through a Messenger. onCreate loads the session,
 * starts the PollTask timer, builds a LocationTracker and opens the socket. Each timer tick
 * reconnects if the socket is missing or down, then calls locationService.report. The static flags
 * record connection state: onConnectError starts a ReconnectTask loop on handler, and a
 * userConnected event naming this driver stops it. Clients register through ServiceHandler and
 * receive Messages whose what field is an event code, with the payload string under "data".
 */
package com.taltadex.driverapp.tracker;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.taltadex.driverapp.R;
import com.taltadex.driverapp.MainActivity;
import com.taltadex.driverapp.Strings;
import com.taltadex.driverapp.alerts.RideData;
import com.taltadex.driverapp.alerts.SessionStore;
import com.taltadex.driverapp.socket.SocketClient;
import com.taltadex.driverapp.socket.SocketHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AService extends Service implements SocketHandler {

	LocationService locationService = null;
	private SessionStore sessionStore;
	private HashMap userInfo;
	/**
	 * The flags are static, so isRunning and isConnected answer without binding, and the values
	 * are shared by every instance of the service.
	 */
	private static boolean running = false;
	private static boolean reconnectScheduled = false;
	private static boolean connectedToService = false;
	/**
	 * Guards connectSocket against duplicates; it is set when a SocketClient is built and cleared
	 * only by a userConnected event for this driver or by onConnectError.
	 */
	private static boolean socketInitializing = false;
	private SocketClient socket = null;
	RideData currentService = null;

	private Timer pollTimer = null;
	private Timer backupTimer = null;
	final Handler handler = new Handler();
	/**
	 * Default of 30000 ms; a client message with code 5 replaces it through startPolling.
	 */
	private int pollIntervalMs = 1000 * 30; // every 30 seconds
	/**
	 * Holds reply Messengers added and removed by ServiceHandler (codes 1 and 2) and pruned by
	 * sendToClients when a send fails.
	 */
	ArrayList clients = new ArrayList(); // list of client messengers bound to
											// this service
	final Messenger messenger = new Messenger(new ServiceHandler(this));

	/**
	 * The interval must be positive, because Timer rejects a period of zero or less. The old Timer
	 * is cancelled and a new one built, because a cancelled Timer cannot schedule again, and this
	 * leaves only one PollTask running. A delay of 0 runs the first tick at once.
	 */
	void startPolling(int pollIntervalMs) {
		this.pollIntervalMs = pollIntervalMs;
		// setup poll interval and initiate timer
		if (pollTimer != null)
			pollTimer.cancel();
		pollTimer = new Timer();
		pollTimer.scheduleAtFixedRate(new PollTask(this), 0, pollIntervalMs);
	}

	final void sendToClients(String data, int key) {
		// Walks backwards so that clients.remove(i) on a dead Messenger does not shift the indexes
		// still to be visited.
		for (int i = clients.size() - 1; i >= 0; i--) {
			try {
				final Bundle bundle = new Bundle();
				bundle.putString("data", data);
				// key becomes msg.what; the codes sent here are 3 provider change, 4 position, 7
				// connected, 9 connect error, 10 new service, 11 alert and 12 message.
				final Message msg = Message.obtain(null, key);
				msg.setData(bundle);
				((Messenger) clients.get(i)).send(msg);
			} catch (final RemoteException e) {
				// The client is dead, remove it from the list
				clients.remove(i);
			}
		}
	}

	public static boolean isRunning() {
		return running;
	}

	public static boolean isConnected() {
		return connectedToService;
	}

	/**
	 * Runs on the Timer's thread; both steps catch their exceptions because an uncaught exception
	 * in a TimerTask ends the Timer thread and stops all further ticks.
	 */
	final void onPollTick() {
		Log.d("bug", "bug-timer-tick");
		try {
			if (socket != null) {
				if (!socket.isConnected()) {
					connectSocket();
				}
			} else {
				connectSocket();
			}
		} catch (Exception e) {
		}
		try {
			if (locationService != null)
				locationService.report(currentService, null);
		} catch (Throwable e) {
			Log.d("bug", "bug-problem-timer-tick" + e.getMessage());
		}
	}

	@Override
	public void onConnected() {
		// Registers this driver on the socket with the _id and enterprise from the stored session.
		socket.addUser((String) userInfo.get("_id"), (String) userInfo.get("enterprise"));
	}

	@Override
	public void onArray(JSONArray array) {
	}

	@Override
	public void onObject(JSONObject jsonObject) {
	}

	@Override
	public void onString(String string) {
	}

	@Override
	public void onEvent(String eventName, JSONObject data, a.a.a_2 ack) {

		// Only a userConnected event naming this driver's own _id confirms the connection: it
		// clears the retry and initialising flags, stops the reconnect loop and tells clients with
		// code 7.
		if (eventName.equals("userConnected")) {
			try {
				String userId = data.getString("user_id");
				if (userId.equals(userInfo.get("_id"))) {
					AService.reconnectScheduled = false;
					AService.socketInitializing = false;
					AService.connectedToService = true;
					handler.removeCallbacks(reconnectTask);
					sendToClients("", 7);
				}
			} catch (JSONException e) {
			}

		} else if (eventName.equals("new_service")) {
			// The ack text is "<driver id> <event name>"; new_service also brings MainActivity
			// forward before relaying the payload with code 10, while alert_received is relayed
			// without an ack.
			ack.a(userInfo.get("_id") + " " + eventName);
			openMainActivity();
			// Send to controller
			sendToClients(data.toString(), 10);
		} else if (eventName.equals("alert_received")) {
			// Send to controller
			sendToClients(data.toString(), 11);
		} else if (eventName.equals("new_message")) {
			ack.a(userInfo.get("_id") + " " + eventName);
			sendToClients(data.toString(), 12);
		} else if (eventName.equals("ping")) {
			ack.a(userInfo.get("_id") + " " + eventName);
		}
	}

	@Override
	public void onDisconnected() {
		// Only the connected flag is cleared; socket and socketInitializing keep their values.
		connectedToService = false;
	}

	@Override
	public void onConnectError() {
		Log.d("bug", "bug-connection Failuere");
		// Dropping the socket makes the next connectSocket build a new client, and
		// reconnectScheduled keeps repeated errors from posting a second reconnect loop.
		socket = null;
		AService.connectedToService = false;
		AService.socketInitializing = false;
		sendToClients("", 9);
		if (!reconnectScheduled) {
			reconnectScheduled = true;
			handler.post(reconnectTask);
		}
	}

	// Turn off socket io logging
	public void disableSocketLogging() {

		Logger logger = Logger.getLogger("io.socket");
		logger.setLevel(Level.OFF);
	}

	public void initLocationService() {
		// The LocationTracker subclass also forwards each fix and provider change to bound
		// clients.
		locationService = new LocationTracker(this, getApplicationContext(), userInfo);
	}

	/**
	 * Synchronized because it is reached from the Timer thread, from the handler through
	 * ReconnectTask, and from onCreate, so two threads cannot both pass the socketInitializing
	 * check and create a client.
	 */
	public synchronized void connectSocket() {
		try {
			// Avoid initializing socket connection duplicates
			if (!socketInitializing) {
				Log.d("bug", "bug-initSocket");
				socketInitializing = true;
				// The service itself receives the socket events
				socket = new SocketClient(this, getApplicationContext(), (String) userInfo.get("subdomain"));
				socket.connect();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	public void openMainActivity() {
		Intent intent = new Intent(getBaseContext(), MainActivity.class);
		// NEW_TASK is required when an activity is started from a Service context rather than from
		// an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * A single instance is kept so that removeCallbacks in onEvent matches the runnable that was
	 * posted and re-posted.
	 */
	private final Runnable reconnectTask = new ReconnectTask(this);

	// When binding to the service, we return an interface to our
	// messenger for sending messages to the service.
	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// disable socketio logging
		disableSocketLogging();
		sessionStore = new SessionStore(getApplicationContext());
		if (sessionStore.isLoggedIn()) {
			this.userInfo = this.sessionStore.getSession();
		} else {
			// Without a session (a sticky restart after logout) there is no driver to track.
			stopSelf();
			// Returning here skips the timer, location tracking and socket setup, all of which
			// need userInfo.
			return;
		}
		Toast.makeText(this, getString(Strings.init_activity) + " " + userInfo.get("name"), Toast.LENGTH_LONG).show();
		startPolling(pollIntervalMs);
		// Set only after a session is found, so isRunning stays false when the service stops
		// itself.
		running = true;
		initLocationService();
		connectSocket();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pollTimer != null)
			pollTimer.cancel();

		if (backupTimer != null)
			backupTimer.cancel();
		if (locationService != null)
			locationService.stopUpdates();
		if (socket != null)
			socket.disconnect();
		Toast.makeText(this, getString(Strings.finish_activity), Toast.LENGTH_LONG).show();
		running = false;
		stopForeground(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification notification = new Notification(R.drawable.ic_launcher, getString(Strings.app_name),
				System.currentTimeMillis());
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(this, getString(Strings.app_name), getString(Strings.app_running),
				pendingIntent);
		// Each start command reposts the same notification id, so it stays a single notification;
		// START_STICKY asks the system to recreate the service after it is killed.
		startForeground(2000, notification);
		return START_STICKY;
	}
}
