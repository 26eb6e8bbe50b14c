/*
 * Drives HandShootSubmitActivity end to end under Robolectric. setUp grants location, gives the
 * network provider a last known fix and installs a fresh SystemLocationManager whose Geocoder
 * results each test chooses. Each test launches the screen with LocalMedia built from files in the
 * cache dir and clicks through the form. It then checks toasts, WarmDialog prompts and what
 * BackendStandIn received, meaning stored objects and created events. Background work is awaited
 * with SdkTestEnv.await and main-thread work is run with idle. One test swaps the io scheduler for
 * a TestScheduler to control when the upload ends.
 */
package net.dravator.handshoot.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.dravator.luck.picture.lib.config.PictureMimeType;
import com.dravator.luck.picture.lib.entity.LocalMedia;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.dravator.handshoot.HandShootManager;
import net.dravator.handshoot.R;
import net.dravator.handshoot.SdkTestEnv;
import net.dravator.handshoot.app.utils.SystemLocationManager;
import net.dravator.handshoot.core.UserManager;
import net.dravator.handshoot.mvp.ui.activity.HandShootMyActivity;
import net.dravator.handshoot.mvp.ui.activity.HandShootSubmitActivity;
import net.dravator.handshoot.mvp.ui.widgets.WarmDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

/** The submit screen with the backend and storage stand-ins, a location fix and a geocoder result. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTest {
    private Application app;
    /**
     * Kept so tests can pause, resume or destroy the screen.
     */
    private ActivityController<HandShootSubmitActivity> controller;
    private HandShootSubmitActivity activity;

    @Before
    public void setUp() {
        app = (Application) SdkTestEnv.setUp();
        SdkTestEnv.licensed();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        // The fix the geocoder is asked about; its longitude is expected back in the created
        // event.
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Replaces the shared instance, so each test starts with no address and with this
        // Geocoder, whose shadow decides the lookup result.
        SystemLocationManager.instance = new SystemLocationManager();
        SystemLocationManager.instance.geocoder = new Geocoder(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With found true the lookup returns one full address; with false it returns an empty list,
     * which the validation test expects to end at the location toast.
     */
    private void geocodes(boolean found) {
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        address.setSubLocality("南山区");
        address.setThoroughfare("科技南路");
        address.setSubThoroughfare("18号");
        address.setAddressLine(0, "广东省深圳市南山区科技南路18号");
        shadowOf(SystemLocationManager.instance.geocoder).setFromLocation(
                found ? Collections.singletonList(address) : Collections.emptyList());
    }

    /**
     * With exists false no file is written, so uploading that media fails. Otherwise the file
     * holds just the bytes of its name.
     */
    private LocalMedia media(String name, String mime, boolean exists) throws Exception {
        File file = new File(app.getCacheDir(), name);
        if (exists) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes());
            }
        }
        return new LocalMedia(file.getPath(), mime);
    }

    /**
     * setup takes the activity through create, start and resume and makes it visible, so the
     * screen is interactive when this returns.
     */
    private void launch(LocalMedia... media) {
        Intent intent = new Intent(app, HandShootSubmitActivity.class).putParcelableArrayListExtra(
                HandShootSubmitActivity.BUNDLE_SOURCE_PATH, new ArrayList<>(Arrays.asList(media)));
        controller = Robolectric.buildActivity(HandShootSubmitActivity.class, intent).setup();
        activity = controller.get();
    }

    private void launchLocated(LocalMedia... media) {
        geocodes(true);
        launch(media);
        // The address comes from a background lookup, so submitting before it is set would stop at
        // the location check.
        SdkTestEnv.await(() -> SystemLocationManager.getInstance().getAddress() != null);
    }

    private void submit() {
        // Idles before the click so pending callbacks have run, and after it so the work the click
        // posts has run too.
        idle();
        activity.btnSubmit.performClick();
        idle();
    }

    private void assertToast(int message) {
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Null when the latest dialog is of another type or when none was shown.
     */
    private static WarmDialog dialog() {
        return ShadowDialog.getLatestDialog() instanceof WarmDialog ? (WarmDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void twoImagesAndALocationAreUploadedAndCreatedThenTheMemberPage() throws Exception {
        boolean[] loginAsked = {false};
        HandShootManager.getInstance().setLoginListener(() -> loginAsked[0] = true);
        launchLocated(media("a.jpg", "image/jpeg", true), media("b.jpg", "image/jpeg", true));
        // Waits for the area code that the screen derives from the located address.
        SdkTestEnv.await(() -> "440305".equals(activity.areaCode));
        activity.tvAddress.performClick(); // the first tap takes the located address
        activity.etContent.setText("路灯坏了");
        activity.etPhone.setText("13912345678");

        submit(); // logged out: the prompt; "login" goes to the host
        // No member is logged in, so submit shows the auth prompt; tvSure calls the host login
        // listener and submits nothing.
        assertEquals(activity.getString(R.string.hand_shoot_auth), dialog().tvContent.getText().toString());
        dialog().tvSure.performClick();
        assertTrue(loginAsked[0]);
        submit(); // "not now" submits anonymously
        // tvCancel continues anonymously; the feed message dialog appears once both images are
        // stored and the event is created.
        dialog().tvCancel.performClick();
        SdkTestEnv.await(() -> dialog() != null && dialog().isShowing()
                && activity.getString(R.string.hand_shoot_feed_message).equals(dialog().tvContent.getText().toString()));

        Map<String, byte[]> stored = BackendStandIn.storedObjects();
        assertEquals(2, stored.size());
        JsonObject event = BackendStandIn.createdEvents().get(0);
        JsonArray attachments = event.getAsJsonArray("attachmentList");
        assertEquals(2, attachments.size());
        for (int i = 0; i < 2; i++) {
            JsonObject attachment = attachments.get(i).getAsJsonObject();
            // Each attachment uri is "image/" plus the file name, for example image/a.jpg, with
            // type 1 for an image, and each uri is a key of the stored objects.
            assertEquals("image/" + "ab".charAt(i) + ".jpg", attachment.get("uri").getAsString());
            assertEquals(1, attachment.get("type").getAsInt());
            assertTrue(stored.containsKey(attachment.get("uri").getAsString()));
        }
        assertEquals("路灯坏了", event.get("content").getAsString());
        assertEquals("13912345678", event.get("contactPhone").getAsString());
        // location is the full address line, while address joins thoroughfare and
        // sub-thoroughfare.
        assertEquals("广东省深圳市南山区科技南路18号", event.get("location").getAsString());
        assertEquals("科技南路18号", event.get("address").getAsString());
        assertEquals("440305", event.get("areaCode").getAsString());
        assertEquals(113.95, event.get("longitude").getAsDouble(), 1e-9);

        // Confirming opens HandShootMyActivity at position 1 and finishes the submit screen.
        dialog().tvSure.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HandShootMyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("BUNDLE_KEY_POSITION", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachValidationMessageAndDeletingBackToThePlaceholder() throws Exception {
        // With no geocoder result, the first submit stops at the location toast.
        geocodes(false);
        launch(media("a.jpg", "image/jpeg", true));
        submit();
        assertToast(R.string.hand_shoot_try_location);

        geocodes(true); // a fix once the user is back, e.g. from the settings
        // Pausing and resuming asks for the location again, this time with a result.
        controller.pause().resume();
        SdkTestEnv.await(() -> SystemLocationManager.getInstance().getAddress() != null);
        submit();
        assertToast(R.string.hand_shoot_submit_content_null);
        activity.etContent.setText("路灯坏了");
        submit();
        // The checks run in order: content present, phone present, then phone valid, and "12345"
        // fails the last one.
        assertToast(R.string.hand_shoot_submit_phone_null);
        activity.etPhone.setText("12345");
        submit();
        assertToast(R.string.hand_shoot_please_input_phone);

        // Deleting the only image leaves one adapter item, the placeholder, and resets the attach
        // type to all media.
        activity.recyclerAttach.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_video_delete).performClick();
        assertEquals(1, activity.handShootSelectedPictureAdapter.getData().size());
        assertEquals(PictureMimeType.ofAll(), activity.handShootSelectedPictureAdapter.getAttachType());
        submit();
        assertToast(R.string.hand_shoot_please_upload_picture_or_video);
        assertTrue(BackendStandIn.createdEvents().isEmpty());
    }

    @Test
    public void aFailedUploadShowsTheMessageAndTheLoginPhoneIsMasked() throws Exception {
        // A member with a stored phone skips the login prompt, and the phone field is prefilled
        // masked after the first three digits and disabled.
        UserManager.getInstance().userId = "member-1";
        UserManager.getInstance().userPhone = "13912345678";
        launchLocated(media("gone.jpg", "image/jpeg", false));
        assertEquals("139********", activity.etPhone.getText().toString());
        assertFalse(activity.etPhone.isEnabled());
        activity.etContent.setText("路灯坏了");
        // First the bucket request fails, giving the network toast. Once healed, uploading the
        // missing file fails, giving the upload failed toast and hiding the progress dialog. No
        // event is created either way.
        BackendStandIn.failPath("/gw/qmpai/sapi/oss/bucket");
        submit();
        SdkTestEnv.await(() -> activity.getString(R.string.hand_shoot_network_not_geili).equals(ShadowToast.getTextOfLatestToast()));
        BackendStandIn.healPath("/gw/qmpai/sapi/oss/bucket");
        submit();
        SdkTestEnv.await(() -> activity.getString(R.string.hand_shoot_upload_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.progressDialog.isShowing());
        assertTrue(BackendStandIn.createdEvents().isEmpty());
    }

    /** Deletes the only item, opens the album from the placeholder and picks the file. */
    private void replaceWith(LocalMedia picked) {
        activity.recyclerAttach.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_video_delete).performClick();
        idle();
        // The measure and layout pass makes the recycler bind the placeholder's view holder after
        // the delete; the album result then carries the picked file as the intent data.
        activity.recyclerAttach.measure(0, 0);
        activity.recyclerAttach.layout(0, 0, 1080, 1080);
        activity.recyclerAttach.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_video_cover).performClick();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked.getPath()))));
        idle();
    }

    @Test
    public void aResubmitAfterAFailedUploadSendsOnlyWhatIsSelectedNow() throws Exception {
        // Granted up front, so tapping the placeholder is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        UserManager.getInstance().userId = "member-1";
        UserManager.getInstance().userPhone = "13912345678";
        // a missing image, then a video in its place; a missing video, then an image in its place
        String[][] cases = {{"gone.jpg", "image/jpeg", "v.mp4", "video/mp4", "video/"}, {"gone.mp4", "video/mp4", "a.jpg", "image/jpeg", "image/"}};
        for (String[] c : cases) {
            // Clears toasts from the previous case, so the await sees this case's failure.
            ShadowToast.reset();
            launchLocated(media(c[0], c[1], false));
            activity.etContent.setText("路灯坏了");
            submit();
            SdkTestEnv.await(() -> activity.getString(R.string.hand_shoot_upload_failed).equals(ShadowToast.getTextOfLatestToast()));
            replaceWith(media(c[2], c[3], true));
            submit();
            SdkTestEnv.await(() -> dialog() != null && dialog().isShowing()
                    && activity.getString(R.string.hand_shoot_feed_message).equals(dialog().tvContent.getText().toString()));
            List<JsonObject> events = BackendStandIn.createdEvents();
            JsonArray attachments = events.get(events.size() - 1).getAsJsonArray("attachmentList");
            // Only the replacement is attached, and its uri prefix matches its own type rather
            // than the failed one's.
            assertEquals(1, attachments.size());
            assertTrue(attachments.get(0).getAsJsonObject().get("uri").getAsString().startsWith(c[4]));
            // Destroys the screen, so the next case launches a fresh one.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void leavingWhileTheUploadRunsDropsItsLateFailure() throws Exception {
        UserManager.getInstance().userId = "member-1";
        UserManager.getInstance().userPhone = "13912345678";
        launchLocated(media("gone.jpg", "image/jpeg", false));
        activity.etContent.setText("路灯坏了");
        List<Throwable> errors = new ArrayList<>();
        // A TestScheduler runs io work only on triggerActions, so the test decides when each step
        // finishes. The error handler collects any error RxJava could not deliver.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setErrorHandler(errors::add);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            submit();
            io.triggerActions(); // the bucket
            idle(); // its answer starts the upload
            // The screen is destroyed while the upload is still queued on the io scheduler.
            controller.pause().stop().destroy();
            io.triggerActions(); // the upload fails after the screen is gone
            idle();
        } finally {
            RxJavaPlugins.reset();
        }
        // The late failure must be dropped without leaving an undeliverable error behind.
        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void theContentCounterStopsAt1000() throws Exception {
        launch(media("a.jpg", "image/jpeg", true));
        activity.etContent.setText("abc");
        // The counter shows the current length over the 1000 limit.
        assertEquals("3/1000", activity.tvContentCount.getText().toString());
        char[] text = new char[1000];
        Arrays.fill(text, '字');
        activity.etContent.setText(new String(text));
        activity.etContent.setSelection(1000);
        // Inserting a character at the cursor once 1000 are present is refused, so the length and
        // the counter both stay at 1000.
        activity.etContent.getText().insert(1000, "多"); // typed at the cursor
        assertEquals(1000, activity.etContent.getText().length());
        assertEquals("1000/1000", activity.tvContentCount.getText().toString());
    }

    @Test
    public void aVideoSwitchesTheGridToOneItem() throws Exception {
        launch(media("v.mp4", "video/mp4", true));
        // A video sets the attach type to video, and the grid shows only that item, with no
        // placeholder.
        assertEquals(PictureMimeType.ofVideo(), activity.handShootSelectedPictureAdapter.getAttachType());
        assertEquals(1, activity.recyclerAttach.getAdapter().getItemCount());
    }

    private String message() {
        // Reads the progress dialog's message through its Robolectric shadow.
        return shadowOf(activity.progressDialog).getMessage().toString();
    }

    @Test
    public void uploadProgressIsSplitEvenlyAcrossFiles() throws Exception {
        launch(media("a.jpg", "image/jpeg", true));
        activity.showLoading();
        // The expected numbers fit an integer share of 100 / 3 = 33 per file: 1 * 33 + 50 * 33 /
        // 100 = 49, and later 2 * 33 + 25 * 33 / 100 = 74.
        activity.updateProgress(1, 3, 50, 100); // second of three files, half sent
        assertEquals("正在上传49%", message());
        // A lower reading for the same file leaves the shown value at 49 instead of moving back.
        activity.updateProgress(1, 3, 0, 100);
        assertEquals("正在上传49%", message());
        activity.updateProgress(1, 3, 60, 100); // done: its whole third, and the next file starts from 0
        // 66 is two full shares, 2 * 33.
        assertEquals("正在上传66%", message());
        activity.updateProgress(2, 3, 25, 100);
        assertEquals("正在上传74%", message());
    }
}
