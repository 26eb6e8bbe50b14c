/*
 * Registers the four SDK status pages, loading, no data, error and no network, on an EmptyLoad
 * builder and returns the same builder for further chaining.
 */
package net.dravator.handshoot.mvp.ui.widgets.empty;

import net.dravator.handshoot.app.base.empty.callback.ErrorCallback;
import net.dravator.handshoot.app.base.empty.callback.NoDataCallback;
import net.dravator.handshoot.app.base.empty.callback.NoNetWorkCallback;
import net.dravator.handshoot.app.base.empty.callback.ProgressCallback;
import net.dravator.handshoot.app.base.empty.emptyViewHelp.EmptyLoad;

public class EmptyUtils {

    /**
     * Registers the SDK's status pages on the builder, so they show even without the global config.
     */
    public static EmptyLoad.Builder registerEmptyCallback(EmptyLoad.Builder builder) {
        // Each register call returns the builder, so the chain hands back the caller's builder.
        return builder.registerLoadingPageCallback(new ProgressCallback())
                .registerNoDataPageCallback(new NoDataCallback())
                .registerErrorPageCallback(new ErrorCallback())
                .registerNoNetWorkPageCallback(new NoNetWorkCallback());
    }
}
