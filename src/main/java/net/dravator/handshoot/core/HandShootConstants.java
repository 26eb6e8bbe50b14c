/*
 * Shared constants: the network timeout, request header names, string keys for stored values,
 * default production and test hosts, a local asset page and first-permission flags. Classes use
 * them by name. For example, HandShootHeader builds its signature from the header names, and
 * FollowStatusManager stores its sync flag under KEY_HAS_FOLLOW_STATUS.
 */
package net.dravator.handshoot.core;

/**
 * Fields in an interface are implicitly public static final, so each one is a compile-time
 * constant.
 */
public interface HandShootConstants {
    //OKHTTP
    int HTTP_TIME_OUT = 30;

    /**
     * These header names also appear inside the string that HandShootHeader signs, so renaming one
     * changes every signature.
     */
    String HEADER_SDK_VERSION = "Sdk-Version";
    String HEADER_ACCESS_KEY = "Access-Key";
    String HEADER_TIME_STAMP = "Timestamp";
    String HEADER_LICENSE = "License";
    String HEADER_SIGNATURE = "Signature";


    /**
     * Format fragments for name=value pairs. For example, "Timestamp" + String.format(HEADER_LINK,
     * "17") gives "Timestamp=17&", and HEADER_LINK_END leaves off the trailing ampersand for the
     * last pair.
     */
    String HEADER_LINK = "=%s&";
    String HEADER_LINK_END = "=%s";

    /**
     * Each KEY_ constant's value is its own name, used as a storage key.
     */
    String KEY_HAND_SHOOT_ACCESS_ID = "KEY_HAND_SHOOT_ACCESS_ID";
    String KEY_HAND_SHOOT_ACCESS_KEY = "KEY_HAND_SHOOT_ACCESS_KEY";

    //详情页相关
    String KEY_ID = "KEY_ID";
    String KEY_TYPE = "KEY_TYPE";
    String KEY_URL = "KEY_URL";
    String KEY_DATA = "KEY_DATA";
    String KEY_TITLE = "KEY_TITLE";
    //key 组id
    String KEY_GROUP_ID = "KEY_GROUP_ID";
    // key 类型为点赞num
    String KEY_NUM = "KEY_NUM";

    /**
     * FollowStatusManager sets this to true after the first successful server sync. While it is
     * false, syncFollow calls the server.
     */
    String KEY_HAS_FOLLOW_STATUS = "KEY_HAS_FOLLOW_STATUS";

    String KEY_HAND_SHOOT_ANDROID_MANIFEST_ACCESS_KEY = "KEY_HAND_SHOOT_ANDROID_MANIFEST_ACCESS_KEY";
    String KEY_HAND_SHOOT_ANDROID_MANIFEST_ACCESS_ID = "KEY_HAND_SHOOT_ANDROID_MANIFEST_ACCESS_ID";

    String KEY_HAND_SHOOT_LESSEE_ID = "KEY_HAND_SHOOT_LESSEE_ID";
    String KEY_HAND_SHOOT_LESSEE_NAME = "KEY_HAND_SHOOT_LESSEE_NAME";
    String KEY_HAND_SHOOT_MEMBER_AVATAR = "KEY_HAND_SHOOT_MEMBER_AVATAR";
    String KEY_HAND_SHOOT_MEMBER_ID = "KEY_HAND_SHOOT_MEMBER_ID";
    String KEY_HAND_SHOOT_MEMBER_NAME = "KEY_HAND_SHOOT_MEMBER_NAME";
    String KEY_HAND_SHOOT_MEMBER_PHONE = "KEY_HAND_SHOOT_MEMBER_PHONE";
    String KEY_HAND_SHOOT_COLUMN = "KEY_HAND_SHOOT_COLUMN";
    String KEY_HAND_SHOOT_LICENSE = "KEY_HAND_SHOOT_LICENSE";

    //腾源云文件host
    String KEY_HAND_SHOOT_OSS_HOST = "KEY_HAND_SHOOT_OSS_HOST";

    //手拍域名地址
    String KEY_HAND_SHOOT_BASE_URL = "KEY_HAND_SHOOT_BASE_URL";
    //测试地址
    String KEY_HAND_SHOOT_BASE_URL_TEST = "KEY_HAND_SHOOT_BASE_URL_TEST";


    //本地详情页
    String LOCAL_DETAIL_PAGE = "file:///android_asset/handshoot/detail/vh512static/index.html#/";

    //域名日志标识码
    String FLAG_PRE = "pre";
    String FLAG_TEST = "test";

    //腾源云文件host测试地址
    String KEY_HAND_SHOOT_OSS_HOST_TEST = "KEY_HAND_SHOOT_OSS_HOST_TEST";
    /**
     * Built-in production and test hosts for file storage and for the API.
     */
    String OSS_HOST = "https://files-prod.example";
    String OSS_HOST_TEST = "https://files-test.example";
    String BASE_URL = "https://api-prod.example";
    //测试地址
    String BASE_URL_TEST = "https://api-test.example";

    //第一次访问定位权限
    String FIRST_LOCATION_AUTHORITY = "FIRST_LOCATION_AUTHORITY";
    //第一次访问相机、录音权限
    String FIRST_SHOT_AUTHORITY = "FIRST_SHOT_AUTHORITY";


}
