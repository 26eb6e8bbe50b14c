/*
 * Keeps one process-wide S3 client, built from the bucket settings and temporary credentials
 * passed to init. TYYunOssUploadManager reads both the client and the stored OssBucket from here
 * when it builds upload requests. Until init receives a non-null bucket, both client and ossBucket
 * stay null.
 */
package net.dravator.handshoot.app.utils.oss;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;

import net.dravator.handshoot.mvp.ui.widgets.upload.OssBucket;

/**
 * 在APP的生命周期中需要保持一个实例
 */
public class SingleOssClient {
    public AmazonS3Client getClient() {
        return client;
    }

    /**
     * amazon的对象
     */
    public AmazonS3Client client;

    /**
     * 这里仅是用来保存oss配置信息的
     */
    public OssBucket ossBucket;

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile SingleOssClient ossClient;

    public static SingleOssClient getInstance() {
        if (ossClient == null) {
            synchronized (SingleOssClient.class) {
                if (ossClient == null) {
                    ossClient = new SingleOssClient();
                }
            }
        }

        return ossClient;
    }

    /**
     * A null bucket returns early and keeps any client from an earlier call. A non-null bucket
     * replaces both the client and the stored bucket.
     */
    public void init(OssBucket bucket) {
        if (bucket == null) {
            return;
        }

        this.ossBucket = bucket;
        // 配置证书
        MyCredentialsProvider credentialsProvider = new MyCredentialsProvider(bucket.getAccessKeyId(),
                bucket.getAccessKeySecret(), bucket.getSecurityToken());
        ClientConfiguration clientConfig = new ClientConfiguration();

        clientConfig.setProtocol(Protocol.HTTPS);
        client = new AmazonS3Client(credentialsProvider, clientConfig);
        // The endpoint is read from the same bucket object, so every upload goes to that bucket's
        // configured host.
        client.setEndpoint(ossBucket.getEndpoint());
    }

    public OssBucket getOssBucket() {
        return ossBucket;
    }

    /**
     * Returns the same session credentials for its whole life, and refresh does nothing. New keys
     * or a new token take effect only by calling init again with a new bucket.
     */
    public static class MyCredentialsProvider implements AWSCredentialsProvider {
        public AWSCredentials credentials;

        public MyCredentialsProvider(String accessKeyId, String secretKey, String securityToken) {
            credentials = new BasicSessionCredentials(accessKeyId, secretKey, securityToken);
        }

        @Override
        public AWSCredentials getCredentials() {
            return credentials;
        }

        @Override
        public void refresh() {}
    }
}
