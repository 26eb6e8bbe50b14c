/*
 * EmptyLoad's loading page: the shared empty layout showing the loading string resource.
 */
package net.dravator.handshoot.app.base.empty.callback;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.empty.emptyViewHelp.EmptyCallback;

public class ProgressCallback extends EmptyCallback {
    public ProgressCallback() {
        super(R.string.hand_shoot_loading);
    }
}
