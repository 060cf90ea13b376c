// Stand-in for the TopOn SDK (not served here): init and a traffic check that finds no EU traffic.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ATSDK {
    private static final String TAG = "ATSDK";
    private static boolean debug;
    private static String appId;

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        if (debug) {
            Log.d(TAG, "init " + appId + " in " + context.getPackageName());
        }
    }

    public static void setNetworkLogDebug(boolean debug) {
        ATSDK.debug = debug;
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, appId != null ? "initialized with app " + appId : "init not called");
    }

    public static void checkIsEuTraffic(Context context, final NetTrafficeCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResultCallback(false);
            }
        });
    }

    /** 0: the user allows personalized ads (nobody has been asked here). */
    public static int getGDPRDataLevel(Context context) {
        return 0;
    }

    public static void showGdprAuth(Context context) {
        Log.i(TAG, "GDPR consent not needed");
    }
}
