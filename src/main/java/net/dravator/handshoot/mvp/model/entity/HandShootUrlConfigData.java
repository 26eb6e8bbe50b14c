/*
 * The host.json body: a production value and a test value for each of the base URL and OSS_HOST,
 * read only through getters.
 */
package net.dravator.handshoot.mvp.model.entity;

public class HandShootUrlConfigData {
    private String BASE_URL;
    private String BASE_URL_TEST;
    private String OSS_HOST;
    private String OSS_HOST_TEST;

    public String getBASE_URL() {
        return BASE_URL;
    }

    public String getBASE_URL_TEST() {
        return BASE_URL_TEST;
    }

    public String getOSS_HOST() {
        return OSS_HOST;
    }

    public String getOSS_HOST_TEST() {
        return OSS_HOST_TEST;
    }
}
