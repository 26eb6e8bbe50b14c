/*
 * Builds and caches the SDK's networking stack, and works out which service and file hosts it
 * talks to. getUrlConfig fetches a host configuration through a one-off Retrofit bound to a fixed
 * config host. It writes changed hosts through DataHelper, falls back to stored and then built-in
 * hosts, and finally calls HandShootManager.initialize. getRetrofit and getUrlConfig share one
 * lazily built OkHttpClient, so setInterceptors and setDebug must be called before the first of
 * them. The cached Retrofit keeps the base URL chosen when it was first built.
 */
package net.dravator.handshoot.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import net.dravator.handshoot.HandShootManager;
import net.dravator.handshoot.app.base.sp.DataHelper;
import net.dravator.handshoot.app.config.ErrorHandleObserver;
import net.dravator.handshoot.mvp.model.api.HandShootService;
import net.dravator.handshoot.mvp.model.entity.HandShootUrlConfigData;

public class HttpManager {
    //基础URL
    public String baseUrlRelease;
    public String baseUrlTest;
    //文件服务器地址
    public String ossHost;
    public String ossHostTest;
    //接口Retrofit
    public Retrofit retrofit;
    /**
     * Only getRetrofit configures this builder; getUrlConfig uses its own local builder and leaves
     * this one untouched.
     */
    public final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
    //http拦截器列表
    public List<Interceptor> interceptors;
    public OkHttpClient okHttpClient;
    /**
     * Its interceptors and timeouts are applied only once, because getOkHttpClient configures and
     * builds it only while okHttpClient is null.
     */
    public final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

    /**
     * Makes getBaseUrl pick the test URL over the release URL; it only matters if set before
     * getRetrofit first builds.
     */
    public boolean isDebug;

    /**
     * Holder idiom: the JVM creates INSTANCE once, when Holder is first used.
     */
    public static HttpManager getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final HttpManager INSTANCE = new HttpManager();
    }

    private HttpManager() {

    }

    /**
     * Builds the client on the first call and returns the same instance afterwards, so
     * interceptors set later never take effect. Example: setInterceptors(a, b) before the first
     * call gives the chain a, b, HandShootInterceptor, with connect and read timeouts both set to
     * HTTP_TIME_OUT seconds.
     */
    private OkHttpClient getOkHttpClient() {
        if (null == okHttpClient) {
            if (interceptors != null && !interceptors.isEmpty()) {
                for (Interceptor interceptor : interceptors) {
                    okHttpClientBuilder.addInterceptor(interceptor);
                }
            }
            okHttpClientBuilder.addInterceptor(new HandShootInterceptor());
            okHttpClientBuilder.connectTimeout(HandShootConstants.HTTP_TIME_OUT, TimeUnit.SECONDS);
            okHttpClientBuilder.readTimeout(HandShootConstants.HTTP_TIME_OUT, TimeUnit.SECONDS);
            okHttpClient = okHttpClientBuilder.build();
        }
        return okHttpClient;
    }

    /**
     * Copies the varargs array before wrapping it, so later edits to the caller's array don't
     * change the list. The wrapped list is fixed-size, and it only has an effect before the client
     * is first built.
     */
    public void setInterceptors(Interceptor... interceptors) {
        this.interceptors = Arrays.asList(interceptors.clone());
    }

    /**
     * Lazily builds the shared Retrofit from getBaseUrl(), the shared client, RxJava2 call
     * adapters and Gson. Retrofit rejects a null base URL, so the first call needs getUrlConfig to
     * have completed; later calls return the cached instance whatever isDebug says.
     */
    public Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofitBuilder.baseUrl(getBaseUrl());
            retrofitBuilder.client(getOkHttpClient());
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
            retrofit = retrofitBuilder.build();
        }
        return retrofit;
    }

    /**
     * Stored copies of the four hosts. onNext reads them to detect changes, and onComplete uses
     * them as the second fallback.
     */
    private String getBaseUrlBySP(Context context) {
        return DataHelper.getStringSF(context, HandShootConstants.KEY_HAND_SHOOT_BASE_URL);
    }

    private String getBaseUrlTestBySP(Context context) {
        return DataHelper.getStringSF(context, HandShootConstants.KEY_HAND_SHOOT_BASE_URL_TEST);
    }

    private String getOssHostTestBySP(Context context) {
        return DataHelper.getStringSF(context, HandShootConstants.KEY_HAND_SHOOT_OSS_HOST_TEST);
    }

    private String getOssHostBySP(Context context) {
        return DataHelper.getStringSF(context, HandShootConstants.KEY_HAND_SHOOT_OSS_HOST);
    }

    /**
     * These writers run only when a fetched value is non-empty and differs from the stored one.
     */
    private void setBaseUrlToSP(Context context, String baseUrl) {
        DataHelper.setStringSF(context, HandShootConstants.KEY_HAND_SHOOT_BASE_URL, baseUrl);
    }

    private void setBaseUrlTestToSP(Context context, String baseUrlTest) {
        DataHelper.setStringSF(context, HandShootConstants.KEY_HAND_SHOOT_BASE_URL_TEST, baseUrlTest);
    }

    private void setOssHostTestToSP(Context context, String ossHostTest) {
        DataHelper.setStringSF(context, HandShootConstants.KEY_HAND_SHOOT_OSS_HOST_TEST, ossHostTest);
    }

    private void setOssHostToSP(Context context, String ossHost) {
        DataHelper.setStringSF(context, HandShootConstants.KEY_HAND_SHOOT_OSS_HOST, ossHost);
    }

    public String getOssHostTest() {
        return ossHostTest;
    }

    public String getOssHost() {
        return ossHost;
    }

    public String getBaseUrlRelease() {
        return baseUrlRelease;
    }

    public String getBaseUrlTest() {
        return baseUrlTest;
    }

    /**
     * Example: with isDebug true this returns baseUrlTest, otherwise baseUrlRelease. Either one
     * may still be null before getUrlConfig completes.
     */
    public String getBaseUrl() {
        return isDebug ? baseUrlTest : baseUrlRelease;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Fetches the host configuration from a fixed host with a throwaway Retrofit. It shares the
     * OkHttpClient, so the same interceptors and timeouts apply. The request runs on the io
     * scheduler and the callbacks on the main thread. HandShootManager is initialized only from
     * onComplete, which both the success path and the error path reach.
     */
    public void getUrlConfig(final Context context, final String accessId, final String accessKey, final String deviceId) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("https://files-staging.example/");
        retrofitBuilder.client(getOkHttpClient());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        retrofitBuilder.build().create(HandShootService.class).getUrlConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleObserver<HandShootUrlConfigData>() {
                    @Override
                    public void onNext(HandShootUrlConfigData object) {
                        // Server values overwrite the fields even when they are empty. Empty ones
                        // are not stored here; onComplete refills them later.
                        if (object != null) {
                            baseUrlTest = object.getBASE_URL_TEST();
                            baseUrlRelease = object.getBASE_URL();
                            ossHostTest = object.getOSS_HOST_TEST();
                            ossHost = object.getOSS_HOST();
                            // Turns true when any non-empty fetched host differs from its stored
                            // copy. Example: the fetched release URL differs from the stored one,
                            // so it is written and the flag becomes true.
                            boolean isHostChanged = false;
                            String baseUrlTestLocal = getBaseUrlTestBySP(context);
                            if (!TextUtils.isEmpty(baseUrlTest) && !baseUrlTest.equals(baseUrlTestLocal)) {
                                setBaseUrlTestToSP(context, baseUrlTest);
                                isHostChanged = true;
                            }
                            String baseUrlLocal = getBaseUrlBySP(context);
                            if (!TextUtils.isEmpty(baseUrlRelease) && !baseUrlRelease.equals(baseUrlLocal)) {
                                setBaseUrlToSP(context, baseUrlRelease);
                                isHostChanged = true;
                            }
                            String ossHostTestLocal = getOssHostTestBySP(context);
                            if (!TextUtils.isEmpty(ossHostTest) && !ossHostTest.equals(ossHostTestLocal)) {
                                setOssHostTestToSP(context, ossHostTest);
                                isHostChanged = true;
                            }
                            String ossHostLocal = getOssHostBySP(context);
                            if (!TextUtils.isEmpty(ossHost) && !ossHost.equals(ossHostLocal)) {
                                setOssHostToSP(context, ossHost);
                                isHostChanged = true;
                            }
                            // Writing empty stored access credentials means a later
                            // LicenseManager.init with non-empty credentials finds no match and
                            // fetches the license again against the new hosts.
                            if (isHostChanged) {
                                LicenseManager.getInstance().setAccessIdToSP(context, "");
                                LicenseManager.getInstance().setAccessKeyToSP(context, "");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Sends failures into the same fallback path, so initialization still runs
                        // with stored or built-in hosts when the config request fails.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Each host falls back in order: fetched value, then stored value, then
                        // built-in default. Example: if the fetch failed and nothing is stored,
                        // baseUrlRelease gets the built-in release URL.
                        if (TextUtils.isEmpty(baseUrlTest)) {
                            baseUrlTest = getBaseUrlTestBySP(context);
                        }
                        if (TextUtils.isEmpty(baseUrlTest)) {
                            baseUrlTest = "https://service-staging.example";
                        }
                        if (TextUtils.isEmpty(baseUrlRelease)) {
                            baseUrlRelease = getBaseUrlBySP(context);
                        }
                        if (TextUtils.isEmpty(baseUrlRelease)) {
                            baseUrlRelease = "https://service.example";
                        }
                        if (TextUtils.isEmpty(ossHostTest)) {
                            ossHostTest = getOssHostTestBySP(context);
                        }
                        if (TextUtils.isEmpty(ossHostTest)) {
                            ossHostTest = "https://files-staging.example";
                        }
                        if (TextUtils.isEmpty(ossHost)) {
                            ossHost = getOssHostBySP(context);
                        }
                        if (TextUtils.isEmpty(ossHost)) {
                            ossHost = "https://files.example";
                        }
                        // Runs last, once every URL field is non-empty, so any Retrofit built
                        // after this point has a base URL.
                        HandShootManager.getInstance().initialize(context, accessId, accessKey, deviceId);
                    }
                });
    }
}
