package net.dravator.handshoot.app.base.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Gives a back press to the visible fragments before the activity handles it.
 */
public class BackHandlerHelper {

    /**
     * Implemented by a fragment that wants the back press before its activity.
     */
    public interface FragmentBackHandler {
        /**
         * @return true when the press was handled
         */
        boolean onBackPressed();
    }

    /**
     * Returns false when no fragment handled the press.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    /**
     * Visible fragments are asked deepest first: a fragment's children before the fragment.
     */
    private static boolean handleBackPress(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            // Hidden fragments and their children never see the press.
            if (!fragment.isVisible()) {
                continue;
            }
            if (handleBackPress(fragment.getChildFragmentManager())) {
                return true;
            }
            // The first fragment to return true ends the search; later fragments are not asked.
            if (fragment instanceof FragmentBackHandler && ((FragmentBackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
