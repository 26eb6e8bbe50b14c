package net.dravator.handshoot.mvp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravator.handshoot.R;

/**
 * Title bar of HSBaseTitleActivity: a left button and a centred title.
 */
public class HandShootTitleBar extends FrameLayout {
    private final TextView mLeftBtn;
    private final TextView mTitle;

    public HandShootTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root adds the layout as children, so both ids must exist in
        // it.
        inflate(context, R.layout.hand_shoot_title_bar, this);
        mLeftBtn = findViewById(R.id.hand_shoot_tv_title_left);
        mTitle = findViewById(R.id.hand_shoot_tv_title);
    }

    public void setTitleBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * @param textRes text of the button, 0 for none
     * @param iconRes icon left of the text, 0 for none
     */
    public void setLeftBtn(int textRes, int iconRes, View.OnClickListener listener) {
        // Resource 0 is treated as no text instead of being looked up; getString(0) would throw.
        mLeftBtn.setText(textRes == 0 ? "" : getContext().getString(textRes));
        // iconRes 0 removes any icon set before.
        mLeftBtn.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        // Replaces any earlier listener.
        mLeftBtn.setOnClickListener(listener);
    }

    public void setLeftBtnTextColor(int color) {
        mLeftBtn.setTextColor(color);
    }

    public void setTitle(int titleRes) {
        mTitle.setText(titleRes);
    }
}
