/*
 * Timer task scheduled by AService.startPolling; each run performs one onPollTick.
 */
package com.taltadex.driverapp.tracker;

import java.util.TimerTask;

class PollTask extends TimerTask {
	final AService owner;

	PollTask(AService mainService) {
		this.owner = mainService;
	}

	public void run() {
		this.owner.onPollTick();
	}
}
