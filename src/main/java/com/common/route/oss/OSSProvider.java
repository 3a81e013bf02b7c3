/*
 * Upload contract with two methods, uploadFile and uploadFileAsync, which take the same arguments.
 * Both report through OnUploadListener: the file URL on success, or the exception on failure.
 */
package com.common.route.oss;

/**
 * OSS 上传服务。
 */
public interface OSSProvider {

    interface OnUploadListener {
        /** @param url 上传后的文件地址 */
        void onSuccess(String url);

        void onFailed(Exception e);
    }

    void uploadFile(String fileName, String category, String sourcePath, String targetPath, boolean isPublic, OnUploadListener listener);

    void uploadFileAsync(String fileName, String category, String sourcePath, String targetPath, boolean isPublic, OnUploadListener listener);
}
