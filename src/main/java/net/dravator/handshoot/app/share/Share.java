/*
 * Static storage for the host's share listener and its can-share flag, kept until set again.
 */
package net.dravator.handshoot.app.share;

import net.dravator.handshoot.IHandShootShareListener;

public class Share {
    public static IHandShootShareListener shareListener;
    public static boolean canShare;

    public static void setShareListener(IHandShootShareListener listener) {
        shareListener = listener;
    }

    public static void setCanShare(boolean share) {
        canShare = share;
    }
}
