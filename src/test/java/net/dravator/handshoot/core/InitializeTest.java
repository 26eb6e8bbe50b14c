/*
 * Exercises HandShootManager.initialize under Robolectric against BackendStandIn, which SdkTestEnv
 * prepares. Results are read from the LicenseManager and HttpManager singletons and from the
 * "hand_shoot_sdk" shared preferences. The tests cover four things: where the access id and key
 * come from (argument, cached preferences or manifest meta-data), a cached licence that activates
 * without the init request, a refused licence that leaves nothing stored, and the host
 * configuration with its stored and built-in fallbacks. Parts of initialize finish in the
 * background, so results are polled with SdkTestEnv.await. The debug logger collects SDK messages
 * into logs for the assertions.
 */
package net.dravator.handshoot.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.dravator.handshoot.HandShootManager;
import net.dravator.handshoot.SdkTestEnv;
import net.dravator.handshoot.mvp.model.event.HandShootLicenseEvent;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendStandIn;

/** Initialization: credentials, licence cache vs network, host config. */
@RunWith(RobolectricTestRunner.class)
public class InitializeTest {
    private Context context;
    private SharedPreferences prefs;
    /**
     * SDK debug messages, filled by the logger set in setUp and removed in tearDown.
     */
    private final List<String> logs = new ArrayList<>();
    private final LicenseManager licence = LicenseManager.getInstance();
    private final HttpManager http = HttpManager.getInstance();

    public static class Events {
        int licenceEvents;

        @Subscribe
        public void on(HandShootLicenseEvent event) {
            licenceEvents++;
        }
    }

    @Before
    public void setUp() {
        // The preferences name matches the SDK's own file, so the reads below see what the SDK
        // wrote.
        context = SdkTestEnv.setUp();
        prefs = context.getSharedPreferences("hand_shoot_sdk", Context.MODE_PRIVATE);
        HandShootManager.getInstance().setDebugLogger(logs::add);
    }

    @After
    public void tearDown() {
        HandShootManager.getInstance().setDebugLogger(null);
    }

    /**
     * Puts QMP_ACCESS_ID and QMP_ACCESS_KEY into the application meta-data through Robolectric's
     * package manager shadow, as a manifest would declare them.
     */
    private void manifest(String accessId, String accessKey) {
        Bundle metaData = new Bundle();
        metaData.putString("QMP_ACCESS_ID", accessId);
        metaData.putString("QMP_ACCESS_KEY", accessKey);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /**
     * commit writes synchronously, so the values are in place before initialize reads them.
     */
    private void cache(String accessId, String accessKey) {
        prefs.edit().putString("KEY_HAND_SHOOT_ACCESS_ID", accessId)
                .putString("KEY_HAND_SHOOT_ACCESS_KEY", accessKey).commit();
    }

    /**
     * Passes the given id with the fixed key "key" and returns the access id that LicenseManager
     * settled on.
     */
    private String initializeWith(String accessId) {
        HandShootManager.getInstance().initialize(context, accessId, "key");
        return licence.getAccessId();
    }

    @Test
    public void credentialsComeFromArgumentCacheOrManifest() {
        // no manifest value: the argument, else the cache
        cache("cached", "cached-key");
        assertEquals("arg", initializeWith("arg"));
        // An empty argument falls back to the cached id, yet the key still comes from the argument
        // and not from "cached-key".
        assertEquals("cached", initializeWith(""));
        assertEquals("key", licence.getAccessKey());

        // a new manifest value wins over the argument and is recorded
        manifest("manifest", "manifest-key");
        // The first time a manifest id is seen, it overrides the argument and is recorded under
        // KEY_HAND_SHOOT_ANDROID_MANIFEST_ACCESS_ID, so the next call knows it is not new.
        assertEquals("manifest", initializeWith("arg"));
        assertEquals("manifest", prefs.getString("KEY_HAND_SHOOT_ANDROID_MANIFEST_ACCESS_ID", null));
        assertEquals("manifest-key", licence.getAccessKey());
        // once recorded, the argument wins again
        assertEquals("arg", initializeWith("arg"));
        // with nothing from argument or cache the manifest value is used
        cache("", "");
        // Empty strings in the cache count as nothing here, leaving the manifest value as the last
        // fallback.
        assertEquals("manifest", initializeWith(""));
    }

    @Test
    public void cachedLicenceActivatesWithoutNetwork() {
        // With a licence present and cached credentials, initialize is expected to activate at
        // once, without calling the init endpoint.
        SdkTestEnv.licensed();
        cache("id", "key");
        // A follow recorded before initialize; the later sync against a backend with no member is
        // expected to remove it.
        FollowStatusManager.getInstance().follow(context, "stale");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            HandShootManager.getInstance().initialize(context, "id", "key");
            // The licence event is checked right after initialize returns, so it has to be posted
            // synchronously, before any background work.
            assertEquals(1, events.licenceEvents);
            // tenant config fetched, follow status synced from the (member-less) backend
            SdkTestEnv.await(() -> ConfigManager.getInstance().canComment()
                    && prefs.getBoolean("KEY_HAS_FOLLOW_STATUS", false));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertFalse(FollowStatusManager.getInstance().isFollow("stale"));
        assertFalse(BackendStandIn.requests().contains("/gw/qmpai/sapi/sdk/init"));
        assertTrue(logs.contains("init success, lesseeId is " + SdkTestEnv.LESSEE_ID));
    }

    @Test
    public void cachedLicenceRestoresSyncedFollowsFromTheDatabase() {
        SdkTestEnv.licensed();
        cache("id", "key");
        prefs.edit().putBoolean("KEY_HAS_FOLLOW_STATUS", true).commit();
        FollowStatusManager.getInstance().follow(context, "e1");
        // The in-memory copy is dropped, so isFollow below can only be answered from the database.
        FollowStatusManager.getInstance().memoryData.clear();
        HandShootManager.getInstance().initialize(context, "id", "key");
        // KEY_HAS_FOLLOW_STATUS set to true marks follows as synced before. They are reloaded from
        // the database, and the follow ids endpoint is not called again.
        assertTrue(FollowStatusManager.getInstance().isFollow("e1"));
        SdkTestEnv.await(() -> ConfigManager.getInstance().canComment());
        assertFalse(BackendStandIn.requests().contains("/gw/qmpai/sapi/event/follow/ids"));
    }

    @Test
    public void aRefusedFollowSyncIsNotRecordedAsDone() {
        // run the sync in place, so its answer has been handled when it returns
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            FollowStatusManager.getInstance().syncFollow(context); // no licence yet: refused
        } finally {
            // Plugin handlers are global, so they are reset even when syncFollow throws.
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
        assertTrue(BackendStandIn.requests().contains("/gw/qmpai/sapi/event/follow/ids"));
        // The request was made, but the refusal must leave KEY_HAS_FOLLOW_STATUS unset; the
        // cached-licence test above shows that a set flag skips the sync.
        assertFalse(prefs.getBoolean("KEY_HAS_FOLLOW_STATUS", false));
    }

    @Test
    public void refusedLicenceIsNotStored() {
        // SdkTestEnv.licensed is not called here, and the awaited log line shows the init request
        // is refused.
        HandShootManager.getInstance().initialize(context, "id", "key");
        SdkTestEnv.await(() -> logs.contains("init failed, reason is license invalid"));
        // A refusal leaves the licence as an empty string, not null, and writes neither the
        // licence nor the access id to preferences.
        assertEquals("", licence.getLicense());
        assertNull(prefs.getString("KEY_HAND_SHOOT_LICENSE", null));
        assertNull(prefs.getString("KEY_HAND_SHOOT_ACCESS_ID", null));
    }

    @Test
    public void hostConfigIsStoredAndAChangedHostClearsCredentials() {
        // Base url of BackendStandIn; the test expects the fetched host config to report it as the
        // OSS host.
        String url = BackendStandIn.url();
        cache("cached", "cached-key");
        // same hosts as stored: the cached credentials stay
        http.baseUrlRelease = null;
        HandShootManager.getInstance().initialize(context, "", "");
        // The access id is set asynchronously after initialize returns, so it is awaited.
        SdkTestEnv.await(() -> licence.accessId != null);
        assertEquals("cached", licence.accessId);

        // a host differs from the stored one: it is stored and the credentials are cleared
        prefs.edit().putString("KEY_HAND_SHOOT_OSS_HOST", "http://old.host").commit();
        http.baseUrlRelease = null;
        // Nulled so that the await below waits for this second initialize and not the first one's
        // value.
        licence.accessId = null;
        HandShootManager.getInstance().initialize(context, "", "");
        SdkTestEnv.await(() -> licence.accessId != null);
        assertEquals("", licence.accessId);
        assertEquals("", prefs.getString("KEY_HAND_SHOOT_ACCESS_KEY", null));
        assertEquals(url, prefs.getString("KEY_HAND_SHOOT_OSS_HOST", null));
        assertEquals(url, http.getOssHost());
    }

    @Test
    public void failedHostConfigFallsBackToStoredThenBuiltInHosts() {
        // Makes the backend fail the host config download.
        BackendStandIn.failPath("/static/json/config/host.json");
        prefs.edit().putString("KEY_HAND_SHOOT_OSS_HOST", "http://stored.oss")
                .remove("KEY_HAND_SHOOT_BASE_URL_TEST").commit();
        // With all three host fields unset, the getters must be filled from fallbacks. The release
        // url is expected to point at the backend, the OSS host to come from preferences, and the
        // test url, whose stored key was removed above, to come from the built-in value.
        http.baseUrlRelease = null;
        http.baseUrlTest = null;
        http.ossHost = null;
        HandShootManager.getInstance().initialize(context, "id", "key");
        // Waits until initialize has applied the argument id, after the failed host fetch.
        SdkTestEnv.await(() -> "id".equals(licence.accessId));
        assertEquals(BackendStandIn.url(), http.getBaseUrl());
        assertEquals("http://stored.oss", http.getOssHost());
        assertEquals("https://service-staging.example", http.getBaseUrlTest());
    }
}
