/*
 * Drives the capture flow for hand-shoot posts. showCameraDialog offers photo, video or album; the
 * choice goes to requestPermission, which shows an explanation dialog while RxPermissions asks for
 * the missing permissions. permissionResult then opens the PictureSelector camera (request code
 * 909) or gallery (188). The host's activity result must be passed to handleCameraResult, which
 * validates the selection and starts HandShootSubmitActivity with it. The two dialogs live in
 * static fields shared by all callers, so only the latest of each is tracked.
 */
package net.dravator.handshoot.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dravator.luck.picture.lib.PictureSelector;
import com.dravator.luck.picture.lib.config.PictureMimeType;
import com.dravator.luck.picture.lib.entity.LocalMedia;
import com.dravator.luck.picture.lib.tools.FileSizeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import net.dravator.handshoot.R;
import net.dravator.handshoot.mvp.ui.activity.HandShootSubmitActivity;
import net.dravator.handshoot.mvp.ui.widgets.dialog.HandShootCameraDialog;
import net.dravator.handshoot.mvp.ui.widgets.dialog.HandShootPermissionDialog;

public class NativeCameraUtils {

    /**
     * Marks the album choice for permissionResult and requestPermission; any other value is
     * treated as a PictureSelector camera type.
     */
    public static final int OPEN_ALBUM = 0;
    /**
     * Limit in MB; an image at or above this size rejects the whole selection.
     */
    public static final double MAX_IMAGE_SIZE = 20.0;
    public static HandShootCameraDialog cameraDialog;

    public static HandShootPermissionDialog permissionDialog;

    public static void append(StringBuilder resultContent, String nextContent) {
        if (resultContent == null) {
            resultContent = new StringBuilder();
        }

        // Adds a newline separator only between entries, so the first notice has none before it.
        if (!TextUtils.isEmpty(resultContent)) {
            resultContent.append("\n");
        }
        resultContent.append(nextContent);
    }

    public static void handleCameraResult(int requestCode, int resultCode, Intent data, Context context, Bundle bundle) {
        // Cancelled results and request codes other than the two launched here are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // 909: camera result, 188: album result
            if (requestCode == 909 || requestCode == 188) {
                ArrayList<LocalMedia> selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                if (selectList == null || selectList.isEmpty()) {
                    Toast.makeText(context, "请选择拍摄内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                for (LocalMedia media : selectList) {
                    // Only images are size-checked; videos pass through whatever their size, and
                    // the size is read from the compressed file path.
                    if (PictureMimeType.isHasImage(media.getPictureType())) {
                        // size in MB
                        double filesSize = FileSizeUtil.getFileOrFilesSize(media.getCompressPath(), 3);
                        if (filesSize >= MAX_IMAGE_SIZE) {
                            Toast.makeText(context, "单张图片不能超过20M，请重新选择。", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // A caller-supplied bundle is reused and receives the selection, so its other
                // extras also reach the submit screen.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putParcelableArrayList(HandShootSubmitActivity.BUNDLE_SOURCE_PATH, selectList);
                Intent intent = new Intent(context, HandShootSubmitActivity.class);

                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    public static void openAlbum(Activity activity, Fragment fragment) {
        PictureSelector selector;
        // A non-null fragment is preferred, so the result is delivered to that fragment rather
        // than to the activity.
        if (fragment != null) {
            selector = PictureSelector.create(fragment);
        } else {
            selector = PictureSelector.create(activity);
        }
        selector
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(9)
                .imageSpanCount(4)
                .isAllSelection(false)
                .maxSelectVideoNum(1)
                .selectionMode(2)
                .isCamera(false)
                .previewImage(true)
                .previewVideo(true)
                .compress(true)
                .forResult(188);
    }

    public static void openCamera(Activity activity, Fragment fragment, int cameraType) {
        PictureSelector selector;
        if (fragment != null) {
            selector = PictureSelector.create(fragment);
        } else {
            selector = PictureSelector.create(activity);
        }
        selector.openCamera(cameraType)
                .videoMaxSecond(60)
                .videoMinSecond(5)
                .recordVideoSecond(60)
                .compress(true)
                .forResult(909);
    }

    public static void permissionResult(boolean granted, Activity activity, Fragment fragment, int cameraType) {
        if (granted) {
            if (cameraType == OPEN_ALBUM) {
                openAlbum(activity, fragment);
            } else {
                openCamera(activity, fragment, cameraType);
            }
        } else {
            // On denial, the user only sees a toast and nothing is opened.
            Toast.makeText(activity, R.string.hand_shoot_camera_permission_tips, Toast.LENGTH_SHORT).show();
        }
    }

    public static void requestPermission(Activity activity, Fragment fragment, int cameraType) {
        // Returns without doing anything when the activity is gone, since dialogs and permission
        // requests need a live window.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        boolean needCamera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        boolean needAudio = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
        boolean needStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

        StringBuilder permissionNotice = new StringBuilder("");
        String[] permissions = {};

        // Photo needs camera and storage, video also needs audio, and album needs storage only.
        // When any permission of a mode is missing, the whole set for that mode is requested,
        // while the notice lists only the missing ones. For example, a video with only audio
        // missing shows just the audio tip but asks for all three permissions.
        if (cameraType == PictureMimeType.ofImage()) {
            if (needCamera || needStorage) {
                permissions = new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (needCamera) {
                    append(permissionNotice, activity.getString(R.string.hand_shoot_permission_camera_tips));

                }
                if (needStorage) {
                    append(permissionNotice, activity.getString(R.string.hand_shoot_permission_storage_tips));
                }
            }
        } else if (cameraType == PictureMimeType.ofVideo()) {
            if (needCamera || needAudio || needStorage) {
                permissions = new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (needCamera) {
                    append(permissionNotice, activity.getString(R.string.hand_shoot_permission_camera_tips));
                }

                if (needAudio) {
                    append(permissionNotice, activity.getString(R.string.hand_shoot_permission_audio_tips));
                }
                if (needStorage) {
                    append(permissionNotice, activity.getString(R.string.hand_shoot_permission_storage_tips));
                }
            }
        } else {
            if (needStorage) {
                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                append(permissionNotice, activity.getString(R.string.hand_shoot_permission_storage_tips));
            }
        }
        // An empty array means everything is already granted, so the picker opens at once without
        // the dialog.
        if (permissions.length > 0) {
            permissionDialog = new HandShootPermissionDialog(activity,
                    permissionNotice.toString());
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
            RxPermissions rxPermissions = new RxPermissions(activity);
            // RxPermissions emits a single boolean that is true only when every permission in the
            // array was granted.
            rxPermissions.request(permissions)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(granted -> {
                        // The explanation dialog stays up during the system prompt and is
                        // dismissed and cleared once the answer arrives.
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                            permissionDialog = null;
                        }
                        permissionResult(granted, activity, fragment, cameraType);


                    });
        } else {
            permissionResult(true, activity, fragment, cameraType);
        }
    }

    public static void showCameraDialog(Activity activity, Fragment fragment, FragmentManager fragmentManager) {
        if (activity == null) {
            return;
        }
        cameraDialog = new HandShootCameraDialog();
        // Cleared once dismissed, so the static field does not keep the activity alive.
        cameraDialog.setOnDismissListener(dialog -> cameraDialog = null);
        // Types other than 1, 2 and 3 do nothing.
        cameraDialog.setCameraListener(type -> {
            // 1: photo, 2: video, 3: album
            switch (type) {
                case 1:
                    requestPermission(activity, fragment, PictureMimeType.ofImage());
                    break;
                case 2:
                    requestPermission(activity, fragment, PictureMimeType.ofVideo());
                    break;
                case 3:
                    requestPermission(activity, fragment, OPEN_ALBUM);
                    break;
            }
        });
        if (cameraDialog != null && !cameraDialog.isShowing()) {
            cameraDialog.show(fragmentManager);
        }
    }
}
