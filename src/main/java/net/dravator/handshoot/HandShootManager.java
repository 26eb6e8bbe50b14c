/*
 * Process-wide entry point for the SDK. Initialization first sets up widgets, then either requests
 * the URL configuration or, once the HTTP layer already has a base URL, resolves the access id and
 * key from arguments, stored preferences and manifest meta-data and passes them to the user and
 * license managers. The other methods forward flags and listeners to static helpers or other
 * singletons. The two home methods run initialization with empty credentials before returning a
 * fragment or starting the activity.
 */
package net.dravator.handshoot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.dravator.handshoot.app.log.Log;
import net.dravator.handshoot.app.login.Login;
import net.dravator.handshoot.app.share.Share;
import net.dravator.handshoot.app.utils.MetaDataUtils;
import net.dravator.handshoot.core.ConfigManager;
import net.dravator.handshoot.core.HttpManager;
import net.dravator.handshoot.core.LicenseManager;
import net.dravator.handshoot.core.UserManager;
import net.dravator.handshoot.core.WidgetsManager;
import net.dravator.handshoot.mvp.ui.activity.HandShootActivity;
import net.dravator.handshoot.mvp.ui.fragment.HandShootFragment;

public class HandShootManager {

  /**
   * Application context kept for later calls. It stays null until initialize reaches its second
   * branch or updateUserInfo runs, so clearUserInfo does nothing before that.
   */
  public Context mContext;

  /**
   * Holder idiom: INSTANCE is created when Holder is first touched through getInstance, and JVM
   * class initialization guarantees a single instance even with concurrent first calls.
   */
  public static class Holder {
    /**
     * The lint warning is suppressed because the singleton holds a Context; the code only ever
     * stores application contexts in it.
     */
    @SuppressLint("StaticFieldLeak")
    public static final HandShootManager INSTANCE = new HandShootManager();
  }

  private HandShootManager() {
  }

  public static HandShootManager getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * hand shoot sdk initialize
   *
   * @param context   pass application context
   * @param accessId  accessId，为空时使用缓存或Manifest中的QMP_ACCESS_ID
   * @param accessKey accessKey，为空时使用缓存或Manifest中的QMP_ACCESS_KEY
   */
  public void initialize(Context context, String accessId, String accessKey) {
    initialize(context, accessId, accessKey, null);
  }

  /**
   * hand shoot sdk initialize
   *
   * @param context   pass application context
   * @param accessId  设置accessId优先级：Manifest中的QMP_ACCESS_ID > 参数accessId > 缓存上一次的accessId
   * @param accessKey 设置accessKey优先级：Manifest中的QMP_ACCESS_KEY > 参数accessKey > 缓存上一次的accessKey
   */
  public void initialize(Context context, String accessId, String accessKey, String activeUrl) {
    // 控件初始化
    WidgetsManager.initWidgets();

    // With no base URL yet, only the URL configuration request is made with the same arguments.
    // None of the id and key resolution or manager setup below runs in this call.
    if (TextUtils.isEmpty(HttpManager.getInstance().getBaseUrl())) {
      HttpManager.getInstance().getUrlConfig(context, accessId, accessKey, activeUrl);
    } else {
      Log.i("hand shoot sdk start init");
      mContext = context.getApplicationContext();

      // accessId
      String tempAccessId = accessId;
      // The access id comes from the argument, else from the cached value. The manifest value
      // replaces it only when there is no id at all, or when the manifest value differs from the
      // one recorded at its last change. Example: argument "A", manifest "M", recorded "M" keeps
      // "A"; if "N" were recorded, "M" is recorded and used.
      if (TextUtils.isEmpty(tempAccessId)) {
        tempAccessId = LicenseManager.getInstance().getAccessIdBySP(mContext);
      }
      String qmpAccessId = MetaDataUtils.getMetaDataValue(mContext, "QMP_ACCESS_ID");
      if (!TextUtils.isEmpty(qmpAccessId)) {
        if (!TextUtils.isEmpty(tempAccessId)) {
          if (!qmpAccessId.equals(LicenseManager.getInstance().getManifestAccessIdBySP(mContext))) {
            if (!TextUtils.isEmpty(qmpAccessId)) {
              LicenseManager.getInstance().setManifestAccessIdToSP(context, qmpAccessId);
            }
            tempAccessId = qmpAccessId;
          }
        } else {
          if (!TextUtils.isEmpty(qmpAccessId)) {
            LicenseManager.getInstance().setManifestAccessIdToSP(context, qmpAccessId);
          }
          tempAccessId = qmpAccessId;
        }
      }

      // accessKey
      String tempAccessKey = accessKey;
      // The access key is resolved by the same rules as the id, using QMP_ACCESS_KEY and its own
      // recorded manifest value.
      if (TextUtils.isEmpty(tempAccessKey)) {
        tempAccessKey = LicenseManager.getInstance().getAccessKeyBySP(mContext);
      }
      String qmpAccessKey = MetaDataUtils.getMetaDataValue(mContext, "QMP_ACCESS_KEY");
      if (!TextUtils.isEmpty(qmpAccessKey)) {
        if (!TextUtils.isEmpty(tempAccessKey)) {
          if (!qmpAccessKey
              .equals(LicenseManager.getInstance().getManifestAccessKeyBySP(mContext))) {
            if (!TextUtils.isEmpty(qmpAccessKey)) {
              LicenseManager.getInstance().setManifestAccessKeyToSP(context, qmpAccessKey);
            }
            tempAccessKey = qmpAccessKey;
          }
        } else {
          if (!TextUtils.isEmpty(qmpAccessKey)) {
            LicenseManager.getInstance().setManifestAccessKeyToSP(context, qmpAccessKey);
          }
          tempAccessKey = qmpAccessKey;
        }
      }

      // userManager初始化
      UserManager.getInstance().init(mContext);
      // licenseManager初始化
      LicenseManager.getInstance().init(mContext, tempAccessId, tempAccessKey, activeUrl);
    }
  }

  /**
   * 设置是否打印日志，上线后一定要取消打印日志，上线前可以在调试时设置打印
   *
   * @param isDebugMode 日志打印的设置，true：日志打印；false：日志不打印
   */
  public void isDebug(boolean isDebugMode) {
    // Only the HTTP layer's debug flag is set here.
    HttpManager.getInstance().setDebug(isDebugMode);
  }

  /**
   * 设置策略中心地址
   *
   * @param strategyUrl 策略中心地址
   */
  public void setStrategyUrl(String strategyUrl) {
    ConfigManager.getInstance().setStrategyUrl(strategyUrl);
  }

  /**
   * 设置LoginListener，处理重新登录的逻辑
   */
  public void setLoginListener(IHandShootLoginListener loginListener) {
    Login.setLoginListener(loginListener);
  }

  /**
   * 手动设置登录信息
   */
  public void updateUserInfo(Context context, String userName, String userAvatar, String userId,
      String userPhone) {
    // The context is replaced on every call, which also makes clearUserInfo usable. A null
    // application context skips the login.
    mContext = context.getApplicationContext();
    if (null == mContext) {
      return;
    }
    UserManager.getInstance().login(mContext, userName, userAvatar, userId, userPhone);
  }

  /**
   * 手动清除登录信息
   */
  public void clearUserInfo() {
    if (null == mContext) {
      return;
    }
    UserManager.getInstance().logout(mContext);
  }

  /**
   * 设置ShareListener，处理分享的逻辑
   */
  public void setShareListener(IHandShootShareListener shareListener) {
    Share.setShareListener(shareListener);
  }

  /**
   * 设置是否使用ShareListener分享
   */
  public void setCanShare(boolean canShare) {
    Share.setCanShare(canShare);
  }

  /**
   * 设置日志打印监听者
   */
  public void setDebugLogger(IHandShootLogger logger) {
    Log.setHandShootLogger(logger);
  }

  /**
   * home
   * activity
   */
  public void openHome(Context context) {
    // home初始化
    initialize(context, "", "");
    // This runs right after initialize returns, whether or not that call got past the URL request
    // to set up the managers.
    Intent intent = new Intent(context, HandShootActivity.class);
    context.startActivity(intent);
  }

  /**
   * home
   * Fragment
   */
  public HandShootFragment getHome(Context context) {
    // home初始化
    initialize(context, "", "");
    // Initialization is the same as in openHome, but the caller hosts the returned fragment.
    return HandShootFragment.newInstance(true);
  }

  /**
   * 获取当前版本号
   */
  public String getSdkVersion() {
    // The version is a hard-coded string returned as is.
    return "1.0.2";
  }
}
