/*
 * Static reads and writes of single values in one private preferences file named by SP_NAME;
 * writes use apply, so memory is updated at once and the disk write happens in the background.
 */
package net.dravator.handshoot.app.base.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file; a missing string reads as null, a missing boolean as false.
 */
public class DataHelper {
    public static final String SP_NAME = "hand_shoot_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringSF(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void setStringSF(Context context, String key, String value) {
        // A read right after this already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanSF(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void setBooleanSF(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
