/*
 * Keeps at most one status page over a target view group, with statuses indexed by the STATUS_
 * constants. A Builder holds the callbacks, default status, target and reload listener.
 * startBuilder copies the callbacks and default status from the global config set by applyConfig,
 * and build shows the default status at once, so bindTarget has to come before build. show removes
 * the current page, then creates a page for a status on first use and caches it.
 */
package net.dravator.handshoot.app.base.empty.emptyViewHelp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Covers a target (an activity's content or a ViewGroup) with a status page: loading, no data,
 * error or no network; a click on the page goes to the reload listener. SUCCESS shows the target
 * itself. The callbacks come from the global config unless the target's builder registers its own.
 */
public class EmptyLoad {
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_NO_DATA = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_NO_NETWORK = 3;
    public static final int STATUS_SUCCESS = 4;

    /**
     * Global config, replaced only by applyConfig and read only by startBuilder, so a config
     * applied later leaves loaders already built unchanged.
     */
    private static Builder sConfig = new Builder();

    private final Builder mBuilder;
    /**
     * Pages cached by status 0 to 3; SUCCESS, 4, has no page and show returns before indexing this
     * array for it.
     */
    private final View[] mPages = new View[4];
    private View mShown;

    private EmptyLoad(Builder builder) {
        mBuilder = builder;
        show(builder.defaultStatus);
    }

    public static Builder beginBeforehandConfig() {
        return new Builder();
    }

    public static Builder startBuilder() {
        Builder builder = new Builder();
        // Copies the entries, not the array, so registering on this builder leaves the global
        // config alone; target and reload listener start unset.
        System.arraycopy(sConfig.callbacks, 0, builder.callbacks, 0, 4);
        builder.defaultStatus = sConfig.defaultStatus;
        return builder;
    }

    public void showSuccess() {
        show(STATUS_SUCCESS);
    }

    public void showDataEmpty() {
        show(STATUS_NO_DATA);
    }

    public void showNoNetWork() {
        show(STATUS_NO_NETWORK);
    }

    private void show(int status) {
        ViewGroup target = mBuilder.target;
        // Without a target, or with no callback for a non-success status, nothing changes and the
        // current page stays up; for example, showNoNetWork with no no-network callback leaves a
        // loading page shown.
        if (target == null || (status != STATUS_SUCCESS && mBuilder.callbacks[status] == null)) {
            return;
        }
        if (mShown != null) {
            target.removeView(mShown);
            mShown = null;
        }
        if (status == STATUS_SUCCESS) {
            return;
        }
        // Each page is created once and reused, with the builder's reload listener as it was at
        // that moment.
        if (mPages[status] == null) {
            mPages[status] = mBuilder.callbacks[status].createView(target);
            mPages[status].setOnClickListener(mBuilder.reloadListener);
        }
        mShown = mPages[status];
        // Added last, so the page is drawn over the target's other children and fills the target.
        target.addView(mShown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static class Builder {
        private final EmptyCallback[] callbacks = new EmptyCallback[4];
        private int defaultStatus = STATUS_SUCCESS;
        private ViewGroup target;
        private View.OnClickListener reloadListener;

        public Builder registerLoadingPageCallback(EmptyCallback callback) {
            callbacks[STATUS_LOADING] = callback;
            return this;
        }

        public Builder registerNoDataPageCallback(EmptyCallback callback) {
            callbacks[STATUS_NO_DATA] = callback;
            return this;
        }

        public Builder registerErrorPageCallback(EmptyCallback callback) {
            callbacks[STATUS_ERROR] = callback;
            return this;
        }

        public Builder registerNoNetWorkPageCallback(EmptyCallback callback) {
            callbacks[STATUS_NO_NETWORK] = callback;
            return this;
        }

        public Builder defultShowStatus(int status) {
            defaultStatus = status;
            return this;
        }

        /**
         * Stores this builder itself, not a copy, so later register calls on it also reach every
         * later startBuilder.
         */
        public void applyConfig() {
            sConfig = this;
        }

        public Builder bindTarget(Activity activity) {
            target = activity.findViewById(android.R.id.content);
            return this;
        }

        public Builder bindTarget(View view) {
            target = (ViewGroup) view;
            return this;
        }

        public Builder registerReloadListener(View.OnClickListener listener) {
            reloadListener = listener;
            return this;
        }

        public EmptyLoad build() {
            return new EmptyLoad(this);
        }
    }
}
