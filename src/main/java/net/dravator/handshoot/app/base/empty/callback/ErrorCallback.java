/*
 * EmptyLoad's error page: the shared empty layout showing the load-error string resource.
 */
package net.dravator.handshoot.app.base.empty.callback;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.empty.emptyViewHelp.EmptyCallback;

public class ErrorCallback extends EmptyCallback {
    public ErrorCallback() {
        super(R.string.hand_shoot_load_error);
    }
}
