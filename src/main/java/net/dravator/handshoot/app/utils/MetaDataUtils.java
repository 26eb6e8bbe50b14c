/*
 * Looks up one application meta-data entry in this package's manifest and returns it as a string.
 */
package net.dravator.handshoot.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {

    /**
     * Reads an application meta-data value from the manifest; null when it is absent.
     */
    public static String getMetaDataValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Covers a manifest with no meta-data at all as well as a missing key.
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            // Non-string values become text: an integer 5 returns "5", a boolean true returns
            // "true".
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
