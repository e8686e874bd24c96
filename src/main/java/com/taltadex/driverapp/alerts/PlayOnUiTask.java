/*
 * Runnable that PlayTask posts to the owner's handler; run on that handler's thread, it calls
 * SoundAlerter.playSound with the stored sound and loop flag.
 */
package com.taltadex.driverapp.alerts;

/*
 * Run on ui thread task
 */
class PlayOnUiTask implements Runnable {
	final PlayTask task;
	private final int sound;
	private final boolean loop;

	PlayOnUiTask(PlayTask playTask, int sound, boolean loop) {
		this.task = playTask;
		this.sound = sound;
		this.loop = loop;
	}

	@Override
	public void run() {
		this.task.owner.playSound(this.sound, this.loop);
	}
}
