/*
 * Plays alert sounds, speaks text through TextToSpeech, and shows progress and alert dialogs for
 * one Context. playNewServiceAlert starts a short-lived thread whose PlayTask only posts a
 * PlayOnUiTask back to the Handler made in the constructor, so playSound runs on the thread that
 * built this object. The player field holds at most one MediaPlayer at a time, because playSound
 * calls stopSound before creating the next one. The TextToSpeech engine exists only between
 * toggleTts(true) and toggleTts(false), and TtsInitListener configures it through the shared tts
 * field.
 */
package com.taltadex.driverapp.alerts;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.taltadex.driverapp.Raws;
import com.taltadex.driverapp.Strings;

public class SoundAlerter {
	Context context;
	private MediaPlayer player;
	/**
	 * Bound to the Looper of the thread that ran the constructor; PlayTask posts playback through
	 * it.
	 */
	Handler handler;
	protected PowerManager.WakeLock mWakeLock = null;
	TextToSpeech tts = null;
	private ProgressDialog mProgressDialog = null;
	private AlertDialog.Builder dialogBuilder = null;

	// Constructor
	public SoundAlerter(Context context) {
		// A Handler made with no arguments needs a Looper on the current thread, so the
		// constructor must run on a thread that has one or this line throws.
		handler = new Handler();
		this.context = context;
		mProgressDialog = new ProgressDialog(context);
	}

	private void playOnHandlerThread(int sound, boolean loop) {
		// The new thread does no playback itself; it only posts back to handler, so MediaPlayer is
		// always created and started on the handler's thread.
		new Thread(new PlayTask(this, sound, loop)).start();
	}

	// Final Method that does the real work
	final void playSound(int sound, boolean loop) {
		// Each call stops and releases the player before it, so stopSound reaches the only one.
		// Any failure, including a null player from create, ends in a short toast.
		try {
			stopSound();
			this.player = MediaPlayer.create(this.context, sound);
			if (loop)
				this.player.setLooping(loop);
			this.player.start();
		} catch (Exception e) {
			Toast.makeText(context, "Error " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void initTts() {
		if (tts == null) {
			// The field is set as soon as the engine object exists, before initialisation
			// finishes; TtsInitListener later reads owner.tts in its callback, and a second enable
			// call reuses the same engine.
			tts = new TextToSpeech(context, new TtsInitListener(this));
		}
	}

	private void shutdownTts() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
			Log.d("TTS", "destroyed");
		}
	}

	// Hides the Progress Dialog
	public void hideProgress() {
		if (mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	// Shows the Progress Dialog
	public void showProgress(String message) {
		// show only new instances
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		}
	}

	// Shows the Dialog
	public void showDialog(String title, String message) {
		// The builder is created once, with its close button, and reused; every call overwrites
		// title and message, and each show() opens a new dialog.
		if (this.dialogBuilder == null) {
			this.dialogBuilder = new AlertDialog.Builder(context);
			this.dialogBuilder.setPositiveButton(this.context.getString(Strings.close), new CloseDialogListener(this));
		}

		this.dialogBuilder.setTitle(title);
		this.dialogBuilder.setMessage(message);
		this.dialogBuilder.show();
	}

	/*------------------------ Alarms ------------------------------*/

	// Plays the alarm
	public void playNewServiceAlert(boolean loop) {
		playOnHandlerThread(Raws.new_service, loop);
	}

	/*------------------------ Audio ------------------------------*/
	public void stopSound() {
		// Calling this with nothing playing does nothing, and nulling the field after release
		// makes a second call a no-op too.
		if (this.player != null) {
			if (this.player.isPlaying())
				this.player.stop();
			if (this.player.isLooping())
				this.player.setLooping(false);
			this.player.release();
			this.player = null;
		}
	}
	/*------------------------ TTS ------------------------------*/
	/**
	 * Speak using tts.
	 */
	public void speak(String message) {
		// Does nothing until toggleTts(true) has created the engine; QUEUE_FLUSH drops any
		// utterance still pending, so only the newest message is heard.
		if (tts != null)
			tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
	}

	/**
	 * Toggle tts service.
	 */

	public void toggleTts(boolean enabled) {
		if (enabled)
			initTts();
		else
			shutdownTts();
	}
	
	public void acquireWakeLock() {		
		PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
		// Each call creates a new lock and overwrites mWakeLock, so releaseWakeLock reaches only
		// the latest one; acquire and release calls have to be paired.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
		mWakeLock.acquire();
	}

	public void releaseWakeLock() {
		if (mWakeLock != null)
			mWakeLock.release();
	}
}
