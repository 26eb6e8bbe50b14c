/*
 * Loads the followed-events screen: getMyAttention fetches one page and hands its records to the
 * view, then calls getFollowQty with the same records, so the counts arrive after the list. Both
 * requests go through RxUtils.applySchedulers with the view and report through
 * ErrorHandleObserver. The context serves only the network error string and is cleared in
 * onDestroy.
 */
package net.dravator.handshoot.mvp.presenter;

import android.content.Context;

import java.util.HashSet;
import java.util.List;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.mvp.HSBasePresenter;
import net.dravator.handshoot.app.config.ErrorHandleObserver;
import net.dravator.handshoot.app.utils.RxUtils;
import net.dravator.handshoot.mvp.contract.HandShootAttentionContract;
import net.dravator.handshoot.mvp.model.data.HandShootAttentionModel;
import net.dravator.handshoot.mvp.model.entity.HandShootEventListData;
import net.dravator.handshoot.mvp.model.entity.HandShootEventStatusData;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseListResponse;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseResponse;
import net.dravator.handshoot.mvp.model.entity.param.HandShootIdListParam;

/**
 * Pages of the member's followed events (10 a page), then the follow counts of each page's events.
 */
public class HandShootAttentionPresenter extends HSBasePresenter<HandShootAttentionContract.Model, HandShootAttentionContract.View> {

    /**
     * Read only for the error string; null after onDestroy.
     */
    public Context context;

    public HandShootAttentionPresenter(HandShootAttentionContract.View rootView, Context context) {
        super(new HandShootAttentionModel(), rootView);
        this.context = context;
    }

    /**
     * A failed response shows its message, an error the network text; both end the loading state.
     */
    public void getMyAttention(int pageNum) {
        // Page size is fixed at 10 and pageNum passes through, so getMyAttention(2) asks for
        // pageNum=2 and pageSize=10; hideLoading runs after completion or an error, not on
        // disposal before either.
        mModel.getMyAttention(pageNum, 10)
                .compose(RxUtils.applySchedulers(mRootView))
                .doOnSubscribe(disposable -> mRootView.showLoading())
                .doAfterTerminate(() -> mRootView.hideLoading())
                .subscribe(new ErrorHandleObserver<HSBaseResponse<HSBaseListResponse<HandShootEventListData>>>() {
                    @Override
                    public void onNext(HSBaseResponse<HSBaseListResponse<HandShootEventListData>> response) {
                        if (response.isSuccess()) {
                            // A success with null data hands null to the view, and getFollowQty
                            // then returns at once.
                            List<HandShootEventListData> records = response.getData() == null ? null : response.getData().getRecords();
                            mRootView.handMyAttention(records);
                            // Only reached after a successful page, with the list the view just
                            // received.
                            getFollowQty(records);
                        } else {
                            mRootView.showMessage(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error type shows the same network string from resources.
                        mRootView.showMessage(context.getString(R.string.hand_shoot_network_not_geili));
                    }
                });
    }

    /**
     * One stats request for the distinct ids of a page; failures leave the counts as they are.
     */
    public void getFollowQty(List<HandShootEventListData> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        // The set removes duplicate ids, so records with ids a, b, a send two ids, in no fixed
        // order.
        HashSet<String> ids = new HashSet<>();
        for (HandShootEventListData data : records) {
            ids.add(data.getId());
        }
        // No loading indicator is shown for this request.
        mModel.getEventStats(new HandShootIdListParam(ids))
                .compose(RxUtils.applySchedulers(mRootView))
                .subscribe(new ErrorHandleObserver<HSBaseResponse<List<HandShootEventStatusData>>>() {
                    @Override
                    public void onNext(HSBaseResponse<List<HandShootEventStatusData>> response) {
                        // A failed code or null data never reaches the view.
                        if (response.isSuccess() && response.getData() != null) {
                            mRootView.handFollowQty(response.getData());
                        }
                    }

                    // Errors are ignored, so the view gets no call when the stats request fails.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the base cleanup, dropping this presenter's reference to the context.
        this.context = null;
    }
}
