/*
 * Value object for one uploaded file: its key on the storage side, its local path, its category
 * and its position in the list given to the upload call. TYYunOssUploadManager fills one through
 * the setters for each successful upload.
 */
package net.dravator.handshoot.app.utils.oss;

public class OssUploadResult {


    /**
     * Holds the three category codes stored in fileType. The manager tests for image first, then
     * video, and uses OTHER_TYPE for anything else.
     */
    public @interface FileType {

        int IMG_TYPE = 1;
        int VIDEO_TYPE = 2;
        int OTHER_TYPE = 3;
    }

    /**
     * oss服务端文件路径
     */
    public String fileUrl;

    /**
     * 本地文件路径
     */
    public String localPath;

    /**
     * 文件类型
     */
    @FileType
    public int fileType;

    /**
     * 上传的文件在原集合中的位置
     */
    public int index;

    public int getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getIndex() {
        return index;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
