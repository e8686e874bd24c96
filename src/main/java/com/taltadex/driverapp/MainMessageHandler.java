/*
 * Dispatches messages on the handler's thread to MainActivity. Each what code picks one activity
 * method, and the "data" string from the message bundle is passed to it as the argument. Codes 7
 * and 9 also set the activity's shared connected flag and update the connection icon.
 */
package com.taltadex.driverapp;

import android.os.Handler;
import android.os.Message;

class MainMessageHandler extends Handler {

    final MainActivity activity;

    MainMessageHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once for all cases. Codes 7 and 9 ignore it, and it is null when the bundle has no
        // "data" entry.
        String body = msg.getData().getString("data");

        switch (msg.what) {
            case 3:
                this.activity.updateGpsIcon(body);
                break;

            case 4:
                this.activity.parseLocation(body);
                break;

            case 7:
                this.activity.connected = true;
                this.activity.updateConnectionIcon(true);
                this.activity.checkGps();

                // On connect, preferences load first while no driver is loaded. Once a driver is
                // loaded, a reconnect reloads the pending service with false instead.
                if (!this.activity.driverLoaded) {
                    this.activity.getPreferences();
                } else {
                    this.activity.loadPendingService(false);
                }
                break;

            case 9:
                this.activity.connected = false;
                this.activity.updateConnectionIcon(false);
                break;

            case 10:
                this.activity.handleNewService(body);
                break;

            case 11:
                this.activity.ignoreMessage(body);
                break;

            case 12:
                this.activity.handleServiceEvent(body);
                break;

            default:
                super.handleMessage(msg);
        }
    }
}
