/*
 * A video player view for both on-demand and live URLs, built on the standard player, that hides
 * seeking, progress and time for live sources. setUp marks a URL as live by its scheme or
 * extension, and that flag then gates the progress timer, seek gestures, progress dialog and
 * bottom widgets. Flags set on the inline player are copied to the full-screen clone in
 * cloneParams, and the full-screen container gets a fixed id so later size changes can find it.
 * With memoryProgress on, pause, seek and completion save the position by URL, and
 * startAfterPrepared reads it back to resume. Full-screen layout on one notched-screen family is
 * padded by the status bar height.
 */
package net.dravator.handshoot.gsyvideoplayer;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import net.dravator.handshoot.R;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.utils.CommonUtil;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import net.dravator.handshoot.gsyvideoplayer.progress.memory.VideoProgressMemoryManager;

/**
 * 支持直播地址的播放器
 */
public class LiveGSYVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * Stored so that startWindowFullscreen can attach the same listener to the full-screen clone's
     * right icon; addRightMoreListener must run after init, because it dereferences
     * mRightImageView.
     */
    public View.OnClickListener mRightMoreListener;
    //全屏显示右上角更多图标
    public ImageView mRightImageView;
    //全屏下是否显示图标
    public boolean isShowRightIconForFullWindow = false;
    /**
     * Recomputed by every successful setUp and copied into the full-screen clone; while true, the
     * progress timer, seek gestures, progress dialog, bottom progress bar and time and progress
     * views are suppressed.
     */
    public boolean isLiveAddress;
    /*是否是视频地址缓存记忆播放 默认false*/
    public boolean memoryProgress;

    /*是否在小屏 标题是否显示*/
    public boolean isShowTitleForSmallWindow = false;
    /*视频错误时是否显示提示*/
    public boolean isShowErrTip = true;
    /*是否显示顶部*/
    public boolean isShowTopContainer = false;
    /*是否是小窗口的情况*/
    public boolean isSmallerWindowForJJRB = false;
    /**
     * When true, startPlayLogic and startButtonLogic switch to full screen right away, and the
     * notch padding is deferred from resolveFullVideoShow to onVideoSizeChanged.
     */
    public boolean isFullScreenPlay = false;

    public LiveGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }


    public LiveGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGSYVideoPlayer(Context context) {
        super(context);
    }

    public boolean isLiveAddress() {
        return isLiveAddress;
    }

    public void setLiveAddress(boolean liveAddress) {
        isLiveAddress = liveAddress;
    }

    public boolean isMemoryProgress() {
        return memoryProgress;
    }

    public void setMemoryProgress(boolean memoryProgress) {
        this.memoryProgress = memoryProgress;
    }
    public void setShowTopContainer(boolean showTopContainer) {
        isShowTopContainer = showTopContainer;
    }

    public void setShowRightIcon(boolean showRightIconForFullWindow) {
        isShowRightIconForFullWindow = showRightIconForFullWindow;
    }

    public void isShowErrTip(boolean showErrTip) {
        isShowErrTip = showErrTip;
    }

    public boolean isFullScreenPlay() {
        return isFullScreenPlay;
    }

    public void setFullScreenPlay(boolean fullScreenPlay) {
        isFullScreenPlay = fullScreenPlay;
    }

    public ViewGroup getBottomContainer() {
        return mBottomContainer;
    }

    public ViewGroup getTopContainer() {
        return mTopContainer;
    }

    private int getFullScreenPlayerContainerId() {
        return R.id.hand_shoot_gsy_player_full_screen_container;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Looked up once here; the full-screen clone resolves its own copy during its own init.
        mRightImageView=(ImageView) findViewById(R.id.imageViewRight);
        // Goes through this class's override, so for a live URL a later request to show the bar
        // turns into GONE.
        setViewShowState(mBottomProgressBar, INVISIBLE);
        // A state of -1 is accepted together with normal and error, so the cover shows before
        // playback and after a failure.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        // Replaces the base listener, so the button always asks for full screen with both action
        // bar and status bar hidden.
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWindowFullscreen(mContext, true, true);
            }
        });
        mTopContainer.setVisibility(GONE);
        // Read at init time, so a later change to isShowTitleForSmallWindow does not affect an
        // already-built view.
        if (isShowTitleForSmallWindow) {
            getTitleTextView().setVisibility(View.VISIBLE);
        } else {
            getTitleTextView().setVisibility(View.INVISIBLE);
        }
    }


    public void addRightMoreListener(OnClickListener  listener) {
        mRightMoreListener = listener;
        mRightImageView.setOnClickListener(mRightMoreListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hand_shoot_noah_gsy_video_layout;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The start button is made unclickable during the switch and re-enabled afterward, which
        // stops a tap from reaching playback while the clone is being built.
        if (mStartButton!=null)
        mStartButton.setClickable(false);
        GSYBaseVideoPlayer gsyVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyVideoPlayer != null) {
            // The clone comes from this same class, so the cast holds; it shows the right icon
            // only when the copied flag is set and the clone is really full screen.
            LiveGSYVideoPlayer liveGSYVideoPlayer = (LiveGSYVideoPlayer) gsyVideoPlayer;
            if (liveGSYVideoPlayer.isShowRightIconForFullWindow && liveGSYVideoPlayer.mIfCurrentIsFullscreen) {
                    if (liveGSYVideoPlayer.mRightImageView != null) {
                        liveGSYVideoPlayer.mRightImageView.setVisibility(View.VISIBLE);
                        if(mRightMoreListener != null)
                        liveGSYVideoPlayer.mRightImageView.setOnClickListener(mRightMoreListener);
                    }
            }
            // The full-screen title is always shown, whatever isShowTitleForSmallWindow says, and
            // it takes this player's title.
            liveGSYVideoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
            liveGSYVideoPlayer.getTitleTextView().setText(mTitle);
            // Uses this player's isLiveAddress rather than the clone's; cloneParams has already
            // copied the same value across.
            setProgressAndTimeShowState(liveGSYVideoPlayer, isLiveAddress);
        }
        if (mStartButton!=null)
        mStartButton.setClickable(true);
        return gsyVideoPlayer;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);

    }

    @Override
    public void setViewShowState(View view, int visibility) {
        // Each time the bottom bar is shown, the time and progress views are set again, so a live
        // stream never shows them even after the base class makes them visible.
        if (view == mBottomContainer && visibility == VISIBLE) {
            setProgressAndTimeShowState(this, isLiveAddress);
        }
        // A live stream's bottom progress bar is set to GONE instead of being passed to the base
        // class; all other views and visibilities keep the base behavior.
        if (view == mBottomProgressBar && visibility == VISIBLE && isLiveAddress) {
            mBottomProgressBar.setVisibility(View.GONE);
        } else {
            super.setViewShowState(view, visibility);
        }

    }

    @Override
    public void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);

        // Both casts assume the two players are of this class; only the right-icon, live and
        // full-screen-play flags are copied, and the other fields keep the target's own values.
        LiveGSYVideoPlayer sf = (LiveGSYVideoPlayer) from;
        LiveGSYVideoPlayer st = (LiveGSYVideoPlayer) to;
        st.isShowRightIconForFullWindow = sf.isShowRightIconForFullWindow;

        st.isLiveAddress = sf.isLiveAddress;
        st.isFullScreenPlay = sf.isFullScreenPlay;
    }

    /**
     * Switches the current time, total time and seek bar of the given player together: INVISIBLE
     * for live, VISIBLE otherwise; INVISIBLE keeps their layout space.
     */
    public void setProgressAndTimeShowState(LiveGSYVideoPlayer liveGSYVideoPlayer, boolean isLiveAddress) {
        if (isLiveAddress) {
            liveGSYVideoPlayer.mCurrentTimeTextView.setVisibility(INVISIBLE);
            liveGSYVideoPlayer.mTotalTimeTextView.setVisibility(INVISIBLE);
            liveGSYVideoPlayer.mProgressBar.setVisibility(INVISIBLE);
        } else {
            liveGSYVideoPlayer.mCurrentTimeTextView.setVisibility(VISIBLE);
            liveGSYVideoPlayer.mTotalTimeTextView.setVisibility(VISIBLE);
            liveGSYVideoPlayer.mProgressBar.setVisibility(VISIBLE);
        }
    }
    @Override
    public boolean isLockLandByAutoFullSize() {
        // With auto-full-by-size on, the stored mLockLand is ignored: a landscape video locks
        // landscape and a portrait one does not.
        boolean lockLand = this.mLockLand;
        if (this.isAutoFullWithSize()) {
            lockLand = !this.isVerticalVideo();
        }

        return lockLand;
    }
    /**
     * 小窗口情况下不响应双击
     */
    @Override
    public void touchDoubleUp(MotionEvent e) {
        // The base double-tap handling, which usually toggles play and pause, is skipped in the
        // small-window mode.
        if (isSmallerWindowForJJRB) {
            return ;
        }
        super.touchDoubleUp(e);
    }

    @Override
    public void onClickUiToggle(MotionEvent e) {
        // In the small-window mode a single tap is routed to the base double-tap handler, not the
        // UI toggle; the overridden touchDoubleUp is bypassed by the super call.
        if (isSmallerWindowForJJRB) {
            super.touchDoubleUp(e);
        } else {
            super.onClickUiToggle(e);
        }
    }

    @Override
    public void touchSurfaceUp() {
        // While a horizontal seek drag is in progress on a live stream, both move and release are
        // dropped, so no seek is ever applied; volume and brightness drags still pass through.
        if (isLiveAddress && mChangePosition) {
            return;
        }
        super.touchSurfaceUp();
    }

    @Override
    public void touchSurfaceMove(float deltaX, float deltaY, float y) {
        if (isLiveAddress && mChangePosition) {
            return;
        }
        super.touchSurfaceMove(deltaX, deltaY, y);
    }

    @Override
    public void setProgressAndTime(final int progress, final int secProgress, final int currentTime, final int totalTime, boolean forceChange) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange);
        // Overwrites the total text that the base class just set, adding a leading slash so the
        // two views read as current/total, e.g. 01:05 and /03:20.
        mTotalTimeTextView.setText("/"+CommonUtil.stringForTime(totalTime));
    }

    @Override
    public void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        // Live streams have no useful timeline, so the seek preview dialog never appears for them.
        if (isLiveAddress) {
            return;
        }
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
    }

    @Override
    public void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            // Only the playing state gets the play-button selector; error and every other state
            // share the small play icon.
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.hand_shoot_noah_gsy_selector_video_play_button);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.hand_shoot_noah_gsy_ic_player_small_play);
            } else {
                imageView.setImageResource(R.drawable.hand_shoot_noah_gsy_ic_player_small_play);
            }
        }
    }





    @Override
    public void addTextureView() {
        // The base render view is replaced by CustomRenderView, which gets the same container,
        // rotation, listeners, filter, matrix, renderer and mode.
        mTextureView = new CustomRenderView();
        mTextureView.addView(getContext(), mTextureViewContainer, mRotate, this, this, mEffectFilter, mMatrixGL, mRenderer, mMode);
    }

    @Override
    public int getEnlargeImageRes() {
        return R.drawable.hand_shoot_noah_gsy_ic_video_enlarge;
    }

    @Override
    public int getShrinkImageRes() {
        return R.drawable.hand_shoot_noah_gsy_ic_video_shrink;
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        // The small-window check runs last, so it overrides isShowTopContainer and keeps the top
        // bar hidden.
        if (isShowTopContainer) {
            setViewShowState(mTopContainer,VISIBLE);
        }else {
            setViewShowState(mTopContainer, INVISIBLE);
        }
        if (isSmallerWindowForJJRB) {
            setViewShowState(mTopContainer,INVISIBLE);
        }
    }

    @Override
    public void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // The bottom bar stays hidden while preparing, after the base class has arranged the rest
        // of the UI.
        setViewShowState(mBottomContainer, INVISIBLE);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // In the small-window mode both bars stay hidden while playing and while paused, whatever
        // the base class has set.
        if (isSmallerWindowForJJRB) {
            setViewShowState(mTopContainer, INVISIBLE);
            setViewShowState(mBottomContainer,INVISIBLE);
        }
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (isSmallerWindowForJJRB) {
            setViewShowState(mTopContainer, INVISIBLE);
            setViewShowState(mBottomContainer,INVISIBLE);
        }
    }



    @Override
    public void resolveFullVideoShow(Context context, final GSYBaseVideoPlayer gsyVideoPlayer, FrameLayout frameLayout) {
        super.resolveFullVideoShow(context, gsyVideoPlayer, frameLayout);
        // The fixed id is what onVideoSizeChanged searches for in the activity content view to
        // find this container again.
        frameLayout.setId(getFullScreenPlayerContainerId());
        // With isFullScreenPlay the notch padding waits for onVideoSizeChanged, because the
        // padding side depends on the video size being known.
        if (!isFullScreenPlay && shouldResolveOppoNotch()) {
            resolveOppoNotch(context, gsyVideoPlayer, frameLayout);
        }
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // The dialogs belong to the full-screen player being removed, so they are closed before
        // the base class moves playback back inline.
        if (gsyVideoPlayer != null) {
            LiveGSYVideoPlayer gsyPlayer = (LiveGSYVideoPlayer) gsyVideoPlayer;
            gsyPlayer.dismissProgressDialog();
            gsyPlayer.dismissVolumeDialog();
            gsyPlayer.dismissBrightnessDialog();
        }
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
    }

    @Override
    public void onVideoSizeChanged() {
        super.onVideoSizeChanged();
        // A zero width or height means the size is not known yet, so the button icon and notch
        // handling are left as they are.
        if (getCurrentVideoWidth() != 0 && getCurrentVideoHeight() != 0) {
            checkAutoFullSizeWhenFull();
            if (isIfCurrentIsFullscreen()) {
                mFullscreenButton.setImageResource(getShrinkImageRes());
                if (isFullScreenPlay) {
                    // Finds the full-screen container by the id set in resolveFullVideoShow and
                    // the clone by the base full-screen id; if either is missing it returns
                    // without padding.
                    ViewGroup contentView = (ViewGroup) CommonUtil.scanForActivity(getContext()).findViewById(android.R.id.content);
                    FrameLayout frameLayout = (FrameLayout) contentView.findViewById(getFullScreenPlayerContainerId());
                    if (frameLayout == null) {
                        return;
                    }
                    GSYBaseVideoPlayer gsyVideoPlayer = (GSYBaseVideoPlayer) frameLayout.findViewById(getFullId());
                    if (gsyVideoPlayer == null) {
                        return;
                    }
                    resolveOppoNotch(mContext, gsyVideoPlayer, frameLayout);
                }
            } else {
                // Outside full screen, the button shows the enlarge icon.
                mFullscreenButton.setImageResource(getEnlargeImageRes());
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports both available and connected; a
     * missing ConnectivityManager or no active network gives false.
     */
    public static boolean hasInternet(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return false;
        }
        NetworkInfo info = conn.getActiveNetworkInfo();

        boolean ret = false;
        if (info != null && info.isAvailable() && info.isConnected()) {
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * 当前应用是否在前台
     */
    public static boolean isAppForeground(Context context) {
        // Only the first process whose name equals the package name is checked, and it counts as
        // foreground only at IMPORTANCE_FOREGROUND; a null or empty list gives false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            return false;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = iterator.next();
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    @Override
    public void onGankAudio() {
        // After losing audio focus, playback resumes at once if the app is still in the
        // foreground, so it only stays paused while the app is in the background.
        super.onGankAudio();
        if (getContext() != null && isAppForeground(getContext())) {
            onVideoResume();
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // Checks run in priority order: no network first, then an empty URL, then a generic
        // failure message, and only one toast is shown per error.
        if (isShowErrTip) {
            if (!hasInternet(getContext())) {
                Toast.makeText(getContext(), R.string.hand_shoot_noah_gsy_video_current_net_error, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mUrl)) {
                Toast.makeText(getContext(), R.string.hand_shoot_noah_gsy_video_empty_url_tips, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.hand_shoot_noah_gsy_video_play_fail_tips, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setSmallerWindowForJJRB(boolean smallerWindowForJJRB) {
        isSmallerWindowForJJRB = smallerWindowForJJRB;
    }

    /***
     * @param gsyVideoPlayer：视频播放器
     * @param frameLayout：父窗口
     * @Description:处理OPPO 全面屏上顶部状态栏和播放视频的处理
     */
    private void resolveOppoNotch(Context context, final GSYBaseVideoPlayer gsyVideoPlayer, final FrameLayout frameLayout) {
        // Computed when the call is made, so the padding side in the layout callback below uses
        // the size known at that moment.
        final boolean vertical = isVerticalFullByVideoSize();
        /**
         * OPPO异形全面屏通过系统特征字com.oppo.feature.screen.heteromorphism判断
         */
        boolean isNotchOfficialSolution ;
        try {
            // Any exception from the feature check is treated as a screen without that feature, so
            // no padding is applied.
            isNotchOfficialSolution = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            e.printStackTrace();
            isNotchOfficialSolution = false;
        }
        /**
         * 如果是OPPO异形屏
         */
        if (isNotchOfficialSolution) {
            if (frameLayout == null) {
                return;
            }
            /**
             * 获取layout的坐标位置
             */
            frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first layout, so the padding is applied
                    // once per call.
                    frameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int[] location = new int[2];
                    frameLayout.getLocationOnScreen(location);
                    int x = location[0];// x坐标
                    int y = location[1];// y坐标
                    /**
                     * 坐标都在70以内时才需要处理
                     */
                    boolean isNotchLocation = x > 70 || y > 70;
                    if (isNotchLocation) {
                        return;
                    }
                    // A portrait video is padded at the top and a landscape one at the left, in
                    // each case by the status bar height.
                    int statusbarHeight = getStatusBarHeight(mContext);
                    /**
                     * 按状态栏高度设置播放器的Padding
                     */
                    if (vertical) { //竖向视频适配
                        gsyVideoPlayer.setPadding(0, statusbarHeight, 0, 0);
                    } else { //横向视频适配
                        gsyVideoPlayer.setPadding(statusbarHeight, 0, 0, 0);
                    }
                }
            });
        }
    }

    /**
     * 获取状态栏高度
     */
    @SuppressLint("PrivateApi")
    public int getStatusBarHeight(Context context) {
        // This default is returned when the reflective lookup of the platform dimension fails in
        // any way; on success the resource is read as a pixel size.
        int statusBarHeight = 38;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 是否需要处理OPPO异形屏
     */
    public boolean shouldResolveOppoNotch() {
        // Always true here; a subclass can override it to turn off the notch padding in
        // resolveFullVideoShow.
        return true;
    }

    @Override
    public boolean isShowNetConfirm() {
        // When the first-time-only policy is on, an agreement recorded by the Wi-Fi dialog's
        // confirm button stops the confirmation from being asked again.
        if (GSYWifiTipsManager.isShowWifiOnlyFirst()) {
            return super.isShowNetConfirm() && !GSYWifiTipsManager.isAlreadyAgreeForShowWifi();
        } else {
            return super.isShowNetConfirm();
        }
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        if (isFullScreenPlay) {
            // Runs after the base start, so playback is already starting when the player switches
            // to full screen.
            startWindowFullscreen(mContext, true, true);
        }
    }

    public void startPlayLogicJudgeWifi() {
        // Goes through the base start-icon path, which can show the network confirmation, rather
        // than calling startPlayLogic directly.
        clickStartIcon();
    }

    @Override
    public void startProgressTimer() {
        // Live streams never start the progress timer; callChangeLiveState depends on this early
        // return.
        if (isLiveAddress) {
            return;
        }
        super.startProgressTimer();
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        // Positions are saved by mOriginUrl, so a resume is found again under the same original
        // address; an empty URL skips saving.
        if (memoryProgress) {
            if (!TextUtils.isEmpty(mOriginUrl)) {
                VideoProgressMemoryManager.getInstance().writeProgress(mOriginUrl, getCurrentPositionWhenPlaying());
            }
        }
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        if (memoryProgress) {
            if (!TextUtils.isEmpty(mOriginUrl)) {
                VideoProgressMemoryManager.getInstance().writeProgress(mOriginUrl, getCurrentPositionWhenPlaying());
            }
        }
    }

    @Override
    public void onAutoCompletion() {
        // A video that plays to its natural end has its saved position removed, so the next play
        // starts from zero.
        super.onAutoCompletion();
        if (memoryProgress) {
            if (!TextUtils.isEmpty(mOriginUrl)) {
                VideoProgressMemoryManager.getInstance().clear(mOriginUrl);
            }
        }
    }

    @Override
    public void startButtonLogic() {
        super.startButtonLogic();
        if (isFullScreenPlay) {
            startWindowFullscreen(mContext, true, true);
        }
    }

    @Override
    public void startAfterPrepared() {
        if (memoryProgress) {
            // A saved position is used only if it is positive and below duration times the
            // manager's load factor; e.g. with a factor of 0.9 and a duration of 100000, 85000
            // resumes but 95000 is cleared. The position is read a second time for the seek.
            long breakPoint = VideoProgressMemoryManager.getInstance().readProgress(mOriginUrl);
            if (breakPoint > 0 && breakPoint < (getDuration() * VideoProgressMemoryManager.getInstance().getLoadFactor())) {
                setSeekOnStart(VideoProgressMemoryManager.getInstance().readProgress(mOriginUrl));
            } else {
                VideoProgressMemoryManager.getInstance().clear(mOriginUrl);
            }
        }
        // The seek target has to be set before the base start, which uses it when playback begins.
        super.startAfterPrepared();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        int currentDuration=getDuration();
        // Passes the duration right after preparation to the overridable hook below; the base
        // implementation does nothing.
        callVideoDuration(currentDuration);
    }

    /**
     * 准备完成后回调视频总时长，供子类使用
     * @param videoTotalDuration 视频总时长
     */
    public void callVideoDuration(int videoTotalDuration){

    }

    /**
     * 播放WiFi提示框
     */
    @Override
    public void showWifiDialog() {
        // With no network the dialog is skipped and playback starts straight away.
        if (!NetworkUtils.isAvailable(mContext)) {//无网络
            startPlayLogic();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(getResources().getString(R.string.hand_shoot_tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.hand_shoot_tips_not_wifi_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //设置为已提示，并开始播放
                        GSYWifiTipsManager.setAlreadyAgreeForShowWifi(true);
                        dialog.dismiss();
                        startPlayLogic();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.hand_shoot_tips_not_wifi_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Returns the same view as mRightImageView.
     */
    public ImageView getRightShareIcon() {
        return mRightImageView;
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        // An empty URL is rejected before the base setUp, so the previous source and live flag
        // stay unchanged.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if ((super.setUp(url, cacheWithPlay, cachePath, title))) {
            // A URL counts as live if it contains .m3u8 in all-lower or all-upper case, or starts
            // with rtmp or rtsp in all-lower or all-upper case; mixed case such as Rtmp does not
            // match.
            if (mUrl.contains(".m3u8") || mUrl.contains(".M3U8")||mUrl.startsWith("rtmp")
                    || mUrl.startsWith("RTMP")||mUrl.startsWith("rtsp")||
                    mUrl.startsWith("RTSP")) {
                isLiveAddress = true;
                return true;
            }
            isLiveAddress = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lets callers override the URL-based guess; it updates the widgets at once and stops or
     * restarts the timer to match the new flag.
     */
    public void callChangeLiveState(boolean isLiveState) {
        this.isLiveAddress = isLiveState;
        setProgressAndTimeShowState(this, isLiveAddress);
        // Called after the flag change so that the timer stops for live streams and starts for
        // on-demand ones.
        if (isLiveAddress) {
            cancelProgressTimer();
        }
        startProgressTimer();
    }

    @Override
    public void onCompletion() {
        if (memoryProgress) {
            // A position is saved only if it is greater than zero, and the save runs before the
            // base completion handling.
            if (!TextUtils.isEmpty(mOriginUrl) && getCurrentPositionWhenPlaying() > 0) {
                VideoProgressMemoryManager.getInstance().writeProgress(mOriginUrl, getCurrentPositionWhenPlaying());
            }
        }
        super.onCompletion();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
        // After an error the cover image is shown again over the failed video surface.
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

}
