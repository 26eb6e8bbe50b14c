/*
 * Remembers the last playback position of each video in memory, in an LruCache keyed by the name
 * that Md5FileNameGenerator derives from the video URL. Callers share one lazily created instance
 * from getInstance. writeProgress stores a position, readProgress returns it or 0 when nothing is
 * stored, and the two clear methods drop one entry or all of them.
 */
package net.dravator.handshoot.gsyvideoplayer.progress.memory;

import android.text.TextUtils;
import android.util.LruCache;

import net.dravator.handshoot.gsyvideoplayer.com.danikula.videocache.file.Md5FileNameGenerator;
import net.dravator.handshoot.gsyvideoplayer.progress.point.VideoProgress;

public class VideoProgressMemoryManager implements VideoProgressMemory {

    public int cacheSize = 200;
    public float loadFactor = 0.9f;
    public LruCache<String, VideoProgress> mLruCache;
    public Md5FileNameGenerator md5FileNameGenerator;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile VideoProgressMemoryManager INSTANCE;

    public VideoProgressMemoryManager() {
        // Capacity starts from cacheSize, so the cache holds up to 200 entries until setCacheSize
        // resizes it, with the least recently used dropped first.
        mLruCache = new LruCache<>(cacheSize);
        md5FileNameGenerator = new Md5FileNameGenerator();
    }

    public static VideoProgressMemoryManager getInstance() {
        if (INSTANCE == null) {
            synchronized (VideoProgressMemoryManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VideoProgressMemoryManager();
                }
            }
        }
        return INSTANCE;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public float getLoadFactor() {
        return loadFactor;
    }

    /**
     * LruCache.resize evicts least recently used entries at once when the new size is below the
     * current count.
     */
    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        mLruCache.resize(cacheSize);
    }

    public void setLoadFactor(float loadFactor) {
        this.loadFactor = loadFactor;
    }

    /**
     * All three per-video operations key through here, so readProgress and clear(String) also
     * throw on a null or empty URL.
     */
    private String md5FileUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            throw new IllegalArgumentException("videoUrl mast not be null");
        }
        return md5FileNameGenerator.generate(videoUrl);
    }

    @Override
    public void writeProgress(String videoUrl, long progressTime) {
        if (TextUtils.isEmpty(videoUrl) || progressTime < 0) {
            throw new IllegalArgumentException("videoUrl maybe null or progress < 0");
        }

        // A fresh VideoProgress replaces any earlier entry for the same URL.
        VideoProgress videoProgress = new VideoProgress();
        videoProgress.setProgress(progressTime);
        mLruCache.put(md5FileUrl(videoUrl), videoProgress);
    }

    @Override
    public long readProgress(String videoUrl) {
        // Reading also marks the entry as most recently used, which delays its eviction.
        VideoProgress videoProgress = mLruCache.get(md5FileUrl(videoUrl));
        if (videoProgress == null) {
            return 0;
        }
        return videoProgress.getProgress();
    }

    @Override
    public void clear(String videoUrl) {
        mLruCache.remove(md5FileUrl(videoUrl));
    }

    @Override
    public void clear() {
        mLruCache.evictAll();
    }
}
