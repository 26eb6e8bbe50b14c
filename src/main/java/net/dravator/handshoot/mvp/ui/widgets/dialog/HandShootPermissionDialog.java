/*
 * A dialog pinned to the top of the window that shows a given text. It cannot be closed by back or
 * an outside touch. The constructor stores the text, and onCreate puts it into the layout's text
 * view, so changing it after that has no effect on screen.
 */
package net.dravator.handshoot.mvp.ui.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import net.dravator.handshoot.R;

public class HandShootPermissionDialog extends Dialog {

    public String content;

    public HandShootPermissionDialog(Context context, String content) {
        super(context, R.style.hand_shoot_permission_apply_dialog);

        this.content = content;
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // Works on the window before onCreate, so the dialog is placed at the top from its first
        // display.
        window.setGravity(Gravity.TOP);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hand_shoot_dialog_permission);
        TextView tvContent = this.findViewById(R.id.tv_inform_content);
        tvContent.setText(content);
    }

}
