/*
 * Loads an aggregated interstitial ad for one adpid and shows it when asked, reaching the ad
 * classes only through reflection. loadAd reads the ad config for the adpid and takes the channel
 * order from "_psp_". For each channel it builds an ad object and passes them all to a
 * VideoAdRequest. The loader is itself the dynamic proxy for that request's load listener, so
 * invoke records the load result. The state flags shared by loadAd, invoke and show let show be
 * called before or after loading finishes; a deferred show runs only if success arrives before the
 * timeout.
 */
package io.dcloud.feature.gg.dcloud.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.gg.AdSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告加载器，通过反射调用 VideoAdRequest 加载聚合插屏广告
 * */
public class InterstitialAdLoader implements InvocationHandler {

    private Activity activity;

    /**
     * Every step of loadAd that fails clears this flag. Once it is false, show returns without
     * doing anything.
     */
    private boolean adAvailable = true;
    private Object videoAd;
    private Class requestClass = null;

    private boolean requested = false; // 是否已请求
    /**
     * Set by show to the current time plus timeoutMs. Both loadAd and invoke compare the clock
     * against it.
     */
    private long expireTime = 0; // 过期时间
    private int timeoutMs = 2500; // 超时时间，默认值

    /**
     * Keys are the channel codes listed in "_psp_". A channel without an entry here gets no ad
     * object.
     */
    private Map<String, String> adClassMap = new HashMap<String, String>() {{
        put("csj", "io.dcloud.feature.ad.csj.CSJInterstitialADNew");
        put("gdt", "io.dcloud.feature.ad.gdt.GDTInterstitialAd");
        put("ks", "io.dcloud.feature.ad.ks.KSInterstitialAd");
        put("hw", "io.dcloud.feature.ad.hw.HwInterstitialAd");
        put("bd", "io.dcloud.feature.ad.bd.BDInterstitialAd");
    }};

    private boolean loaded = false;
    /**
     * Set by every listener method that reaches invoke, not only success and fail.
     */
    private boolean callbackReceived = false; // 已经收到loadListener的回调
    private boolean pendingShow = false; // 是否等待显示

    public InterstitialAdLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadAd(String adpid) {
        // Set before any check, so show treats loading as started even when loadAd gives up early.
        requested = true;
        long currentTimeMillis = System.currentTimeMillis();
        // A show that was queued and has already expired cancels loading. For example, with the
        // default 2500 ms, show at t=0 sets the expiry to 2500, so loadAd at t=3000 marks the ad
        // unavailable.
        if (currentTimeMillis > expireTime && pendingShow) {
            adAvailable = false;
            return;
        }

        if (PdrUtil.isEmpty(adpid)) {
            adAvailable = false;
            return;
        }

        try {
            requestClass = Class.forName("io.dcloud.feature.ad.VideoAdRequest");
        } catch (ClassNotFoundException e) {
        }
        if (requestClass == null) {
            adAvailable = false;
            return;
        }

        JSONObject ggJson = AdSupport.getAdConfig();
        if (ggJson == null || ggJson.length() == 0) {
            adAvailable = false;
            return;
        }

        JSONObject ggElement = ggJson.optJSONObject(adpid);
        if (ggElement == null) {
            adAvailable = false;
            return;
        }

        String orderFromPsp = null;
        if (ggElement.has("_psp_")) {
            orderFromPsp = ggElement.optString("_psp_");
        }
        if (TextUtils.isEmpty(orderFromPsp)) {
            adAvailable = false;
            return;
        }

        // List.remove drops only the first matching element. For example, "csj,,gdt,dcloud" splits
        // into [csj, "", gdt, dcloud] and ends as [csj, gdt].
        List<String> orderList = new ArrayList<String>(Arrays.asList(orderFromPsp.split(",")));
        orderList.remove("");
        orderList.remove("dcloud");

        // Reordering runs only when there is more than one channel. Its result may be null, which
        // the next check handles.
        if (orderList.size() > 1) {
            orderList = AdSupport.reorderList(orderList, adpid, ggElement.optJSONObject("_w_"), ggElement.optJSONObject("_m_"), false);
        }

        if (orderList == null || orderList.size() == 0) {
            adAvailable = false;
            return;
        }

        Map<String, Object> hashMap = new HashMap<String, Object>();

        for (String order : orderList) {
            // 按渠道反射创建对应的插屏广告实例
            try {
                if (adClassMap.containsKey(order)) {
                    Class<?> tarClass = Class.forName(adClassMap.get(order));
                    Constructor<?> constructor = tarClass.getConstructor(String.class, JSONObject.class, Activity.class);
                    // Each instance is built with a null id and a null config. A channel whose
                    // class or constructor fails is skipped, so the other channels still load.
                    Object ad = constructor.newInstance(null, null, activity);
                    hashMap.put(order, ad);
                }
            } catch (Exception e) {
            }
        }


        if (hashMap.size() == 0) {
            adAvailable = false;
            return;
        }

        try {
            // The order list, app id and activity are all set on the request before request is
            // called last, so loading starts with the request fully configured.
            Constructor<?> constructor = requestClass.getConstructor(Map.class, String.class, String.class, String.class, JSONObject.class);
            videoAd = constructor.newInstance(hashMap, adpid, "", "InterstitialAd", new JSONObject());

            Method setOrderList = requestClass.getMethod("setOrderList", List.class);

            setOrderList.invoke(videoAd, orderList);

            Class<?> videoAdLoadListenerCls = Class.forName("io.dcloud.feature.ad.VideoAdRequest$VideoAdLoadListener");
            // Every method the request calls on this listener is routed to invoke below.
            Object videoAdLoadListener = Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{videoAdLoadListenerCls}, this);

            Method requestMehod = requestClass.getMethod("request", JSONObject.class, videoAdLoadListenerCls);

            Method setAppid = requestClass.getMethod("setAppid", String.class);
            setAppid.invoke(videoAd, BaseInfo.sDefaultBootApp);// 只允许加载广告初始appid。

            Method setActivity = requestClass.getMethod("setActivity", Activity.class);
            setActivity.invoke(videoAd, activity);

            requestMehod.invoke(videoAd, ggElement, videoAdLoadListener);
        } catch (Exception e) {
            adAvailable = false;
        }
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        // Dispatch is by method name alone. The return value is null for every method.
        if (method.getName().equals("success")) {
            loaded = true;
            // A show that was queued before loading finished runs only if success arrives no later
            // than 100 ms after the expiry time.
            if (pendingShow && System.currentTimeMillis() < (expireTime + 100)) {
                try {
                    AdSupport.setAdShowing(true);
                    Method show = requestClass.getMethod("show");
                    show.invoke(videoAd);
                } catch (Exception e) {
                    e.printStackTrace();
                    AdSupport.setAdShowing(false);
                }
            }
        } else if (method.getName().equals("fail")) {
            loaded = false;
        } else if (method.getName().equals("showError")) {
            AdSupport.setAdShowing(false);
        } else if (method.getName().equals("close")) {
            AdSupport.setAdShowing(false);
        }

        callbackReceived = true;

        return null;
    }

    public void setTimeout(int time) {
        // A zero or negative value restores the 2500 ms default.
        timeoutMs = time > 0 ? time : 2500;
    }

    public void show() {
        // Every call restarts the timeout window.
        expireTime = System.currentTimeMillis() + timeoutMs;
        // When loadAd has not run yet, the show is only queued; loadAd later drops it if the
        // window has already passed.
        if (!requested) {
            pendingShow = true;
            return;
        }
        if (!adAvailable) {
            return;
        }

        if (videoAd != null && requestClass != null) {
            try {
                // If the callback has come, the ad shows now only when the load succeeded. If it
                // has not come, the show is queued so that invoke can run it on success.
                if (callbackReceived) {
                    if (!loaded) {
                        return;
                    }

                    AdSupport.setAdShowing(true);

                    Method show = requestClass.getMethod("show");
                    show.invoke(videoAd);
                } else {
                    // loadListener 未回调的时候，标记为 PendingShow
                    pendingShow = true;
                }
            } catch (Exception e) {
                AdSupport.setAdShowing(false);
            }
        }
    }

}
