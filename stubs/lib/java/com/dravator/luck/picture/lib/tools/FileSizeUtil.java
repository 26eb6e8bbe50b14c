// Stand-in for the PictureSelector library (com.luck.picture.lib), which is not served here.
package com.dravator.luck.picture.lib.tools;

import java.io.File;

public class FileSizeUtil {

    /** Size of a file or of a folder's files, in B (1), KB (2), MB (3) or GB (4); 0 for no path. */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = filePath == null ? 0 : sizeOf(new File(filePath));
        return size / Math.pow(1024, sizeType - 1);
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
