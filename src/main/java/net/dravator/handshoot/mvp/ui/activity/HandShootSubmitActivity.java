/*
 * Drives a submission page where the user attaches images or a video, writes text of up to 1000
 * characters, supplies an address and a contact phone, and uploads them through
 * HandShootSubmitPresenter. initBundle reads the group, topic, submit type and media list, and
 * initWidget then sets up the title, the phone, the text watchers and the attachment grid, and
 * starts location. The location callbacks build a located address and ask the presenter for an
 * area code, which handleAreaLocate stores. A submit tap runs verifySubmit, then verifyLogin, then
 * uploadMySubmit, and the presenter reports back through showLoading, updateProgress, handleSubmit
 * and showMessage. mediaInfoList always carries a trailing blank LocalMedia entry after the real
 * media, and several methods depend on it.
 */
package net.dravator.handshoot.mvp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dravator.luck.picture.lib.PictureSelector;
import com.dravator.luck.picture.lib.config.PictureMimeType;
import com.dravator.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.dravator.luck.picture.lib.entity.LocalMedia;
import com.dravator.luck.picture.lib.tools.FileSizeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.activity.HSBaseTitleActivity;
import net.dravator.handshoot.app.base.sp.DataHelper;
import net.dravator.handshoot.app.log.Log;
import net.dravator.handshoot.app.login.Login;
import net.dravator.handshoot.app.utils.InputCheckUtil;
import net.dravator.handshoot.app.utils.NativeCameraUtils;
import net.dravator.handshoot.app.utils.SystemBarUtils;
import net.dravator.handshoot.app.utils.SystemLocationManager;
import com.blankj.utilcode.util.KeyboardUtils;
import net.dravator.handshoot.core.HandShootConstants;
import net.dravator.handshoot.core.UserManager;
import net.dravator.handshoot.mvp.contract.HandShootSubmitContract;
import net.dravator.handshoot.mvp.model.entity.HandShootAddressDetailData;
import net.dravator.handshoot.mvp.model.entity.HandShootAreaLocateData;
import net.dravator.handshoot.mvp.model.entity.param.HandShootEventCreateParam;
import net.dravator.handshoot.mvp.presenter.HandShootSubmitPresenter;
import net.dravator.handshoot.mvp.ui.adapter.HandShootSelectedPictureAdapter;
import net.dravator.handshoot.mvp.ui.widgets.ProgressDialog;
import net.dravator.handshoot.mvp.ui.widgets.WarmDialog;
import net.dravator.handshoot.mvp.ui.widgets.dialog.HandShootPermissionDialog;

/**
 * usage:报名与跟拍投稿页面
 */
public class HandShootSubmitActivity extends HSBaseTitleActivity<HandShootSubmitPresenter> implements HandShootSubmitContract.View {
    /**
     * Bundle keys read in initBundle: SOURCE_PATH holds a parcelable LocalMedia list, GROUP_ID and
     * TOPIC_ID hold strings, and SUBMIT_TYPE holds the 0 or 1 described on submitType.
     */
    public static final String BUNDLE_SOURCE_PATH = "BUNDLE_SOURCE_PATH";
    public static final String BUNDLE_GROUP_ID = "BUNDLE_GROUP_ID";
    public static final String BUNDLE_TOPIC_ID = "BUNDLE_TOPIC_ID";
    public static final String BUNDLE_SUBMIT_TYPE = "BUNDLE_SUBMIT_TYPE";
    public TextView tvContentCount;
    public RecyclerView recyclerAttach;
    public MaterialButton btnSubmit;

    /**
     * 选中的附件list， HandShootSelectedPictureAdapter用
     */
    public List<LocalMedia> mediaInfoList;

    /**
     * 报送跟拍 图片
     */
    public List<String> picturePaths;
    /**
     * 报送跟拍 视频
     */
    public String videoPath;

    /**
     * 提交的分类组ID
     */
    public String groupId;

    /**
     * Sent as a one-entry topic list only when it is non-empty and submitType is 1.
     */
    public String topicId;

    /**
     * Set only by initPhone, when the stored user phone passes InputCheckUtil. While set, it takes
     * the place of the phone field for validation and submission, because the field then holds
     * only a masked copy.
     */
    public String userPhone;

    /**
     * 提交类型， 0：“我要报送”，1：“我要跟拍”
     */
    public int submitType = 0;

    /**
     * Address returned by the picker page. It is null until a pick returns and is reset to null by
     * the delete icon. While it is null, gotoPickAddress and uploadMySubmit fall back to
     * SystemLocationManager's values.
     */
    public HandShootAddressDetailData selectedAddressData;

    //是否第一次打开问题
    public boolean firstOpen = true;

    //能否选择图片视频的标志
    public int attachType = PictureMimeType.ofImage();

    //上传进度条
    public ProgressDialog progressDialog;

    //已传百分比
    public float transferred = 0;

    public EditText etContent;
    public HandShootSelectedPictureAdapter handShootSelectedPictureAdapter;
    public TextView tvPhone;
    public EditText etPhone;
    public ImageView ivAddressDelete;
    public TextView tvAddress;
    /**
     * Area code sent with the submission, and only while tvAddress is non-empty. handleAreaLocate
     * fills it after location, and a non-empty code from the address picker overwrites it.
     */
    public String areaCode;
    /**
     * Located province, city, district and detail address joined by initAddress. Tapping an empty
     * address row copies it into tvAddress instead of opening the picker.
     */
    public String address;
    /**
     * Success dialog built by handleSubmit.
     */
    public WarmDialog warmDialog;

    /**
     * 显示输入的个数
     */
    public class EditChangedListener implements TextWatcher {
        /**
         * Holds the sequence passed to beforeTextChanged. afterTextChanged compares its length
         * with limitNum.
         */
        public CharSequence temp;
        public int editStart;
        public int editEnd;
        /**
         * Maximum length allowed. It is 1000 for the content field and is shown as the denominator
         * of the counter.
         */
        public int limitNum;

        public EditChangedListener(int limitNum) {
            this.limitNum = limitNum;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            temp = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The counter shows the current length over the limit, so 12 characters with a limit
            // of 1000 reads 12/1000.
            tvContentCount.setText(String.format("%s/%s", charSequence.length(), limitNum));
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the selection from etContent directly, so this watcher is meant only for that
            // field.
            editStart = etContent.getSelectionStart();
            editEnd = etContent.getSelectionEnd();
            // Over the limit, the character just before the cursor is deleted. For example, typing
            // the 1001st character at the end leaves start and end at 1001, so delete(1000, 1001)
            // removes it. The delete fires the watcher again, but at 1000 characters nothing more
            // is removed.
            if (temp.length() > limitNum) {
                editable.delete(editStart - 1, editEnd);
            }
        }
    }

    /**
     * 上传进度回调
     */
    @Override
    public void updateProgress(int index, int count, float transferred, float fileSize) {
        // Posted to the UI thread because updateUploadProgress writes to the progress dialog.
        runOnUiThread(() -> updateUploadProgress(transferred, fileSize, count, index));
    }


    /**
     * 更新上传进度
     */
    private void updateUploadProgress(float transferred, float fileSize, int count, int index) {
        // Ticks reporting zero bytes are ignored, so they neither advance nor reset the
        // accumulator.
        if (transferred == 0) {
            return;
        }
        // The argument is added as an increment, so this field sums the bytes reported for the
        // current file across callbacks.
        this.transferred = this.transferred + transferred;

        int progressNum = 0;
        if (this.transferred < fileSize) {
            // Each file gets an equal integer share, 100/count, of the bar. For example, with
            // count 2, index 1 and 5 of 10 MB sent, the result is 50 * (1 + 0.5) = 75%.
            progressNum = (int) (100 / count * (index + (this.transferred / fileSize)));
        } else {
            // Once the summed bytes reach the file size, the file counts as complete and the sum
            // resets for the next file. For example, count 2 and index 0 give 50%.
            progressNum = (int) (100 / count * (index + 1));
            this.transferred = 0;
        }
        // The message changes only while the dialog shown by showLoading is visible.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.setMessage("正在上传" + progressNum + "%");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one with no data leaves the page unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Results for request code 188 are read as a PictureSelector multiple selection.
        if (requestCode == 188) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // 结果回调
            if (result != null && !result.isEmpty()) {
                for (LocalMedia media : result) {
                    // If any image's compressed file reaches NativeCameraUtils.MAX_IMAGE_SIZE, the
                    // whole selection is rejected and the earlier attachments stay.
                    if (PictureMimeType.isHasImage(media.getPictureType())
                            && FileSizeUtil.getFileOrFilesSize(media.getCompressPath(), 3) >= NativeCameraUtils.MAX_IMAGE_SIZE) {
                        Toast.makeText(this, "单张图片不能超过20M，请重新选择。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            // The trailing blank entry is removed from the current list before the list is
            // replaced by the picker result. setSelectedPicture then appends a fresh blank entry.
            // If mediaInfoList is null, the picked media is ignored.
            if (mediaInfoList != null && result != null) {
                mediaInfoList.remove(mediaInfoList.size() - 1);
                mediaInfoList = result;
                setSelectedPicture();
            }
        } else if (requestCode == HandShootAddressPickerActivity.REQUEST_CODE) {
            // For a result from the address picker, the shown text joins the description and the
            // custom detail, with each missing part treated as empty. The area code is replaced
            // only by a non-empty one, so a code found by location survives an empty one from the
            // picker.
            selectedAddressData = (HandShootAddressDetailData) data.getSerializableExtra(HandShootAddressPickerActivity.BUNDLE_KEY_ADDRESSENITY);
            String alias = TextUtils.isEmpty(selectedAddressData.getAddressDescribe()) ? "" : selectedAddressData.getAddressDescribe();
            String detailAddress = TextUtils.isEmpty(selectedAddressData.getCustomDetailDescribe()) ? "" : selectedAddressData.getCustomDetailDescribe();
            tvAddress.setText(String.format("%s%s", alias, detailAddress));
            String code = selectedAddressData.getAreaCode();
            if (!TextUtils.isEmpty(code)) {
                areaCode = code;
            }
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.hand_shoot_activity_handphoto_submit;
    }

    @Override
    public void initWindow() {
        // Sets a white status bar and applies SystemBarUtils' dark mode.
        super.initWindow();
        SystemBarUtils.setStatusBarColor(this, Color.WHITE);
        SystemBarUtils.setDarkMode(this);
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        // initTopicType reads submitType, and setSelectedPicture builds the grid from
        // mediaInfoList; both values are filled by initBundle. Location starts last, after the
        // views and listeners exist.
        super.initWidget(savedInstanceState);
        initTitleBar();
        initTopicType();
        initPhone();
        // Shows the delete icon only while the address text is non-empty, whether the text came
        // from location or the picker or was just cleared.
        tvAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    ivAddressDelete.setVisibility(View.VISIBLE);
                } else {
                    ivAddressDelete.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Limits the content to 1000 characters and keeps the counter updated.
        etContent.addTextChangedListener(new EditChangedListener(1000));
        setSelectedPicture();
        tryStartLocation();

    }

    /**
     * 初始化电话号码
     */
    private void initPhone() {
        // A stored phone is used only when it passes InputCheckUtil. The field then shows the
        // first three digits followed by eight asterisks and is disabled, so a number starting 123
        // shows 123********, while the real number stays in userPhone.
        String phone = UserManager.getInstance().getUserPhone();
        if (!TextUtils.isEmpty(phone) && InputCheckUtil.isMatchPhoneNum(phone)) {
            this.userPhone = phone;
            String maskedPhone = phone.replaceAll("(\\d{3})\\d*", "$1********");
            etPhone.setText(maskedPhone);
            etPhone.setEnabled(false);
        }
    }

    private void initTitleBar() {
        // The left title button reads as cancel and closes the page through onCancelClick. The
        // divider below the title is hidden.
        mTitleBar.setTitleBarBackgroundColor(Color.WHITE);
        mTitleBar.setLeftBtn(R.string.hand_shoot_cancel, 0, this::onCancelClick);
        mTitleBar.setLeftBtnTextColor(ContextCompat.getColor(this, R.color.black));
        mViewDivider.setVisibility(View.GONE);
    }

    private void initTopicType() {
        // Type 1 switches the title and the address hint to the follow-take wording. Type 0 keeps
        // the layout's defaults.
        if (submitType == 1) {
            mTitleBar.setTitle(R.string.hand_shoot_follow_take);
            tvAddress.setHint(R.string.hand_shoot_add_topic_address);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }


    @Override
    public void setupActivityComponent() {
        // Creates the presenter directly, passing this activity for both arguments.
        mPresenter = new HandShootSubmitPresenter(this, this);
    }


    /**
     * 取消并关闭页面
     *
     * @param v button
     */
    private void onCancelClick(View v) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the soft keyboard from the content field as the page closes. The cancel button,
        // back press and both location dialogs' cancel actions all end here.
        KeyboardUtils.hideSoftInput(etContent);
    }

    @Override
    public void onBackPressed() {
        // Back press skips the superclass handling and goes straight to finish.
        finish();
    }

    /**
     * 跳转地址选择页面
     */
    private void gotoPickAddress() {
        // With no earlier pick, the picker is seeded with the located province, city and district
        // as the description and with the located detail address; the description stays null if
        // nothing was located. Otherwise the earlier pick is passed back so it can be edited.
        HandShootAddressDetailData data = new HandShootAddressDetailData();
        if (selectedAddressData == null) {
            String address = null;
            if (SystemLocationManager.getInstance().getAddress() != null) {
                String province = SystemLocationManager.getInstance().getProvince();
                String city = SystemLocationManager.getInstance().getCity();
                String district = SystemLocationManager.getInstance().getDistrict();
                address = province + city + district;
            }
            data.setAddressDescribe(address);
            data.setCustomDetailDescribe(SystemLocationManager.getInstance().getDetailAddress());
        } else {
            data = selectedAddressData;
        }
        HandShootAddressPickerActivity.launch(this, data);
    }

    /**
     * Derives attachType from the list: any entry whose type starts with video makes it video, and
     * otherwise it is image. Video allows 1 item, and any other type allows 9.
     */
    private void setSelectedPicture() {
        attachType = PictureMimeType.ofImage();
        if (mediaInfoList != null && !mediaInfoList.isEmpty()) {
            for (LocalMedia localMedia : mediaInfoList) {
                if (localMedia.getPictureType() != null && localMedia.getPictureType().startsWith("video")) {
                    attachType = PictureMimeType.ofVideo();
                    break;
                }
            }
        }

        etContent.clearFocus();
        etPhone.clearFocus();
        // The adapter and a 3-column grid with 4dp spacing are created once. Later calls only
        // update the type, the limit and the data.
        if (handShootSelectedPictureAdapter == null) {
            handShootSelectedPictureAdapter = new HandShootSelectedPictureAdapter();
            handShootSelectedPictureAdapter.setDeleteItemListener(this::updateAttachLimit);
            recyclerAttach.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
            recyclerAttach.addItemDecoration(new GridSpacingItemDecoration(3, SmartUtil.dp2px(4f), false));
            recyclerAttach.setAdapter(handShootSelectedPictureAdapter);
        }
        handShootSelectedPictureAdapter.setAttachType(attachType);
        handShootSelectedPictureAdapter.setMaxSize(attachType == PictureMimeType.ofVideo() ? 1 : 9);
        if (mediaInfoList != null) {
            // Appends the blank LocalMedia entry after the real media. verifySubmit reads a list
            // of size 1 as nothing chosen, and uploadMySubmit skips the entry because its type is
            // null. With a null list, the adapter gets no data.
            mediaInfoList.add(new LocalMedia());
            handShootSelectedPictureAdapter.setList(mediaInfoList);
        }

    }

    /**
     * Runs through the adapter's delete listener. When only the blank entry remains, the type
     * resets to all so either images or a video can be picked again, with a limit of 9. Otherwise
     * the earlier type and limit stay.
     */
    private void updateAttachLimit() {
        etPhone.clearFocus();
        etContent.clearFocus();
        int selectItemSize = handShootSelectedPictureAdapter.getData().size();
        if (selectItemSize == 1) {
            //重新选择所有类型
            attachType = PictureMimeType.ofAll();
        }
        handShootSelectedPictureAdapter.setAttachType(attachType);
        handShootSelectedPictureAdapter.setMaxSize(attachType == PictureMimeType.ofVideo() ? 1 : 9);
    }

    @Override
    public boolean initBundle(Bundle bundle) {
        // A null bundle keeps the defaults: submitType 0 and a null group, topic and media list.
        // Absent keys give the same values.
        if (bundle != null) {
            groupId = bundle.getString(BUNDLE_GROUP_ID);
            topicId = bundle.getString(BUNDLE_TOPIC_ID);
            submitType = bundle.getInt(BUNDLE_SUBMIT_TYPE);
            mediaInfoList = bundle.getParcelableArrayList(BUNDLE_SOURCE_PATH);
        }
        return super.initBundle(bundle);
    }

    public void hide(Context context) {
        // Does nothing when the decor view or its window token is not yet available. The input
        // method service comes from the context passed in.
        View view = getWindow().peekDecorView();
        if (null != view) {
            IBinder ibinder = view.getWindowToken();
            if (null != ibinder) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ibinder, 0);
            }
        }
    }


    /**
     * Settings dialog shown on later no-permission callbacks. It is created once and reused, and
     * its cancel action closes the page.
     */
    public WarmDialog permissionDialog;
    /**
     * Explanation shown while the runtime permission request is pending. onPermissionResult
     * dismisses it and clears the field.
     */
    public HandShootPermissionDialog permissionTipsDialog;
    /**
     * Dialog asking the user to turn on system location. It is created once and reused, and its
     * cancel action closes the page.
     */
    public WarmDialog locationServerDialog;
    /**
     * True from each tryStartLocation until a non-null address arrives. onResume retries location
     * while it stays true.
     */
    public boolean startLocation;


    private void tryStartLocation() {
        // Each call registers a new listener with SystemLocationManager.
        startLocation = true;
        SystemLocationManager.OnLocationListener locationListener = new SystemLocationManager.OnLocationListener() {

            @Override
            public void onLocation(Address address) {
                // A null address is ignored, so startLocation stays true and the next resume tries
                // again.
                if (address != null) {
                    Log.i("location result: %s, subLocality=%s, subThoroughfare=%s", address.toString(),
                            address.getSubLocality(), address.getSubThoroughfare());
                    initAddress();
                    startLocation = false;
                }
            }

            @Override
            public void onNoPermission() {
                // The first no-permission callback requests the runtime permissions behind a tips
                // dialog. After that, requestPermission is true, and each later callback shows the
                // settings dialog instead.
                if (requestPermission) {
                    if (permissionDialog == null) {
                        permissionDialog = new WarmDialog(HandShootSubmitActivity.this);
                        permissionDialog.setDialogTxtColor(R.color.hand_shoot_main_title_color, R.color.hand_shoot_main_title_color, R.color.black, R.color.black);
                        permissionDialog.setDigViewTxt("", getString(R.string.hand_shoot_submit_permissions),
                                getString(R.string.hand_shoot_setting), getString(R.string.hand_shoot_cancel));
                        permissionDialog.setCanceledOnTouchOutside(false);
                        permissionDialog.setCancelable(false);
                        permissionDialog.setActionBtnClickListener(new WarmDialog.OnActionBtnClickListener() {
                            @Override
                            public void onSure() {
                                SystemLocationManager.openAppDetailSetting(HandShootSubmitActivity.this);
                            }

                            @Override
                            public void onCancel() {
                                onBackPressed();
                            }
                        });
                    }
                    if (!permissionDialog.isShowing()) {
                        permissionDialog.show();
                    }
                } else {
                    // Set before the request, so a later no-permission callback shows the settings
                    // dialog and does not request again.
                    requestPermission = true;
                    permissionTipsDialog = new HandShootPermissionDialog(HandShootSubmitActivity.this,
                            getString(R.string.hand_shoot_permission_location_tips));
                    if (!permissionTipsDialog.isShowing()) {
                        permissionTipsDialog.show();
                    }
                    // Requests coarse and fine location together. RxPermissions emits true only
                    // when both are granted, and the result is observed on the main thread.
                    new RxPermissions(HandShootSubmitActivity.this).
                            request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).
                            observeOn(AndroidSchedulers.mainThread()).subscribe(isGranted -> onPermissionResult(isGranted));
                }
            }

            private void onPermissionResult(Boolean isGranted) throws Exception {
                // Stores false under FIRST_LOCATION_AUTHORITY, whatever the result.
                DataHelper.setBooleanSF(HandShootSubmitActivity.this, HandShootConstants.FIRST_LOCATION_AUTHORITY, false);
                if (permissionTipsDialog != null && permissionTipsDialog.isShowing()) {
                    permissionTipsDialog.dismiss();
                    permissionTipsDialog = null;
                }
                // A grant restarts location with a fresh listener. A denial with no rationale to
                // show, as after choosing not to be asked again, gives a toast, and any other
                // denial shows nothing.
                if (isGranted) {
                    tryStartLocation();
                } else {
                    boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(HandShootSubmitActivity.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (!shouldShowRequestPermissionRationale) {
                        Toast.makeText(HandShootSubmitActivity.this, getString(R.string.hand_shoot_no_location_permission),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onServiceClosed() {
                // Raised when system location is off. The dialog's confirm button opens the
                // location settings through SystemLocationManager.
                if (locationServerDialog == null) {
                    locationServerDialog = new WarmDialog(HandShootSubmitActivity.this);
                    locationServerDialog.setDialogTxtColor(R.color.hand_shoot_main_title_color, R.color.hand_shoot_main_title_color, R.color.black, R.color.black);
                    locationServerDialog.setDigViewTxt("", getString(R.string.hand_shoot_open_system_location),
                            getString(R.string.hand_shoot_setting), getString(R.string.hand_shoot_cancel));
                    locationServerDialog.setCanceledOnTouchOutside(false);
                    locationServerDialog.setCancelable(false);
                    locationServerDialog.setActionBtnClickListener(new WarmDialog.OnActionBtnClickListener() {
                        @Override
                        public void onSure() {
                            SystemLocationManager.openLocation(HandShootSubmitActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            onBackPressed();
                        }
                    });
                }
                if (!locationServerDialog.isShowing()) {
                    locationServerDialog.show();
                }
            }
        };
        SystemLocationManager.getInstance().startLocation(this, locationListener);
    }

    /**
     * False until the first runtime permission request. Once true, later no-permission callbacks
     * show the settings dialog instead of requesting.
     */
    public boolean requestPermission;


    private void initAddress() {
        // Builds the located address string without putting it in tvAddress; it appears when the
        // user taps the empty address row. It also asks the presenter for the area code of the
        // located province, city and district, and handleAreaLocate receives the answer.
        if (SystemLocationManager.getInstance().getAddress() != null) {
            String province = SystemLocationManager.getInstance().getProvince();
            String city = SystemLocationManager.getInstance().getCity();
            String district = SystemLocationManager.getInstance().getDistrict();
            address = String.format("%s%s%s%s", province, city, district, SystemLocationManager.getInstance().getDetailAddress());
            if (mPresenter != null) {
                mPresenter.getAreaLocate(province, city, district);
            }
        }

    }

    /**
     * 提交
     */
    private void submit() {
        uploadMySubmit();
    }

    /**
     * Builds the create parameters and hands them, with the media paths, to the presenter. It runs
     * only after verifySubmit has passed, whether or not the user is logged in.
     */
    private void uploadMySubmit() {
        List<String> paths = new ArrayList<>();
        videoPath = null;
        // The placeholder entry has a null picture type and is skipped. The presence of any video
        // sets videoPath to the last video found.
        if (handShootSelectedPictureAdapter.getData() != null && handShootSelectedPictureAdapter.getData().size() > 0) {
            for (LocalMedia info : handShootSelectedPictureAdapter.getData()) {
                if (info.getPictureType() == null) {
                    continue;
                }
                // Each entry's usefulPath is sorted by its MIME prefix. Entries with an empty path
                // are dropped, as are types that are neither image nor video.
                if (!TextUtils.isEmpty(info.getUsefulPath())) {
                    if (info.getPictureType().startsWith("video")) {
                        videoPath = info.getUsefulPath();
                    } else if (info.getPictureType().startsWith("image")) {
                        paths.add(info.getUsefulPath());
                    }
                }
            }
        }
        // picturePaths always takes this submit's images, so none left from an earlier submit remain.
        picturePaths = paths;
        HandShootEventCreateParam param = new HandShootEventCreateParam();
        // Coordinates and the full address always come from SystemLocationManager, whatever
        // address was picked.
        param.setLongitude(SystemLocationManager.getInstance().getLongitude());
        param.setLatitude(SystemLocationManager.getInstance().getLatitude());
        param.setLocation(SystemLocationManager.getInstance().getFullAddress());
        String constantAddress;
        // An empty address row sends a null address and area code. Otherwise the detail comes from
        // the picked address or, with no pick, from location.
        if (TextUtils.isEmpty(tvAddress.getText().toString().trim())) {
            constantAddress = null;
        } else {
            if (selectedAddressData == null) {
                constantAddress = SystemLocationManager.getInstance().getDetailAddress();
            } else {
                constantAddress = selectedAddressData.getCustomDetailDescribe();
            }
        }
        param.setAddress(constantAddress);

        param.setAreaCode(TextUtils.isEmpty(tvAddress.getText().toString().trim()) ? null : areaCode);
        param.setContent(Objects.requireNonNull(etContent.getText()).toString().trim());
        // A validated stored phone takes priority. The field's text is used only when no stored
        // phone was accepted.
        param.setContactPhone(TextUtils.isEmpty(userPhone) ? etPhone.getText().toString().trim() : userPhone);
        // A topic is attached only to follow-take submissions.
        if (!TextUtils.isEmpty(topicId) && submitType == 1) {
            param.setTopicList(Collections.singletonList(topicId));
        }
        param.setCategoryGroupId(groupId);
        mPresenter.upload(param, videoPath, picturePaths);
    }


    /**
     * 投稿成功回调
     */
    @Override
    public void handleSubmit() {
        // On success, the progress dialog closes and a confirmation appears that a tap outside
        // does not dismiss. Its confirm button opens HandShootMyActivity with BUNDLE_KEY_POSITION
        // 1 and closes this page, and its cancel action does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        warmDialog = new WarmDialog(this);
        warmDialog.setDigViewTxt(null, getString(R.string.hand_shoot_feed_message), "好的", null);
        warmDialog.setCanceledOnTouchOutside(false);
        warmDialog.setActionBtnClickListener(new WarmDialog.OnActionBtnClickListener() {
            @Override
            public void onSure() {
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_KEY_POSITION", 1);
                Intent intent = new Intent(HandShootSubmitActivity.this, HandShootMyActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        warmDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both location dialogs close when the page pauses, for example on leaving for a settings
        // screen. onResume checks location again.
        if (locationServerDialog != null && locationServerDialog.isShowing()) {
            locationServerDialog.dismiss();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because initWidget has already started location. Later
        // resumes retry while no address has arrived, for example on return from settings.
        if (!firstOpen && startLocation) {
            tryStartLocation();
        }
        firstOpen = false;
    }

    @Override
    public void handleAreaLocate(List<HandShootAreaLocateData> list) {
        // Only the first entry's code is used. A null or empty list, or a null first entry, keeps
        // the earlier code.
        if (list == null || list.isEmpty()) {
            return;
        }
        HandShootAreaLocateData data = list.get(0);
        if (data == null) {
            return;
        }
        areaCode = String.valueOf(data.getCode());
    }

    public void myClick(View v) {
        // Dispatches taps on the submit button, the address row and the address delete icon by
        // view id.
        int viewId = v.getId();
        //我要报送 提交按钮
        if (viewId == R.id.btn_submit) {
            // verifySubmit returns true when a check failed, and it has already shown a toast.
            if (verifySubmit()) return;
            verifyLogin();
        } else if (viewId == R.id.tv_address) {
            // Tapping an empty address row fills in the located address if there is one. A tap on
            // a row with text, or when nothing was located, opens the picker.
            if (TextUtils.isEmpty(tvAddress.getText().toString().trim())) {
                if (!TextUtils.isEmpty(address)) {
                    tvAddress.setText(address);
                } else {
                    gotoPickAddress();
                }
            } else {
                gotoPickAddress();
            }
        } else if (viewId == R.id.iv_address_delete) {
            // Clearing also drops the picked address, so the picker and later submissions fall
            // back to location. areaCode is kept but not sent while the row is empty.
            tvAddress.setText("");
            selectedAddressData = null;
        }
    }

    private void verifyLogin() {
        // A logged-in user submits at once. Otherwise a dialog offers to log in, which does not
        // submit, or to continue without logging in, which submits anyway. The dialog is not shown
        // while the page is finishing.
        if (UserManager.getInstance().isLogin()) {
            submit();
        } else {
            WarmDialog dialog = new WarmDialog(this);
            dialog.setDigViewTxt("", getString(R.string.hand_shoot_auth), "去登录", "暂不登录");
            dialog.setActionBtnClickListener(new WarmDialog.OnActionBtnClickListener() {
                @Override
                public void onSure() {
                    Login.login();
                }

                @Override
                public void onCancel() {
                    submit();
                }
            });
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    private boolean verifySubmit() {
        // Checks run in this order: real media chosen (size 1 is only the blank entry), a located
        // full address, non-empty content, a phone, then a phone that passes InputCheckUtil. The
        // first failure shows its toast and returns true.
        if (handShootSelectedPictureAdapter == null || handShootSelectedPictureAdapter.getData() == null
                || handShootSelectedPictureAdapter.getData().size() == 1) {
            Toast.makeText(HandShootSubmitActivity.this, getString(R.string.hand_shoot_please_upload_picture_or_video),
                    Toast.LENGTH_SHORT).show();
            return true;
        }

        if (TextUtils.isEmpty(SystemLocationManager.getInstance().getFullAddress())) {
            Toast.makeText(HandShootSubmitActivity.this, getString(R.string.hand_shoot_try_location), Toast.LENGTH_SHORT).show();
            return true;
        }
        if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
            Toast.makeText(HandShootSubmitActivity.this, getString(R.string.hand_shoot_submit_content_null), Toast.LENGTH_SHORT).show();
            return true;
        }
        if (TextUtils.isEmpty(userPhone) && TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            Toast.makeText(HandShootSubmitActivity.this, getString(R.string.hand_shoot_submit_phone_null), Toast.LENGTH_SHORT).show();
            return true;
        }
        String inputPhone = TextUtils.isEmpty(userPhone) ? etPhone.getText().toString().trim() : userPhone;

        if (!InputCheckUtil.isMatchPhoneNum(inputPhone)) {
            Toast.makeText(HandShootSubmitActivity.this, getString(R.string.hand_shoot_please_input_phone), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }


    @Override
    public void showLoading() {
        // The progress dialog is built once, cannot be cancelled, and starts with the plain
        // uploading message. updateUploadProgress later adds a percentage to that message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在上传");
            progressDialog.setProgressStyle(0);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        progressDialog.hideProgress();
    }


    @Override
    public void showMessage(String message) {
        // A null message falls back to the network error string. Any message also closes the
        // progress dialog.
        Toast.makeText(this, message == null ? getString(R.string.hand_shoot_network_not_geili) : message, Toast.LENGTH_SHORT).show();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


}
