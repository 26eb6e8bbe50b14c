/*
 * Shows a comment input overlay for the current screen and passes the text the user submits to a
 * callback. The overlay is built once per Context, attached over the Activity's content and cached
 * in a static map. Later calls reuse the cached view but re-register its listener, note text and
 * hint, so the most recent call's callback and hint win. Callers who are not logged in are sent to
 * the login flow instead, and no view is shown.
 */
package net.dravator.handshoot.mvp.ui.widgets.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.login.Login;
import net.dravator.handshoot.core.UserManager;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.GSYVideoManager;
import net.dravator.handshoot.gsyvideoplayer.com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class CommentUtils {

    /**
     * Keyed by the Context passed in and holds each view strongly. The size check below clears it
     * once it reaches 11 entries, so it never holds more than 11.
     */
    public static Map<Object, UICommentInputView> uiCommentViewMap = new HashMap<>();

    public static void showCommentView(Context context, OnCommentListener commentListener) {
        // With a null hint and tag, the note text is cleared, the hint text is left as it was, and
        // no submitted text is rejected for matching the hint.
        showCommentView(context, null,null, commentListener);
    }
    public static void showCommentView(Context context, String toHint,String tag, OnCommentListener commentListener) {
        if(!UserManager.getInstance().isLogin()) {
            Login.login();
            return;
        }
        // Clears the whole cache, not just old entries, so every screen builds a new view on its
        // next call.
        if (uiCommentViewMap.size() > 10) {
            uiCommentViewMap.clear();
        }
        UICommentInputView inputView = uiCommentViewMap.get(context);
        if (inputView == null) {
            inputView = new UICommentInputView(context);
            ((Activity)context).addContentView(inputView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            uiCommentViewMap.put(context, inputView);
        }
        inputView.setLimitSendCount(120);
        inputView.setCommentViewVisiableListener(new UICommentInputView.IcommentViewVisiableListener() {
            @Override
            public void cancel() {

            }

            @Override
            public void submit(String content) {
                // Submitted text that equals the reply hint exactly counts as no input: a short
                // toast is shown and the callback is skipped.
                if (toHint != null && content.equals(toHint)) {
                    Toast.makeText(context, "\u56de\u590d\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (commentListener != null) {
                    commentListener.onComment(content);
                }
            }

            @Override
            public void submitVoice(String path, int second) {

            }

            @Override
            public void submitVideo(String path, String pTag) {

            }

            @Override
            public void showState(boolean showState) {
                // Only when the overlay is shown while the video player is full screen are the
                // navigation keys hidden, 1000 ms later, on the calling thread's looper.
                if (showState && context instanceof Activity) {
                    if (GSYVideoManager.isFullState((Activity) context)) {
                        new Handler().postDelayed(() -> CommonUtil.hideNavKey(context), 1000);
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(toHint)) {
            inputView.setInputNoteText(toHint, ContextCompat.getColor(context, R.color.hand_shoot_app_color));
        } else {
            // A null or empty hint resets the note text with colour 0, so a cached view drops any
            // hint from an earlier call.
            inputView.setInputNoteText("", 0);
        }
        // An empty tag leaves whatever hint text the cached view already had.
        if (!TextUtils.isEmpty(tag)) {
            inputView.setHintText(tag);
        }
        inputView.setCommentShowFlag(1);
        inputView.show();
    }

}
