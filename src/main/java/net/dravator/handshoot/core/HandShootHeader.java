/*
 * Builds the signed header set added to API requests: license, SDK version and a millisecond
 * timestamp, plus an MD5 signature over those values and the access key. The access key itself is
 * not put in the map; it is only folded into the signature.
 */
package net.dravator.handshoot.core;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.blankj.utilcode.util.EncryptUtils;

public class HandShootHeader {

    public static Map<String, String> getHeaderMap() {
        HashMap<String, String> headers = new HashMap<>();
        String license = LicenseManager.getInstance().getLicense();
        // A null license still goes into the map; HandShootInterceptor skips null values when
        // adding headers.
        headers.put(HandShootConstants.HEADER_LICENSE, license);
        String sdkVersion = "1.0.2";
        headers.put(HandShootConstants.HEADER_SDK_VERSION, sdkVersion);
        String timestamp = String.valueOf(System.currentTimeMillis());
        headers.put(HandShootConstants.HEADER_TIME_STAMP, timestamp);
        String accessKey = LicenseManager.getInstance().getAccessKey();
        headers.put(HandShootConstants.HEADER_SIGNATURE, getSignature(timestamp, sdkVersion, accessKey, license));
        return headers;
    }

    public static String getSignature(String timestamp, String version, String accessKey, String license) {
        // Example: timestamp 17, version 1.0.2, access key AbC and license L1 give
        // "timestamp=17&sdk-version=1.0.2&access-key=abc&license=l1" before hashing. The whole
        // string, values included, is lowercased, and a null argument appears as the text null.
        String str = String.format("%s=%s&%s=%s&%s=%s&%s=%s", HandShootConstants.HEADER_TIME_STAMP,
                timestamp, HandShootConstants.HEADER_SDK_VERSION, version, HandShootConstants.HEADER_ACCESS_KEY,
                accessKey, HandShootConstants.HEADER_LICENSE, license).toLowerCase(Locale.ROOT);
        return EncryptUtils.encryptMD5ToString(str);
    }
}
