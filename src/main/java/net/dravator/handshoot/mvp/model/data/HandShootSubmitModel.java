/*
 * Implements the submit model by forwarding each call to HandShootService without changing the
 * Observables. Each call creates a fresh service proxy from HttpManager's current Retrofit, so no
 * state is kept between calls.
 */
package net.dravator.handshoot.mvp.model.data;

import io.reactivex.Observable;

import java.util.List;

import net.dravator.handshoot.core.HttpManager;
import net.dravator.handshoot.mvp.contract.HandShootSubmitContract;
import net.dravator.handshoot.mvp.model.api.HandShootService;
import net.dravator.handshoot.mvp.model.entity.HandShootAreaLocateData;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseResponse;
import net.dravator.handshoot.mvp.model.entity.param.HandShootEventCreateParam;
import net.dravator.handshoot.mvp.ui.widgets.upload.OssBucket;

public class HandShootSubmitModel implements HandShootSubmitContract.Model {

    private HandShootService service() {
        return HttpManager.getInstance().getRetrofit().create(HandShootService.class);
    }

    @Override
    public Observable<HSBaseResponse> submit(HandShootEventCreateParam param) {
        return service().submit(param);
    }

    @Override
    public Observable<HSBaseResponse<OssBucket>> ossBucket() {
        // The request is made only when the returned Observable is subscribed.
        return service().ossBucket();
    }

    @Override
    public Observable<HSBaseResponse<List<HandShootAreaLocateData>>> getAreaLocate(String provinceName, String cityName, String districtName) {
        // Null names are passed through, and Retrofit then omits them from the query.
        return service().getAreaLocate(provinceName, cityName, districtName);
    }
}
