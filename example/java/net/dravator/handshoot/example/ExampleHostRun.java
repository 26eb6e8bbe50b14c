package net.dravator.handshoot.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravator.handshoot.SdkTestEnv;
import net.dravator.handshoot.core.HttpManager;
import net.dravator.handshoot.mvp.ui.activity.HandShootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the example host under Robolectric against the backend stand-in and prints what the SDK
 * logged and what its home screen shows. Not a test of anything: the README command starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostRun {

    @Test
    public void run() {
        // Must run before the host is built, because the host's onCreate initializes the SDK.
        SdkTestEnv.setUp();
        // As on a first start: no hosts yet, so initialize fetches the host config (from the stand-in).
        HttpManager.getInstance().baseUrlRelease = null;
        ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
        // Robolectric does not start activities by itself, so the intent the host fired is taken
        // from its shadow and built here.
        Intent home = shadowOf(host).getNextStartedActivity();
        HandShootActivity activity = Robolectric.buildActivity(HandShootActivity.class, home).setup().get();
        // The licence request goes to the stand-in, which refuses it.
        SdkTestEnv.await(() -> logs().stream().anyMatch(line -> line.contains("init")));

        System.out.println("== what the SDK logged ==");
        logs().forEach(line -> System.out.println("  " + line));
        System.out.println("== what the home screen shows (" + activity.getClass().getSimpleName() + ") ==");
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        texts.forEach(text -> System.out.println("  " + text));
    }

    private static List<String> logs() {
        List<String> lines = new ArrayList<>();
        // Only lines under the host's TAG are read, because the host's logger writes every SDK
        // message there.
        ShadowLog.getLogsForTag(ExampleHostActivity.TAG).forEach(item -> lines.add(item.msg));
        return lines;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view, or one with no visible area, is skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
