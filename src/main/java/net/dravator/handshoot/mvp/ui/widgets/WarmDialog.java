/*
 * Two-button notice built from a fixed layout and style. Texts are set together through
 * setDigViewTxt, colours through setDialogTxtColor, and callbacks through the listener. Each
 * button dismisses the dialog and then calls the listener if one is set, so a callback that shows
 * the dialog again runs after it has closed.
 */
package net.dravator.handshoot.mvp.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.dravator.handshoot.R;

/**
 * Notice with a title, a content and a sure and a cancel button; an empty text hides its view.
 * Either button closes the dialog before its callback runs.
 */
public class WarmDialog extends Dialog {

    public TextView tvTitle;
    public TextView tvContent;
    public TextView tvSure;
    public TextView tvCancel;
    /**
     * May stay null; the buttons then only close the dialog.
     */
    public OnActionBtnClickListener listener;

    public WarmDialog(Context context) {
        super(context, R.style.hand_shoot_warm_dialog);
        setContentView(R.layout.hand_shoot_dialog_warm);
        tvTitle = findViewById(R.id.tv_warm_title);
        tvContent = findViewById(R.id.tv_warm_content);
        tvSure = findViewById(R.id.tv_warm_sure);
        tvCancel = findViewById(R.id.tv_warm_cancel);
        // Dismiss comes first, so the dialog is already closed when onSure runs.
        tvSure.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onSure();
            }
        });
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    /**
     * Null or empty strings hide their view. For example, an empty cancel text leaves only the
     * sure button.
     */
    public void setDigViewTxt(String title, String content, String sure, String cancel) {
        setText(tvTitle, title);
        setText(tvContent, content);
        setText(tvSure, sure);
        setText(tvCancel, cancel);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both hide the view.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Colour resources of title, content, sure and cancel. */
    public void setDialogTxtColor(int titleColor, int contentColor, int sureColor, int cancelColor) {
        // Takes colour resource ids, not colour values; ContextCompat resolves them against the
        // dialog's context.
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), titleColor));
        tvContent.setTextColor(ContextCompat.getColor(getContext(), contentColor));
        tvSure.setTextColor(ContextCompat.getColor(getContext(), sureColor));
        tvCancel.setTextColor(ContextCompat.getColor(getContext(), cancelColor));
    }

    /**
     * Replaces any earlier listener; null clears it.
     */
    public void setActionBtnClickListener(OnActionBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Exactly one of the two methods runs per button click, after the dialog has closed.
     */
    public interface OnActionBtnClickListener {
        void onSure();

        void onCancel();
    }
}
