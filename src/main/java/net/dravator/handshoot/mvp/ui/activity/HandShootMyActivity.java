/*
 * Shows the member's name and phone and embeds the followed-events fragment below them. The name
 * falls back to a "not logged in" text when there is no login, while the phone is set as
 * UserManager returns it.
 */
package net.dravator.handshoot.mvp.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.activity.HSBaseTitleActivity;
import net.dravator.handshoot.app.base.mvp.IPresenter;
import net.dravator.handshoot.core.UserManager;
import net.dravator.handshoot.mvp.ui.fragment.HandShootAttentionFragment;

/**
 * The member's page: name, phone and the followed events.
 */
public class HandShootMyActivity extends HSBaseTitleActivity<IPresenter> {
    @Override
    public int getContentLayoutId() {
        return R.layout.hand_shoot_activity_my;
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        mTitleBar.setTitle(R.string.hand_shoot_my_title);
        UserManager user = UserManager.getInstance();
        ((TextView) findViewById(R.id.hand_shoot_tv_my_name)).setText(user.isLogin() ? user.getUserName() : getString(R.string.hand_shoot_not_login));
        ((TextView) findViewById(R.id.hand_shoot_tv_my_phone)).setText(user.getUserPhone());
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would show it twice.
        if (savedInstanceState == null) {
            addFragment(R.id.hand_shoot_fl_my_attention, HandShootAttentionFragment.newInstance(), "attention");
        }
    }
}
