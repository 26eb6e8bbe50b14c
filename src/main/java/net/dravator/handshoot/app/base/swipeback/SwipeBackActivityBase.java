/*
 * Contract an activity implements to expose and control its swipe-back layout.
 */
package net.dravator.handshoot.app.base.swipeback;

public interface SwipeBackActivityBase {
    SwipeBackLayout getBackLayout();

    void setBackEnable(boolean enable);

    void scrollToFinishActivity();
}
