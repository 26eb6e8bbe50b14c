/*
 * Fetches a per-lessee JSON configuration and keeps its comment switch, and supplies the strategy
 * page URL with a built-in default. getConfigData needs a lessee id from LicenseManager and
 * updates clientComment asynchronously. Until a response carrying 1 arrives, canComment reports
 * false.
 */
package net.dravator.handshoot.core;

import android.text.TextUtils;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import net.dravator.handshoot.app.config.ErrorHandleObserver;
import net.dravator.handshoot.app.log.Log;
import net.dravator.handshoot.app.utils.OssHostUtils;
import net.dravator.handshoot.mvp.model.api.HandShootService;
import net.dravator.handshoot.mvp.model.entity.HandShootConfigData;

public class ConfigManager {
    public final String STRATEGY_URL = "https://files-prod.example/APP/gz.html";
    public String strategyUrl;
    /**
     * static and starting at 0, so commenting stays off until a config response sets it.
     */
    public static int clientComment;

    private ConfigManager() {

    }

    /**
     * The holder class builds the single instance the first time getInstance is used.
     */
    public static class Holder {
        public static final ConfigManager INSTANCE = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return ConfigManager.Holder.INSTANCE;
    }

    public void getConfigData() {
        String lesseeId = LicenseManager.getInstance().getLesseeId();
        if (TextUtils.isEmpty(lesseeId)) {
            return;
        }
        // Example: lessee id 42 gives /static/json/config/lc-42.json, which OssHostUtils turns
        // into the full URL.
        String configPath = String.format("/static/json/config/lc-%s.json", lesseeId);
        String url = OssHostUtils.getWholeJsonUrl(configPath);

        // Integer division rounds down to a 10-second step: 1234567 becomes 1230000. Requests made
        // within the same window therefore send the same value.
        long currentTime = System.currentTimeMillis() / 10000 * 10000;
        HttpManager.getInstance().getRetrofit().create(HandShootService.class)
                .getConfigData(url, currentTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleObserver<HandShootConfigData>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch is only logged, and the previous clientComment is kept.
                        Log.i("getConfigData fail");
                    }

                    @Override
                    public void onNext(HandShootConfigData handShootConfigData) {
                        if (null != handShootConfigData) {
                            clientComment = handShootConfigData.getClientComment();
                        }
                    }
                });
    }

    public boolean canComment() {
        return clientComment == 1;
    }

    /**
     * A null or empty override falls back to the built-in default URL.
     */
    public String getStrategyUrl() {
        if (!TextUtils.isEmpty(strategyUrl)) {
            return strategyUrl;
        }
        return STRATEGY_URL;
    }

    public void setStrategyUrl(String strategyUrl) {
        this.strategyUrl = strategyUrl;
    }
}
