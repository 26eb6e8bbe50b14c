/*
 * Both methods wrap the bytes in a decompressing stream and pass it to read, which drains it into
 * memory and decodes it with the named charset; any IOException becomes null.
 */
package net.dravator.handshoot.app.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Decompresses response bodies for logging; a body that cannot be decompressed gives null.
 */
public class ZipHelper {

    /**
     * A bad gzip header already fails in the GZIPInputStream constructor, which is inside the try,
     * so it too returns null.
     */
    public static String decompressForGzip(byte[] compressed, String charsetName) {
        try {
            return read(new GZIPInputStream(new ByteArrayInputStream(compressed)), charsetName);
        } catch (IOException e) {
            return null;
        }
    }

    public static String decompressToStringForZlib(byte[] compressed, String charsetName) {
        try {
            return read(new InflaterInputStream(new ByteArrayInputStream(compressed)), charsetName);
        } catch (IOException e) {
            return null;
        }
    }

    private static String read(InputStream in, String charsetName) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // An unknown charset name throws UnsupportedEncodingException, an IOException, which
            // the callers also turn into null.
            return out.toString(charsetName);
        }
    }
}
