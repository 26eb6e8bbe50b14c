/*
 * Base activity for the SDK screens that fixes the setup order: swipe-back helper, EventBus
 * registration and component setup come first. Then, if initBundle accepts the intent extras, it
 * sets the layout, window, view binding, empty-state loader, widgets and data. Subclasses supply
 * the layout id and override the empty hooks; onDestroy releases the presenter and the EventBus
 * registration. A back press passes through fragment handlers, an activity veto and the fragment
 * back stack before the activity finishes.
 */
package net.dravator.handshoot.app.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.dravator.handshoot.app.base.empty.emptyViewHelp.EmptyLoad;
import net.dravator.handshoot.app.base.fragment.BackHandlerHelper;
import net.dravator.handshoot.app.base.mvp.IPresenter;
import net.dravator.handshoot.app.base.swipeback.SwipeBackActivityBase;
import net.dravator.handshoot.app.base.swipeback.SwipeBackActivityHelper;
import net.dravator.handshoot.app.base.swipeback.SwipeBackLayout;

public abstract class HSBaseActivity<P extends IPresenter> extends RxAppCompatActivity
    implements SwipeBackActivityBase {

  /**
   * Built in onCreate after view binding; reload clicks on it reach onClickEmptyLayout.
   */
  public EmptyLoad mEmptyLoad;

  public SwipeBackActivityHelper mHelper;
  /**
   * Holds the last fragment passed to addFragment or replaceFragment, whether or not its
   * transaction has run yet.
   */
  public Fragment mFragment;

  /**
   * Not assigned here; subclasses set it, and onDestroy calls its onDestroy and clears it.
   */
  public P mPresenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The helper must exist before onPostCreate, getBackLayout and findViewById use it.
    mHelper = new SwipeBackActivityHelper(this);
    mHelper.onActivityCreate();
    // Registration is skipped if this instance is already registered, since EventBus rejects
    // registering the same subscriber twice.
    if (useEventBus()) {
      // 如果要使用EventBus请将此方法返回true
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }
    }
    setupActivityComponent();
    // Exceptions from setup and subclass hooks are printed and close the activity, so it never
    // stays open partly initialized.
    try {
      // 如果initBundle返回true
      if (initBundle(getIntent().getExtras())) {
        // Views are bound only after the layout is set. The empty loader and widget hooks run
        // after binding, so bound fields are ready for them.
        setContentView(getContentView());
        initWindow();
        ButterKnife.bind(this);
        mEmptyLoad = getEmptyLoad();

        initWidget(savedInstanceState);
        initData(savedInstanceState);
      } else {
        // A false initBundle closes the activity before any layout is set.
        finish();
      }
    } catch (Exception e) {
      e.printStackTrace();
      finish();
    }
  }

  //=============startActivity===================================================

  /**
   * 当Activity初始化时加载含有参数的Bundle
   *
   * @param bundle
   * @return true，正常走下面的生命周期；false，结束生命周期
   */
  public boolean initBundle(Bundle bundle) {
    return true;
  }

  //=============contentView===================================================

  /**
   * 初始化ActivityComponent
   */
  public void setupActivityComponent() {
  }

  /**
   * 当前activity布局文件res
   *
   * @return
   */
  public abstract int getContentView();

  public void initWindow() {
  }

  //=============init InitData===================================================

  /**
   * 初始化widget里的组件
   *
   * @param savedInstanceState
   */
  public void initWidget(Bundle savedInstanceState) {
  }

  /**
   * 初始化获取的数据时，进行数据预处理
   *
   * @param savedInstanceState
   */
  public void initData(Bundle savedInstanceState) {
  }

  //=============EmptyLoadView===================================================

  /**
   * 获取空布局加载器，如果不需要空布局可以不重写
   */
  public EmptyLoad getEmptyLoad() {
    // Binds the loader to this activity and routes its reload callback through onEmptyLayoutReload
    // to the onClickEmptyLayout hook.
    return EmptyLoad.startBuilder()
        .bindTarget(this)
        //订阅重新加载事件
        .registerReloadListener(this::onEmptyLayoutReload)
        .build();
  }

  private void onEmptyLayoutReload(View view) {
    onClickEmptyLayout();
  }

  //提供给子类进行，重写
  public void onClickEmptyLayout() {
  }

  //=============function===================================================

  public boolean useEventBus() {
    // The value is read in both onCreate and onDestroy, so it must not change between them.
    // Registration works without subclass subscribers because onMessageEvent is a @Subscribe
    // method; taking Object, it receives every posted event on the main thread.
    return true;
  }

  /**
   * 接收到分发到事件
   *
   * @param event
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(Object event) {
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    mHelper.onPostCreate();
  }

  @Override
  public SwipeBackLayout getBackLayout() {
    return mHelper.getSwipeBackLayout();
  }

  @Override
  public void setBackEnable(boolean enable) {
    // Turns the swipe gesture on the helper's layout on or off.
    getBackLayout().setEnableGesture(enable);
  }

  @Override
  public void scrollToFinishActivity() {
    // Both a completed swipe and the last step of onBackPressed end here.
    finish();
  }

  @Override
  public View findViewById(int id) {
    // Falls back to the swipe-back helper's views when the content view lacks the id. The null
    // check covers lookups made before onCreate creates the helper.
    View v = super.findViewById(id);
    if (v == null && mHelper != null) {
      return mHelper.findViewById(id);
    }
    return v;
  }

  //=============life cycle===================================================

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter is destroyed and the field cleared, so the activity no longer references it.
    if (mPresenter != null) {
      mPresenter.onDestroy();
      this.mPresenter = null;
    }
    if (useEventBus()) {
      EventBus.getDefault().unregister(this);
    }
  }

  //=============fragment life===================================================

  public boolean isBackPressed() {
    return true;
  }

  @Override
  public void onBackPressed() {
    // A fragment that consumes back stops processing here. Next isBackPressed can veto, then the
    // fragment back stack is popped, and only when nothing was popped does the activity finish.
    if (BackHandlerHelper.handleBackPress(this)) {
      return;
    }
    // 判断当前Activity是否需要处理返回键
    if (!isBackPressed()) {
      return;
    }

    if (getSupportFragmentManager().popBackStackImmediate()) {
      return;
    }

    scrollToFinishActivity();
  }

  /**
   * 添加Fragment到Activity的指定容器
   *
   * @param containerViewId 添加容器的ID
   * @param fragment 添加的fragment
   * @param fragmentName tag
   */
  public void addFragment(int containerViewId, Fragment fragment, String fragmentName) {
    // Nothing happens for a null fragment or a finishing activity. A plain commit is applied later
    // and must run before the activity saves its state.
    if (fragment == null || isFinishing()) {
      return;
    }
    mFragment = fragment;
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.add(containerViewId, fragment, fragmentName);
    fragmentTransaction.commit();
  }

  /**
   * 替换Fragment到Activity的指定容器
   *
   * @param containerViewId 添加容器的ID
   * @param fragment 替换的fragment
   * @param fragmentName tag
   */
  public void replaceFragment(int containerViewId, Fragment fragment, String fragmentName) {
    if (fragment == null || isFinishing()) {
      return;
    }
    mFragment = fragment;
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // Removes the fragments currently in the container, then adds this one under the given tag.
    fragmentTransaction.replace(containerViewId, fragment, fragmentName);
    fragmentTransaction.commit();
  }

  /**
   * 从栈里面找到存在的fragment
   *
   * @param fragmentName fragmentName
   * @return fragment
   */
  public Fragment findFragment(String fragmentName) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Returns null when no fragment has this tag; use the tag given to addFragment or
    // replaceFragment.
    return fragmentManager.findFragmentByTag(fragmentName);
  }
}
