/*
 * A singleton around a TextToSpeech engine bound to the application context. When the engine
 * initializes, it selects Locale.CHINA and shows a toast if that language is unavailable. speak
 * resets the pitch and replaces any queued speech.
 */
package com.quavolix.android.react.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.oblatia.framework.ui.utils.ToastUtils;

import java.util.Locale;

public class TTSUtils {

    private TTSUtils(Context context) {
        // Holding the application context keeps the singleton from retaining the Activity or other
        // context passed in.
        this.context = context.getApplicationContext();
        tts = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if(i == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.CHINA);
                    // Only LANG_AVAILABLE and LANG_COUNTRY_AVAILABLE are accepted; results such as
                    // LANG_MISSING_DATA or LANG_NOT_SUPPORTED show the toast.
                    if(result != TextToSpeech.LANG_COUNTRY_AVAILABLE && result != TextToSpeech.LANG_AVAILABLE) {
                        ToastUtils.showToastDefault(TTSUtils.this.context, "TTS\u4e0d\u652f\u6301");
                    }
                }
            }
        });
    }

    private static TTSUtils instance;
    private Context context;

    public static TTSUtils getInstance(Context context) {
        if(instance == null) {
            synchronized (TTSUtils.class) {
                if(instance == null) {
                    instance = new TTSUtils(context);
                }
            }
        }
        return instance;
    }

    private TextToSpeech tts;

    public void speak(String content) {
        tts.setPitch(1.0f);
        // QUEUE_FLUSH discards anything still queued or speaking, so the newest text always
        // replaces earlier text.
        tts.speak(content, TextToSpeech.QUEUE_FLUSH, null);
    }
}
