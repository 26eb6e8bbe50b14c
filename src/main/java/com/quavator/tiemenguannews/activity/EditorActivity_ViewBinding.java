/*
 * Binds the editor screen's next-page text view into the activity's field, then clears that field
 * on unbind.
 */
package com.quavator.tiemenguannews.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavator.tiemenguannews.R;

public class EditorActivity_ViewBinding implements Unbinder {
    private EditorActivity target;

    public EditorActivity_ViewBinding(EditorActivity editorActivity) {
        // Searches the whole window's decor view, so the layout must already be set.
        this(editorActivity, editorActivity.getWindow().getDecorView());
    }

    public EditorActivity_ViewBinding(EditorActivity editorActivity, View view) {
        this.target = editorActivity;
        editorActivity.pageNextTv = Utils.findRequiredViewAsType(view, R.id.page_next_tv, "field 'pageNextTv'", TextView.class);
    }

    public void unbind() {
        EditorActivity editorActivity = this.target;
        if (editorActivity != null) {
            this.target = null;
            editorActivity.pageNextTv = null;
            return;
        }
        // A second unbind finds target already null and throws, so each binding clears only once.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
