/*
 * Stand-in for AndroidVideoCache's Md5FileNameGenerator (com.danikula:videocache), which is not
 * served here: the MD5 hex of the url, plus the url's extension when it has a short one.
 */
package net.dravator.handshoot.gsyvideoplayer.com.danikula.videocache.file;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator {
    private static final int MAX_EXTENSION_LENGTH = 4;

    public String generate(String url) {
        String name = md5(url);
        int dot = url.lastIndexOf('.');
        int slash = url.lastIndexOf('/');
        String extension = dot > slash && dot + 2 + MAX_EXTENSION_LENGTH > url.length()
                ? url.substring(dot + 1) : "";
        return extension.isEmpty() ? name : name + "." + extension;
    }

    private String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
