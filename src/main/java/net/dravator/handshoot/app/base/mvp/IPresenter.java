/*
 * Presenter contract; HSBaseFragment calls onDestroy when it is destroyed.
 */
package net.dravator.handshoot.app.base.mvp;

public interface IPresenter {
    void onDestroy();
}
