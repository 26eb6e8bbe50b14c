/*
 * Holds one playback position as a long, which is 0 until set.
 */
package net.dravator.handshoot.gsyvideoplayer.progress.point;

/**
 * A remembered playback position.
 */
public class VideoProgress {
    private long progress;

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
