/*
 * Static window tweaks for the status bar: its background color and dark icons.
 */
package net.dravator.handshoot.app.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class SystemBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        // The status bar color takes effect only while the window draws system bar backgrounds.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /** Dark status bar icons, for a light status bar. */
    public static void setDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // ORed in so other system UI flags stay set.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
