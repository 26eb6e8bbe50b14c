/*
 * Shows the media picked for a phone-photography submission as a grid of tiles, where any item
 * whose path is empty is drawn as an "add" tile and the row count is capped at maxSize. Tapping an
 * add tile checks the camera permission, showing a tips dialog while RxPermissions asks for it,
 * and then opens the PictureSelector gallery, pre-selecting the current items except the last
 * entry of the data. Tapping a filled tile plays a video or previews images, and the delete icon
 * removes that row and notifies deleteItemListener. The tips dialog is held in a field so the
 * permission callback can close it.
 */
package net.dravator.handshoot.mvp.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dravator.luck.picture.lib.PictureSelector;
import com.dravator.luck.picture.lib.PictureVideoPlayActivity;
import com.dravator.luck.picture.lib.config.PictureMimeType;
import com.dravator.luck.picture.lib.entity.LocalMedia;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.utils.FileUtils;
import net.dravator.handshoot.mvp.ui.widgets.dialog.HandShootPermissionDialog;

/**
 * 手机摄影投稿选中素材适配器
 */
public class HandShootSelectedPictureAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
    /**
     * Created afresh on each permission request in onAttachClick, then dismissed and set back to
     * null by onPermissionResult once the user answers.
     */
    public HandShootPermissionDialog permissionTipsDialog;
    /**
     * Used twice: it caps getItemCount and it is passed as the gallery's maxSelectNum, so changing
     * it through setMaxSize affects both.
     */
    public int maxSize = 9;
    /**
     * Passed straight to openGallery to choose which media kinds the gallery lists; the
     * constructor sets it to images only.
     */
    public int attachType;
    /**
     * Optional; onDeleteClick checks it for null and calls it only after the row is removed and
     * the list is redrawn.
     */
    public DeleteItemListener deleteItemListener;

    public HandShootSelectedPictureAdapter() {
        super(R.layout.hand_shoot_recycler_item_handphoto_selected_picture);
        attachType = PictureMimeType.ofImage();
    }

    public int getAttachType() {
        return attachType;
    }

    @Override
    public int getItemCount() {
        // Caps the visible rows at maxSize even when the backing list is longer, so with 10 items
        // and maxSize 9 the tenth row is never bound; an empty list shows no rows.
        return getData() == null ? 0 : (getData().size() > maxSize ? maxSize : getData().size());
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    public void setDeleteItemListener(DeleteItemListener deleteItemListener) {
        this.deleteItemListener = deleteItemListener;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public void convert(BaseViewHolder helper, LocalMedia item) {

        ImageView iv_video_cover = helper.getView(R.id.iv_video_cover);
        ImageView iv_video_delete = helper.getView(R.id.iv_video_delete);
        ImageView iv_play = helper.getView(R.id.iv_play);
        // An empty path marks the add tile, which hides the play and delete icons and shows the
        // add icon instead of a picture.
        boolean isEmpty = TextUtils.isEmpty(item.getPath());
        if (isEmpty) {
            iv_play.setVisibility(View.GONE);
            iv_video_delete.setVisibility(View.GONE);
            iv_video_cover.setImageResource(R.mipmap.hand_shoot_ic_attach_add);
        } else {
            iv_video_delete.setVisibility(View.VISIBLE);
            //点击删除图选中图片
            iv_video_delete.setOnClickListener(v -> onDeleteClick(helper, v));
            // The MIME prefix picks the branch: "image/..." hides the play icon, while "video/..."
            // shows it over the cover frame. Both load the path with the same placeholder, and an
            // empty or other type leaves the cover and play icon unchanged.
            String type = item.getPictureType();
            if (!TextUtils.isEmpty(type) && type.startsWith("image")) {
                iv_play.setVisibility(View.GONE);
                Glide.with(iv_video_cover.getContext()).load(item.getPath()).placeholder(R.drawable.hand_shoot_bg_common_default_small_4_3).into(iv_video_cover);
            } else if (!TextUtils.isEmpty(type) && type.startsWith("video")) {
                iv_play.setVisibility(View.VISIBLE);
                Glide.with(iv_video_cover.getContext()).load(item.getPath()).placeholder(R.drawable.hand_shoot_bg_common_default_small_4_3).into(iv_video_cover);
            }
        }
        //添加按钮点击功能
        iv_video_cover.setOnClickListener(v -> onAttachClick(isEmpty, item, helper, v));
    }


    /**
     * Called with true directly when the camera is already allowed, or from onPermissionResult
     * with the user's answer, where false only shows a toast.
     */
    private void openAlbum(Boolean granted) {
        if (granted) {
            // Copies the data without its last entry, so with three items the gallery gets the
            // first two as its pre-selection; results come back to the activity under request code
            // 188.
            ArrayList<LocalMedia> localMedia = new ArrayList<>(getData());
            localMedia.remove(getData().size() - 1);
            //打开相册
            PictureSelector.create((Activity) getContext())
                    .openGallery(attachType)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .selectionMedia(localMedia)// 是否传入已选图片
                    .maxSelectNum(maxSize)// 最大图片选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .isAllSelection(false)
                    .selectionMode(2)// 多选
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .maxSelectVideoNum(1)
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .compress(true)// 是否压缩 true or false
                    .forResult(188);
        } else {
            Toast.makeText(getContext(), R.string.hand_shoot_camera_permission_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the same copy without the last entry as openAlbum, because image preview below
     * indexes into that shortened list by adapter position.
     */
    private void onAttachClick(boolean isEmpty, LocalMedia item, BaseViewHolder helper, View view) {
        final ArrayList<LocalMedia> localMedia = new ArrayList<>(getData());
        localMedia.remove(getData().size() - 1);
        if (isEmpty) {
            /*
             * 动态权限申请：相机和的权限
             * */
            boolean needCameraPermission = !(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED);
            // Only asks at runtime when the camera is not yet granted; otherwise the gallery opens
            // at once.
            if (needCameraPermission) {
                //没有进行过权限申请
                permissionTipsDialog = new HandShootPermissionDialog(getContext(), getContext().getString(R.string.hand_shoot_permission_camera_tips));
                // The dialog is shown before the request so the explanation is on screen while the
                // system prompt is up.
                if (!permissionTipsDialog.isShowing()) permissionTipsDialog.show();
                String[] permissions = {Manifest.permission.CAMERA};
                // The answer is delivered on the main thread to onPermissionResult, which needs
                // the UI thread to close the dialog and open the gallery.
                new RxPermissions((Activity) getContext())
                        .request(permissions)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(granted -> onPermissionResult(granted));
            } else {
                openAlbum(true);
            }
        } else {//显示图片信息
            String path = item.getPath();
            // A filled tile with no path does nothing.
            if (TextUtils.isEmpty(path)) return;
            // FileUtils.isVideo decides by the path, not by the picture type used in convert;
            // videos open the player screen with the path under the "video_path" key.
            if (FileUtils.isVideo(path)) {//视频
                Bundle bundle = new Bundle();
                bundle.putString("video_path", path);
                Intent intent = new Intent(getContext(), PictureVideoPlayActivity.class);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            } else {//图片
                // Opens the preview at the tapped row's current position within the list that
                // lacks the last entry.
                PictureSelector.create((Activity) getContext())
                        .externalPicturePreview(helper.getAdapterPosition(), localMedia);
            }
        }
    }

    /**
     * Uses the holder's current adapter position, not the position when it was bound, so earlier
     * deletions don't shift which row goes. The full notifyDataSetChanged then rebinds every tile,
     * including the add tile.
     */
    private void onDeleteClick(BaseViewHolder helper, View v) {
        remove(helper.getAdapterPosition());
        notifyDataSetChanged();
        if (deleteItemListener != null)
            deleteItemListener.delete();

    }

    /**
     * Closes and clears the tips dialog before handing the answer to openAlbum, so a denial still
     * removes the dialog.
     */
    private void onPermissionResult(Boolean granted) throws Exception {
        if (permissionTipsDialog != null && permissionTipsDialog.isShowing()) {
            permissionTipsDialog.dismiss();
            permissionTipsDialog = null;
        }
        openAlbum(granted);
    }

    /**
     * Callback with no arguments, so a listener must read the adapter's data to learn what
     * remains.
     */
    public interface DeleteItemListener {
        void delete();
    }
}
