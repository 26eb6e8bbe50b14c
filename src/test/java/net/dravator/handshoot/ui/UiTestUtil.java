/*
 * Helpers for the UI tests: collecting the texts a user could see under a view, and a polling wait
 * that also advances the main looper's clock between checks.
 */
package net.dravator.handshoot.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.dravator.handshoot.SdkTestEnv;

final class UiTestUtil {
    private UiTestUtil() {
    }

    /** Texts of the shown TextViews under view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Like SdkTestEnv.await, but lets the main looper's clock run on, for animations and layout. */
    static void await(BooleanSupplier cond) {
        SdkTestEnv.await(() -> {
            // Each poll first advances the main looper by 50 ms of simulated time, so posted work
            // and animations can finish before the condition is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cond.getAsBoolean();
        });
    }
}
