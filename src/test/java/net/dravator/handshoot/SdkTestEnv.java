package net.dravator.handshoot;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import net.dravator.handshoot.core.ConfigManager;
import net.dravator.handshoot.core.FollowStatusManager;
import net.dravator.handshoot.core.HttpManager;
import net.dravator.handshoot.core.LicenseManager;
import net.dravator.handshoot.core.UserManager;
import net.dravator.handshoot.mvp.model.db.AppDataBase;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendStandIn;

/** Shared test set-up: fresh SDK singletons and preferences, the SDK pointed at the backend stand-in. */
public final class SdkTestEnv {
    public static final String LICENCE = "test-licence";
    public static final String LESSEE_ID = "lessee-1";

    /** Sends the host-config request for the fixed files-staging.example base to the stand-in. */
    private static final Interceptor TO_STAND_IN = chain -> {
        Request request = chain.request();
        // Only this host is rerouted, and only scheme, host and port change; the path and query
        // stay. All other requests pass unchanged.
        if ("files-staging.example".equals(request.url().host())) {
            HttpUrl to = HttpUrl.get(BackendStandIn.url());
            request = request.newBuilder().url(request.url().newBuilder()
                    .scheme(to.scheme()).host(to.host()).port(to.port()).build()).build();
        }
        return chain.proceed(request);
    };

    private SdkTestEnv() {
    }

    public static Context setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The url is read only after start and reset.
        BackendStandIn.start();
        BackendStandIn.reset();
        String url = BackendStandIn.url();

        HttpManager http = HttpManager.getInstance();
        // The client builder keeps its interceptors, so the client is built once per sandbox with ours.
        if (http.okHttpClient == null) {
            http.setInterceptors(TO_STAND_IN);
        }
        // Cleared together with the base urls below, so no retrofit built against an earlier
        // test's address is reused.
        http.retrofit = null;
        http.isDebug = false;
        http.baseUrlRelease = url;
        http.baseUrlTest = url;
        http.ossHost = url;
        http.ossHostTest = url;

        // Every cached licence and user field is reset, so no test sees identity from an earlier
        // one.
        LicenseManager licence = LicenseManager.getInstance();
        licence.license = null;
        licence.lesseeId = null;
        licence.lesseeName = null;
        licence.accessId = null;
        licence.accessKey = null;
        licence.deviceId = null;
        UserManager user = UserManager.getInstance();
        user.userId = null;
        user.userName = null;
        user.userAvatar = null;
        user.userPhone = null;
        FollowStatusManager.getInstance().memoryData.clear();
        ConfigManager.clientComment = 0;
        ConfigManager.getInstance().strategyUrl = null;
        // Each test has its own data folder; the next getInstance opens a fresh database there.
        AppDataBase.INSTANCE = null;

        // Preferences are cleared first. Then all four host keys point at BackendStandIn, so hosts
        // reloaded from storage land there too.
        prefs(context).edit().clear()
                .putString("KEY_HAND_SHOOT_BASE_URL", url)
                .putString("KEY_HAND_SHOOT_BASE_URL_TEST", url)
                .putString("KEY_HAND_SHOOT_OSS_HOST", url)
                .putString("KEY_HAND_SHOOT_OSS_HOST_TEST", url)
                .commit();
        return context;
    }

    /** As an earlier activation would have left it: licence and lessee cached and in memory, known to the backend. */
    public static void licensed() {
        prefs(RuntimeEnvironment.getApplication()).edit()
                .putString("KEY_HAND_SHOOT_LICENSE", LICENCE)
                .putString("KEY_HAND_SHOOT_LESSEE_ID", LESSEE_ID)
                .commit();
        // Memory and preferences are set to the same values, so the code path that reads either
        // one finds the licence.
        LicenseManager.getInstance().license = LICENCE;
        LicenseManager.getInstance().lesseeId = LESSEE_ID;
        BackendStandIn.registerLicense(LICENCE);
    }

    /** Idles the main looper until cond holds; fails after 10 s. */
    public static void await(BooleanSupplier cond) {
        // Counted rather than timed: Robolectric may stand in for the clock.
        for (int i = 0; i < 500; i++) {
            // Each round first runs queued main-looper tasks, so callbacks posted there can make
            // cond true. 500 rounds of 20 ms sleep make the 10 s.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("condition not met within 10 s");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hand_shoot_sdk", Context.MODE_PRIVATE);
    }
}
