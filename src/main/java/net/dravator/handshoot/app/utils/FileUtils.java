/*
 * Delegates video detection by path to the upload widget's FileTypeUtils.
 */
package net.dravator.handshoot.app.utils;

import net.dravator.handshoot.mvp.ui.widgets.upload.utils.FileTypeUtils;

public class FileUtils {

    public static boolean isVideo(String path) {
        return FileTypeUtils.isVideo(path);
    }
}
