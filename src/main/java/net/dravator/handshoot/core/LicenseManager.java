/*
 * Holds the tenant license obtained with the access credentials, keeping it both in memory and in
 * DataHelper storage. init chooses between the cached license and a network fetch. The cache is
 * used only when the supplied credentials equal the stored ones and both license and lessee id are
 * stored. getLicenseByNet calls the init endpoint through HttpManager's shared Retrofit. On
 * success it stores the result, posts HandShootLicenseEvent, and replays the current user's login
 * or logout before loading config.
 */
package net.dravator.handshoot.core;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import net.dravator.handshoot.app.base.sp.DataHelper;
import net.dravator.handshoot.app.config.ErrorHandleObserver;
import net.dravator.handshoot.app.log.Log;
import net.dravator.handshoot.app.utils.ImeiUtil;
import net.dravator.handshoot.mvp.model.api.HandShootService;
import net.dravator.handshoot.mvp.model.entity.HandShootInitData;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseResponse;
import net.dravator.handshoot.mvp.model.entity.param.HandShootInitParam;
import net.dravator.handshoot.mvp.model.event.HandShootLicenseEvent;

public class LicenseManager {
    /**
     * In-memory license state, set either by init from storage or by a successful getLicenseByNet.
     * The getters turn null into an empty string.
     */
    public String lesseeId;
    public String license;
    public String lesseeName;
    /**
     * Credentials from the last init call. reInit reuses them, and getLicenseByNet sends deviceId
     * as duid when it is non-empty.
     */
    public String accessId;
    public String accessKey;
    public String deviceId;

    public static LicenseManager getInstance() {
        return Holder.INSTANCE;
    }

    private LicenseManager() {
    }

    public String getLesseeId() {
        return TextUtils.isEmpty(lesseeId) ? "" : lesseeId;
    }

    public String getLicense() {
        return TextUtils.isEmpty(license) ? "" : license;
    }

    public String getLesseeName() {
        return TextUtils.isEmpty(lesseeName) ? "" : lesseeName;
    }

    public String getAccessId() {
        return TextUtils.isEmpty(accessId) ? "" : accessId;
    }

    public String getAccessKey() {
        return TextUtils.isEmpty(accessKey) ? "" : accessKey;
    }

    private String getLesseeIdBySp(Context context) {
        return DataHelper.getStringSF(context, "KEY_HAND_SHOOT_LESSEE_ID");
    }

    private String getLicenseBySP(Context context) {
        return DataHelper.getStringSF(context, "KEY_HAND_SHOOT_LICENSE");
    }

    /**
     * Storage keys are literal strings here. HttpManager clears these access id and key entries
     * when hosts change.
     */
    public String getAccessIdBySP(Context context) {
        return DataHelper.getStringSF(context, "KEY_HAND_SHOOT_ACCESS_ID");
    }

    public String getAccessKeyBySP(Context context) {
        return DataHelper.getStringSF(context, "KEY_HAND_SHOOT_ACCESS_KEY");
    }

    private String getLesseeNameBySp(Context context) {
        return DataHelper.getStringSF(context, "KEY_HAND_SHOOT_LESSEE_NAME");
    }

    private void setLesseeIdToSp(Context context, String lesseeId) {
        DataHelper.setStringSF(context, "KEY_HAND_SHOOT_LESSEE_ID", lesseeId);
    }

    private void setLicenseToSP(Context context, String license) {
        DataHelper.setStringSF(context, "KEY_HAND_SHOOT_LICENSE", license);
    }

    private void setLesseeNameToSp(Context context, String lesseeName) {
        DataHelper.setStringSF(context, "KEY_HAND_SHOOT_LESSEE_NAME", lesseeName);
    }

    public void setAccessIdToSP(Context context, String accountId) {
        DataHelper.setStringSF(context, "KEY_HAND_SHOOT_ACCESS_ID", accountId);
    }

    public void setAccessKeyToSP(Context context, String accountKey) {
        DataHelper.setStringSF(context, "KEY_HAND_SHOOT_ACCESS_KEY", accountKey);
    }

    /**
     * Fetches the license again with the credentials from the last init, and does nothing when
     * either is empty. The callbacks capture the context, so the application context is passed
     * instead of the caller's.
     */
    public void reInit(Context context) {
        if (!TextUtils.isEmpty(accessId) && !TextUtils.isEmpty(accessKey)) {
            getLicenseByNet(context.getApplicationContext(), accessId, accessKey);
        }
    }

    /**
     * The Signature header value is copied into the body, so header and body carry the same
     * signature. HttpManager's base URL must already be set for getRetrofit to build.
     */
    public void getLicenseByNet(final Context context, final String accessId, final String accessKey) {
        Map<String, String> headerMap = HandShootHeader.getHeaderMap();

        HandShootInitParam param = new HandShootInitParam();
        param.setAccessId(accessId);
        // Example: when init was given a null or empty deviceId, the IMEI from ImeiUtil is sent
        // instead.
        param.setDuid(TextUtils.isEmpty(deviceId)? ImeiUtil.getIMEI(context) : deviceId);
        param.setSignature(headerMap.get("Signature"));

        HttpManager.getInstance().getRetrofit().create(HandShootService.class).init(headerMap, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleObserver<HSBaseResponse<HandShootInitData>>() {
                    @Override
                    public void onNext(HSBaseResponse<HandShootInitData> value) {
                        // Credentials are stored only on a successful response that has data. A
                        // failed fetch doesn't store them, so the next init misses the cache and
                        // tries the network again.
                        if (value.isSuccess()) {
                            HandShootInitData data = value.getData();
                            if (data != null) {
                                String license = data.getLicense();
                                String lesseeId = data.getLesseeId();
                                String lesseeName = data.getShowName();
                                setLicenseToSP(context, license);
                                setLesseeIdToSp(context, lesseeId);
                                setLesseeNameToSp(context, lesseeName);
                                setAccessIdToSP(context, accessId);
                                setAccessKeyToSP(context, accessKey);
                                // The memory fields are set before the UserManager calls below,
                                // because login and logout both check getLicense() and take
                                // another path while it is empty.
                                LicenseManager.this.license = license;
                                LicenseManager.this.lesseeId = lesseeId;
                                LicenseManager.this.lesseeName = lesseeName;
                                EventBus.getDefault().post(new HandShootLicenseEvent());
                                // Replays the user state to the server under the new license: a
                                // logout when there is no user id, otherwise a login with the
                                // remembered profile.
                                String userId = UserManager.getInstance().getUserId();
                                if(TextUtils.isEmpty(userId)) {
                                    UserManager.getInstance().logout(context);
                                } else {
                                    UserManager.getInstance().login(context
                                            , UserManager.getInstance().getUserName()
                                            , UserManager.getInstance().getUserAvatar()
                                            , userId
                                            , UserManager.getInstance().getUserPhone());
                                }
                                ConfigManager.getInstance().getConfigData();
                                Log.i("init success, lesseeId is %s", lesseeId);
                            } else {
                                Log.i("init failed, server error");
                            }
                        } else {
                            Log.i("init failed, reason is %s", value.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("init failed, because %s", e.getMessage());
                    }
                });
    }

    /**
     * Stores the credentials first, so that reInit and getLicenseByNet see them. Example: the same
     * id and key as stored, with license and lessee id both stored, uses the cache and sends no
     * request. A changed key, or an empty stored license, goes to the network.
     */
    public void init(Context context, String accessId, String accessKey, String deviceId) {
        this.accessId = accessId;
        this.accessKey = accessKey;
        this.deviceId = deviceId;
        String accessIdLocal = getAccessIdBySP(context);
        String accessKeyLocal = getAccessKeyBySP(context);
        if (TextUtils.equals(accessId, accessIdLocal) && TextUtils.equals(accessKey, accessKeyLocal)) {
            String licenseLocal = getLicenseBySP(context);
            String lesseeIdLocal = getLesseeIdBySp(context);
            // Memory is loaded from storage even when the stored values are incomplete; the
            // network path overwrites them if it succeeds.
            license = licenseLocal;
            lesseeId = lesseeIdLocal;
            lesseeName = getLesseeNameBySp(context);
            // The cache path syncs follow state, loads config and posts the event, but unlike the
            // network path it doesn't replay the user's login.
            if (!TextUtils.isEmpty(licenseLocal) && !TextUtils.isEmpty(lesseeIdLocal)) {
                //读取本地缓存
                FollowStatusManager.getInstance().syncFollow(context);
                ConfigManager.getInstance().getConfigData();
                EventBus.getDefault().post(new HandShootLicenseEvent());
                Log.i("init success, lesseeId is %s", lesseeIdLocal);
            } else {
                //读取本地缓存为空，从网络拉取
                getLicenseByNet(context, accessId, accessKey);
            }
        } else {
            //首次或账号变更，从网络拉取
            getLicenseByNet(context, accessId, accessKey);
        }
    }

    /**
     * Holder idiom: INSTANCE is created once, when Holder is first used.
     */
    public static class Holder {
        public static final LicenseManager INSTANCE = new LicenseManager();
    }

    /**
     * These keys are separate from the access id and key entries, so HttpManager clearing those on
     * a host change leaves these values in place.
     */
    public String getManifestAccessIdBySP(Context context) {
        return DataHelper.getStringSF(context, "KEY_HAND_SHOOT_ANDROID_MANIFEST_ACCESS_ID");
    }

    public String getManifestAccessKeyBySP(Context context) {
        return DataHelper.getStringSF(context, "KEY_HAND_SHOOT_ANDROID_MANIFEST_ACCESS_KEY");
    }

    public void setManifestAccessIdToSP(Context context, String accountId) {
        DataHelper.setStringSF(context, "KEY_HAND_SHOOT_ANDROID_MANIFEST_ACCESS_ID", accountId);
    }

    public void setManifestAccessKeyToSP(Context context, String accountKey) {
        DataHelper.setStringSF(context, "KEY_HAND_SHOOT_ANDROID_MANIFEST_ACCESS_KEY", accountKey);
    }
}
