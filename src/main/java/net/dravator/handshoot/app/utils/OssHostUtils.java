/*
 * Resolves the OSS host from HttpManager, using the test host while its debug flag is set, and
 * builds full URLs by plain concatenation with no separator added.
 */
package net.dravator.handshoot.app.utils;

import net.dravator.handshoot.core.HttpManager;

public class OssHostUtils {

    public static String getOssHost() {
        if (HttpManager.getInstance().isDebug()) {
            return HttpManager.getInstance().getOssHostTest();
        }
        return HttpManager.getInstance().getOssHost();
    }

    public static String getWholeJsonUrl(String url){
        return String.format("%s%s",getOssHost(),url);
    }

}
