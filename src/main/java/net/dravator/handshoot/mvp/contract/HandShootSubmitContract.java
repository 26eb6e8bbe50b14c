/*
 * Links the event submit screen to its model, which creates the event, fetches an OssBucket and
 * resolves province, city and district names to area entries; the view has handleSubmit,
 * handleAreaLocate for the area entries, and updateProgress for per-file upload progress.
 */
package net.dravator.handshoot.mvp.contract;

import io.reactivex.Observable;

import java.util.List;

import net.dravator.handshoot.app.base.mvp.IView;
import net.dravator.handshoot.mvp.model.entity.HandShootAreaLocateData;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseResponse;
import net.dravator.handshoot.mvp.model.entity.param.HandShootEventCreateParam;
import net.dravator.handshoot.mvp.ui.widgets.upload.OssBucket;

public interface HandShootSubmitContract {

    interface View extends IView {
        void handleSubmit();

        void handleAreaLocate(List<HandShootAreaLocateData> list);

        /** Bytes sent since the last call for file index of count, and that file's size. */
        void updateProgress(int index, int count, float transferred, float fileSize);
    }

    interface Model {
        Observable<HSBaseResponse> submit(HandShootEventCreateParam param);

        Observable<HSBaseResponse<OssBucket>> ossBucket();

        Observable<HSBaseResponse<List<HandShootAreaLocateData>>> getAreaLocate(String provinceName, String cityName, String districtName);
    }
}
