/*
 * Checks three independent settings. The debug switch chooses between release and test hosts in
 * HttpManager and OssHostUtils. ConfigManager falls back to a built-in strategy url until one is
 * set. VideoProgressMemoryManager keeps progress per url and checks its arguments. The host fields
 * are assigned directly, so the test does not depend on any fetched configuration.
 */
package net.dravator.handshoot.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import net.dravator.handshoot.HandShootManager;
import net.dravator.handshoot.app.utils.OssHostUtils;
import net.dravator.handshoot.gsyvideoplayer.progress.memory.VideoProgressMemoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Debug hosts, strategy url, video progress memory. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void debugSwitchChoosesTestHosts() {
        HttpManager http = HttpManager.getInstance();
        http.baseUrlRelease = "http://api";
        http.baseUrlTest = "http://api-test";
        http.ossHost = "http://oss";
        http.ossHostTest = "http://oss-test";
        // The getters read the debug flag on each call, so turning it off again returns the
        // release hosts without reassigning any field.
        HandShootManager.getInstance().isDebug(true);
        assertEquals("http://api-test", http.getBaseUrl());
        assertEquals("http://oss-test/a.json", OssHostUtils.getWholeJsonUrl("/a.json"));
        HandShootManager.getInstance().isDebug(false);
        assertEquals("http://api", http.getBaseUrl());
        assertEquals("http://oss", OssHostUtils.getOssHost());
    }

    @Test
    public void strategyUrlDefaultsUntilSet() {
        ConfigManager config = ConfigManager.getInstance();
        // Null counts as unset, so the built-in page is returned until setStrategyUrl stores a
        // value.
        config.strategyUrl = null;
        assertEquals("https://files-prod.example/APP/gz.html", config.getStrategyUrl());
        HandShootManager.getInstance().setStrategyUrl("https://host.example/s.html");
        assertEquals("https://host.example/s.html", config.getStrategyUrl());
    }

    @Test
    public void videoProgressIsRememberedPerUrl() {
        VideoProgressMemoryManager memory = new VideoProgressMemoryManager();
        memory.writeProgress("http://v/a.mp4", 1500);
        memory.writeProgress("http://v/b.mp4", 300);
        assertEquals(1500, memory.readProgress("http://v/a.mp4"));
        // An unknown url reads as 0, the same as a cleared one; clear(url) leaves other urls
        // alone, and clear() drops them all.
        assertEquals(0, memory.readProgress("http://v/c.mp4"));
        memory.clear("http://v/a.mp4");
        assertEquals(0, memory.readProgress("http://v/a.mp4"));
        assertEquals(300, memory.readProgress("http://v/b.mp4"));
        memory.clear();
        assertEquals(0, memory.readProgress("http://v/b.mp4"));

        // Each call must throw IllegalArgumentException. If one returns normally, fail throws an
        // AssertionError, which this catch does not swallow.
        for (Runnable bad : new Runnable[]{
                () -> memory.writeProgress("", 1),
                () -> memory.writeProgress("http://v/a.mp4", -1),
                () -> memory.readProgress(null),
                () -> memory.clear("")}) {
            try {
                bad.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
