/*
 * Keeps the current member profile in memory and in DataHelper storage, and reports login and
 * logout to the server as member updates. Both depend on LicenseManager already holding a license.
 * Without one, login only records the profile in memory and restarts HandShootManager
 * initialization, and logout does nothing. Events are posted before the server answers. Login
 * writes storage only after a successful response, and logout's local cleanup also waits for
 * success.
 */
package net.dravator.handshoot.core;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import net.dravator.handshoot.HandShootManager;
import net.dravator.handshoot.app.base.sp.DataHelper;
import net.dravator.handshoot.app.config.ErrorHandleObserver;
import net.dravator.handshoot.app.log.Log;
import net.dravator.handshoot.mvp.model.api.HandShootService;
import net.dravator.handshoot.mvp.model.db.AppDataBase;
import net.dravator.handshoot.mvp.model.db.dao.CommentLikeDao;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseResponse;
import net.dravator.handshoot.mvp.model.entity.param.HandShootHeaderMemberParam;
import net.dravator.handshoot.mvp.model.event.ActionHandShootLoginOutSuccess;
import net.dravator.handshoot.mvp.model.event.ActionHandShootLoginSuccess;

public class UserManager {
    public static class Holder {
        /**
         * Holder idiom: INSTANCE is created when Holder is first used.
         */
        public static UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        return UserManager.Holder.INSTANCE;
    }

    /**
     * Profile fields. Null or empty means logged out, and isLogin checks userId alone.
     */
    public String userId;
    public String userName;
    public String userAvatar;
    public String userPhone;

    private UserManager() {
    }

    /**
     * Fills only the fields that are still empty, so values already set by login in this process
     * win over stored ones.
     */
    public void init(Context context) {
        if (TextUtils.isEmpty(userId)) {
            userId = DataHelper.getStringSF(context, HandShootConstants.KEY_HAND_SHOOT_MEMBER_ID);
        }
        if (TextUtils.isEmpty(userName)) {
            userName = DataHelper.getStringSF(context, HandShootConstants.KEY_HAND_SHOOT_MEMBER_NAME);
        }
        if (TextUtils.isEmpty(userAvatar)) {
            userAvatar = DataHelper.getStringSF(context, HandShootConstants.KEY_HAND_SHOOT_MEMBER_AVATAR);
        }
        if (TextUtils.isEmpty(userPhone)) {
            userPhone = DataHelper.getStringSF(context, HandShootConstants.KEY_HAND_SHOOT_MEMBER_PHONE);
        }
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(userId);
    }

    public String getUserId() {
        return TextUtils.isEmpty(userId)? "" : userId;
    }

    public String getUserAvatar() {
        return TextUtils.isEmpty(userAvatar)? "" : userAvatar;
    }

    public String getUserName() {
        return TextUtils.isEmpty(userName)? "" : userName;
    }

    public String getUserPhone() {
        return TextUtils.isEmpty(userPhone)? "" : userPhone;
    }

    /**
     * The profile goes into memory first, so the getters return it even when the license is
     * missing or the server update fails.
     */
    public void login(final Context context, final String userName, final String userAvatar, final String userId, final String userPhone) {
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.userPhone = userPhone;

        // No license yet: initialization restarts with empty credentials, and nothing is sent or
        // stored. LicenseManager later replays this login from these in-memory values once it has
        // fetched a license.
        if(TextUtils.isEmpty(LicenseManager.getInstance().getLicense())) {
            HandShootManager.getInstance().initialize(context, "", "");
            return;
        }
        // Posted before the server confirms, so listeners see the login even if the update below
        // fails.
        EventBus.getDefault().post(new ActionHandShootLoginSuccess());
        HandShootHeaderMemberParam param = new HandShootHeaderMemberParam();
        // Marks a named member; logout sends 1 instead and sets no profile fields.
        param.setIsAnonymous(0);
        param.setMemberAvatar(userAvatar);
        param.setMemberId(userId);
        param.setMemberNickname(userName);
        param.setMemberPhone(userPhone);
        HttpManager.getInstance().getRetrofit().create(HandShootService.class).updateUserInfo(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleObserver<HSBaseResponse>() {
                    @Override
                    public void onNext(HSBaseResponse value) {
                        // Storage is written only on success; a failed update leaves the
                        // previously stored profile for the next init to load.
                        if (value.isSuccess()) {
                            DataHelper.setStringSF(context, HandShootConstants.KEY_HAND_SHOOT_MEMBER_ID, userId);
                            DataHelper.setStringSF(context, HandShootConstants.KEY_HAND_SHOOT_MEMBER_NAME, userName);
                            DataHelper.setStringSF(context, HandShootConstants.KEY_HAND_SHOOT_MEMBER_AVATAR, userAvatar);
                            DataHelper.setStringSF(context, HandShootConstants.KEY_HAND_SHOOT_MEMBER_PHONE, userPhone);
                            FollowStatusManager.getInstance().syncFollowFromNet(context);
                            Log.i("login success, %s", userName);
                        } else {
                            Log.i("login failed, %s", value.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("login failed, %s", e.getMessage());
                    }
                });
    }

    /**
     * Returns early without a license and leaves the profile as it is. Otherwise memory and
     * storage are cleared and the event is posted before the request, so the client is logged out
     * locally whatever the server answers.
     */
    public void logout(final Context context) {
        if(TextUtils.isEmpty(LicenseManager.getInstance().getLicense())) {
            return;
        }
        userId = null;
        userName = null;
        userAvatar = null;
        userPhone = null;

        DataHelper.setStringSF(context, HandShootConstants.KEY_HAND_SHOOT_MEMBER_ID, "");
        DataHelper.setStringSF(context, HandShootConstants.KEY_HAND_SHOOT_MEMBER_NAME, "");
        DataHelper.setStringSF(context, HandShootConstants.KEY_HAND_SHOOT_MEMBER_AVATAR, "");
        DataHelper.setStringSF(context, HandShootConstants.KEY_HAND_SHOOT_MEMBER_PHONE, "");
        EventBus.getDefault().post(new ActionHandShootLoginOutSuccess());

        HandShootHeaderMemberParam param = new HandShootHeaderMemberParam();
        param.setIsAnonymous(1);
        HttpManager.getInstance().getRetrofit().create(HandShootService.class).updateUserInfo(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleObserver<HSBaseResponse>() {
                    @Override
                    public void onNext(HSBaseResponse value) {
                        if (value.isSuccess()) {
                            FollowStatusManager.getInstance().syncFollowFromNet(context);
                            // Local comment likes are deleted only after the server accepts the
                            // anonymous update, and only if the DAO is non-null.
                            CommentLikeDao localLikeDao = AppDataBase.getInstance(context).getLocalLikeDao();
                            if (localLikeDao != null) {
                                localLikeDao.deleteAll();
                            }
                            Log.i("logout success");
                        } else {
                            Log.i("logout failed, %s", value.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("logout failed, %s", e.getMessage());
                    }
                });
    }
}
