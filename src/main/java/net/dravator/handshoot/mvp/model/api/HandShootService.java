/*
 * Declares the Retrofit endpoints the SDK uses; each returns an RxJava Observable that sends its
 * request when subscribed. Relative paths resolve against the Retrofit base URL, except in
 * getConfigData, whose full URL is passed through @Url. Gateway calls return HSBaseResponse, whose
 * code decides success, while the two config calls return bare bodies.
 */
package net.dravator.handshoot.mvp.model.api;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import net.dravator.handshoot.mvp.model.entity.HandShootAreaLocateData;
import net.dravator.handshoot.mvp.model.entity.HandShootConfigData;
import net.dravator.handshoot.mvp.model.entity.HandShootEventListData;
import net.dravator.handshoot.mvp.model.entity.HandShootEventStatusData;
import net.dravator.handshoot.mvp.model.entity.HandShootInitData;
import net.dravator.handshoot.mvp.model.entity.HandShootUrlConfigData;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseListResponse;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseParam;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseResponse;
import net.dravator.handshoot.mvp.model.entity.param.HandShootEventCreateParam;
import net.dravator.handshoot.mvp.model.entity.param.HandShootHeaderMemberParam;
import net.dravator.handshoot.mvp.model.entity.param.HandShootIdListParam;
import net.dravator.handshoot.mvp.model.entity.param.HandShootInitParam;
import net.dravator.handshoot.mvp.ui.widgets.upload.OssBucket;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HandShootService {
    /**
     * A bare JSON body holding production and test values for the base URL and OSS_HOST.
     */
    @GET("static/json/config/host.json")
    Observable<HandShootUrlConfigData> getUrlConfig();

    /**
     * The time goes out as query parameter t, so each distinct value gives a distinct URL.
     */
    @GET
    Observable<HandShootConfigData> getConfigData(@Url String url, @Query("t") long time);

    /**
     * Each map entry becomes a request header for this call only, sent along with the JSON body.
     */
    @POST("gw/qmpai/sapi/sdk/init")
    Observable<HSBaseResponse<HandShootInitData>> init(@HeaderMap Map<String, String> headerMap, @Body HandShootInitParam param);

    @POST("gw/qmpai/sapi/member/update")
    Observable<HSBaseResponse> updateUserInfo(@Body HandShootHeaderMemberParam param);

    /**
     * Takes an empty HSBaseParam body; the response data is a list of followed ids.
     */
    @POST("gw/qmpai/sapi/event/follow/ids")
    Observable<HSBaseResponse<List<String>>> getFocusIds(@Body HSBaseParam param);

    @GET("gw/qmpai/sapi/event/follow/list")
    Observable<HSBaseResponse<HSBaseListResponse<HandShootEventListData>>> getMyAttention(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * This body type is shared by stats, follow and cancelFollow.
     */
    @POST("gw/qmpai/sapi/event/stats")
    Observable<HSBaseResponse<List<HandShootEventStatusData>>> getEventStats(@Body HandShootIdListParam param);

    @POST("gw/qmpai/sapi/event/follow")
    Observable<HSBaseResponse> follow(@Body HandShootIdListParam param);

    @POST("gw/qmpai/sapi/event/follow/cancel")
    Observable<HSBaseResponse> cancelFollow(@Body HandShootIdListParam param);

    /**
     * Posts with no request body.
     */
    @POST("gw/qmpai/sapi/oss/bucket")
    Observable<HSBaseResponse<OssBucket>> ossBucket();

    @POST("gw/qmpai/sapi/event/create")
    Observable<HSBaseResponse> submit(@Body HandShootEventCreateParam param);

    /**
     * Retrofit leaves out any null query value, so a missing name is simply not sent.
     */
    @GET("gw/qmpai/sapi/area/locate")
    Observable<HSBaseResponse<List<HandShootAreaLocateData>>> getAreaLocate(@Query("provinceName") String provinceName, @Query("cityName") String cityName, @Query("districtName") String districtName);
}
