package net.dravator.handshoot.mvp.ui.widgets;

import android.content.Context;
import android.view.View;

/**
 * The platform's progress dialog that can show its message alone.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    /** Hides the spinner or bar; call after show(). */
    public void hideProgress() {
        View progress = findViewById(android.R.id.progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
