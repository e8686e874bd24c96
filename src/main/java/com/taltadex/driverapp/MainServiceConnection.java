/*
 * Links MainActivity to a bound service through Messenger objects. On connect it stores a
 * messenger for the service and sends it a message with what set to 1 and replyTo set to the
 * activity's messenger. On disconnect it clears that messenger and shows a toast.
 */
package com.taltadex.driverapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

class MainServiceConnection implements ServiceConnection {
    final MainActivity activity;

    MainServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.serviceMessenger = new Messenger(service);
        try {
            // register this activity's messenger with the service
            Message msg = Message.obtain(null, 1);
            msg.replyTo = this.activity.replyMessenger;
            this.activity.serviceMessenger.send(msg);
        } catch (RemoteException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Reset to null so the activity no longer holds a messenger for a service that has gone
        // away.
        this.activity.serviceMessenger = null;
        Toast.makeText(this.activity.getApplicationContext(), "Disconnected", Toast.LENGTH_SHORT).show();
    }
}
