/*
 * Wraps Android TextToSpeech. init creates the engine once, with this object as its listener, and
 * onInit switches to the default locale when it is supported; say and shutdown need init to have
 * run first.
 */
package ru.brinefen.simple_ui;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TtsProviderImpl extends TtsProviderFactory implements TextToSpeech.OnInitListener {

  private TextToSpeech tts;

  @Override
  public void init(Context context) {
    if (tts == null) {
      tts = new TextToSpeech(context, this);
    }
  }

  /** {@inheritDoc} */
  public void say(String msg) {
    // QUEUE_FLUSH drops any speech still queued, so each message replaces the previous one.
    tts.speak(msg, TextToSpeech.QUEUE_FLUSH, null);
  }

  public void onInit(int status) {
    Locale loc = Locale.getDefault();
    if (tts.isLanguageAvailable(loc) >= TextToSpeech.LANG_AVAILABLE) {
      tts.setLanguage(loc);
    }
  }

  /** {@inheritDoc} */
  public void shutdown() {
    tts.shutdown();
  }

}
