/*
 * onInterceptTouchEvent decides on each down whether a drag starts; onTouchEvent then moves the
 * first child and, on release, finishes the activity or resets the child.
 */
package net.dravator.handshoot.app.base.swipeback;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A drag that starts at the left edge moves the content with the finger; released past a third of
 * the width it finishes the activity, else the content goes back.
 */
public class SwipeBackLayout extends FrameLayout {
    private final Activity mActivity;
    private final float mEdgeSize;
    private boolean mEnable = true;
    private boolean mDragging;
    private float mDownX;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        mActivity = activity;
        // 20 dp in pixels: 60 px at density 3.
        mEdgeSize = 20 * activity.getResources().getDisplayMetrics().density;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            // A down at x 30 with a 60 px edge starts a drag; a disabled gesture never does.
            mDragging = mEnable && mDownX < mEdgeSize;
        }
        // Once dragging, the down and every later event of the gesture come here instead of to the
        // children.
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        // Only rightward movement counts; moving left of the start leaves the content at 0.
        float dx = Math.max(0, ev.getX() - mDownX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                getChildAt(0).setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // With a width of 900 px, releasing at 301 px finishes; cancel always springs
                // back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                    mActivity.finish();
                } else {
                    getChildAt(0).setTranslationX(0);
                }
                break;
        }
        return true;
    }
}
