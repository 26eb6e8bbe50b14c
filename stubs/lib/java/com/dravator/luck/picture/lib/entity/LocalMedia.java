// Stand-in for the PictureSelector library (com.luck.picture.lib), which is not served here.
package com.dravator.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** One picked or shot file: its path, mime type and, for compressed images, the compressed copy. */
public class LocalMedia implements Parcelable {
    /**
     * The stub holds only these four fields, and its parcel carries only them, while the library's
     * LocalMedia also holds values such as duration, width and height.
     */
    public String path;
    public String compressPath;
    public String pictureType;
    public boolean compressed;

    public LocalMedia() {
    }

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getUsefulPath() {
        return compressed ? compressPath : path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(compressPath);
        dest.writeString(pictureType);
        dest.writeInt(compressed ? 1 : 0);
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            LocalMedia media = new LocalMedia(in.readString(), null);
            media.compressPath = in.readString();
            media.pictureType = in.readString();
            media.compressed = in.readInt() == 1;
            return media;
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
