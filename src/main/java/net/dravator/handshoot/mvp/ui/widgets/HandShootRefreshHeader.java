/*
 * Header for the SDK's refresh layout: a single centred 50dp text view that shows a refreshing
 * text while the header is opening, and the pull-down hint otherwise.
 */
package net.dravator.handshoot.mvp.ui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smart.refresh.layout.util.SmartUtil;

/**
 * Header of the SDK's lists: one line of text that follows the state.
 */
public class HandShootRefreshHeader extends SimpleComponent implements RefreshHeader {
    private final TextView mText;

    public HandShootRefreshHeader(Context context) {
        // Null attributes and style 0: the header is built in code, not inflated.
        super(context, null, 0);
        mText = new TextView(context);
        mText.setText("下拉刷新");
        mText.setGravity(Gravity.CENTER);
        // 50dp is converted to pixels for the screen's density.
        addView(mText, LayoutParams.MATCH_PARENT, SmartUtil.dp2px(50));
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // The text changes only with isOpening; other state details are ignored.
        mText.setText(newState.isOpening ? "正在刷新…" : "下拉刷新");
    }
}
