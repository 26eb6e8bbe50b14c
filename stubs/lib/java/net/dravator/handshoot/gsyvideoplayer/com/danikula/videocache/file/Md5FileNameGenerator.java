/*
 * Stand-in for AndroidVideoCache's Md5FileNameGenerator (com.danikula:videocache), which is not
 * served here: the MD5 hex of the url, plus the url's extension when it has a short one.
 */
package net.dravator.handshoot.gsyvideoplayer.com.danikula.videocache.file;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Locale;

public class Md5FileNameGenerator {
    private static final int MAX_EXTENSION_LENGTH = 4;

    public String generate(String url) {
        String name = EncryptUtils.encryptMD5ToString(url).toLowerCase(Locale.ROOT);
        int dot = url.lastIndexOf('.');
        int slash = url.lastIndexOf('/');
        String extension = dot > slash && dot + 2 + MAX_EXTENSION_LENGTH > url.length()
                ? url.substring(dot + 1) : "";
        return extension.isEmpty() ? name : name + "." + extension;
    }
}
