/*
 * Sets app-wide UI defaults. It registers the loading, no-data, error and no-network page
 * callbacks with EmptyLoad and sets EmptyLoad's default status. Then it turns on
 * GSYWifiTipsManager's show-Wi-Fi-only-first flag.
 */
package net.dravator.handshoot.core;

import net.dravator.handshoot.app.base.empty.callback.ErrorCallback;
import net.dravator.handshoot.app.base.empty.callback.NoDataCallback;
import net.dravator.handshoot.app.base.empty.callback.NoNetWorkCallback;
import net.dravator.handshoot.app.base.empty.callback.ProgressCallback;
import net.dravator.handshoot.app.base.empty.emptyViewHelp.EmptyLoad;
import net.dravator.handshoot.gsyvideoplayer.GSYWifiTipsManager;

public class WidgetsManager {
    public static void initWidgets() {
        EmptyLoad.beginBeforehandConfig()
                .registerLoadingPageCallback(new ProgressCallback())
                .registerNoDataPageCallback(new NoDataCallback())
                .registerErrorPageCallback(new ErrorCallback())
                .registerNoNetWorkPageCallback(new NoNetWorkCallback())
                .defultShowStatus(4)
                .applyConfig();
        GSYWifiTipsManager.setShowWifiOnlyFirst(true);
    }
}
