package com.taltadex.driverapp.alerts;

/*
 * Background task that hands the playback to the owner's handler
 */
class PlayTask implements Runnable {
	final SoundAlerter owner;
	private final int sound;
	private final boolean loop;

	PlayTask(SoundAlerter soundAlerter, int sound, boolean loop) {
		this.owner = soundAlerter;
		this.sound = sound;
		this.loop = loop;
	}

	/**
	 * Runs on a worker thread and only posts, so playback runs on the thread that owns the
	 * alerter's handler.
	 */
	public void run() {
		this.owner.handler.post(new PlayOnUiTask(this, this.sound, this.loop));
	}
}
