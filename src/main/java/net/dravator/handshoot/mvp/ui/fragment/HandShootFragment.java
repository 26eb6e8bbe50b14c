/*
 * Builds the SDK home: a back button, a shoot button and, on first creation, the followed-events
 * fragment as a child. The back button shows only when the home is not embedded, and it forwards
 * to the activity's back handling. The shoot button opens the camera choice through
 * NativeCameraUtils, and activity results are passed to the same helper.
 */
package net.dravator.handshoot.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.fragment.HSBaseFragment;
import net.dravator.handshoot.app.base.mvp.IPresenter;
import net.dravator.handshoot.app.utils.NativeCameraUtils;

/**
 * The SDK home: a top bar, the member's followed events and the shoot button.
 */
public class HandShootFragment extends HSBaseFragment<IPresenter> {
    /**
     * The argument key is read by initWidget through requireArguments, so the fragment must be
     * created with newInstance.
     */
    private static final String BUNDLE_KEY_EMBEDDED = "BUNDLE_KEY_EMBEDDED";

    /**
     * @param embedded true when the host puts the home in its own activity: the top bar then has
     *                 no back button
     */
    public static HandShootFragment newInstance(boolean embedded) {
        HandShootFragment fragment = new HandShootFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_EMBEDDED, embedded);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.hand_shoot_fragment_home;
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        View root = getView();
        View back = root.findViewById(R.id.hand_shoot_iv_home_back);
        // Embedded (true) hides back; false shows it.
        back.setVisibility(requireArguments().getBoolean(BUNDLE_KEY_EMBEDDED) ? View.GONE : View.VISIBLE);
        back.setOnClickListener(v -> requireActivity().onBackPressed());
        root.findViewById(R.id.btn_shoot).setOnClickListener(this::onShootClick);
        // Child fragments are restored on recreation, so it is added only when there is no saved
        // state.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.hand_shoot_fl_attention, HandShootAttentionFragment.newInstance())
                    .commit();
        }
    }

    private void onShootClick(View v) {
        // This fragment is passed along, so the camera result comes back to its onActivityResult.
        NativeCameraUtils.showCameraDialog(getActivity(), this, getChildFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever the request code.
        NativeCameraUtils.handleCameraResult(requestCode, resultCode, data, getContext(), null);
    }
}
