/*
 * Tells image and video paths apart by the MIME type that URLConnection guesses from the file
 * extension.
 */
package net.dravator.handshoot.mvp.ui.widgets.upload.utils;

import java.net.URLConnection;

/**
 * The kind of a file from its name's extension.
 */
public class FileTypeUtils {

    public static boolean isImage(String path) {
        return mimeType(path).startsWith("image/");
    }

    public static boolean isVideo(String path) {
        return mimeType(path).startsWith("video/");
    }

    private static String mimeType(String path) {
        // The name is lowercased first, so PHOTO.JPG is matched the same as photo.jpg. A null path
        // or an unknown extension gives "", which makes both checks false.
        String type = path == null ? null : URLConnection.guessContentTypeFromName(path.toLowerCase());
        return type == null ? "" : type;
    }
}
