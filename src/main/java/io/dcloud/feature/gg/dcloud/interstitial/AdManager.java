/*
 * Keeps one shared AdManager that builds an InterstitialAdTask for each request and starts its
 * loading at once. Tasks created with type 2 are also kept in a list, newest first.
 */
package io.dcloud.feature.gg.dcloud.interstitial;

import android.app.Activity;

import io.dcloud.feature.gg.dcloud.AdChannel;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 插屏广告任务管理器，负责创建并启动 InterstitialAdTask
 * */
public class AdManager {

    public interface LoadCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Only tasks created with taskOrType 2 are added here, each at index 0, so the most recent one
     * is first.
     */
    private final LinkedList<InterstitialAdTask> tasks = new LinkedList<>();
    private static AdManager instance;

    /**
     * Creates the instance lazily on the first call; every later call returns that same object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                    return instance;
                }
            }
        }
        return instance;
    }

    public InterstitialAdTask createTask(String adpid, String pos, Activity activity, List<AdChannel> adPlatforms, int taskOrType, JSONObject needReportJson) {
        InterstitialAdTask task = new InterstitialAdTask(pos, activity, adPlatforms, taskOrType, needReportJson);

        if (taskOrType == 2) {
            tasks.add(0, task);
        }
        // An adpid of "1" starts the task through loadDirectly(). Any other value, null included,
        // goes through load(), because equalsIgnoreCase on the literal returns false for null.
        if ("1".equalsIgnoreCase(adpid)) {
            task.loadDirectly();
        } else {
            task.load();
        }
        return task;
    }
}
