package com.galtetec.interactivesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class Utils {
    private static final String TAG = "GaltetecSdk";

    /**
     * Logs a String, or any object (a fastjson JSONObject, say) through its toString().
     */
    public static void log(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Reads the Google advertising id off the main thread and stores it under "gaid".
     */
    public static void getGaid(Activity activity) {
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    SharedPreferencesUtils.setParam(context, "gaid", gaid);
                    log("gaid:" + gaid);
                } catch (Exception e) {
                    log("gaid失败" + e.getMessage());
                }
            }
        }).start();
    }
}
