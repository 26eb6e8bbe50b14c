// Stand-in for the picture selector library's DoubleUtils (PictureSelector), which is not served here.
package com.dravator.luck.picture.lib.tools;

import android.os.SystemClock;

public class DoubleUtils {
    private static final long TIME = 800;
    public static long lastClickTime = -TIME;

    /**
     * True when called again within 800 ms of the last call that returned false.
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
