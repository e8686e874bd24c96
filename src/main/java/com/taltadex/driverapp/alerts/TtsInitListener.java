/*
 * Callback for the TextToSpeech engine that SoundAlerter creates. Once initialisation ends, it
 * switches the engine to Spanish (Spain) and shows a long toast if the engine failed to start or
 * cannot use that language.
 */
package com.taltadex.driverapp.alerts;

import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.taltadex.driverapp.Strings;

import java.util.Locale;

class TtsInitListener implements TextToSpeech.OnInitListener {

	final SoundAlerter owner;

	TtsInitListener(SoundAlerter owner) {
		this.owner = owner;
	}

	/**
	 * The same not-supported toast is shown when init fails and when Spanish, the language spoken,
	 * lacks data or support.
	 */
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// The default locale is replaced right away by the Spanish call below, and only the
			// result of the Spanish call is checked.
			this.owner.tts.setLanguage(Locale.getDefault());
			Locale spanish = new Locale("es", "ES");
			int result = this.owner.tts.setLanguage(spanish);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Toast.makeText(this.owner.context, this.owner.context.getString(Strings.tts_not_supported), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this.owner.context, this.owner.context.getString(Strings.tts_not_supported), Toast.LENGTH_LONG).show();
		}
	}
}
