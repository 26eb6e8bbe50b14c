package net.dravator.handshoot;

/**
 * Set by the host to receive the SDK's log lines.
 */
public interface IHandShootLogger {
    /**
     * Gets each line already formatted, and gets it instead of android.util.Log.
     */
    void log(String message);
}
