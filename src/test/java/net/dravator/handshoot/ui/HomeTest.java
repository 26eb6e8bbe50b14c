/*
 * Tests both ways of showing the SDK home: openHome starting HandShootActivity from a plain
 * activity, and getHome returning a fragment that the host adds to its own activity. Both cases
 * then go through assertHome, which expects the same content and differs only in whether the back
 * button is visible.
 */
package net.dravator.handshoot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import net.dravator.handshoot.HandShootManager;
import net.dravator.handshoot.R;
import net.dravator.handshoot.SdkTestEnv;
import net.dravator.handshoot.mvp.ui.activity.HandShootActivity;
import net.dravator.handshoot.mvp.ui.fragment.HandShootAttentionFragment;
import net.dravator.handshoot.mvp.ui.fragment.HandShootFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK home opened as its own screen or embedded in the host's activity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        SdkTestEnv.setUp();
    }

    /**
     * The back button is VISIBLE on the SDK's own screen and GONE when embedded, where the host
     * owns navigation.
     */
    private static void assertHome(Fragment home, int backVisibility) {
        View root = home.requireView();
        assertEquals(backVisibility, root.findViewById(R.id.hand_shoot_iv_home_back).getVisibility());
        assertTrue(root.findViewById(R.id.btn_shoot).isShown());
        // The first child fragment must be the followed-events list and already resumed, not
        // merely added.
        Fragment list = home.getChildFragmentManager().getFragments().get(0);
        assertTrue(list instanceof HandShootAttentionFragment && list.isResumed());
        // Logged out: the followed-events list shows its empty page.
        assertTrue(UiTestUtil.texts(list.requireView()).contains("暂无关注的事件"));
    }

    @Test
    public void openHomeStartsTheHomeScreen() {
        Activity host = Robolectric.setupActivity(Activity.class);
        HandShootManager.getInstance().openHome(host);

        // openHome only starts an intent; Robolectric records it, and the test builds
        // HandShootActivity from it by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(HandShootActivity.class.getName(), intent.getComponent().getClassName());
        HandShootActivity activity = Robolectric.buildActivity(HandShootActivity.class, intent).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("home");
        assertHome(home, View.VISIBLE);

        // Back on the home's own screen finishes that activity.
        home.requireView().findViewById(R.id.hand_shoot_iv_home_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getHomeAttachesInTheHostsActivity() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        HandShootFragment home = HandShootManager.getInstance().getHome(host);
        // commitNow attaches the fragment synchronously, so its view exists before assertHome
        // reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        assertHome(home, View.GONE);
    }
}
