/*
 * Positive-button listener that SoundAlerter gives its alert dialog; clicking does nothing beyond
 * the dialog closing itself.
 */
package com.taltadex.driverapp.alerts;

import android.content.DialogInterface;

/*
 * Close Dialog Listener class
 */
class CloseDialogListener implements DialogInterface.OnClickListener {
	final SoundAlerter owner;

	CloseDialogListener(SoundAlerter owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int id) {
	}
}
