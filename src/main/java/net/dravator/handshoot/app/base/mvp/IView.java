package net.dravator.handshoot.app.base.mvp;

public interface IView {
    /**
     * Called when a request starts; hideLoading ends it.
     */
    void showLoading();

    /**
     * Called when a request ends, whatever its result.
     */
    default void hideLoading() {
    }

    void showMessage(String message);
}
