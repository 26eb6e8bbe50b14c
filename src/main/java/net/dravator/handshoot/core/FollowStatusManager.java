/*
 * Tracks which ids the user follows, keeping an in-memory map for fast lookups alongside a local
 * database table. If a preference flag says the state was already synced, syncFollow fills the map
 * from the database. Otherwise it pulls the followed ids from the server, writes them through
 * follow, and sets the flag only on success. The follow, cancel and clear methods always update
 * the map first and then the database, on the calling thread.
 */
package net.dravator.handshoot.core;

import android.content.Context;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravator.handshoot.app.base.sp.DataHelper;
import net.dravator.handshoot.app.config.ErrorHandleObserver;
import net.dravator.handshoot.mvp.model.api.HandShootService;
import net.dravator.handshoot.mvp.model.db.AppDataBase;
import net.dravator.handshoot.mvp.model.db.entities.EventFollowData;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseParam;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseResponse;

public class FollowStatusManager {
    /**
     * A key being present means the id is followed. The map is synchronized because the server
     * sync writes it from an io thread.
     */
    public final Map<String, EventFollowData> memoryData = Collections.synchronizedMap(new HashMap<>());

    private FollowStatusManager() {

    }

    public static class Holder {
        public static final FollowStatusManager INSTANCE = new FollowStatusManager();
    }

    public static FollowStatusManager getInstance() {
        return FollowStatusManager.Holder.INSTANCE;
    }

    public void follow(Context context, String id) {
        memoryData.put(id, new EventFollowData(id));
        AppDataBase.getInstance(context).eventFollowDao().follow(new EventFollowData(id));
    }

    /**
     * Builds all rows first and saves them in one followList call. A null list throws
     * NullPointerException in the loop.
     */
    public void follow(Context context, List<String> ids) {
        List<EventFollowData> followData = new ArrayList<>();
        for (String id : ids) {
            followData.add(new EventFollowData(id));
            memoryData.put(id, new EventFollowData(id));
        }
        AppDataBase.getInstance(context).eventFollowDao().followList(followData);
    }

    public void cancelFollow(Context context, String id) {
        memoryData.remove(id);
        AppDataBase.getInstance(context).eventFollowDao().cancelFollow(id);
    }

    /**
     * The flag branch only adds database rows to the map and removes nothing already in it.
     */
    public void syncFollow(Context context) {
        if (DataHelper.getBooleanSF(context, HandShootConstants.KEY_HAS_FOLLOW_STATUS)) {
            List<EventFollowData> allFollowData = AppDataBase.getInstance(context).eventFollowDao().getFollowRecords();
            for (EventFollowData data : allFollowData) {
                memoryData.put(data.getId(), data);
            }
        } else {
            syncFollowFromNet(context);
        }
    }

    /**
     * 初次安装了APP需要同网络同步一次关注状态
     *
     * @param context context
     */
    public void syncFollowFromNet(Context context) {
        // getFocusIds runs on io. Because map comes before observeOn, handleFollowResponse and its
        // database writes also run on the io thread.
        HttpManager.getInstance().getRetrofit().create(HandShootService.class)
                .getFocusIds(new HSBaseParam())
                .subscribeOn(Schedulers.io())
                .map(followResponse -> handleFollowResponse(context, followResponse))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleObserver<Integer>() {
                    @Override
                    public void onNext(Integer status) {
                        // The flag is set only when the response succeeded. A failed response or a
                        // network error leaves it false, so the next syncFollow asks the server
                        // again.
                        if (status == 0) {
                            DataHelper.setBooleanSF(context, HandShootConstants.KEY_HAS_FOLLOW_STATUS, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * On success, a null or empty id list wipes both memory and database. A non-empty list is
     * added on top of the existing entries without clearing them first. Returns 0 for success and
     * -1 otherwise.
     */
    private Integer handleFollowResponse(Context context, HSBaseResponse<List<String>> followResponse) throws Exception {
        if (followResponse.isSuccess()) {
            List<String> followData = followResponse.getData();
            if (null == followData || followData.isEmpty()) {
                clearFollowCache(context);
            } else {
                follow(context, followData);
            }
            return 0;
        }
        return -1;
    }

    public void clearFollowCache(Context context) {
        memoryData.clear();
        AppDataBase.getInstance(context).eventFollowDao().deleteAllFollowData();
    }

    /**
     * True only while the id is in the in-memory map, so every id reads as not followed until
     * syncFollow or follow has filled it.
     */
    public boolean isFollow(String id) {
        return memoryData.get(id) != null;
    }
}
