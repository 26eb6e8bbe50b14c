/*
 * Tests the NativeCameraUtils flow from the shoot choice dialog to the camera or album and on to
 * the submit screen. It runs under Robolectric with native graphics, so bitmaps are really
 * encoded. choose walks through the dialog, the permission notice and the platform request, then
 * checks that both static dialogs are cleared. The tests then inspect the intent that was started.
 * Album results go back through handleCameraResult with request code 188, and a photo taken from
 * HandShootActivity is followed to the HandShootSubmitActivity intent and its LocalMedia list.
 */
package net.dravator.handshoot.submit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravator.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

import net.dravator.handshoot.R;
import net.dravator.handshoot.SdkTestEnv;
import net.dravator.handshoot.app.utils.NativeCameraUtils;
import net.dravator.handshoot.mvp.ui.activity.HandShootActivity;
import net.dravator.handshoot.mvp.ui.activity.HandShootSubmitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shoot choice, its permission notice and request, the picked media and on to submit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShootTest {
    private final String camera = Manifest.permission.CAMERA;
    private final String audio = Manifest.permission.RECORD_AUDIO;
    private final String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Runs queued main-looper work, such as fragment transactions and posted callbacks, before the
     * next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the choice dialog, taps one choice and answers the permission request as the user would. */
    private AppCompatActivity choose(int choice, String[] expected, boolean grant) {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // All three permissions start denied, so the request is actually made and recorded.
        shadowOf(activity.getApplication()).denyPermissions(camera, audio, storage);
        NativeCameraUtils.showCameraDialog(activity, null, activity.getSupportFragmentManager());
        idle();
        int[] ids = {R.id.tv_camera_photo, R.id.tv_camera_video, R.id.tv_camera_album};
        // Choices are 1-based: 1 photo, 2 video, 3 album, mapped onto the dialog's text view ids.
        NativeCameraUtils.cameraDialog.getDialog().findViewById(ids[choice - 1]).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(expected, request.requestedPermissions);
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.tv_inform_content);
        // The notice shows one line per requested permission, for example two lines for the photo
        // choice.
        assertEquals(expected.length, notice.getText().toString().split("\n").length);
        // Takes the platform permission screen off the started list, so the caller's next read
        // gets the camera or album intent.
        shadowOf(activity).getNextStartedActivityForResult(); // the platform's permission screen
        int[] results = new int[expected.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Grants in the shadow as well as in the results array, so any later permission check
            // agrees with the answer.
            shadowOf(activity.getApplication()).grantPermissions(expected);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        // Both static dialog references must be cleared once the request is answered, whether it
        // was granted or denied.
        assertTrue(NativeCameraUtils.cameraDialog == null && NativeCameraUtils.permissionDialog == null);
        return activity;
    }

    @Test
    public void eachChoiceAsksForItsPermissionsAndOpensCameraOrAlbum() {
        Intent photo = shadowOf(choose(1, new String[]{camera, storage}, true)).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        // The photo capture carries an output Uri to write into, the video capture has a 60 second
        // limit, and the album uses GET_CONTENT with multiple selection and request code 188.
        assertTrue(photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT) instanceof Uri);

        Intent video = shadowOf(choose(2, new String[]{camera, audio, storage}, true)).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
        assertEquals(60, video.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));

        ShadowActivity.IntentForResult album = shadowOf(choose(3, new String[]{storage}, true)).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        assertEquals(188, album.requestCode);
        assertTrue(album.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
    }

    @Test
    public void denialShowsTheToast() {
        AppCompatActivity activity = choose(1, new String[]{camera, storage}, false);
        // A denial starts nothing and shows the camera permission tip.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.hand_shoot_camera_permission_tips), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes a real 40 by 30 PNG into the cache dir, so the file has valid image content.
     */
    private static File image(AppCompatActivity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void anImageOver20MbBlocksTheSelection() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        NativeCameraUtils.openAlbum(activity, null);
        shadowOf(activity).getNextStartedActivity();
        File big = new File(activity.getCacheDir(), "big.jpg");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // One byte over the limit: 20 * 1024 * 1024 + 1 = 20971521 bytes. Only the length
            // matters, so the file needs no content.
            raf.setLength(20L * 1024 * 1024 + 1);
        }
        Intent data = new Intent();
        // The clip holds a small valid image first and the oversized file second; the whole
        // selection is refused even though the first item would pass.
        data.setClipData(ClipData.newRawUri("", Uri.fromFile(image(activity, "small.png"))));
        data.getClipData().addItem(new ClipData.Item(Uri.fromFile(big)));
        NativeCameraUtils.handleCameraResult(188, Activity.RESULT_OK, data, activity, null);
        assertEquals("单张图片不能超过20M，请重新选择。", ShadowToast.getTextOfLatestToast());
        // Nothing is started after the size toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aShotFromTheHomeOpensTheSubmitScreenWithTheMedia() throws Exception {
        SdkTestEnv.setUp();
        HandShootActivity activity = Robolectric.setupActivity(HandShootActivity.class);
        // Camera and storage are granted beforehand, so the photo choice goes straight to the
        // capture intent with no permission request.
        shadowOf(activity.getApplication()).grantPermissions(camera, storage);
        activity.findViewById(R.id.btn_shoot).performClick();
        idle();
        NativeCameraUtils.cameraDialog.getDialog().findViewById(R.id.tv_camera_photo).performClick();
        idle();
        Intent shot = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The content resolver returns this JPEG for the output Uri, as if the camera app had
        // written it.
        shadowOf(activity.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(jpeg.toByteArray()));

        // the camera app's result goes back through the home to handleCameraResult
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null);
        Intent submit = shadowOf(activity).getNextStartedActivity();
        assertEquals(HandShootSubmitActivity.class.getName(), submit.getComponent().getClassName());
        ArrayList<LocalMedia> media = submit.getParcelableArrayListExtra(HandShootSubmitActivity.BUNDLE_SOURCE_PATH);
        assertEquals(1, media.size());
        assertEquals("image/jpeg", media.get(0).getPictureType());
        assertTrue(new File(media.get(0).getPath()).length() > 0);
        // The copied file is non-empty, and its compressed copy is at a different path.
        assertNotEquals(media.get(0).getPath(), media.get(0).getCompressPath());
    }
}
