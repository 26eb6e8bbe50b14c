/*
 * Paging state lives in mPage and isRefresh: onRefresh sets page 1 and replace mode, and
 * onLoadMore moves to the next page in append mode. These methods only set state, so a request has
 * to come from a subclass override. initWidget, run from onViewCreated, finds the views of the
 * shared recycler layout, adds the optional divider, installs the subclass adapter with this
 * fragment as its item click listener, and listens for refresh and load-more.
 */
package net.dravator.handshoot.app.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.mvp.IPresenter;

/**
 * A paged list: pull down reloads page 1, pull up asks for the next page. Subclasses request
 * mPage and read isRefresh to replace or append; hideLoading, called when a request ends, closes
 * the refresh and load-more states.
 */
public abstract class HSBaseRecyclerViewFragment<P extends IPresenter> extends HSBaseFragment<P>
        implements OnRefreshLoadMoreListener, OnItemClickListener {
    public View mViewContent;
    public SmartRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public BaseQuickAdapter mAdapter;
    /**
     * Pages count from 1; after a refresh and two load-mores mPage is 3.
     */
    public int mPage = 1;
    public boolean isRefresh = true;

    public abstract BaseQuickAdapter getRecyclerAdapter();

    public RecyclerView.ItemDecoration getDividerItemDecoration() {
        return null;
    }

    @Override
    public int getContentView() {
        return R.layout.hand_shoot_fragment_recycler;
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        // getView is non-null here because initWidget is called from onViewCreated.
        View root = getView();
        mViewContent = root.findViewById(R.id.hand_shoot_view_content);
        mRefreshLayout = root.findViewById(R.id.hand_shoot_refresh_layout);
        mRecyclerView = root.findViewById(R.id.hand_shoot_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        RecyclerView.ItemDecoration decoration = getDividerItemDecoration();
        if (decoration != null) {
            mRecyclerView.addItemDecoration(decoration);
        }
        // getRecyclerAdapter must return a non-null adapter; it is called again each time the view
        // is created.
        mAdapter = getRecyclerAdapter();
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPage = 1;
        isRefresh = true;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // No last-page check: each pull up adds one, e.g. from 2 to 3.
        mPage++;
        isRefresh = false;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
    }

    /**
     * A click on the empty or no-network page loads page 1 again.
     */
    public void onClickEmptyLayout() {
        // Goes through onRefresh, so a subclass override runs too; the refresh layout's pull
        // animation is not started.
        onRefresh(mRefreshLayout);
    }

    public void hideLoading() {
        // Closes both states, so callers needn't track which one was open.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }
}
