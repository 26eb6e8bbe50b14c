/*
 * Checks member handling through HandShootManager: the host's login listener, updateUserInfo as
 * login and clearUserInfo as logout. The inner subscriber collects login and logout events from
 * the default EventBus into events, and the debug logger collects messages into logs. Persisted
 * values are read back from the "hand_shoot_sdk" preferences and the SDK database. The logger,
 * listener and subscriber are installed per test and removed in tearDown, since the managers are
 * singletons.
 */
package net.dravator.handshoot.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dravator.handshoot.HandShootManager;
import net.dravator.handshoot.SdkTestEnv;
import net.dravator.handshoot.app.login.Login;
import net.dravator.handshoot.mvp.model.db.AppDataBase;
import net.dravator.handshoot.mvp.model.event.ActionHandShootLoginOutSuccess;
import net.dravator.handshoot.mvp.model.event.ActionHandShootLoginSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendStandIn;

/** Host listeners, login, logout. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    /**
     * Path of the member update request, used to check that it was never sent.
     */
    private static final String UPDATE = "/gw/qmpai/sapi/member/update";
    private Context context;
    private SharedPreferences prefs;
    private final List<String> logs = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();
    private final HandShootManager sdk = HandShootManager.getInstance();
    private final UserManager user = UserManager.getInstance();

    /**
     * An inner, non-static class, so its handlers can add to this test's events list.
     */
    public class Events {
        @Subscribe
        public void on(ActionHandShootLoginSuccess event) {
            events.add(event);
        }

        @Subscribe
        public void on(ActionHandShootLoginOutSuccess event) {
            events.add(event);
        }
    }

    private final Events subscriber = new Events();

    @Before
    public void setUp() {
        context = SdkTestEnv.setUp();
        prefs = context.getSharedPreferences("hand_shoot_sdk", Context.MODE_PRIVATE);
        sdk.setDebugLogger(logs::add);
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
        sdk.setDebugLogger(null);
        // Cleared so that a later test cannot reach this test's listener.
        sdk.setLoginListener(null);
    }

    @Test
    public void loginRequestReachesHostListener() {
        int[] asked = {0};
        // Called before any listener is set, so this call must neither count nor fail.
        Login.login();
        sdk.setLoginListener(() -> asked[0]++);
        Login.login();
        assertEquals(1, asked[0]);
    }

    @Test
    public void memberIsStoredOnlyWhenTheServerAccepts() {
        SdkTestEnv.licensed();
        // With a licence, updateUserInfo posts the login event at once while the server call runs
        // in the background. The member id and phone are persisted only once the success log line
        // appears.
        sdk.updateUserInfo(context, "张三", "avatar", "m1", "13800000000");
        assertEquals(1, events.size());
        SdkTestEnv.await(() -> logs.contains("login success, 张三"));
        assertEquals("m1", BackendStandIn.currentMember());
        assertEquals("m1", prefs.getString("KEY_HAND_SHOOT_MEMBER_ID", null));
        assertEquals("13800000000", prefs.getString("KEY_HAND_SHOOT_MEMBER_PHONE", null));

        // the server refuses an unknown licence: the member stays in memory only
        LicenseManager.getInstance().license = "unknown";
        sdk.updateUserInfo(context, "李四", "", "m2", "");
        SdkTestEnv.await(() -> logs.contains("login failed, license invalid"));
        // The refused member still replaces the in-memory user id, while preferences keep m1.
        assertEquals("m2", user.getUserId());
        assertEquals("m1", prefs.getString("KEY_HAND_SHOOT_MEMBER_ID", null));
    }

    @Test
    public void loginWithoutLicenceInitializesAgain() {
        // Without a licence, updateUserInfo is expected to set the user and start initialization
        // again with the cached access id. It posts no login event and never calls the update
        // endpoint.
        prefs.edit().putString("KEY_HAND_SHOOT_ACCESS_ID", "cached").commit();
        sdk.updateUserInfo(context, "张三", "", "m1", "");
        assertEquals("m1", user.getUserId());
        assertEquals("cached", LicenseManager.getInstance().getAccessId());
        assertTrue(events.isEmpty());
        SdkTestEnv.await(() -> logs.contains("init failed, reason is license invalid"));
        assertFalse(BackendStandIn.requests().contains(UPDATE));
    }

    @Test
    public void logoutClearsMemberAndCommentLikes() {
        user.userId = "m1";
        prefs.edit().putString("KEY_HAND_SHOOT_MEMBER_ID", "m1").commit();
        // Set directly because clearUserInfo takes no context and this test never calls
        // initialize.
        sdk.mContext = context;
        // without a licence nothing is cleared
        sdk.clearUserInfo();
        assertEquals("m1", user.getUserId());

        SdkTestEnv.licensed();
        SupportSQLiteDatabase db = AppDataBase.getInstance(context).getOpenHelper().getWritableDatabase();
        // A like row that logout is expected to delete.
        db.execSQL("INSERT INTO comment_like (commentId) VALUES (?)", new Object[]{"c1"});
        sdk.clearUserInfo();
        // The in-memory id becomes null while the stored one becomes an empty string. The logout
        // event is posted synchronously, and the like table is cleared only after the success log.
        assertNull(user.userId);
        assertEquals("", prefs.getString("KEY_HAND_SHOOT_MEMBER_ID", null));
        assertTrue(events.get(0) instanceof ActionHandShootLoginOutSuccess);
        SdkTestEnv.await(() -> logs.contains("logout success"));
        try (Cursor likes = db.query("SELECT * FROM comment_like")) {
            assertEquals(0, likes.getCount());
        }
    }
}
