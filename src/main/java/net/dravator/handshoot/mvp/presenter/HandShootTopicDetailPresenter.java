/*
 * Backs a topic detail screen with four requests: the topic's details, a page of its events, stats
 * for the events on that page, and share data. Loading a page chains into getFollowQty, which
 * sends that page's event ids for stats. Share data is kept in shareData after the first success
 * and reused until onDestroy clears it along with the context. Only the page request reports
 * failures; the other three leave the view unchanged when they fail.
 */
package net.dravator.handshoot.mvp.presenter;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.mvp.HSBasePresenter;
import net.dravator.handshoot.app.config.ErrorHandleObserver;
import net.dravator.handshoot.app.utils.RxUtils;
import net.dravator.handshoot.mvp.contract.HandShootTopicDetailContract;
import net.dravator.handshoot.mvp.model.data.HandShootTopicDetailModel;
import net.dravator.handshoot.mvp.model.entity.HandShootEventListData;
import net.dravator.handshoot.mvp.model.entity.HandShootEventShareData;
import net.dravator.handshoot.mvp.model.entity.HandShootEventStatusData;
import net.dravator.handshoot.mvp.model.entity.HandShootTopicDetailData;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseListResponse;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseResponse;
import net.dravator.handshoot.mvp.model.entity.param.HandShootIdListParam;
import net.dravator.handshoot.mvp.model.entity.param.HandShootTopicDetailParam;

public class HandShootTopicDetailPresenter extends HSBasePresenter<HandShootTopicDetailContract.Model, HandShootTopicDetailContract.View> {

    /**
     * Context from the constructor, used only for the network-failure string; null after
     * onDestroy.
     */
    public Context context;

    /**
     * Cache of the first successful share response, read by getTopicShareData before any request.
     */
    public HandShootEventShareData shareData;

    public HandShootTopicDetailPresenter(HandShootTopicDetailContract.View rootView, Context context) {
        super(new HandShootTopicDetailModel(), rootView);
        this.context = context;
    }


    /**
     * Hands the topic details to the view only on success; a rejected response or an error does
     * nothing, and no loading is shown.
     */
    public void getTopicDetail(String topicId) {
        mModel.getTopicDetail(topicId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {})
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {})
                .compose(RxUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleObserver<HSBaseResponse<HandShootTopicDetailData>>() {
                    @Override
                    public void onNext(HSBaseResponse<HandShootTopicDetailData> response) {
                        if (response.isSuccess()) {
                            mRootView.handleTopicDetail(response.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Loading helpers shaped as the consumer that doOnSubscribe takes and the action that
     * doAfterTerminate takes, so they can be passed as method references; getFollowQty uses this
     * pair.
     */
    private void showLoading(Disposable disposable) throws Exception {
        mRootView.showLoading();
    }

    private void hideLoading() throws Exception {
        mRootView.hideLoading();
    }

    /**
     * When data comes back, noMoreData gets the empty-records flag, the records go to the view,
     * and a stats request follows for the same records. Null data sends null to the view and skips
     * both the flag and the stats request.
     */
    public void getTopicNewsList(int pageNum, String topicId) {
        HandShootTopicDetailParam params = new HandShootTopicDetailParam();
        params.setTopicId(topicId);
        params.setPageNum(pageNum);
        // Page size is fixed at ten and pageNum is passed through unchanged.
        params.setPageSize(10);
        mModel.getTopicsDetails(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showTopicsLoading)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(this::hideTopicsLoading)
                .compose(RxUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleObserver<HSBaseResponse<HSBaseListResponse<HandShootEventListData>>>() {
                    @Override
                    public void onNext(HSBaseResponse<HSBaseListResponse<HandShootEventListData>> response) {
                        if (response.isSuccess()) {
                            HSBaseListResponse<HandShootEventListData> listData = response.getData();
                            if (listData != null) {
                                mRootView.noMoreData(listData.isEmptyRecords());
                                mRootView.handleTopicsDetails(listData.getRecords());
                                getFollowQty(listData.getRecords());
                            } else {
                                mRootView.handleTopicsDetails(null);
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
     * Same behaviour as showLoading and hideLoading, used as the pair for the page request.
     */
    private void showTopicsLoading(Disposable disposable) throws Exception {
        mRootView.showLoading();
    }

    private void hideTopicsLoading() throws Exception {
        mRootView.hideLoading();
    }

    /**
     * Ids are gathered in a set, so a repeated id is sent once and order is not kept: ids a, b, a
     * give {a, b}. A null or empty list sends nothing. Only a successful response with non-null
     * data reaches handEventStats.
     */
    public void getFollowQty(List<HandShootEventListData> records) {
        if (records != null && records.size() > 0) {
            HashSet<String> ids = new HashSet<>();
            for (HandShootEventListData data : records) {
                ids.add(data.getId());
            }
            mModel.getEventStats(new HandShootIdListParam(ids))
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(this::showLoading)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate(this::hideLoading)
                    .compose(RxUtils.bindToLifecycle(mRootView))
                    .subscribe(new ErrorHandleObserver<HSBaseResponse<List<HandShootEventStatusData>>>() {
                        @Override
                        public void onNext(HSBaseResponse<List<HandShootEventStatusData>> response) {
                            if (response.isSuccess() && response.getData() != null) {
                                mRootView.handEventStats(response.getData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    /**
     * Cached share data is returned at once without looking at topicId, so after one success every
     * later call gets that same data until onDestroy. Otherwise it fetches, caches and delivers a
     * successful response; a failure leaves both the cache and the view unchanged.
     */
    public void getTopicShareData(String topicId) {
        if (shareData != null) {
            mRootView.handleShareData(shareData);
            return;
        }
        mModel.getTopicShareData(topicId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {
                })
                .compose(RxUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleObserver<HSBaseResponse<HandShootEventShareData>>() {
                    @Override
                    public void onNext(HSBaseResponse<HandShootEventShareData> response) {
                        if (response.isSuccess()) {
                            shareData = response.getData();
                            mRootView.handleShareData(shareData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Clears the context and the share cache after the base class's teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.context = null;
        this.shareData = null;
    }
}
