package net.dravator.handshoot.app.log;

import net.dravator.handshoot.IHandShootLogger;

/**
 * SDK log lines go to the host's logger when one is set, else to android.util.Log.
 */
public class Log {
    private static final String TAG = "HandShoot";
    private static IHandShootLogger handShootLogger;

    public static void setHandShootLogger(IHandShootLogger logger) {
        handShootLogger = logger;
    }

    public static void i(String message) {
        if (handShootLogger != null) {
            handShootLogger.log(message);
        } else {
            // valueOf turns a null message into the text "null".
            android.util.Log.i(TAG, String.valueOf(message));
        }
    }

    public static void i(String format, Object... args) {
        // The text goes through String.format, so a literal % must be written %%.
        i(String.format(format, args));
    }
}
