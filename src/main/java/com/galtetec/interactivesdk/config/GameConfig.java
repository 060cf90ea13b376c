package com.galtetec.interactivesdk.config;

import android.app.Activity;

/**
 * Holds the game's current Activity, which every module of the SDK reads.
 */
public class GameConfig {
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    /**
     * The game hands in its current Activity here, in onCreate and again in onResume.
     */
    public static void setActivity(Activity activity) {
        GameConfig.activity = activity;
    }
}
