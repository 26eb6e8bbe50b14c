/*
 * Drives HandShootInterceptor through an OkHttpClient whose second interceptor records the
 * outgoing request and answers with a canned 200 JSON body, so no socket is opened. One test
 * checks the four signing headers against an MD5 computed here and checks that the init path is
 * left unsigned. The other checks that the debug logger gets a call record only while debug mode
 * is on. The LicenseManager credentials and the HandShootManager debug settings are shared
 * singletons, so tearDown resets them after each test.
 */
package net.dravator.handshoot.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import net.dravator.handshoot.HandShootManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Request signing and logging, the SDK version. */
@RunWith(RobolectricTestRunner.class)
public class HandShootInterceptorTest {
    /**
     * The request as it left HandShootInterceptor, written by the recording interceptor in send
     * and overwritten on every call.
     */
    private Request sent;

    @After
    public void tearDown() {
        // Both managers are singletons, so without this reset the credentials, the debug flag and
        // the logger would carry into the next test.
        LicenseManager.getInstance().license = null;
        LicenseManager.getInstance().accessKey = null;
        HandShootManager.getInstance().isDebug(false);
        HandShootManager.getInstance().setDebugLogger(null);
    }

    /**
     * Interceptors run in the order added, so the recording one sees the request after
     * HandShootInterceptor has changed it. Its canned response ends the chain there.
     */
    private Request send(String path) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HandShootInterceptor())
                .addInterceptor(chain -> {
                    sent = chain.request();
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200)
                            .message("OK").body(ResponseBody.create(MediaType.get("application/json"), "{}")).build();
                }).build();
        // The response is closed at once; the result is read from sent, not from the response.
        client.newCall(new Request.Builder().url("http://127.0.0.1/gw/qmpai/sapi/" + path).build()).execute().close();
        return sent;
    }

    @Test
    public void signsEveryCallButInit() throws Exception {
        LicenseManager.getInstance().license = "Lic";
        LicenseManager.getInstance().accessKey = "Key";
        Request request = send("member/update");
        String timestamp = request.header("Timestamp");
        String version = HandShootManager.getInstance().getSdkVersion();
        assertEquals("1.0.2", version);
        assertEquals(version, request.header("Sdk-Version"));
        assertEquals("Lic", request.header("License"));
        // The Signature is built from a parameter string in which the access key and licence are
        // lowercased ("Key" to "key", "Lic" to "lic"), while the License header keeps the original
        // case.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("timestamp=" + timestamp
                + "&sdk-version=1.0.2&access-key=key&license=lic").getBytes(StandardCharsets.UTF_8));
        // %032X pads with leading zeros, so a digest whose first byte is below 0x10 still gives 32
        // uppercase characters; BigInteger(1, ...) keeps the value non-negative.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), request.header("Signature"));

        // The init path is the exception: even with credentials set, none of the four headers may
        // be added.
        request = send("sdk/init");
        assertNull(request.header("License"));
        assertNull(request.header("Signature"));
        assertNull(request.header("Timestamp"));
        assertNull(request.header("Sdk-Version"));
    }

    @Test
    public void logsCallsOnlyInDebugMode() throws Exception {
        List<String> logs = new ArrayList<>();
        HandShootManager.getInstance().setDebugLogger(logs::add);
        // With debug mode off, the logger set above must receive nothing.
        send("member/update");
        assertTrue(logs.isEmpty());
        HandShootManager.getInstance().isDebug(true);
        send("member/update");
        assertEquals(1, logs.size());
        // One entry per call, holding the url on its first line and the response body on its last.
        assertTrue(logs.get(0).startsWith("url: http://127.0.0.1/gw/qmpai/sapi/member/update\n"));
        assertTrue(logs.get(0).endsWith("\nresponse: {}"));
    }
}
