/*
 * Application object of the process. It publishes itself as a static instance, mirrors every
 * activity's creation and destruction into ActManager, and speaks prompts through one shared
 * TextToSpeech. The static helpers for preferences and strings read that instance, so they work
 * only once onCreate has run. A prompt comes either as free text or as a type constant whose value
 * indexes VOICES.
 */
package com.evterel.component.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.component.R;

import java.util.Locale;

public class XApp extends Application {

    /**
     * Values 0 to 13 index VOICES directly, so the constants and the array must stay in the same
     * order; ORDER_END, 13, is the last entry.
     */
    public static final int ON_LINE = 0;
    public static final int PLEASE_RETURN_APP = 1;
    public static final int PLEASE_CHECK_DEVICE = 2;
    public static final int IN_FENCE = 3;
    public static final int OUT_FENCE = 4;
    public static final int DEVICE_ERROR = 5;
    public static final int ORDER_WAIT_ERROR = 6;
    public static final int ORDER_ACCEPT = 7;
    public static final int GO_TO_THE_APPOINTMENT_LOCATION = 8;
    public static final int ARRIVING_AT_THE_DESIGNATED_LOCATION = 9;
    public static final int ORDER_WAIT = 10;
    public static final int ENABLE_ITINERARY_RECORDING = 11;
    public static final int JOURNEY_RECORDING_NOT_ENABLED = 12;
    public static final int ORDER_END = 13;

    /**
     * The spoken prompt of each constant above, by its value.
     */
    private static final int[] VOICES = {R.string.voice_on_line, R.string.voice_please_return_app,
            R.string.voice_please_check_device, R.string.voice_in_fence, R.string.voice_out_fence,
            R.string.voice_device_error, R.string.voice_order_wait_error, R.string.voice_order_accept,
            R.string.voice_go_to_appointment, R.string.voice_arriving, R.string.voice_order_wait,
            R.string.voice_enable_recording, R.string.voice_recording_not_enabled, R.string.voice_order_end};

    private static XApp instance;

    /**
     * Speaks the prompts; null until the first one.
     */
    public TextToSpeech player;

    private boolean playerReady;

    private boolean inited;

    public static XApp getInstance() {
        return instance;
    }

    public static SharedPreferences getMyPreferences() {
        // One private file, "em_driver", for the whole app; each call to getPreferencesEditor
        // returns a fresh editor that must be applied or committed.
        return instance.getSharedPreferences("em_driver", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPreferencesEditor() {
        return getMyPreferences().edit();
    }

    public static String getMyString(int resId) {
        return instance.getResources().getString(resId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered in onCreate, before any activity is created, so ActManager sees every
        // activity from the first one on.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActManager.getInstance().removeActivity(activity);
            }
        });
    }

    /**
     * Starts what may only run once the driver accepted the privacy policy; runs on every launch.
     */
    public void startInit() {
        // inited lives on this object, so later calls in the same process do nothing; a new
        // process starts it afresh.
        if (inited) {
            return;
        }
        inited = true;
        ARouter.init(this);
    }

    /**
     * Speaks text, or the prompt of type when text is empty. A new prompt replaces the one playing.
     */
    public void syntheticVoice(String text, int type) {
        // Text that is null or empty falls back to VOICES[type], so type must then be 0 to 13 or
        // the lookup throws. Example: syntheticVoice(null, ORDER_ACCEPT) speaks
        // voice_order_accept.
        String words = text != null && !text.isEmpty() ? text : getString(VOICES[type]);
        if (player == null) {
            // The first call starts the engine, and its words are spoken from the init listener
            // once the engine reports SUCCESS. Calls made while it is still starting, or after it
            // failed, speak nothing, because playerReady is false.
            player = new TextToSpeech(this, status -> {
                playerReady = status == TextToSpeech.SUCCESS;
                if (playerReady) {
                    player.setLanguage(Locale.CHINESE);
                    // QUEUE_FLUSH drops whatever is playing or queued, so the newest prompt is the
                    // one heard.
                    player.speak(words, TextToSpeech.QUEUE_FLUSH, null, "voice");
                }
            });
        } else if (playerReady) {
            player.speak(words, TextToSpeech.QUEUE_FLUSH, null, "voice");
        }
    }
}
