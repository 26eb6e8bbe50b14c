/*
 * Loads what a topic picker needs: the topic list and the event types, each fetched from the model
 * and delivered to the view on the main thread. The two requests do not depend on each other. A
 * rejected response shows the server's message, a transport error shows the network-failure string
 * read through mApplication, and onDestroy clears that context.
 */
package net.dravator.handshoot.mvp.presenter;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.mvp.HSBasePresenter;
import net.dravator.handshoot.app.config.ErrorHandleObserver;
import net.dravator.handshoot.app.utils.RxUtils;
import net.dravator.handshoot.mvp.contract.HandShootTopicChooseContract;
import net.dravator.handshoot.mvp.model.data.HandShootTopicChooseModel;
import net.dravator.handshoot.mvp.model.entity.HandShootEventTypeData;
import net.dravator.handshoot.mvp.model.entity.HandShootTopicData;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseResponse;

public class HandShootTopicChoosePresenter extends HSBasePresenter<HandShootTopicChooseContract.Model, HandShootTopicChooseContract.View> {

    /**
     * Context from the constructor, used only for the error string; null after onDestroy.
     */
    public Context mApplication;


    public HandShootTopicChoosePresenter(HandShootTopicChooseContract.View rootView, Context context) {
        super(new HandShootTopicChooseModel(), rootView);
        mApplication = context;
    }


    /**
     * Loading wraps this request. Because the main-thread subscribeOn sits below doOnSubscribe,
     * showLoading runs on the main thread while the model's source is still subscribed on io.
     * hideLoading runs after the stream ends, on success or failure.
     */
    public void getTopicList() {
        mModel.getTopicList()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> mRootView.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> mRootView.hideLoading())
                .compose(RxUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleObserver<HSBaseResponse<List<HandShootTopicData>>>() {
                    @Override
                    public void onNext(HSBaseResponse<List<HandShootTopicData>> response) {
                        if (response.isSuccess()) {
                            List<HandShootTopicData> list = response.getData();
                            mRootView.handTopicList(list);
                        } else {
                            mRootView.showMessage(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRootView.showMessage(mApplication.getString(R.string.hand_shoot_network_not_geili));
                    }
                });
    }

    /**
     * Fetches the event types without a loading indicator and hands a successful response's data
     * straight to handleTypes.
     */
    public void getHandShootTypes() {
        mModel.getHandShootTypes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleObserver<HSBaseResponse<List<HandShootEventTypeData>>>() {
                    @Override
                    public void onNext(HSBaseResponse<List<HandShootEventTypeData>> response) {
                        if (response.isSuccess()) {
                            mRootView.handleTypes(response.getData());
                        } else {
                            mRootView.showMessage(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRootView.showMessage(mApplication.getString(R.string.hand_shoot_network_not_geili));
                    }
                });
    }

    /**
     * Drops the context reference after the base class's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mApplication = null;
    }
}
