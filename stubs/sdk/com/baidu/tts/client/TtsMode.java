// Stand-in for Baidu's speech synthesis SDK (an online TTS server and a speaker, which can't be had here).
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
