/*
 * A data holder for the settings of an object-storage upload. It carries the credentials (key id,
 * secret, security token and expiration), the bucket name, endpoint, region, host addresses, and
 * separate directory names for general, document, file, image and video content. Every field is
 * public and also has a plain getter and setter, so both routes read and write the same state.
 * Nothing is validated or derived here. Fields start as null and keep exactly what was set.
 */
package net.dravator.handshoot.mvp.ui.widgets.upload;

import androidx.annotation.Keep;

/**
 * Tells code shrinking to keep this class and its members under their declared names.
 */
@Keep
public class OssBucket {
    public String accessKeyId;
    public String accessKeySecret;
    public String bucket;
    public String dir;
    public String docDir;
    public String endpoint;
    /**
     * Kept as raw text and never parsed or checked here, so any test for expiry has to happen
     * elsewhere.
     */
    public String expiration;
    public String fileDir;
    public String host;
    public String imageDir;
    /**
     * Stored together with the key pair and passed on unchanged. This class never checks whether
     * it is empty or null.
     */
    public String securityToken;
    public String videoDir;
    public String region;
    public String bucketHost;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBucketHost() {
        return bucketHost;
    }

    public void setBucketHost(String bucketHost) {
        this.bucketHost = bucketHost;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getDocDir() {
        return docDir;
    }

    public void setDocDir(String docDir) {
        this.docDir = docDir;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getImageDir() {
        return imageDir;
    }

    public void setImageDir(String imageDir) {
        this.imageDir = imageDir;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getVideoDir() {
        return videoDir;
    }

    /**
     * Like every setter here, this stores the value as given, with no check for null, format or
     * trailing separator.
     */
    public void setVideoDir(String videoDir) {
        this.videoDir = videoDir;
    }
}
