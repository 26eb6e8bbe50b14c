/*
 * Pairs the followed-events screen with its data source: the model loads a page of followed events
 * and the follow stats for a set of ids. The view receives the page through handMyAttention and
 * the counts through handFollowQty.
 */
package net.dravator.handshoot.mvp.contract;

import io.reactivex.Observable;

import java.util.List;

import net.dravator.handshoot.app.base.mvp.IView;
import net.dravator.handshoot.mvp.model.entity.HandShootEventListData;
import net.dravator.handshoot.mvp.model.entity.HandShootEventStatusData;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseListResponse;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseResponse;
import net.dravator.handshoot.mvp.model.entity.param.HandShootIdListParam;

/**
 * The member's followed events.
 */
public interface HandShootAttentionContract {
    interface View extends IView {
        void handMyAttention(List<HandShootEventListData> list);

        void handFollowQty(List<HandShootEventStatusData> list);
    }

    interface Model {
        Observable<HSBaseResponse<HSBaseListResponse<HandShootEventListData>>> getMyAttention(int pageNum, int pageSize);

        Observable<HSBaseResponse<List<HandShootEventStatusData>>> getEventStats(HandShootIdListParam param);
    }
}
