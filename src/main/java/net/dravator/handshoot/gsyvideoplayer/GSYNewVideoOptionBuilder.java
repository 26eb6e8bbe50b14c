/*
 * Option builder with its own defaults that also carries a memoryProgress flag into
 * LiveGSYVideoPlayer.
 */
package net.dravator.handshoot.gsyvideoplayer;

import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYNewVideoOptionBuilder extends GSYVideoOptionBuilder {

    public boolean memoryProgress;

    /**
     * The flag is applied before super.build and only to LiveGSYVideoPlayer instances; any other
     * player ignores it.
     */
    @Override
    public void build(GSYBaseVideoPlayer videoPlayer) {
        if (videoPlayer instanceof LiveGSYVideoPlayer) {
            ((LiveGSYVideoPlayer) videoPlayer).setMemoryProgress(memoryProgress);
        }
        super.build(videoPlayer);
    }

    public boolean isMemoryProgress() {
        return memoryProgress;
    }

    /**
     * Returns this typed as GSYVideoOptionBuilder, so calls chained after it see only the
     * base-class setters.
     */
    public GSYVideoOptionBuilder setMemoryProgress(boolean memoryProgress) {
        this.memoryProgress = memoryProgress;
        return this;
    }

    /**
     * Replaces the base defaults before any setter runs: cache while playing, auto fullscreen by
     * size, mIsTouchWiget off, lazy setup, no fullscreen animation, and fullscreen lock on.
     */
    public GSYNewVideoOptionBuilder() {
        mCacheWithPlay = true;
        mAutoFullWithSize = true;
        mIsTouchWiget = false;
        mSetUpLazy = true;
        mShowFullAnimation = false;
        mNeedLockFull = true;
    }
}
