/*
 * Shows one event passed in through the launch intent: its content, place, time, its images and a
 * follow count, with a button that follows or unfollows it. start() packs the data, count and
 * "mine" flag into extras, initBundle reads them back, and initWidget builds the views from them.
 * The follow count and button text always come from updateFollow, which reads mFollowCount and the
 * follow status held by FollowStatusManager. A click sends a follow or cancel request, and only a
 * successful response changes the local status and count and posts a HandShootSupportChangedEvent
 * for other screens.
 */
package net.dravator.handshoot.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.activity.HSBaseTitleActivity;
import net.dravator.handshoot.app.base.mvp.IPresenter;
import net.dravator.handshoot.app.base.mvp.IView;
import net.dravator.handshoot.app.config.ErrorHandleObserver;
import net.dravator.handshoot.app.login.Login;
import net.dravator.handshoot.app.utils.RxUtils;
import net.dravator.handshoot.core.FollowStatusManager;
import net.dravator.handshoot.core.HttpManager;
import net.dravator.handshoot.core.UserManager;
import net.dravator.handshoot.mvp.model.api.HandShootService;
import net.dravator.handshoot.mvp.model.entity.HandShootEventListData;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseResponse;
import net.dravator.handshoot.mvp.model.entity.param.HandShootAttachmentParam;
import net.dravator.handshoot.mvp.model.entity.param.HandShootIdListParam;
import net.dravator.handshoot.mvp.model.event.HandShootSupportChangedEvent;

/**
 * An event's content, images and follow count, with a follow / unfollow button.
 */
public class HandShootDetailActivity extends HSBaseTitleActivity<IPresenter> implements IView {
    /**
     * Extra keys shared by start() and initBundle; a rename must change both sides.
     */
    private static final String BUNDLE_KEY_DATA = "BUNDLE_KEY_DATA";
    private static final String BUNDLE_KEY_FOLLOW_COUNT = "BUNDLE_KEY_FOLLOW_COUNT";
    private static final String BUNDLE_KEY_MINE = "BUNDLE_KEY_MINE";

    /**
     * Set only by initBundle; initWidget and the click handler assume it is non-null.
     */
    public HandShootEventListData mData;
    /**
     * Starts from the caller's count and is then adjusted locally by one per successful follow or
     * unfollow, with no reload from the backend.
     */
    public long mFollowCount;
    public boolean mMine;
    public TextView tvFollowCount;
    public TextView btnFollow;

    /**
     * @param mine true for the member's own event, which has no follow button
     */
    public static void start(Context context, HandShootEventListData data, long followCount, boolean mine) {
        // The event data is put in as a Serializable, so initBundle reads it back with
        // getSerializable.
        Intent intent = new Intent(context, HandShootDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_DATA, data);
        intent.putExtra(BUNDLE_KEY_FOLLOW_COUNT, followCount);
        intent.putExtra(BUNDLE_KEY_MINE, mine);
        // A non-activity context, such as the application, cannot start an activity without
        // NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns true only when the event data is present. A missing count or flag falls back to 0
     * and false, because getLong and getBoolean return those defaults.
     */
    @Override
    public boolean initBundle(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        mData = (HandShootEventListData) bundle.getSerializable(BUNDLE_KEY_DATA);
        mFollowCount = bundle.getLong(BUNDLE_KEY_FOLLOW_COUNT);
        mMine = bundle.getBoolean(BUNDLE_KEY_MINE);
        return mData != null;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.hand_shoot_activity_detail;
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        mTitleBar.setTitle(R.string.hand_shoot_detail_title);
        ((TextView) findViewById(R.id.hand_shoot_tv_detail_content)).setText(mData.getContent());
        ((TextView) findViewById(R.id.hand_shoot_tv_detail_address)).setText(mData.getAddress());
        ((TextView) findViewById(R.id.hand_shoot_tv_detail_time)).setText(mData.getCreateTime());
        LinearLayout images = (LinearLayout) findViewById(R.id.hand_shoot_ll_detail_images);
        if (mData.getAttachmentList() != null) {
            for (HandShootAttachmentParam attachment : mData.getAttachmentList()) {
                // Only type 1 attachments are shown here; other types are skipped.
                if (attachment.getType() == 1) {
                    ImageView imageView = new ImageView(this);
                    imageView.setAdjustViewBounds(true);
                    // Full width with wrap-content height, together with adjustViewBounds, lets
                    // each image keep its own aspect ratio.
                    images.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    Glide.with(this).load(attachment.getUri()).placeholder(R.drawable.hand_shoot_shape_placeholder).into(imageView);
                }
            }
        }
        tvFollowCount = (TextView) findViewById(R.id.hand_shoot_tv_detail_follow_count);
        btnFollow = (TextView) findViewById(R.id.hand_shoot_btn_follow);
        // On the member's own event the button is gone, so onFollowClick cannot fire there.
        btnFollow.setVisibility(mMine ? View.GONE : View.VISIBLE);
        btnFollow.setOnClickListener(this::onFollowClick);
        // Must run after both text views above are assigned, because updateFollow writes to them.
        updateFollow();
    }

    /**
     * Button text comes from the shared follow status, not from a field here, so a change made
     * elsewhere shows up on the next call.
     */
    private void updateFollow() {
        tvFollowCount.setText(getString(R.string.hand_shoot_follow_count, mFollowCount));
        btnFollow.setText(FollowStatusManager.getInstance().isFollow(mData.getId()) ? R.string.hand_shoot_unfollow : R.string.hand_shoot_follow);
    }

    /**
     * Follows or unfollows on the backend; on success the local follow status, the count and the
     * lists (through HandShootSupportChangedEvent) follow. Needs a logged-in member.
     */
    private void onFollowClick(View v) {
        // A logged-out member is sent to login, and no request is made.
        if (!UserManager.getInstance().isLogin()) {
            Login.login();
            return;
        }
        String id = mData.getId();
        // The action is the opposite of the current local status: followed means this click
        // unfollows.
        boolean follow = !FollowStatusManager.getInstance().isFollow(id);
        HandShootIdListParam param = new HandShootIdListParam(Collections.singletonList(id));
        // A service proxy is created from the shared Retrofit instance on every click.
        HandShootService service = HttpManager.getInstance().getRetrofit().create(HandShootService.class);
        (follow ? service.follow(param) : service.cancelFollow(param))
                .compose(RxUtils.applySchedulers(this))
                .subscribe(new ErrorHandleObserver<HSBaseResponse>() {
                    @Override
                    public void onNext(HSBaseResponse response) {
                        // A failed response only shows its message; status, count and lists stay
                        // unchanged.
                        if (!response.isSuccess()) {
                            showMessage(response.getMessage());
                            return;
                        }
                        if (follow) {
                            FollowStatusManager.getInstance().follow(HandShootDetailActivity.this, id);
                            // Example: a count of 5 becomes 6, and updateFollow then shows 6 with
                            // the unfollow text.
                            mFollowCount++;
                        } else {
                            FollowStatusManager.getInstance().cancelFollow(HandShootDetailActivity.this, id);
                            mFollowCount--;
                        }
                        updateFollow();
                        // Posted after the local update, so listeners see a status that already
                        // matches.
                        EventBus.getDefault().post(new HandShootSupportChangedEvent(id, follow ? HandShootSupportChangedEvent.ADD : HandShootSupportChangedEvent.DELETE));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport error leaves the state unchanged and shows a fixed network
                        // message.
                        showMessage(getString(R.string.hand_shoot_network_not_geili));
                    }
                });
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
