package net.dravator.handshoot;

/**
 * Set by the host; the SDK calls it when a screen needs a logged-in member. The host logs the
 * member in and passes it back through HandShootManager.updateUserInfo.
 */
public interface IHandShootLoginListener {
    /**
     * Only called when set; Login.login does nothing without a listener.
     */
    void login();
}
