/*
 * Checks that HttpResultParser.printResult returns the decoded text of gzip, zlib and plain JSON
 * bodies. It also checks that a plain body can still be read afterwards, and that a non-text body
 * returns a fixed message naming the URL. Responses are built by hand with OkHttp's builder, so no
 * network is used.
 */
package net.dravator.handshoot.app.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpResultParserTest {
    /**
     * Includes a non-ASCII character, so a wrong charset in decoding would fail the comparison.
     */
    private static final String JSON = "{\"code\":0,\"message\":\"好\"}";
    /**
     * Its URL also appears in the expected message of nonTextBodyIsNotRead.
     */
    private final Request request = new Request.Builder().url("http://127.0.0.1/gw/x").build();

    /**
     * A null encoding adds no Content-Encoding header, which gives a plain body.
     */
    private Response response(String type, String encoding, byte[] body) {
        Response.Builder builder = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(ResponseBody.create(MediaType.get(type), body));
        if (encoding != null) {
            builder.header("Content-Encoding", encoding);
        }
        return builder.build();
    }

    /**
     * The stream must be closed before reading the bytes; closing flushes the compressed data and
     * writes the trailer.
     */
    private static byte[] compress(OutputStream out, ByteArrayOutputStream bytes) throws Exception {
        out.write(JSON.getBytes(StandardCharsets.UTF_8));
        out.close();
        return bytes.toByteArray();
    }

    @Test
    public void printsGzipZlibAndPlainBodies() throws Exception {
        String json = "application/json; charset=utf-8";
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        ByteArrayOutputStream zlib = new ByteArrayOutputStream();
        // The zlib case below uses a DeflaterOutputStream, which writes zlib-wrapped deflate data.
        assertEquals(JSON, HttpResultParser.printResult(request,
                response(json, "gzip", compress(new GZIPOutputStream(gzip), gzip)), false));
        assertEquals(JSON, HttpResultParser.printResult(request,
                response(json, "zlib", compress(new DeflaterOutputStream(zlib), zlib)), false));
        // No encoding header, so printResult must return the bytes as they are.
        Response plain = response(json, null, JSON.getBytes(StandardCharsets.UTF_8));
        assertEquals(JSON, HttpResultParser.printResult(request, plain, false));
        // the body is still readable after logging
        assertEquals(JSON, plain.body().string());
    }

    @Test
    public void nonTextBodyIsNotRead() throws Exception {
        // A body typed image/png is expected to give only this message, not decoded content.
        assertEquals("can not parse this result, check url: http://127.0.0.1/gw/x",
                HttpResultParser.printResult(request, response("image/png", null, new byte[]{1, 2}), false));
    }
}
