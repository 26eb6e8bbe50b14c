/*
 * Uploads local files to an S3-compatible store one after another and reports progress, errors and
 * the ordered results to an UploadListener. init hands the bucket settings to the shared
 * SingleOssClient. Each uploadFile call then builds an object key from the file's category
 * directory and name, and puts the file with public-read access on an io thread. The collected
 * OssUploadResult list is delivered on the main thread. If uploadFile is called before init, every
 * file is skipped because getClient returns null, and onSuccess receives an empty list.
 */
package net.dravator.handshoot.app.utils.oss;

import android.text.TextUtils;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.dravator.handshoot.mvp.ui.widgets.upload.OssBucket;
import net.dravator.handshoot.mvp.ui.widgets.upload.utils.FileTypeUtils;

/**
 * 腾源云自定义上传管理器
 */
public class TYYunOssUploadManager {
    public SingleOssClient ossClient;


    public static volatile TYYunOssUploadManager manager;

    public static TYYunOssUploadManager getInstance() {
        if (manager == null) {
            synchronized (TYYunOssUploadManager.class) {
                if (manager == null) {
                    manager = new TYYunOssUploadManager();
                }
            }
        }

        return manager;
    }

    /**
     * The constructor is public, so instances made outside getInstance still share the one
     * SingleOssClient and its configuration.
     */
    public TYYunOssUploadManager() {
        ossClient = SingleOssClient.getInstance();
    }

    public void init(OssBucket bucket) {
        if (bucket != null) {
            ossClient.init(bucket);
        }
    }

    /**
     * 上传本地文件到腾源云端
     *
     * @param filePath 本地存储路径
     */
    public void uploadFile(String filePath, UploadListener listener) {
        // A null or empty path returns without calling the listener at all.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        List<String> paths = new ArrayList<>();
        paths.add(filePath);

        uploadFile(paths, listener);
    }

    /**
     * 上传本地文件到腾源云端
     *
     * @param filePathList 本地存储路径
     */
    public void uploadFile(List<String> filePathList, UploadListener listener) {
        // In the same way, no callback fires for a null or empty list.
        if (filePathList == null || filePathList.isEmpty()) {
            return;
        }

        // Each call collects its own results, so an upload started before another ends keeps its own.
        List<OssUploadResult> results = new LinkedList<>();
        // range emits 0 to size-1 in order, and map runs each upload synchronously inside it. So
        // files go up one at a time on a single io thread, and each index stays tied to its
        // position in the original list.
        Observable.range(0, filePathList.size())
                .map(index -> {
                    String filePath = filePathList.get(index);
                    // 未上传的文件映射为空的Observable，在onNext中被过滤掉
                    if (TextUtils.isEmpty(filePath)) {
                        return Observable.empty();
                    }
                    File file = new File(filePath);
                    int fileType = getFileType(filePath);
                    // Example: an image at /sdcard/a.jpg with imageDir "img/" gives the key
                    // img/a.jpg. The directory string is used as given, so it has to carry its own
                    // trailing separator.
                    String fileUrl = getFileDir(fileType) + file.getName();
                    PutObjectRequest request = new PutObjectRequest(getBucket(), fileUrl, file);

                    // 设置为公共读
                    request.setCannedAcl(CannedAccessControlList.PublicRead);

                    // The SDK fires this from inside putObject, so onProgress runs on the io
                    // thread, not the main thread. The total passed is the list size, skipped
                    // entries included, and file.length() is read again on every event.
                    request.setGeneralProgressListener(progressEvent -> {
                        long transferred = progressEvent.getBytesTransferred();
                        if (listener != null) {
                            listener.onProgress(index, filePathList.size(), transferred, file.length());
                        }
                    });

                    // Without a client the file is skipped silently. If putObject throws, the
                    // stream ends in onError, later files are not attempted and onSuccess is never
                    // called.
                    PutObjectResult result = getClient() == null ? null : getClient().putObject(request);
                    if (result != null) {
                        OssUploadResult uploadResult = new OssUploadResult();
                        uploadResult.setFileUrl(fileUrl);
                        uploadResult.setLocalPath(filePath);
                        uploadResult.setFileType(fileType);
                        uploadResult.setIndex(index);
                        return uploadResult;
                    } else {
                        return Observable.empty();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object object) {
                        if (!(object instanceof OssUploadResult)) {
                            return;
                        }
                        // results is touched only here and in onComplete, both on the main thread,
                        // so the plain LinkedList needs no locking.
                        results.add((OssUploadResult) object);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // 排序下
                        Collections.sort(results, (o1, o2) -> o1.getIndex() - o2.getIndex());
                        if (listener != null) {
                            listener.onSuccess(results);
                        }
                    }
                });
    }

    public AmazonS3Client getClient() {
        return ossClient == null ? null : ossClient.getClient();
    }

    /**
     * Returns an empty string, not null, when no client or bucket is set.
     */
    public String getBucket() {
        if (ossClient == null) {
            return "";
        }

        OssBucket bucket = ossClient.getOssBucket();
        if (bucket == null) {
            return "";
        }

        return bucket.getBucket();
    }

    /**
     * Falls back to "" like getBucket, but returns the bucket's host.
     */
    public String getHost() {
        if (ossClient == null) {
            return "";
        }

        OssBucket bucket = ossClient.getOssBucket();
        if (bucket == null) {
            return "";
        }

        return bucket.getHost();
    }

    /**
     * 获取腾元云端存储风格
     */
    public String getFileDir(@OssUploadResult.FileType int fileType) {
        if (ossClient == null) {
            return "";
        }

        OssBucket bucket = ossClient.getOssBucket();
        if (bucket == null) {
            return "";
        }

        if (fileType == OssUploadResult.FileType.IMG_TYPE) {
            return bucket.getImageDir();
        } else if (fileType == OssUploadResult.FileType.VIDEO_TYPE) {
            return bucket.getVideoDir();
        }

        return bucket.getFileDir();
    }

    /**
     * The image test runs first, so a path that both helpers would accept is classed as an image.
     */
    public int getFileType(String filePath) {
        if (FileTypeUtils.isImage(filePath)) {
            return OssUploadResult.FileType.IMG_TYPE;
        } else if (FileTypeUtils.isVideo(filePath)) {
            return OssUploadResult.FileType.VIDEO_TYPE;
        } else {
            return OssUploadResult.FileType.OTHER_TYPE;
        }
    }


}
