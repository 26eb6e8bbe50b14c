package net.dravator.handshoot.app.login;

import net.dravator.handshoot.IHandShootLoginListener;

public class Login {
    /**
     * One listener for the whole SDK; a later set replaces the earlier one.
     */
    private static IHandShootLoginListener loginListener;

    public static void setLoginListener(IHandShootLoginListener listener) {
        loginListener = listener;
    }

    /**
     * Asks the host to log the member in; does nothing when the host set no listener.
     */
    public static void login() {
        if (loginListener != null) {
            loginListener.login();
        }
    }
}
