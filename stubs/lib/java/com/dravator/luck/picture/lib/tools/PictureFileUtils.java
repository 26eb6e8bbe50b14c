// Stand-in for the PictureSelector library (com.luck.picture.lib), which is not served here.
package com.dravator.luck.picture.lib.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PictureFileUtils {

    /** A local file path for the uri: a file uri's own path, else a copy in the cache dir. */
    public static String getPath(Context context, Uri uri) {
        return getPath(context, uri, context.getContentResolver().getType(uri));
    }

    public static String getPath(Context context, Uri uri, String mimeType) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String ext = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (ext == null && mimeType != null) {
            ext = mimeType.substring(mimeType.indexOf('/') + 1);
        }
        // Unlike the library, which finds the original file's path, this copies into the cache.
        File file = new File(context.getCacheDir(), "hs_" + System.nanoTime() + (ext == null ? "" : "." + ext));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }
}
