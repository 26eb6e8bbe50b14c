/*
 * Implements the follow list model by forwarding each call to HandShootService and returning its
 * Observables unchanged. The service proxy is created from HttpManager's Retrofit on every call
 * rather than stored, so each request uses whatever Retrofit HttpManager holds at that moment.
 */
package net.dravator.handshoot.mvp.model.data;

import io.reactivex.Observable;

import java.util.List;

import net.dravator.handshoot.core.HttpManager;
import net.dravator.handshoot.mvp.contract.HandShootAttentionContract;
import net.dravator.handshoot.mvp.model.api.HandShootService;
import net.dravator.handshoot.mvp.model.entity.HandShootEventListData;
import net.dravator.handshoot.mvp.model.entity.HandShootEventStatusData;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseListResponse;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseResponse;
import net.dravator.handshoot.mvp.model.entity.param.HandShootIdListParam;

public class HandShootAttentionModel implements HandShootAttentionContract.Model {

    private HandShootService service() {
        return HttpManager.getInstance().getRetrofit().create(HandShootService.class);
    }

    @Override
    public Observable<HSBaseResponse<HSBaseListResponse<HandShootEventListData>>> getMyAttention(int pageNum, int pageSize) {
        // Nothing is requested until the presenter subscribes.
        return service().getMyAttention(pageNum, pageSize);
    }

    @Override
    public Observable<HSBaseResponse<List<HandShootEventStatusData>>> getEventStats(HandShootIdListParam param) {
        return service().getEventStats(param);
    }
}
