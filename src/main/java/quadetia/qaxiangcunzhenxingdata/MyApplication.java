/*
 * Holds process-wide location and speech objects. onCreate builds the location client from the
 * application context. For the speech methods, ttsMode must be set and initialTts called before
 * speak, because speak uses the synthesizer that initialTts stores.
 */
package quadetia.qaxiangcunzhenxingdata;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

public class MyApplication extends Application {

    public static int selectcount;
    public static TtsMode ttsMode;
    public static LocationClient mLocationClient;
    static SpeechSynthesizer mSpeechSynthesizer;

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationClient = new LocationClient(getApplicationContext());
    }

    //按ttsMode初始化语音合成
    public static void initialTts() {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.initTts(ttsMode);
    }

    //朗读文字
    public static void speak(String text) {
        mSpeechSynthesizer.speak(text);
    }
}
