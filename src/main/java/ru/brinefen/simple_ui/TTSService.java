/*
 * A started service that speaks a fixed phrase through TextToSpeech at half the normal rate, in
 * the device's default locale. The engine is created in onCreate and initializes asynchronously.
 * onInit speaks once the language is accepted, onStart also asks to speak, and onDestroy stops and
 * releases the engine.
 */
package ru.brinefen.simple_ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class TTSService extends Service implements TextToSpeech.OnInitListener {

    private static final String TAG = "TTSService";

    private TextToSpeech mTts;
    private String speechText;

    @Override
    public void onCreate() {
        mTts = new TextToSpeech(Global.global_context, this);
        mTts.setSpeechRate((float) 0.5);
        Log.v(TAG,"oncreate_service");
        speechText ="turn left please ";
        super.onCreate();


    }

    @Override
    public void onDestroy() {
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Speaks on each start request. QUEUE_FLUSH in sayHello drops anything still queued, so
     * repeated starts do not stack the phrase.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        sayHello(speechText);
        Log.v(TAG,"onstart_service");
        super.onStart(intent, startId);
    }

    @Override
    public void onInit(int status) {
        Log.v(TAG,"oninit");
        if (status == TextToSpeech.SUCCESS) {
            int result = mTts.setLanguage(Locale.getDefault());
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.v(TAG, "Language is not available.");
            } else {
                sayHello(speechText);
            }
        } else {
            Log.v(TAG, "Could not initialize TextToSpeech.");
        }
    }

    private void sayHello(String input_text) {
        String hello = input_text;
        mTts.speak(hello,
                TextToSpeech.QUEUE_FLUSH,
                null);
    }

    /**
     * Returns null, so the service cannot be bound and is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
