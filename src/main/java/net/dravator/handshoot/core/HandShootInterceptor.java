/*
 * OkHttp interceptor that adds the signed headers from HandShootHeader to every request except the
 * SDK init call. It then sends the request and, in debug mode, logs the URL, headers, parameters
 * and response.
 */
package net.dravator.handshoot.core;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import net.dravator.handshoot.app.log.Log;
import net.dravator.handshoot.app.utils.HttpResultParser;

public class HandShootInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> map = null;
        // Only a URL ending in the init path is sent without the signed headers, and map stays
        // null for it.
        if (!request.url().toString().endsWith("/gw/qmpai/sapi/sdk/init")) {
            Request.Builder requestBuilder = request.newBuilder();
            map = HandShootHeader.getHeaderMap();
            for (String key : map.keySet()) {
                String value = map.get(key);
                // Null values, such as a missing license, are left out. addHeader appends, so a
                // header already on the request is kept alongside the new one.
                if (value != null) {
                    requestBuilder.addHeader(key, value);
                }
            }
            request = requestBuilder.build();
        }

        Response response = chain.proceed(request);

        //格式化请求和结果内容
        String url = String.format("url: %s", request.url().toString());
        // For the init call this line shows null, since no map was built.
        String headers = String.format("headers: %s", map == null ? "null" : map.toString());
        String params = String.format("params: %s", HttpResultParser.parseParams(request.body()));
        String res = String.format("response: %s", HttpResultParser.printResult(request, response, false));
        // Logging happens only in debug mode, after the response has returned; the response is
        // passed on either way.
        if (HttpManager.getInstance().isDebug()) {
            Log.i("%s\n%s\n%s\n%s", url, headers, params, res);
        }

        return response;
    }

}
