/*
 * Lists the events the logged-in user follows in a paged, pull-to-refresh list. Each load asks the
 * presenter for the page in mPage; handMyAttention then replaces or appends rows depending on
 * isRefresh, and handFollowQty stores follow counts in eventStatusMap. That map is the same
 * instance handed to the list adapter, so counts written here reach the rows on the next partial
 * rebind. EventBus events keep the list in step: a login starts a refresh, a new follow reloads
 * the list, and an unfollow removes the matching row locally.
 */
package net.dravator.handshoot.mvp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.dravator.luck.picture.lib.tools.DoubleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.empty.emptyViewHelp.EmptyLoad;
import net.dravator.handshoot.app.base.fragment.HSBaseRecyclerViewFragment;
import net.dravator.handshoot.app.base.smartrefresh.itemdivider.HorizontalDividerItemDecoration;
import com.blankj.utilcode.util.SizeUtils;
import net.dravator.handshoot.core.UserManager;
import net.dravator.handshoot.mvp.contract.HandShootAttentionContract;
import net.dravator.handshoot.mvp.model.entity.HandShootEventListData;
import net.dravator.handshoot.mvp.model.entity.HandShootEventStatusData;
import net.dravator.handshoot.mvp.model.event.ActionHandShootLoginSuccess;
import net.dravator.handshoot.mvp.model.event.HandShootSupportChangedEvent;
import net.dravator.handshoot.mvp.presenter.HandShootAttentionPresenter;
import net.dravator.handshoot.mvp.ui.activity.HandShootDetailActivity;
import net.dravator.handshoot.mvp.ui.adapter.HandShootEventListAdapter;
import net.dravator.handshoot.mvp.ui.widgets.HandShootRefreshFooter;
import net.dravator.handshoot.mvp.ui.widgets.HandShootRefreshHeader;
import net.dravator.handshoot.mvp.ui.widgets.empty.EmptyUtils;

public class HandShootAttentionFragment extends HSBaseRecyclerViewFragment<HandShootAttentionPresenter> implements HandShootAttentionContract.View {

    /**
     * Follow status keyed by event id, filled by handFollowQty and read by onItemClick. Because
     * getRecyclerAdapter passes this very map to the adapter, it should be mutated in place rather
     * than replaced.
     */
    public HashMap<String, HandShootEventStatusData> eventStatusMap = new HashMap<>();

    public static HandShootAttentionFragment newInstance() {
        return new HandShootAttentionFragment();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Logged-out users get the empty state at once and no request is made; OnLoginSubscribe
        // loads the list later.
        if (UserManager.getInstance().isLogin()) {
            mPresenter.getMyAttention(mPage);
        } else {
            mEmptyLoad.showDataEmpty();
        }
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        mRefreshLayout.setRefreshHeader(new HandShootRefreshHeader(mContext));
        mRefreshLayout.setRefreshFooter(new HandShootRefreshFooter(mContext));
        mViewContent.setBackgroundResource(R.color.hand_shoot_home_bg);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 登录信息的通知和刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnLoginSubscribe(ActionHandShootLoginSuccess actionHandShootLoginSuccess) {
        if (actionHandShootLoginSuccess == null) {
            return;
        }
        // Starts a refresh through the refresh layout rather than calling the presenter directly,
        // so the header animation shows.
        mRefreshLayout.autoRefresh();
    }

    /**
     * 关注状态变化的通知和刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSupportChangedSubscribe(HandShootSupportChangedEvent handShootSupportChangedEvent) {
        if (handShootSupportChangedEvent == null) {
            return;
        }
        String id = handShootSupportChangedEvent.getId();//关注的事件id
        // A new follow reloads the list through onRefresh. Any other status is treated as an
        // unfollow and handled locally without a network call.
        if (handShootSupportChangedEvent.getStatus() == HandShootSupportChangedEvent.ADD) {//刷新
            onRefresh(mRefreshLayout);
        } else {//删除
            // A linear scan for the first row with the event id; -1 means the event is not in the
            // loaded pages, so nothing is removed.
            int pos = -1;
            List<HandShootEventListData> list = mAdapter.getData();
            if (!list.isEmpty())
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(id)) {
                        pos = i;
                        break;
                    }
                }

            if (pos != -1){
                mAdapter.removeAt(pos);
                // Drops the cached status together with the row so stale follow counts don't
                // linger for that id.
                eventStatusMap.remove(id);
            }

            // Removing the last remaining row switches the view to the empty state.
            if (mAdapter.getItemCount() == 0) {
                mEmptyLoad.showDataEmpty();
            }
        }


    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The base class runs first and the presenter is then asked for mPage, the same order used
        // in onLoadMore.
        super.onRefresh(refreshLayout);
        mPresenter.getMyAttention(mPage);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        mPresenter.getMyAttention(mPage);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Ignores rapid repeat taps so the detail screen opens only once.
        if (!DoubleUtils.isFastDoubleClick()) {
            Object object = mAdapter.getItem(position);
            if (object instanceof HandShootEventListData) {
                HandShootEventListData data = (HandShootEventListData) object;
                HandShootEventStatusData status = eventStatusMap.get(data.getId());
                // Falls back to 0 when handFollowQty has not yet delivered a status for this id.
                // An event with a cached follow quantity of 12 opens the detail screen with 12.
                long count = status == null ? 0 : status.getFollowQty();
                HandShootDetailActivity.start(mContext, data, count, false);
            }
        }
    }

    @Override
    public BaseQuickAdapter getRecyclerAdapter() {
        HandShootEventListAdapter adapter = new HandShootEventListAdapter(mContext);
        adapter.setEventStatusMap(eventStatusMap);
        return adapter;
    }

    @Override
    public RecyclerView.ItemDecoration getDividerItemDecoration() {
        // Draws 8dp gaps in the page background color, including one above the first row and one
        // below the last.
        return new HorizontalDividerItemDecoration
                .Builder(mContext)
                .size(SizeUtils.dp2px(8))
                .colorResId(R.color.hand_shoot_home_bg)
                .showFirstDivider()
                .showLastDivider()
                .build();
    }

    @Override
    public void setupFragmentComponent() {
        // The presenter is built here with this view and the context, and initData relies on it
        // for the first request.
        mPresenter = new HandShootAttentionPresenter(this, mContext);
    }

    public void setData(Object data) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showMessage(String message) {
        // With no rows on screen, the no-network state replaces the list. Otherwise the message is
        // toasted, and a null message falls back to the default network error text.
        if (mAdapter.getItemCount() == 0) {
            mEmptyLoad.showNoNetWork();
        } else {
            if (message == null) {
                message = getString(R.string.hand_shoot_network_not_geili);
            }
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handMyAttention(List<HandShootEventListData> handShootEventListData) {
        // Success is shown first, then overridden by the empty state if a refresh comes back
        // empty.
        mEmptyLoad.showSuccess();
        // Four cases: an empty refresh clears the list and shows the empty state, an empty
        // load-more only toasts "no more data", a non-empty refresh replaces the rows, and a
        // non-empty load-more appends them.
        if (handShootEventListData == null || handShootEventListData.isEmpty()) {
            if (isRefresh) {
                mAdapter.setList(new ArrayList<>());
                if (mAdapter.getItemCount() == 0) {
                    mEmptyLoad.showDataEmpty();
                }
            } else {
                Toast.makeText(mContext, getString(R.string.hand_shoot_no_more_data), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (isRefresh) {
                mAdapter.setList(handShootEventListData);
            } else {
                mAdapter.addData(handShootEventListData);
            }
        }
    }

    @Override
    public void handFollowQty(List<HandShootEventStatusData> handShootEventStatusData) {
        // Entries are upserted by event id, so a later entry with the same id overwrites an
        // earlier one, and ids not in this batch keep their old status.
        for (HandShootEventStatusData item : handShootEventStatusData) {
            eventStatusMap.put(item.getEventId(), item);
        }
        // The follow-count payload asks for a partial rebind of every row so counts update without
        // a full redraw.
        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), HandShootEventListAdapter.PAYLOAD_FOLLOW_QTY);
    }

    @Override
    public EmptyLoad getEmptyLoad() {
        // Binds the empty and error layouts to the content view; their retry action goes to
        // onEmptyRetryClick.
        return EmptyUtils.registerEmptyCallback(EmptyLoad.startBuilder()
                        .bindTarget(mViewContent)
                        .registerReloadListener(v -> onEmptyRetryClick(v)))
                .build();
    }

    /**
     * Forwards a retry tap from the empty layout to the base class's onClickEmptyLayout.
     */
    private void onEmptyRetryClick(View v) {
        onClickEmptyLayout();
    }
}
