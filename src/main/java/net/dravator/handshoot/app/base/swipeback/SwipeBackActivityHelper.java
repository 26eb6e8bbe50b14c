/*
 * onActivityCreate must run first to create the layout; onPostCreate, once the content view is
 * set, moves the decor view's first child into it.
 */
package net.dravator.handshoot.app.base.swipeback;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a SwipeBackLayout between the window's decor view and its content.
 */
public class SwipeBackActivityHelper {
    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        // Only the first decor child moves; it is removed before being added because a view can
        // have one parent.
        View content = decor.getChildAt(0);
        decor.removeView(content);
        mSwipeBackLayout.addView(content);
        decor.addView(mSwipeBackLayout);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public View findViewById(int id) {
        // Null before onActivityCreate.
        return mSwipeBackLayout == null ? null : mSwipeBackLayout.findViewById(id);
    }
}
