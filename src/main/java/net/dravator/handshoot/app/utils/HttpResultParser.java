/*
 * Static helpers that turn OkHttp request and response bodies into text for logging. printResult
 * and parseParams first filter with isParseable, which is a substring test on the media type. They
 * then read the bytes into an okio Buffer and decode them with the content type's charset, falling
 * back to UTF-8. parseContent also sends gzip- or zlib-encoded bytes through ZipHelper. Bodies
 * that cannot be parsed, or that fail while being read, yield fixed placeholder strings instead of
 * exceptions.
 */
package net.dravator.handshoot.app.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HttpResultParser {


    /**
     * Extract charset string from {@link Charset}.
     */
    public static String convertCharset(Charset charset) {
        String s = charset.toString();
        // Keeps only the text between the first '[' and the final character, so 'X[UTF-8]' gives
        // 'UTF-8'; text without '[' is returned whole.
        int i = s.indexOf("[");
        if (i == -1) {
            return s;
        }
        return s.substring(i + 1, s.length() - 1);
    }

    /**
     * Generate log tag with a leading characters.
     */
    public static String getTag(Request request, String tag) {
        return String.format(" [%s] 「 %s 」>>> %s", request.method(),
                request.url().toString(), tag);
    }

    public static boolean isForm(MediaType mediaType) {
        return mediaType.toString().toLowerCase().contains("x-www-form-urlencoded");
    }

    public static boolean isHtml(MediaType mediaType) {
        return mediaType.toString().toLowerCase().contains("html");
    }

    public static boolean isJavascript(MediaType mediaType) {
        return mediaType.toString().toLowerCase().contains("x-javascript");
    }

    public static boolean isJson(MediaType mediaType) {
        return mediaType.toString().toLowerCase().contains("json");
    }

    public static boolean isParseable(MediaType mediaType) {
        // A null type is never parseable; otherwise plain substring checks apply, so for example
        // 'application/vnd.api+json' passes through the json test.
        if (mediaType == null) return false;
        return mediaType.toString().toLowerCase().contains("text")
                || isJson(mediaType)
                || isForm(mediaType)
                || isHtml(mediaType)
                || isXml(mediaType)
                || isJavascript(mediaType);
    }

    public static boolean isXml(MediaType mediaType) {
        return mediaType.toString().toLowerCase().contains("xml");
    }

    public static String parseContent(ResponseBody body, String encoding, Buffer buffer) {
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = body.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        // The encoding argument is compared case-insensitively; any other value, including null,
        // decodes the bytes directly with the charset. Every branch consumes the buffer's
        // contents.
        if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
            return ZipHelper.decompressForGzip(buffer.readByteArray(), convertCharset(charset));    //content 使用 gzip 压缩
        } else if (encoding != null && encoding.equalsIgnoreCase("zlib")) {
            return ZipHelper.decompressToStringForZlib(buffer.readByteArray(), convertCharset(charset));   //content 使用 zlib 压缩
        } else {
            return buffer.readString(charset);
        }
    }

    public static String parseParams(RequestBody body) throws UnsupportedEncodingException {
        if (body == null || !isParseable(body.contentType())) {
            return "This params isn't parsed";
        }
        // The body is copied into a fresh buffer, and any exception while writing or decoding
        // gives the same placeholder as an unparseable type.
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            return buffer.readString(charset);
        } catch (Exception e) {
            return "This params isn't parsed";
        }
    }

    public static String printResult(Request request, Response response, boolean isDebug) throws IOException {

        ResponseBody responseBody = response.body();
        String bodyString = "can not parse this result, check url: " + request.url().toString();
        if (!HttpResultParser.isParseable(responseBody.contentType())) {
            return bodyString;
        } else {
            try {
                BufferedSource source = responseBody.source();
                // Buffers the entire body, then clones the buffer, so decoding here leaves the
                // original bytes in place for whoever reads the body afterwards.
                source.request(Long.MAX_VALUE);
                return HttpResultParser.parseContent(responseBody,
                        response.headers().get("Content-Encoding"), source.buffer().clone());
            } catch (IOException e) {
                e.printStackTrace();
                // IO failures are printed and reported with the placeholder that names the request
                // URL.
                return bodyString;
            }
        }

    }
}
