/*
 * Bottom sheet dialog with four options. A click dismisses it and, for photo, video or album,
 * reports the type to the listener; cancel only dismisses. It fills the screen width and sits at
 * the bottom of the window.
 */
package net.dravator.handshoot.mvp.ui.widgets.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.dialog.BaseDialog;

/**
 * Bottom choice of photo (1), video (2) or album (3), and cancel.
 */
public class HandShootCameraDialog extends BaseDialog {

    /**
     * May be null; a choice then only closes the dialog.
     */
    public CameraListener cameraListener;

    @Override
    public int getContentLayoutId() {
        return R.layout.hand_shoot_dialog_camera;
    }

    @Override
    public int getBackgroundColorRes() {
        return R.color.white;
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        // Order matters: each id's type is its index plus one, so album at index 2 reports 3 and
        // cancel at index 3 gets 4.
        int[] ids = {R.id.tv_camera_photo, R.id.tv_camera_video, R.id.tv_camera_album, R.id.tv_camera_cancel};
        for (int i = 0; i < ids.length; i++) {
            // A fresh final per loop pass, so each lambda keeps its own type.
            int type = i + 1;
            rootView.findViewById(ids[i]).setOnClickListener(v -> {
                dismiss();
                // Type 4, cancel, fails this check and is not reported.
                if (type <= 3 && cameraListener != null) {
                    cameraListener.onSelect(type);
                }
            });
        }
    }

    @Override
    public void onStartWindowConfig(Window window) {
        dialogWidth = WindowManager.LayoutParams.MATCH_PARENT;
        super.onStartWindowConfig(window);
        // Set after the base configuration, so the dialog ends up at the bottom.
        window.setGravity(Gravity.BOTTOM);
    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public interface CameraListener {
        void onSelect(int type);
    }
}
