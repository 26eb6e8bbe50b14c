package net.dravator.handshoot.gsyvideoplayer.progress.memory;

/**
 * Stores playback positions keyed by video path, so a video can resume where it last stopped; a
 * path with no record reads as 0.
 */
public interface VideoProgressMemory {

    /**
     * 记录当前视频进度
     *
     * @param videoUrl     本视频路径
     * @param progressTime 播放进度
     */
    void writeProgress(String videoUrl, long progressTime);

    /**
     * 获取当前视频上一次结束的播放进度
     *
     * @param videoUrl 本视频路径
     * @return 播放进度，无记录时为 0
     */
    long readProgress(String videoUrl);

    /**
     * 清楚本视频进度记录
     *
     * @param videoUrl 本视频路径
     */
    void clear(String videoUrl);

    /**
     * 清除所有记录
     */
    void clear();
}
