/*
 * Shows the passed address's two texts in EditTexts and, on confirm, writes the trimmed text back
 * into that object and returns it with RESULT_OK before finishing. The caller matches REQUEST_CODE
 * and reads the Serializable extra; areaCode passes through untouched.
 */
package net.dravator.handshoot.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.activity.HSBaseTitleActivity;
import net.dravator.handshoot.app.base.mvp.IPresenter;
import net.dravator.handshoot.mvp.model.entity.HandShootAddressDetailData;

/**
 * Edits the area text and the detail address, and returns them under BUNDLE_KEY_ADDRESSENITY.
 */
public class HandShootAddressPickerActivity extends HSBaseTitleActivity<IPresenter> {
    public static final int REQUEST_CODE = 1001;
    public static final String BUNDLE_KEY_ADDRESSENITY = "BUNDLE_KEY_ADDRESSENITY";

    public HandShootAddressDetailData data;

    /**
     * startActivityForResult delivers the answer to the launching activity's onActivityResult with
     * REQUEST_CODE.
     */
    public static void launch(Activity activity, HandShootAddressDetailData data) {
        activity.startActivityForResult(new Intent(activity, HandShootAddressPickerActivity.class)
                .putExtra(BUNDLE_KEY_ADDRESSENITY, data), REQUEST_CODE);
    }

    @Override
    public boolean initBundle(Bundle bundle) {
        // A missing bundle or extra becomes an empty object, so data is never null afterwards.
        data = bundle == null ? null : (HandShootAddressDetailData) bundle.getSerializable(BUNDLE_KEY_ADDRESSENITY);
        if (data == null) {
            data = new HandShootAddressDetailData();
        }
        return super.initBundle(bundle);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.hand_shoot_activity_address_picker;
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        mTitleBar.setTitle(R.string.hand_shoot_address_picker_title);
        EditText etAlias = (EditText) findViewById(R.id.et_address_alias);
        EditText etDetail = (EditText) findViewById(R.id.et_address_detail);
        etAlias.setText(data.getAddressDescribe());
        etDetail.setText(data.getCustomDetailDescribe());
        findViewById(R.id.btn_address_confirm).setOnClickListener(v -> {
            // Trimmed text is stored, so "  Room 5 " becomes "Room 5", and blank input becomes an
            // empty string, not null.
            data.setAddressDescribe(etAlias.getText().toString().trim());
            data.setCustomDetailDescribe(etDetail.getText().toString().trim());
            // The object is marshalled into the result Intent, so the caller receives a copy, not
            // this instance.
            setResult(RESULT_OK, new Intent().putExtra(BUNDLE_KEY_ADDRESSENITY, data));
            finish();
        });
    }
}
