/*
 * Loads pages of topics, filtered by type id and topic name, for a topic list screen, showing
 * loading while each request runs. Results reach the view on the main thread together with a flag
 * saying whether the page came back empty. Failures show either the server's message or the
 * network-failure string read through context, which onDestroy clears.
 */
package net.dravator.handshoot.mvp.presenter;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.mvp.HSBasePresenter;
import net.dravator.handshoot.app.config.ErrorHandleObserver;
import net.dravator.handshoot.app.utils.RxUtils;
import net.dravator.handshoot.mvp.contract.HandShootTopicContract;
import net.dravator.handshoot.mvp.model.data.HandShootTopicModel;
import net.dravator.handshoot.mvp.model.entity.HandShootTopicData;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseListResponse;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseResponse;

public class HandShootTopicPresenter extends HSBasePresenter<HandShootTopicContract.Model, HandShootTopicContract.View> {

    /**
     * Context from the constructor, used only for the network-failure string.
     */
    public Context context;

    public HandShootTopicPresenter(HandShootTopicContract.View rootView, Context context) {
        super(new HandShootTopicModel(), rootView);
        this.context = context;
    }


    /**
     * typeId, topicName and pageNum pass straight to the model. When the response's data is null,
     * the view gets a null list and noMoreData is not called for that response.
     */
    public void getTopicList(String typeId, String topicName, int pageNum) {
        mModel.getTopicList(typeId, topicName, pageNum)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLoading)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(this::hideLoading)
                .compose(RxUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleObserver<HSBaseResponse<HSBaseListResponse<HandShootTopicData>>>() {
                    @Override
                    public void onNext(HSBaseResponse<HSBaseListResponse<HandShootTopicData>> response) {
                        if (response.isSuccess()) {
                            HSBaseListResponse<HandShootTopicData> listData = response.getData();
                            if (listData != null) {
                                mRootView.noMoreData(listData.isEmptyRecords());
                                mRootView.handleTopicList(listData.getRecords());
                            } else {
                                mRootView.handleTopicList(null);
                            }
                        } else {
                            mRootView.showMessage(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRootView.showMessage(context.getString(R.string.hand_shoot_network_not_geili));
                    }
                });
    }

    /**
     * Wrappers with the shapes that doOnSubscribe and doAfterTerminate take, so they can be passed
     * as method references. showLoading runs on the main thread because of the main-thread
     * subscribeOn beneath it.
     */
    private void showLoading(Disposable disposable) throws Exception {
        mRootView.showLoading();
    }

    private void hideLoading() throws Exception {
        mRootView.hideLoading();
    }

    /**
     * Drops the context reference after the base class's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.context = null;
    }
}
