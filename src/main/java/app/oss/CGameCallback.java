package app.oss;

import com.common.route.oss.OSSProvider;

/**
 * 真正执行 OSS 上传的模块，由注册表提供。
 */
public interface CGameCallback {

    /** 按分类的配置（存储桶）准备上传。 */
    void configure(String category, String config, OssConfigHelper helper);

    /**
     * @param uploadPath 上传后的对象路径
     * @param localPath  本地文件
     */
    void upload(boolean async, String uploadPath, String localPath, boolean isPublic, OSSProvider.OnUploadListener listener);
}
