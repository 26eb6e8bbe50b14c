package net.dravator.handshoot.app.base.activity;

import android.view.View;
import android.view.ViewStub;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.mvp.IPresenter;
import net.dravator.handshoot.mvp.ui.widgets.HandShootTitleBar;

/**
 * An activity whose page is a title bar (back button on the left), a divider and the layout of
 * getContentLayoutId below them.
 */
public abstract class HSBaseTitleActivity<P extends IPresenter> extends HSBaseActivity<P> {
    public HandShootTitleBar mTitleBar;
    public View mViewDivider;

    public abstract int getContentLayoutId();

    @Override
    public int getContentView() {
        return R.layout.hand_shoot_activity_base_title;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The base layout must be set first, because the stub and the title bar are looked up in
        // it.
        super.setContentView(layoutResID);
        ViewStub stub = (ViewStub) findViewById(R.id.hand_shoot_content_stub);
        stub.setLayoutResource(getContentLayoutId());
        stub.inflate();
        mTitleBar = (HandShootTitleBar) findViewById(R.id.hand_shoot_title_bar);
        mViewDivider = findViewById(R.id.hand_shoot_view_divider);
        // mTitleBar is null until this runs, so subclasses may use it only after setContentView.
        mTitleBar.setLeftBtn(R.string.hand_shoot_back, 0, v -> finish());
    }
}
