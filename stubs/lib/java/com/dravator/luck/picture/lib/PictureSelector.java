// Stand-in for the PictureSelector library (com.luck.picture.lib), which is not served here:
// the platform's own gallery and camera apps do the picking and shooting.
package com.dravator.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dravator.luck.picture.lib.config.PictureMimeType;
import com.dravator.luck.picture.lib.entity.LocalMedia;
import com.dravator.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    /** The last started request; its result is read by {@link #obtainMultipleResult}. */
    static PictureSelector pending;

    private final Activity activity;
    private final Fragment fragment;
    private boolean camera;
    private int mimeType;
    private int maxSelectNum = 9;
    private int maxSelectVideoNum = 1;
    private int selectionMode = 2;
    private int videoSecond;
    private boolean compress;
    private final List<LocalMedia> selected = new ArrayList<>();
    private Uri output;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.requireActivity(), fragment);
    }

    public PictureSelector openGallery(int mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public PictureSelector openCamera(int mimeType) {
        this.mimeType = mimeType;
        camera = true;
        return this;
    }

    public PictureSelector maxSelectNum(int num) {
        maxSelectNum = num;
        return this;
    }

    public PictureSelector maxSelectVideoNum(int num) {
        maxSelectVideoNum = num;
        return this;
    }

    public PictureSelector selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelector selectionMedia(List<LocalMedia> media) {
        selected.addAll(media);
        return this;
    }

    public PictureSelector compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelector videoMaxSecond(int second) {
        videoSecond = second;
        return this;
    }

    public PictureSelector recordVideoSecond(int second) {
        videoSecond = second;
        return this;
    }

    // The platform's apps lay out, preview and time their own screens: these options have no counterpart.
    public PictureSelector videoMinSecond(int second) {
        return this;
    }

    public PictureSelector imageSpanCount(int count) {
        return this;
    }

    public PictureSelector isAllSelection(boolean all) {
        return this;
    }

    public PictureSelector isCamera(boolean show) {
        return this;
    }

    public PictureSelector previewImage(boolean preview) {
        return this;
    }

    public PictureSelector previewVideo(boolean preview) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        boolean video = mimeType == PictureMimeType.ofVideo();
        if (camera) {
            // The camera app writes into a new media store entry, copied to the cache on return.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
            output = activity.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (video) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, videoSecond);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(video ? "video/*" : mimeType == PictureMimeType.ofImage() ? "image/*" : "*/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == 2);
            if (mimeType == PictureMimeType.ofAll()) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
        }
        // The request is kept in this static field, and obtainMultipleResult reads the picked
        // media back from it whatever intent and request code return, while the library reads the
        // selection from the result intent's extras.
        pending = this;
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The media of the last request's result as local files (the earlier selection first). Images
     * and videos are not mixed: the first item's kind decides, up to maxSelectNum images or
     * maxSelectVideoNum videos.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        PictureSelector request = pending;
        List<LocalMedia> result = new ArrayList<>();
        if (request == null) {
            return result;
        }
        Context context = request.activity.getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (request.camera) {
            uris.add(request.output);
        } else if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        // Media passed to selectionMedia are put ahead of the new picks and stay unless the limits
        // below drop them, while the library shows them checked in its own gallery, where the user
        // can unselect them.
        List<LocalMedia> all = new ArrayList<>(request.selected);
        for (Uri uri : uris) {
            String mime = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) ? resolver.getType(uri)
                    : URLConnection.guessContentTypeFromName(uri.getPath());
            if (mime == null && request.camera) {
                mime = request.mimeType == PictureMimeType.ofVideo() ? "video/mp4" : "image/jpeg";
            }
            String path = PictureFileUtils.getPath(context, uri, mime);
            if (path != null) {
                LocalMedia media = new LocalMedia(path, mime);
                if (request.compress && PictureMimeType.isHasImage(mime)) {
                    compress(context, media);
                }
                all.add(media);
            }
        }
        boolean video = !all.isEmpty() && isVideo(all.get(0));
        for (LocalMedia media : all) {
            boolean fits = video ? isVideo(media) : PictureMimeType.isHasImage(media.getPictureType());
            // The count limits apply only here, after picking, by silently dropping the extra
            // items, since the platform picker sets no count, while the library's own screen stops
            // the user from picking past maxSelectNum.
            if (fits && result.size() < (video ? request.maxSelectVideoNum : request.maxSelectNum)) {
                result.add(media);
            }
        }
        return result;
    }

    private static boolean isVideo(LocalMedia media) {
        return media.getPictureType() != null && media.getPictureType().startsWith("video");
    }

    /** A re-encoded JPEG copy in the cache dir, upright and at most 2560 px; the original if it cannot be decoded. */
    private static void compress(Context context, LocalMedia media) {
        media.compressed = true;
        media.compressPath = media.path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        File file = new File(context.getCacheDir(), "hs_c_" + System.nanoTime() + ".jpg");
        try (InputStream bounds = new FileInputStream(media.path); InputStream in = new FileInputStream(media.path)) {
            BitmapFactory.decodeStream(bounds, null, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2560) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                return;
            }
            int degrees = new ExifInterface(media.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            degrees = degrees == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : degrees == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : degrees == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            media.compressPath = file.getPath();
        } catch (Exception ignored) {
            // keeps the original
        }
    }

    /** Shows the picture at position full screen; a tap closes it. */
    public void externalPicturePreview(int position, List<LocalMedia> media) {
        if (position < 0 || position >= media.size()) {
            return;
        }
        // Only the one picture at position is shown, with no paging to the rest of the list, while
        // the library opens a preview screen that swipes through all the given media.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        Glide.with(activity).load(media.get(position).getPath()).into(image);
        dialog.show();
    }
}
