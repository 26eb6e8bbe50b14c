package net.dravator.handshoot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dravator.handshoot.SdkTestEnv;
import net.dravator.handshoot.app.login.Login;
import net.dravator.handshoot.core.FollowStatusManager;
import net.dravator.handshoot.core.UserManager;
import net.dravator.handshoot.mvp.model.entity.HandShootEventListData;
import net.dravator.handshoot.mvp.ui.activity.HandShootDetailActivity;
import net.dravator.handshoot.mvp.ui.activity.HandShootMyActivity;
import net.dravator.handshoot.mvp.ui.fragment.HandShootAttentionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

/** The followed-events list (on the member page), and follow / unfollow from the event detail. */
@RunWith(RobolectricTestRunner.class)
public class AttentionTest {
    /**
     * Prefix of the list call; listRequests matches with startsWith because logged request paths
     * still carry the pageNum and pageSize query.
     */
    private static final String LIST = "/gw/qmpai/sapi/event/follow/list";
    private Context context;
    private HandShootMyActivity activity;
    private HandShootAttentionFragment list;

    @Before
    public void setUp() {
        context = SdkTestEnv.setUp();
        SdkTestEnv.licensed();
    }

    @After
    public void tearDown() {
        // setLoginListener is a static call, so the counter installed by followNeedsAMember is
        // cleared after each test and cannot count in later ones.
        Login.setLoginListener(null);
    }

    /** Logs member m1 in through the SDK; m1 follows `count` events, e1 is followed by one more member. */
    private void member(int count) {
        for (int i = 1; i <= count; i++) {
            BackendStandIn.addEvent("e" + i, "事件" + i, "http://127.0.0.1:1/e" + i + ".jpg");
            BackendStandIn.follow("m1", "e" + i);
        }
        // A second follower gives e1 a follow count of 2, read later as "2人关注".
        BackendStandIn.follow("m2", "e1");
        UserManager.getInstance().login(context, "张三", "", "m1", "13900000000");
        SdkTestEnv.await(() -> "m1".equals(BackendStandIn.currentMember()));
    }

    private void open() {
        activity = Robolectric.buildActivity(HandShootMyActivity.class).setup().get();
        list = (HandShootAttentionFragment) activity.getSupportFragmentManager().findFragmentByTag("attention");
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (Object item : list.mAdapter.getData()) {
            ids.add(((HandShootEventListData) item).getId());
        }
        return ids;
    }

    private List<String> shown() {
        return UiTestUtil.texts(list.mViewContent);
    }

    private long listRequests() {
        return BackendStandIn.requests().stream().filter(path -> path.startsWith(LIST)).count();
    }

    @Test
    public void pagesWithFollowCounts() {
        member(12);
        open();
        // The first page holds 10 of the 12 follows (indices 0..9), and each loaded row gets its
        // own follow-count entry.
        UiTestUtil.await(() -> list.eventStatusMap.size() == 10);
        assertEquals(10, ids().size());
        assertEquals(2, list.eventStatusMap.get("e1").getFollowQty());
        UiTestUtil.await(() -> shown().contains("2人关注"));
        assertTrue(shown().contains("事件1"));
        assertTrue(UiTestUtil.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("张三", "13900000000")));

        // Page 2 covers indices 10..11, appending e11 and e12.
        list.onLoadMore(list.mRefreshLayout);
        UiTestUtil.await(() -> ids().size() == 12 && list.eventStatusMap.size() == 12);
        assertEquals("e12", ids().get(11));
        // A further page is empty: the list stays and says so.
        list.onLoadMore(list.mRefreshLayout);
        UiTestUtil.await(() -> "没有更多数据了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(12, ids().size());

        // Refresh with nothing followed any more: the empty page.
        BackendStandIn.reset();
        // reset also forgets the registered licences and the current member, so the licensed step
        // is repeated; without a member the follow list comes back empty.
        SdkTestEnv.licensed();
        list.onRefresh(list.mRefreshLayout);
        UiTestUtil.await(() -> ids().isEmpty());
        assertTrue(shown().contains("暂无关注的事件"));
    }

    @Test
    public void errorShowsNoNetworkPageOnlyWithoutRows() {
        member(1);
        // The list path answers HTTP 500 from the first load, so the error arrives while the
        // fragment has no rows.
        BackendStandIn.failPath(LIST);
        open();
        UiTestUtil.await(() -> shown().contains("网络不给力，点击重试"));

        // A click on that page loads again.
        BackendStandIn.healPath(LIST);
        ((View) list.mViewContent.findViewById(net.dravator.handshoot.R.id.hand_shoot_tv_empty).getParent()).performClick();
        // The retry is a click on the parent of the empty-page text, made after healPath, so the
        // reload returns e1.
        UiTestUtil.await(() -> ids().size() == 1 && shown().contains("事件1"));
        assertFalse(shown().contains("网络不给力，点击重试"));

        // With rows on screen an error keeps them and shows a toast.
        BackendStandIn.failPath(LIST);
        list.onRefresh(list.mRefreshLayout);
        UiTestUtil.await(() -> "网络不给力，请稍后再试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, ids().size());
    }

    @Test
    public void loggedOutShowsEmptyWithoutRequestThenLoginRefreshes() {
        BackendStandIn.addEvent("e1", "事件1");
        BackendStandIn.follow("m1", "e1");
        open();
        UiTestUtil.await(() -> shown().contains("暂无关注的事件"));
        // Logged out, the empty page appears without any call to the list endpoint.
        assertEquals(0, listRequests());

        UserManager.getInstance().login(context, "张三", "", "m1", "13900000000");
        // Logging in later starts a list request by itself, without reopening the screen.
        UiTestUtil.await(() -> listRequests() > 0 && ids().size() == 1);
    }

    @Test
    public void unfollowThenFollowFromDetail() {
        member(2);
        open();
        UiTestUtil.await(() -> list.eventStatusMap.size() == 2 && FollowStatusManager.getInstance().isFollow("e1"));
        // Two laid-out row views make getChildAt(0) a real row; the await idles the main looper so
        // layout can run.
        UiTestUtil.await(() -> list.mRecyclerView.getChildCount() == 2);
        list.mRecyclerView.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        HandShootDetailActivity detail = Robolectric.buildActivity(HandShootDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        assertTrue(UiTestUtil.texts(root).containsAll(Arrays.asList("事件1", "2人关注", "取消关注")));

        // Unfollow drops the count to 1 (only m2), and the list in the member screen loses e1 and
        // its stats entry.
        detail.btnFollow.performClick();
        UiTestUtil.await(() -> !FollowStatusManager.getInstance().isFollow("e1"));
        assertTrue(UiTestUtil.texts(root).containsAll(Arrays.asList("1人关注", "关注")));
        assertEquals(Arrays.asList("e2"), ids());
        assertFalse(list.eventStatusMap.containsKey("e1"));

        detail.btnFollow.performClick();
        UiTestUtil.await(() -> FollowStatusManager.getInstance().isFollow("e1") && ids().size() == 2);
        assertTrue(UiTestUtil.texts(root).containsAll(Arrays.asList("2人关注", "取消关注")));
    }

    @Test
    public void followNeedsAMember() {
        BackendStandIn.addEvent("e1", "事件1");
        // A one-element array lets the lambda count calls, since captured locals must be
        // effectively final.
        int[] asked = {0};
        Login.setLoginListener(() -> asked[0]++);
        HandShootEventListData event = new com.google.gson.Gson().fromJson("{\"id\":\"e1\",\"content\":\"事件1\"}", HandShootEventListData.class);
        HandShootDetailActivity.start(context, event, 0, false);
        // start was given the application context, so the started intent is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HandShootDetailActivity detail = Robolectric.buildActivity(HandShootDetailActivity.class, intent).setup().get();
        detail.btnFollow.performClick();
        // Checked without waiting, so the login request must happen within performClick; no API
        // call follows.
        assertEquals(1, asked[0]);
        assertTrue(BackendStandIn.requests().isEmpty());
    }
}
