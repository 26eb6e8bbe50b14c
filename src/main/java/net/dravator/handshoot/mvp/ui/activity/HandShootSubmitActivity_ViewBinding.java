/*
 * Binds HandShootSubmitActivity's views and click handling. The constructor looks up each field's
 * view in the source view by id and assigns it to the activity, then routes clicks on the submit
 * button, the address text and the address delete icon to target.myClick. unbind only releases the
 * reference to the activity, and the listeners stay on the views.
 */
package net.dravator.handshoot.mvp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import net.dravator.handshoot.R;

/**
 * ButterKnife binding of HandShootSubmitActivity, found by ButterKnife.bind(activity).
 */
public class HandShootSubmitActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; it is the only state the binding keeps.
     */
    private HandShootSubmitActivity target;

    public HandShootSubmitActivity_ViewBinding(HandShootSubmitActivity target, View source) {
        this.target = target;
        // ButterKnife's required lookup fails with an error naming the field when the view is
        // missing or has another type, so layout and field types must match.
        target.tvContentCount = Utils.findRequiredViewAsType(source, R.id.tv_content_count, "field 'tvContentCount'", TextView.class);
        target.recyclerAttach = Utils.findRequiredViewAsType(source, R.id.recycler_attach, "field 'recyclerAttach'", RecyclerView.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", MaterialButton.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.ivAddressDelete = Utils.findRequiredViewAsType(source, R.id.iv_address_delete, "field 'ivAddressDelete'", ImageView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        // One debouncing listener is shared, so a second click that follows quickly on any of the
        // three views is dropped.
        View.OnClickListener onClick = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myClick(v);
            }
        };
        target.btnSubmit.setOnClickListener(onClick);
        target.tvAddress.setOnClickListener(onClick);
        target.ivAddressDelete.setOnClickListener(onClick);
    }

    /**
     * Calling it a second time throws, because target is already null.
     */
    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
    }
}
