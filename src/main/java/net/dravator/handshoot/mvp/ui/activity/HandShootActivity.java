/*
 * Sets the home layout and, on first creation only, adds the home fragment to hand_shoot_fl_home
 * under the tag home.
 */
package net.dravator.handshoot.mvp.ui.activity;

import android.os.Bundle;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.activity.HSBaseActivity;
import net.dravator.handshoot.app.base.mvp.IPresenter;
import net.dravator.handshoot.mvp.ui.fragment.HandShootFragment;

/**
 * The SDK's home screen opened by HandShootManager.openHome: hosts HandShootFragment.
 */
public class HandShootActivity extends HSBaseActivity<IPresenter> {

    @Override
    public int getContentView() {
        return R.layout.hand_shoot_activity_home;
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would put a second copy on top.
        if (savedInstanceState == null) {
            addFragment(R.id.hand_shoot_fl_home, HandShootFragment.newInstance(false), "home");
        }
    }
}
