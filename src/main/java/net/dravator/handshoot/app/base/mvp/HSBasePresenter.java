/*
 * Holds a model and a view for a subclass presenter; onDestroy drops both references.
 */
package net.dravator.handshoot.app.base.mvp;

public class HSBasePresenter<M, V extends IView> implements IPresenter {
    public M mModel;
    public V mRootView;

    public HSBasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = rootView;
    }

    @Override
    public void onDestroy() {
        mModel = null;
        mRootView = null;
    }
}
