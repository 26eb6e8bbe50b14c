/*
 * EmptyLoad's no-data page: the shared empty layout showing the no-data string resource.
 */
package net.dravator.handshoot.app.base.empty.callback;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.empty.emptyViewHelp.EmptyCallback;

public class NoDataCallback extends EmptyCallback {
    public NoDataCallback() {
        super(R.string.hand_shoot_no_data);
    }
}
