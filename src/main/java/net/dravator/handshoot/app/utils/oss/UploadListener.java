package net.dravator.handshoot.app.utils.oss;

import java.util.List;

/**
 * onSuccess and onError run on the main thread. onProgress runs on the upload thread.
 */
public interface UploadListener {

    /**
     * 上传成功
     *
     * @param results
     */
    void onSuccess(List<OssUploadResult> results);

    /**
     * 上传进度
     *
     * @param currentIndex 当前的下标
     * @param total        总共的文件数量
     * @param progress     当前文件上传的进度
     * @param totalSum     当前文件的总大小
     */
    void onProgress(int currentIndex, int total, float progress, float totalSum);

    /**
     * 出现异常
     *
     * @param error
     */
    void onError(Throwable error);

}
