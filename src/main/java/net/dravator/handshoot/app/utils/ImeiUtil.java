/*
 * Returns a device identifier string, trying the telephony IMEI first and falling back to the
 * secure ANDROID_ID setting.
 */
package net.dravator.handshoot.app.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class ImeiUtil {

    /**
     * The device IMEI when the phone-state permission is granted and the system hands it out,
     * else the ANDROID_ID.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String imei = null;
        // Checked first because getDeviceId throws SecurityException without the phone-state
        // permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm == null ? null : tm.getDeviceId();
            } catch (SecurityException e) {
                imei = null;
            }
        }
        // Covers null from a missing telephony service and an empty id.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }
}
