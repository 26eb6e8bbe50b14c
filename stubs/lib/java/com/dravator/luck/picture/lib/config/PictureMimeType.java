// Stand-in for the PictureSelector library (com.luck.picture.lib), which is not served here.
package com.dravator.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static boolean isHasImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isContent(String path) {
        return path != null && path.startsWith("content://");
    }
}
