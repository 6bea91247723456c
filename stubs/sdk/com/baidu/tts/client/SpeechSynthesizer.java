// Stand-in for Baidu's speech synthesis SDK (an online TTS server and a speaker, which can't be had here):
// it logs each text that it is asked to speak.
package com.baidu.tts.client;

import android.util.Log;

public class SpeechSynthesizer {
    private static final String TAG = "SpeechSynthesizer";
    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();
    private TtsMode mode;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public int initTts(TtsMode mode) {
        this.mode = mode;
        Log.i(TAG, "initTts " + mode);
        return 0;
    }

    public int speak(String text) {
        Log.i(TAG, "speak(" + mode + "): " + text);
        return 0;
    }
}
