/*
 * Ties fragment lifecycle to subclass hooks: onAttach keeps the context; onCreate registers with
 * the default EventBus when useEventBus is true, then calls setupFragmentComponent; onViewCreated
 * runs initWidget, stores getEmptyLoad in mEmptyLoad and then runs initData; onDestroy releases
 * the presenter and unregisters from EventBus.
 */
package net.dravator.handshoot.app.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.dravator.handshoot.app.base.empty.emptyViewHelp.EmptyLoad;
import net.dravator.handshoot.app.base.mvp.IPresenter;

/**
 * Base fragment with the same hooks as HSBaseActivity: presenter set up in setupFragmentComponent,
 * then initWidget, the empty-layout loader and initData once the view exists.
 */
public abstract class HSBaseFragment<P extends IPresenter> extends RxFragment {
    public Context mContext;
    public P mPresenter;
    public EmptyLoad mEmptyLoad;

    public abstract int getContentView();

    public void setupFragmentComponent() {
    }

    public void initWidget(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    /**
     * 获取空布局加载器，需要空布局的子类重写
     */
    public EmptyLoad getEmptyLoad() {
        return null;
    }

    public boolean useEventBus() {
        return true;
    }

    /**
     * Gives every subclass a main-thread subscriber method, which EventBus requires of a
     * registered object; subclasses override it to handle their events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps the same instance from being registered a second time.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setupFragmentComponent();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWidget(savedInstanceState);
        // Read after initWidget, so getEmptyLoad can bind to views found there, and before
        // initData, so the first load can already show status pages.
        mEmptyLoad = getEmptyLoad();
        initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter gets its onDestroy after super.onDestroy and is then nulled, so later code
        // sees no presenter.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
